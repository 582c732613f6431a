/*
 * Serves fixed text by path over HTTP on localhost and records posted bodies, so that tests can
 * steer its answers through the public fields.
 */
package lanvitor.highscore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A high-score server on localhost for the tests: serves the files by path and keeps the bodies posted.
 */
public class TestServer implements HttpHandler {
    public Hashtable files = new Hashtable();
    public Vector posts = new Vector();
    public int postStatus = 200;
    HttpServer server = null;
public TestServer() throws IOException {
    // Port 0 lets the system pick a free port, which url() and the tests' proxy setting read back.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", this);
    server.start();
}
public void handle(HttpExchange exchange) throws IOException {
    byte[] body = exchange.getRequestBody().readAllBytes();
    String file = (String)files.get(exchange.getRequestURI().getPath());
    // Only the path is looked up, so a query string is ignored, and an unknown path gets 404.
    int status = file == null ? 404 : 200;
    
    // Any POST is recorded and answered with postStatus, whatever its path, so a failing status
    // still leaves the body in posts.
    if (exchange.getRequestMethod().equals("POST")) {
        posts.addElement(new String(body).trim());
        status = postStatus;
        file = "Thank you";
    }
    
    byte[] answer = (file == null ? "Not found" : file).getBytes();
    exchange.sendResponseHeaders(status, answer.length);
    OutputStream outputStream = exchange.getResponseBody();
    outputStream.write(answer);
    outputStream.close();
}
public void stop() {
    server.stop(0);
}
public String url() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
}
}
