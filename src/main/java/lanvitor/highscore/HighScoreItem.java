package lanvitor.highscore;

import java.util.zip.CRC32;

public class HighScoreItem {
    String name = null;
    int score = 0;
    int level = 0;
    
    // A dirty item has not been sent to the server yet
    boolean dirty = true;
/**
 * A score just made by a player. It starts dirty, as it is not on the server yet.
 */
public HighScoreItem(String name, int score, int level) {
    this.name = name;
    this.score = score;
    this.level = level;
}
public int getLevel() {
    return level;
}
public String getName() {
    return name;
}
public int getScore() {
    return score;
}
/**
 * Returns the check value posted with the score, so that the server can recompute it and refuse
 * a score altered on the way.
 */
public String getScoreEncoded() {
    // The hex of a CRC32 over the name followed by the score, e.g. "ANNA12000".
    CRC32 crc = new CRC32();
    
    crc.update((name + score).getBytes());
    
    return Long.toHexString(crc.getValue());
}
public boolean isDirty() {
    return dirty;
}
public void setDirty(boolean dirty) {
    this.dirty = dirty;
}
}
