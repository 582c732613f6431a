/*
 * Drives HighScoreManager against a local TestServer, which each test starts fresh and stops
 * afterwards. The tests check three things: tables are kept per identity whatever its case,
 * updating from the server keeps unsent items while resetting drops them, and only dirty items are
 * posted, staying dirty when the post fails.
 */
package lanvitor.highscore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HighScoreManagerTest {
    TestServer server = null;
    HighScoreManager manager = new HighScoreManager();

@BeforeEach
void startServer() throws Exception {
    server = new TestServer();
    // The form-mail URL is fixed in HighScoreManager, so it reaches the test server as a proxy.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + server.server.getAddress().getPort());
}
@AfterEach
void stopServer() {
    server.stop();
}
/**
 * Lists the table as NAME=score, starred when dirty, so that order, truncation and dirty flags all
 * show in one string.
 */
String names(HighScoreTable table) {
    StringBuffer buffer = new StringBuffer();
    
    for (int i = 0; i < table.getHighScoreItemsSize(); i++) {
        HighScoreItem item = table.getHighScoreItemAt(i);
        buffer.append(item.getName() + "=" + item.getScore() + (item.isDirty() ? "* " : " "));
    }
    
    return buffer.toString().trim();
}
@Test
void keepsOneTablePerIdentityWhateverItsCase() {
    HighScoreTable table = manager.createHighScoreTable("Space", "Space", true);
    
    assertSame(table, manager.createHighScoreTable("SPACE", "Other", 5, false));
    assertSame(table, manager.getHighScoreTable("space"));
    assertEquals(1, manager.getHighScoreTablesSize());
}
@Test
void updateKeepsUnsentItemsAndResetDropsThem() {
    HighScoreTable table = manager.createHighScoreTable("SPACE", "Space", 3, true);
    HighScoreTable local = manager.createHighScoreTable("LOCAL", "Local", 3, false);
    
    // The spaces around the prefix and suffix are expected to be trimmed, since the server holds
    // only /hs/SPACE.txt.
    manager.setPrefix(" hs/");
    manager.setSuffix(".txt ");
    server.files.put("/hs/SPACE.txt", "ANNA\t100\t1\nBOB\t300\t3\nCARL\t250\t2\nDAN\t50\t1\n");
    server.files.put("/hs/LOCAL.txt", "EVE\t10\t1\n");
    table.addHighScoreItem(new HighScoreItem("NEW", 250, 2));
    
    // Loading ANNA, BOB, CARL and DAN into three places keeps BOB, CARL and ANNA. The dirty NEW at
    // 250 then goes after the equal CARL and pushes ANNA out. LOCAL is not updateable, so its file
    // is never read.
    manager.updateHighScores(server.url());
    assertEquals("BOB=300 CARL=250 NEW=250*", names(table));
    assertEquals(0, local.getHighScoreItemsSize());
    
    // A missing file leaves the table as it was
    server.files.remove("/hs/SPACE.txt");
    manager.updateHighScores(server.url());
    assertEquals("BOB=300 CARL=250 NEW=250*", names(table));
    
    server.files.put("/hs/SPACE.txt", "BOB\t300\t3\nCARL\t250\t2\nANNA\t100\t1\n");
    // Reset drops the unsent NEW, and every item now comes from the server, so none is starred.
    manager.resetHighScores(server.url());
    assertEquals("BOB=300 CARL=250 ANNA=100", names(table));
}
@Test
void sendsDirtyItemsOnceAndKeepsThemDirtyOnError() throws Exception {
    HighScoreItem item = new HighScoreItem("ANNA", 12000, 5);
    CRC32 crc = new CRC32();
    
    manager.createHighScoreTable("Game", "Game", true).addHighScoreItem(item);
    manager.setPrefix("p");
    manager.setSuffix("s");
    
    // The failed post still reaches the server, hence two posts at the end. The posted id is
    // prefix, identity and suffix run together.
    server.postStatus = 500;
    assertThrows(Exception.class, () -> manager.sendDirtyHighScores());
    assertTrue(item.isDirty());
    
    server.postStatus = 200;
    crc.update("ANNA12000".getBytes());
    assertTrue(manager.sendDirtyHighScores());
    assertTrue(((String)server.posts.lastElement()).endsWith("&id=pGames&name=ANNA&score=12000&level=5&validate=" + Long.toHexString(crc.getValue())));
    assertFalse(item.isDirty());
    
    assertFalse(manager.sendDirtyHighScores());
    assertEquals(2, server.posts.size());
}
}
