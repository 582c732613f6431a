/*
 * Shows the high score tables as a strip of text scrolling sideways through the applet, wrapping
 * around at its ends. init reads the tables from numbered applet parameters, loads their scores
 * from the server, then measures and draws the whole strip once into scoreImage. start runs a
 * thread that asks for a repaint every 25 ms. update double-buffers each frame and calls paint,
 * which moves x by scrollStep. Pressing the mouse holds the strip, dragging shifts it by offset,
 * and on release the last drag step becomes the new scroll speed.
 */
package lanvitor.highscore.ticker;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import lanvitor.highscore.HighScoreItem;
import lanvitor.highscore.HighScoreManager;
import lanvitor.highscore.HighScoreTable;

public class HighscoreTicker extends Applet implements Runnable, MouseListener, MouseMotionListener {
    HighScoreManager highScoreManager = null;

    Image dbImage = null;

    Image scoreImage = null;

    Thread tickerThread = null;

    /**
     * Left edge of the strip in applet pixels; while not pressed, paint keeps it between -width
     * and 0.
     */
    int x = 0;

    /**
     * Total strip width in pixels, summed by initialiseHighscoreImage; it starts at 0 and is only
     * ever added to.
     */
    int width = 0;

    /**
     * Applet size at the last update; the starting -1 makes the first update create the buffer.
     */
    int lastWidth = -1;

    int lastHeight = -1;

    boolean isPressed = false;

    int oldX = 0;

    /**
     * While pressed, the mouse movement since the press.
     */
    int offset = 0;

    /**
     * Pixels the strip moves per frame; negative moves it left.
     */
    int scrollStep = 0;

    private Font fontStandard = null;

    private FontMetrics fontMetricsStandard = null;

    private int fontHeightStandard;

    /**
     * Returns information about this applet.
     * 
     * @return a String representation of information about this applet
     */
    public String getAppletInfo() {
        return "HighscoreTicker\n\nInsert the type's description here.\nCreation date: (23/03/01 17:17:40)\n"
                + "@author: Sam\n";
    }

    /**
     * Initializes the applet: sets up fonts and listeners, loads the high scores and builds the ticker image.
     */
    public void init() {
        super.init();
        Graphics g = getGraphics();
        fontStandard = new Font("Arial", Font.PLAIN, 18);
        // The same metrics measure and draw the text, so the measured width matches what is drawn.
        fontMetricsStandard = g.getFontMetrics(fontStandard);
        fontHeightStandard = fontMetricsStandard.getHeight();

        addMouseListener(this);
        addMouseMotionListener(this);

        initialiseHighScores(getParameter("highscoreurl") == null ? "http://highscores.example/javaders/"
                : getParameter("highscoreurl"), getParameter("hspx"), getParameter("hssx"));

        initialiseHighscoreImage();
        // Two pixels left each frame, about 80 pixels a second at the thread's 25 ms pace.
        scrollStep = -2;
    }

    /**
     * Two passes over the tables with the same layout: the first sums widths, the second draws.
     * Measuring adds a 50 pixel gap before every non-empty table, but drawing skips the gap before
     * the first one, so the strip ends with 50 blank pixels that separate its end from its start
     * when it wraps.
     */
    public void initialiseHighscoreImage() {
        Enumeration items = null;

        // Calculate the width of the ticker
        Enumeration elements = highScoreManager.getHighScoreTableElements();

        while (elements.hasMoreElements()) {
            HighScoreTable highScoreTable = highScoreManager.getHighScoreTable((String) elements.nextElement());

            if (highScoreTable.getHighScoreItemsSize() > 0) {
                width += 50;
                width += fontMetricsStandard.stringWidth(highScoreTable.getDescription() + ": ");

                StringBuffer buffer = new StringBuffer();
                items = highScoreTable.getHighScoreItemsElements();

                while (items.hasMoreElements()) {
                    HighScoreItem highScoreItem = (HighScoreItem) items.nextElement();
                    buffer.append(highScoreItem.getName() + "=" + highScoreItem.getScore() + ", ");
                }

                // Drops the trailing ", " after the last item, e.g. "A=5, B=3, " becomes "A=5,
                // B=3".
                buffer.setLength(buffer.length() - 2);
                width += fontMetricsStandard.stringWidth(buffer.toString());
            }
        }

        // Finally create the scrolling image and draw all the text onto it. All the tables may be
        // empty, and an image is at least 1 pixel wide.
        scoreImage = createImage(Math.max(width, 1), getSize().height);
        Graphics sg = scoreImage.getGraphics();

        // Clear the image
        sg.setColor(Color.black);
        sg.fillRect(0, 0, width, getSize().height);
        sg.setFont(fontStandard);

        // Paint the highscores
        int xPos = 0;
        elements = highScoreManager.getHighScoreTableElements();

        while (elements.hasMoreElements()) {
            HighScoreTable highScoreTable = highScoreManager.getHighScoreTable((String) elements.nextElement());

            if (highScoreTable.getHighScoreItemsSize() > 0) {
                sg.setColor(Color.red);

                if (xPos > 0)
                    xPos += 50;

                // The baseline sits one font height down, so the text fits below the image's top
                // edge.
                sg.drawString(highScoreTable.getDescription() + ": ", xPos, fontHeightStandard);
                xPos += fontMetricsStandard.stringWidth(highScoreTable.getDescription() + ": ");
                sg.setColor(Color.white);

                StringBuffer buffer = new StringBuffer();
                items = highScoreTable.getHighScoreItemsElements();

                while (items.hasMoreElements()) {
                    HighScoreItem highScoreItem = (HighScoreItem) items.nextElement();
                    buffer.append(highScoreItem.getName() + "=" + highScoreItem.getScore() + ", ");
                }

                buffer.setLength(buffer.length() - 2);
                sg.drawString(buffer.toString(), xPos, fontHeightStandard);
                xPos += fontMetricsStandard.stringWidth(buffer.toString());
            }
        }
    }

