/*
 * Walks the MIDlet's menus with keys and pointer drags: the help screen's scrolling, the level
 * list, the sound option and its persistence across a restart, and how a saved record opens
 * levels. One MIDlet serves the whole class and is started once. Each test except the last returns
 * to the Backdrop menu, so the next test can start from there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the record-writing test last, after the level-list test that expects only one
 * open level.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Presses the key; the help text must move up from where it was, which is returned. */
    private static int scrollsOn(Object text, int key) throws Exception {
        // Fails unless the key lowers scrollOffset.
        int top = (Integer) Phone.get(text, "scrollOffset");
        Phone.press(key);
        assertTrue((Integer) Phone.get(text, "scrollOffset") < top);
        return top;
    }

    @Test
    public void helpScrollsWithKeysAndDragsThenGoesBack() throws Exception {
        // Menu item 1 opens HelpScreen2.
        Phone.choose(1);
        Phone.press(Phone.FIRE);
        Object text = Phone.get(Phone.waitFor("HelpScreen2", 2000), "helpText");
        // DOWN lowers the offset, and UP must bring it back exactly.
        int top = scrollsOn(text, Phone.DOWN);
        Phone.press(Phone.UP);
        assertEquals(top, Phone.get(text, "scrollOffset"));
        // Dragging from y 150 to 110 moves the text by 40, so the offset must drop by 40. The
        // sleep stands in for the pause that press gives after keys.
        Phone.display().pointerPressed(50, 150);
        Phone.display().pointerDragged(50, 110);
        Thread.sleep(100);
        assertEquals(top - 40, Phone.get(text, "scrollOffset"));
        Phone.call(text, "enableCentering", false);
        assertFalse((Boolean) Phone.get(text, "centered"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
    }

    @Test
    public void levelListShowsTheOpenLevelsAndLevelOneStartsThroughItsHelp() throws Exception {
        Phone.choose(0);
        Phone.press(Phone.FIRE);
        Object list = Phone.waitFor("LevelSelectScreen", 2000);
        // Before any saved record, the list holds one level.
        assertEquals(1, ((String[]) Phone.get(Phone.get(list, "list"), "items")).length);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
        Phone.press(Phone.FIRE);
        Phone.waitFor("LevelSelectScreen", 2000);
        Phone.press(Phone.FIRE);
        // FIRE on the first level shows HelpScreen, and there UP must lower the offset.
        scrollsOn(Phone.get(Phone.waitFor("HelpScreen", 2000), "helpText"), Phone.UP);
        Phone.press(Phone.SOFT_LEFT);
        // SOFT_LEFT leaves the help screen for the game, which may take up to 5 seconds to show.
        Phone.waitFor("GameScreen", 5000);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
    }

    @Test
    public void optionsSwitchSoundAndKeepItAfterRestart() throws Exception {
        Phone.choose(2);
        Phone.press(Phone.FIRE);
        Object options = Phone.waitFor("OptionsScreen", 2000);
        // FIRE on the options screen must turn sound off.
        Phone.press(Phone.FIRE);
        assertFalse((Boolean) Phone.get(options, "sound"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
        // restart runs startApp again; isSoundOn still being false shows that the setting was
        // kept.
        Phone.restart();
        assertFalse((Boolean) Phone.call(Phone.midlet(), "isSoundOn"));
    }

    @Test
    public void savedRecordOpensTwoLevelsAndSoundOff() throws Exception {
        RecordStore store = RecordStore.openRecordStore("zombies", true);
        byte[] record = { 0, 2 };
        // Record IDs start at 1, so an existing record is overwritten as record 1.
        if (store.getNumRecords() == 0) store.addRecord(record, 0, 2);
        else store.setRecord(1, record, 0, 2);
        store.closeRecordStore();
        // records are read by their number
        store = RecordStore.openRecordStore("two", true);
        while (store.getNumRecords() < 2) store.addRecord(new byte[] { (byte) store.getNumRecords() }, 0, 1);
        store.closeRecordStore();
        assertEquals(1, MeshSerializer.readRecord("two", 2)[0]);
        // The restart reads the written record again: sound is off and two levels are listed.
        Phone.restart();
        assertFalse((Boolean) Phone.call(Phone.midlet(), "isSoundOn"));
        Phone.choose(0);
        Phone.press(Phone.FIRE);
        Object list = Phone.waitFor("LevelSelectScreen", 2000);
        assertEquals(2, ((String[]) Phone.get(Phone.get(list, "list"), "items")).length);
        // level 2 starts straight, with no help screen, and with the sound off no music
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(null, Phone.get(Phone.waitFor("GameScreen", 5000), "music"));
    }
}
