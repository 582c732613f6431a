/*
 * Runs HighscoreTicker inside a real Frame against a TestServer, with its parameters fed through
 * an AppletStub. One test checks the measured text width, scrolling, wrapping and dragging. The
 * other checks that a ticker whose only table has no file still initialises and paints.
 */
package lanvitor.highscore.ticker;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import lanvitor.highscore.TestServer;

class HighscoreTickerTest {
    Hashtable parameters = new Hashtable();
    HighscoreTicker ticker = new HighscoreTicker();

/**
 * Sends a mouse event at x, with y fixed at 10, straight to the ticker.
 */
void mouse(int id, int x) {
    ticker.dispatchEvent(new MouseEvent(ticker, id, 0, 0, x, 10, 1, false));
}
void show(Frame frame) {
    ticker.setStub(new AppletStub() {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return null; }
        public URL getCodeBase() { return null; }
        public String getParameter(String name) { return (String)parameters.get(name); }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) { }
    });
    frame.add(ticker);
    frame.setSize(200, 80);
    frame.setVisible(true);
}
@Test
void loadsScrollsWrapsAndDrags() throws Exception {
    TestServer server = new TestServer();
    Frame frame = new Frame();
    
    server.files.put("/SPACE", "ANNA\t12000\t5\nBOB\t9000\t3\n");
    parameters.put("highscoreurl", server.url());
    parameters.put("highscore1", "SPACE");
    parameters.put("highscorename1", "Space");
    show(frame);
    
    // On the event thread, so that no repaint moves the text between the steps
    EventQueue.invokeAndWait(() -> {
        ticker.init();
        FontMetrics fontMetrics = ticker.getFontMetrics(new Font("Arial", Font.PLAIN, 18));
        // The expected width is 50 pixels plus the label and the score list, both measured in
        // Arial 18.
        assertEquals(50 + fontMetrics.stringWidth("Space: ") + fontMetrics.stringWidth("ANNA=12000, BOB=9000"), ticker.width);
        assertNotNull(ticker.scoreImage);
        
        BufferedImage screen = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        ticker.update(screen.getGraphics());
        assertEquals(-2, ticker.x);
        
        // Moving two pixels left from 1 - width would pass the full width, and the test expects x
        // to come back to -1.
        ticker.x = 1 - ticker.width;
        ticker.update(screen.getGraphics());
        assertEquals(-1, ticker.x);
        
        // A 30-pixel drag moves x from -1 to 29, so the update in between must make no scroll
        // step.
        mouse(MouseEvent.MOUSE_PRESSED, 50);
        mouse(MouseEvent.MOUSE_DRAGGED, 80);
        ticker.update(screen.getGraphics());
        mouse(MouseEvent.MOUSE_RELEASED, 80);
        assertEquals(29, ticker.x);
    });
    frame.dispose();
    server.stop();
}
@Test
void startsWhenAllTablesAreEmpty() throws Exception {
    TestServer server = new TestServer();
    Frame frame = new Frame();
    
    // The server has no file for the table yet
    parameters.put("highscoreurl", server.url());
    parameters.put("highscore1", "SPACE");
    show(frame);
    
    EventQueue.invokeAndWait(() -> {
        ticker.init();
        // The server answers 404, so nothing is loaded and the width stays 0, and update must then
        // not throw.
        assertEquals(0, ticker.width);
        ticker.update(new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB).getGraphics());
    });
    frame.dispose();
    server.stop();
}
}