    public void initialiseHighScores(String serverURL, String prefix, String suffix) {
        int highscorenumber = 1;
        String highscore = null;
        String highscorename = null;

        highScoreManager = new HighScoreManager();
        highScoreManager.setPrefix(prefix);
        highScoreManager.setSuffix(suffix);

        // Tables are given as numbered parameters highscore1, highscore2, ... until one is missing
        while ((highscore = getParameter("highscore" + highscorenumber)) != null) {
            highscorename = getParameter("highscorename" + highscorenumber);

            // Without a highscorenameN parameter, the identity doubles as the shown description.
            if (highscorename == null)
                highscorename = highscore;

            // Each table holds 10 items and is marked updateable from the server.
            highScoreManager.createHighScoreTable(highscore, highscorename, 10, true);
            highscorenumber++;
        }

        // Tables are filled from the server only when a non-empty URL is given; otherwise they
        // stay empty.
        if (serverURL != null && !serverURL.equalsIgnoreCase("")) {
            highScoreManager.updateHighScores(serverURL);
        }
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent me) {
        // The movement since the previous drag event. E.g. oldX 100, offset 5, mouse at 112:
        // scrollStep is 7 and offset becomes 12.
        scrollStep = me.getX() - oldX - offset;
        offset = me.getX() - oldX;
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
        offset = 0;
        oldX = me.getX();
        isPressed = true;
    }

    public void mouseReleased(MouseEvent me) {
        isPressed = false;
        // Makes the drag part of x, so the strip stays where it was let go.
        x += offset;
        offset = scrollStep;
    }

    /**
     * Paints the ticker. If the image is narrower than the applet it is drawn once; otherwise it is scrolled
     * and drawn repeatedly so that it wraps around.
     */
    public void paint(Graphics g) {
        int currentX;

        // A strip narrower than the applet is drawn once, standing still.
        if (width < lastWidth) {
            g.drawImage(scoreImage, 0, 0, this);
        } else {
            if (!isPressed) {
                x += scrollStep;

                // Wraps by whole strip widths, e.g. width 500 and x -502 gives -2.
                if (x < -width)
                    x += width;

                if (x > 0)
                    x -= width;

                currentX = x;
            } else
                currentX = x + offset;

            // While dragging right, currentX can exceed 0; a copy to the left fills the gap.
            if (currentX > 0)
                g.drawImage(scoreImage, currentX - width, 0, this);

            g.drawImage(scoreImage, currentX, 0, this);

            // When the strip ends inside the applet, a copy follows it to fill the rest.
            if (currentX + width < lastWidth)
                g.drawImage(scoreImage, currentX + width, 0, this);
        }
    }

    public void run() {
        while (true) {
            try {
                while (true) {
                    Thread.sleep(25);
                    repaint();
                }
            } catch (InterruptedException e) {
                System.out.println("Ticker thread interrupted");
                stop();
            }
        }
    }

    /**
     * Starts the ticker thread.
     */
    public void start() {
        tickerThread = new Thread(this);
        tickerThread.start();
    }

    /**
     * Stops the ticker thread.
     */
    public void stop() {
        tickerThread.stop();
        tickerThread = null;
    }

    /**
     * Double-buffered repaint: paints into an off-screen image sized to the applet, then copies it to the screen.
     */
    public void update(Graphics g) {
        // The buffer is remade only when the applet size changes; paint also reads lastWidth.
        if (lastWidth != getSize().width || lastHeight != getSize().height) {
            lastWidth = getSize().width;
            lastHeight = getSize().height;
            dbImage = createImage(lastWidth, lastHeight);
        }

        Graphics dbg = dbImage.getGraphics();

        // Clear the image
        dbg.setColor(Color.black);
        // Clears the previous frame so the old strip position does not show through.
        dbg.fillRect(0, 0, getSize().width, getSize().height);
        dbg.setFont(fontStandard);
        dbg.setColor(Color.white);

        paint(dbg);

        g.drawImage(dbImage, 0, 0, this);
    }
}
