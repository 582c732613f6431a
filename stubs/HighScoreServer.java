/*
 * A stand-in for the game's high-score server and its form-mail script, on localhost.
 *
 *     java stubs/HighScoreServer.java PORT FOLDER
 *
 * GET /<id> answers the text file FOLDER/<id>, one item a line as name, score and level separated
 * by tabs, best first. POST /cgi-bin/formmailplus.pl, reached with the JVM's proxy setting
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT, checks the posted score and enters it in
 * FOLDER/<id>.
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HighScoreServer implements HttpHandler {
    File folder = null;
public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
    HighScoreServer highScoreServer = new HighScoreServer();
    
    highScoreServer.folder = new File(args[1]);
    server.createContext("/", highScoreServer);
    server.start();
    
    System.out.println("High-score server stand-in on http://localhost:" + args[0] + "/, tables in " + args[1]);
}
/**
 * Checks a score posted to the form-mail script and enters it in its table.
 * @return the HTTP status
 */
int enterScore(String form) throws Exception {
    Hashtable fields = new Hashtable();
    StringTokenizer pairs = new StringTokenizer(form, "&");
    
    // The fields are posted URL encoded
    while (pairs.hasMoreTokens()) {
        String pair = pairs.nextToken();
        
        if (pair.indexOf('=') > 0)
            fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('='))), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1)));
    }
    
    String name = (String)fields.get("name");
    int score = Integer.parseInt((String)fields.get("score"));
    CRC32 crc = new CRC32();
    
    // The same check value as HighScoreItem.getScoreEncoded
    crc.update((name + score).getBytes());
    
    if (!Long.toHexString(crc.getValue()).equals(fields.get("validate")))
        return 403;
    
    File file = new File(folder, (String)fields.get("id"));
    String line = name + "\t" + score + "\t" + Integer.parseInt((String)fields.get("level")) + "\n";
    StringBuffer table = new StringBuffer();
    
    if (file.exists())
        table.append(new String(Files.readAllBytes(file.toPath())));
    
    // The new line goes after every line with a better or equal score
    int position = 0;
    
    while (position < table.length()) {
        int end = table.toString().indexOf('\n', position) + 1;
        StringTokenizer tokens = new StringTokenizer(table.substring(position, end), "\t");
        
        tokens.nextToken();
        if (Integer.parseInt(tokens.nextToken()) < score)
            break;
        
        position = end;
    }
    
    table.insert(position, line);
    Files.write(file.toPath(), table.toString().getBytes());
    
    System.out.println("Entered " + line.trim() + " in " + file);
    
    return 200;
}
public void handle(HttpExchange exchange) {
    int status = 200;
    byte[] answer = null;
    
    try {
        String body = new String(exchange.getRequestBody().readAllBytes());
        File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
        
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/cgi-bin/formmailplus.pl")) {
            status = enterScore(body.trim());
            answer = (status == 200 ? "Thank you, your score has been entered.\n" : "Invalid score.\n").getBytes();
        } else if (file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            answer = "Not found\n".getBytes();
        }
    } catch (Exception e) {
        status = 400;
        answer = ("Bad request: " + e + "\n").getBytes();
    }
    
    try {
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream outputStream = exchange.getResponseBody();
        outputStream.write(answer);
        outputStream.close();
    } catch (Exception e) {
        System.out.println("Problem answering " + exchange.getRequestURI());
    }
}
}
