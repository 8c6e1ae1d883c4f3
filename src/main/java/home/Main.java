/*
 * Loads the game's text and font once, reads the saved sound switch and open-level count from
 * record 1 of the record store, and counts the level resources by probing /level1.txt, /level2.txt
 * and so on until one is missing, before showing the start screen. Changing the sound switch or
 * opening a higher level rewrites the same two-byte record through save(), so the stored values
 * follow every change.
 */
package home;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Font;
import unnamed.GameCore;
import unnamed.MeshSerializer;
import unnamed.Settings;

/**
 * The MIDlet: loads the game's text and font and the saved record,
 * then shows the start screen.
 */
public class Main extends MIDlet {

    private static final String STORE = "zombies";

    private Settings gameText;
    private Font font;
    private boolean soundOn = true;
    private int openLevels = 1;
    private int levelCount;

    protected void startApp() {
        // The MIDlet lifecycle can call startApp again after pauseApp; a loaded text table shows
        // setup already ran.
        if (gameText != null) return;
        gameText = Settings.load("/text.txt");
        font = new Font("/font.txt");
        // record 1: the sound switch and how many levels are open
        if (MeshSerializer.countRecords(STORE) > 0) {
            byte[] record = MeshSerializer.readRecord(STORE, 1);
            // A nonzero first byte means sound on; the second byte is the open-level count.
            soundOn = record[0] != 0;
            openLevels = record[1];
        }
        InputStream in;
        // With level1.txt to level3.txt present and level4.txt absent, the loop ends with
        // levelCount 3.
        while ((in = getClass().getResourceAsStream("/level" + (levelCount + 1) + ".txt")) != null) {
            levelCount++;
            try { in.close(); } catch (Exception ex) { }
        }
        setCurrent(new GameCore(this));
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final Settings getGameText() {
        return gameText;
    }

    public final Font getFont() {
        return font;
    }

    /** The open levels, at most the levels present. **/
    public final int getAvailableLevelCount() {
        // With 5 levels opened but only 3 files present, this gives 3.
        return Math.min(openLevels, levelCount);
    }

    public final void setCurrent(Displayable d) {
        Display.getDisplay(this).setCurrent(d);
    }

    public final boolean isSoundOn() {
        return soundOn;
    }

    public final void setSoundOn(boolean on) {
        soundOn = on;
        save();
    }

    /** Opens the given level, after a completed one. **/
    public final void openLevel(int level) {
        // Only raises the count, so replaying an earlier level never closes later ones and never
        // saves.
        if (level > openLevels) {
            openLevels = level;
            save();
        }
    }

    private void save() {
        byte[] record = new byte[] { (byte) (soundOn ? 1 : 0), (byte) openLevels };
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, which takes id 1 in a new store; later saves
            // overwrite record 1.
            if (store.getNumRecords() == 0) store.addRecord(record, 0, record.length);
            else store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            // A failed save is only printed; the values in memory stay changed.
            ex.printStackTrace();
        }
    }
}
