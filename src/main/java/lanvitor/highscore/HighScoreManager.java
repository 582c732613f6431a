package lanvitor.highscore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

public class HighScoreManager {
    // High score tables stored in a hash table, indexed by upper-cased identity key
    protected Hashtable highScoreTables = new Hashtable();
    
    String prefix = null;
    String suffix = null;
/**
 * Adds the table unless a table with the same identity is already present.
 */
public void addHighScoreTable(HighScoreTable highScoreTable) {
    // Keys are upper-cased, so identities that differ only in case share one table, and the first
    // one added is kept.
    if (highScoreTables.containsKey(highScoreTable.getIdentity().toUpperCase()))
        return;
    
    highScoreTables.put(highScoreTable.getIdentity().toUpperCase(),  highScoreTable);
}
/**
 * Returns the existing table for the identity, or creates and adds a new one.
 */
public HighScoreTable createHighScoreTable(String identity, String description, int size, boolean updateableFromServer) {
    // An existing table is returned as it is, and the description, size and flag passed here are
    // ignored.
    if (highScoreTables.containsKey(identity.toUpperCase()))
        return (HighScoreTable)highScoreTables.get(identity.toUpperCase());
    
    HighScoreTable highScoreTable = new HighScoreTable(identity, description, size, updateableFromServer);
    
    addHighScoreTable(highScoreTable);
    
    return highScoreTable;
}
public HighScoreTable createHighScoreTable(String identity, String description, boolean updateableFromServer) {    
    return createHighScoreTable(identity, description, 10, updateableFromServer);
}
public HighScoreTable getHighScoreTable(String identity) {
    return (HighScoreTable)highScoreTables.get(identity.toUpperCase());
}
public Enumeration getHighScoreTableElements() {
    // These are the upper-cased keys, not the tables. Callers look each key up again with
    // getHighScoreTable, and upper-casing it a second time leaves it unchanged.
    return highScoreTables.keys();
}
public int getHighScoreTablesSize() {
    return highScoreTables.size();
}
public String getPrefix() {
    // A null prefix becomes "" here, so it can be concatenated without adding the text "null".
    if (prefix == null) setPrefix("");
    
    return prefix;
}
public String getSuffix() {
    if (suffix == null) setSuffix("");
    
    return suffix;
}
public void resetHighScores(String serverURL) {
    try {
        Enumeration elements = getHighScoreTableElements();
        
        while (elements.hasMoreElements()) {
            HighScoreTable highScoreTable = getHighScoreTable((String)elements.nextElement());
            
            // An exception from any table ends the loop, so the tables after it are not reset.
            highScoreTable.resetFrom(serverURL, getPrefix(), getSuffix());
        }
    } catch (Exception e) {
        System.out.println("Problem resetting highscores");
    }
}
/**
 * Sends every dirty item of the server-updateable tables.
 * @return true if at least one item was sent
 */
public boolean sendDirtyHighScores() throws Exception {
    // A failure on one item is thrown on and stops the loop. Items already sent have been marked
    // clean, so a later call resends only the rest.
    boolean itemsSent = false;
    Enumeration elements = getHighScoreTableElements();
    
    while (elements.hasMoreElements()) {
        HighScoreTable highScoreTable = getHighScoreTable((String)elements.nextElement());
        
        if (highScoreTable.isUpdateableFromServer()) {
            for (int i = 0; i < highScoreTable.getHighScoreItemsSize(); i++) {
                if (highScoreTable.getHighScoreItemAt(i).isDirty()) {
                    if (sendHighScore(highScoreTable.getIdentity(), highScoreTable.getHighScoreItemAt(i))) {
                        itemsSent = true;
                    }
                }
            }
        }
    }
    
    return itemsSent;
}
/**
 * Posts a single high score to the server's mail form and marks it as no longer dirty.
 */
protected boolean sendHighScore(String identity, HighScoreItem item)
throws Exception {
    URL url = null;
    URLConnection urlConnection = null;
    PrintWriter outputStream = null;
    BufferedReader inputStream = null;
    
    try {
        url = new URL("http://www.isp.example/cgi-bin/formmailplus.pl");
        urlConnection = url.openConnection();
        urlConnection.setDoOutput(true);
        
        outputStream = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
        outputStream.print("recipient=games@mail.example");
        outputStream.print("&email=highscores@mail.example");
        outputStream.print("&realname=Javaders HighScore");
        outputStream.print("&env_report=REMOTE_HOST,REMOTE_ADDR,HTTP_USER_AGENT");
        // The player's and the table's values are URL encoded, so that no character in them can end
        // a field or start another.
        // The score is padded to 15 digits, e.g. 1234 becomes "000000000001234".
        outputStream.print("&subject=" + URLEncoder.encode(identity) + " : " + (new DecimalFormat("000000000000000")).format(item.getScore()));
        // The identity is sent as given, not upper-cased.
        outputStream.print("&id=" + URLEncoder.encode(getPrefix()+ identity + getSuffix()));
        outputStream.print("&name=" + URLEncoder.encode(item.getName()));
        outputStream.print("&score=" + item.getScore());
        outputStream.print("&level=" + item.getLevel());
        outputStream.println("&validate=" + item.getScoreEncoded());
        // Closing ends the request body before the response is read. Setting it to null stops the
        // finally block from closing it again.
        outputStream.close();
        outputStream = null;
        
        inputStream = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        
        // Drain the response
        while (inputStream.readLine() != null);
        
        // The item is marked clean only after the whole response has been read. An exception
        // before this point leaves it dirty for a later send.
        item.setDirty(false);
        
        System.out.println("Sent highscore " + item.getScore() + " for " + item.getName() + " to server.");
        
        return true;
    } finally {
        if (outputStream != null) try { outputStream.close(); } catch (Exception e) { }
        if (inputStream != null) try { inputStream.close(); } catch (Exception e) { }
    }    
}
public void setPrefix(String prefix) {
    // Null is kept and only becomes "" when read through getPrefix. Other values are trimmed.
    if (prefix == null)
        this.prefix = null;
    else
        this.prefix = prefix.trim();
}
public void setSuffix(String suffix) {
    if (suffix == null)
        this.suffix = null;
    else
        this.suffix = suffix.trim();
}
public void updateHighScores(String serverURL) {
    try {
        // Load the tables from the server
        Enumeration elements = getHighScoreTableElements();
        
        while (elements.hasMoreElements()) {
            HighScoreTable highScoreTable = getHighScoreTable((String)elements.nextElement());
            
            highScoreTable.updateFrom(serverURL, getPrefix(), getSuffix());
        }
    } catch (Exception e) {
        System.out.println("Problem loading highscores");
    }
}
}
