/*
 * Shows the high-score ticker in a window, doing the part of the applet's host: the arguments are
 * the applet tag's parameters as name=value, with width and height for the tag's size.
 *
 *     java -cp target/classes examples/TickerViewer.java highscoreurl=http://localhost:8080/ highscore1=SPACE highscorename1=Space
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import lanvitor.highscore.ticker.HighscoreTicker;

public class TickerViewer implements AppletStub {
    Hashtable parameters = new Hashtable();
public static void main(String[] args) {
    final TickerViewer viewer = new TickerViewer();
    final HighscoreTicker ticker = new HighscoreTicker();
    Frame frame = new Frame("HighscoreTicker");
    
    for (int i = 0; i < args.length; i++)
        viewer.parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
    
    ticker.setStub(viewer);
    ticker.setPreferredSize(new Dimension(Integer.parseInt(viewer.getParameter("width", "600")), Integer.parseInt(viewer.getParameter("height", "30"))));
    frame.add(ticker);
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            ticker.stop();
            System.exit(0);
        }
    });
    frame.pack();
    
    // init() draws with getGraphics(), so the frame is shown first
    frame.setVisible(true);
    ticker.init();
    ticker.start();
}
public void appletResize(int width, int height) {
}
public AppletContext getAppletContext() {
    return null;
}
public URL getCodeBase() {
    return null;
}
public URL getDocumentBase() {
    return null;
}
public String getParameter(String name) {
    return (String)parameters.get(name);
}
String getParameter(String name, String defaultValue) {
    return getParameter(name) == null ? defaultValue : getParameter(name);
}
public boolean isActive() {
    return true;
}
}
