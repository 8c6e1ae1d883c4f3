/*
 * Checks the launch path: the splash screen, then the menu after more than 2.5 seconds, the menu's
 * background colour, selection that wraps over four items, and FIRE on the last item ending the
 * MIDlet. It uses launch rather than start so the splash can be timed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenMenuWhereExitEndsTheMidlet() throws Exception {
        Phone.launch();
        Phone.waitFor("GameCore", 15000);
        long shown = System.currentTimeMillis();
        Object menu = Phone.waitFor("Backdrop", 5000);
        // Time is measured from when GameCore is seen until Backdrop appears.
        assertTrue(System.currentTimeMillis() - shown > 2500);
        // the menu is drawn over its background
        assertEquals(0x20283a, Phone.paint()[1] & 0xffffff);

        // Three DOWN presses reach index 3, a fourth wraps to 0, and UP wraps back to 3.
        for (int i = 0; i < 3; i++) Phone.press(Phone.DOWN);
        assertEquals(3, Phone.call(menu, "getSelectedIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.call(menu, "getSelectedIndex"));
        Phone.press(Phone.UP);
        assertEquals(3, Phone.call(menu, "getSelectedIndex"));

        Object midlet = Phone.midlet();
        // The key is only pressed, then the test waits 500 ms for the current MIDlet to change.
        Phone.display().keyPressed(Phone.FIRE);
        Thread.sleep(500);
        assertNotSame(midlet, Phone.midlet());
    }
}
