package lanvitor.highscore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HighScoreTable {
    String identity = null;
    String description = null;
    int size = 0;
    boolean updateableFromServer = false;
    
    // High score items, best score first
    protected Vector highScoreItems = new Vector();
public HighScoreTable(String identity, String description, int size, boolean updateableFromServer) {
    this.identity = identity;
    this.description = description;
    this.size = size;
    this.updateableFromServer = updateableFromServer;
}
/**
 * Enters an item by score, best first, and drops the lowest items beyond the table's size.
 */
public void addHighScoreItem(HighScoreItem item) {
    int i = 0;
    
    // An item goes after any item with an equal score, so the earlier score keeps its place.
    while (i < highScoreItems.size() && getHighScoreItemAt(i).getScore() >= item.getScore())
        i++;
    
    highScoreItems.insertElementAt(item, i);
    
    if (highScoreItems.size() > size)
        highScoreItems.setSize(size);
}
public String getDescription() {
    return description;
}
public HighScoreItem getHighScoreItemAt(int index) {
    return (HighScoreItem)highScoreItems.elementAt(index);
}
public Enumeration getHighScoreItemsElements() {
    return highScoreItems.elements();
}
public int getHighScoreItemsSize() {
    return highScoreItems.size();
}
public String getIdentity() {
    return identity;
}
public boolean isUpdateableFromServer() {
    return updateableFromServer;
}
/**
 * Reads the table from the server, one item a line as name, score and level separated by tabs.
 * The table becomes the server's items, plus its own dirty items when keepDirty is set.
 */
private void loadFrom(String serverURL, String prefix, String suffix, boolean keepDirty)
throws Exception {
    if (!isUpdateableFromServer())
        return;
    
    Vector serverItems = new Vector();
    BufferedReader inputStream = null;
    
    try {
        // The identity is read as given, the same id that HighScoreManager.sendHighScore posts.
        URL url = new URL(serverURL + prefix + identity + suffix);
        String line = null;
        
        inputStream = new BufferedReader(new InputStreamReader(url.openStream()));
        
        while ((line = inputStream.readLine()) != null) {
            StringTokenizer tokens = new StringTokenizer(line, "\t");
            HighScoreItem item = new HighScoreItem(tokens.nextToken(), Integer.parseInt(tokens.nextToken().trim()), Integer.parseInt(tokens.nextToken().trim()));
            
            item.setDirty(false);
            serverItems.addElement(item);
        }
    } finally {
        if (inputStream != null) try { inputStream.close(); } catch (Exception e) { }
    }
    
    // The whole file has been read, so a failure above leaves the table as it was.
    Vector oldItems = highScoreItems;
    
    highScoreItems = new Vector();
    
    for (int i = 0; i < serverItems.size(); i++)
        addHighScoreItem((HighScoreItem)serverItems.elementAt(i));
    
    if (keepDirty) {
        for (int i = 0; i < oldItems.size(); i++) {
            if (((HighScoreItem)oldItems.elementAt(i)).isDirty())
                addHighScoreItem((HighScoreItem)oldItems.elementAt(i));
        }
    }
}
/**
 * Replaces the table with the server's items. Items not sent yet are dropped.
 */
public void resetFrom(String serverURL, String prefix, String suffix) throws Exception {
    loadFrom(serverURL, prefix, suffix, false);
}
/**
 * Replaces the table with the server's items, keeping the items not sent yet.
 */
public void updateFrom(String serverURL, String prefix, String suffix) throws Exception {
    loadFrom(serverURL, prefix, suffix, true);
}
}
