/*
 * Enters a new score in a table and sends it to the high-score server:
 *
 *     java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080 -cp target/classes examples/SubmitScore.java SERVERURL IDENTITY NAME SCORE LEVEL
 */
import lanvitor.highscore.HighScoreItem;
import lanvitor.highscore.HighScoreManager;
import lanvitor.highscore.HighScoreTable;

public class SubmitScore {
public static void main(String[] args) throws Exception {
    HighScoreManager highScoreManager = new HighScoreManager();
    HighScoreTable highScoreTable = highScoreManager.createHighScoreTable(args[1], args[1], true);
    
    highScoreManager.updateHighScores(args[0]);
    highScoreTable.addHighScoreItem(new HighScoreItem(args[2], Integer.parseInt(args[3]), Integer.parseInt(args[4])));
    highScoreManager.sendDirtyHighScores();
    highScoreManager.resetHighScores(args[0]);
    
    System.out.println(highScoreTable.getDescription() + ":");
    
    for (int i = 0; i < highScoreTable.getHighScoreItemsSize(); i++) {
        HighScoreItem item = highScoreTable.getHighScoreItemAt(i);
        System.out.println((i + 1) + ". " + item.getName() + "\t" + item.getScore() + "\tlevel " + item.getLevel());
    }
}
}
