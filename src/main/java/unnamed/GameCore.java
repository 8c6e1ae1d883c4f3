/*
 * Shows a splash image scaled to the screen size and hands itself to a DelayedStart; setState with
 * state 2 replaces it with the Backdrop menu, and other states change nothing.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The start screen: a splash, then the main menu.
 */
public final class GameCore extends BaseScreen {

    private final Main main;
    private Image splash;

    public GameCore(Main main) {
        this.main = main;
        try {
            // If the image fails to load, splash stays null and paint draws nothing useful.
            splash = ActionSlots.scaleImage(Image.createImage("/splash.png"), getWidth(), getHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new DelayedStart(this).start();
    }

    /** State 2 is the main menu. **/
    static void setState(GameCore owner, int state) {
        if (state == 2) owner.main.setCurrent(new Backdrop(owner.main));
    }

    protected final void paint(Graphics g) {
        g.drawImage(splash, 0, 0, 0);
    }
}
