/*
 * Main menu screen. It builds four localized entries, draws a background image scaled to the
 * screen size beneath the menu, and on selection switches the display to another screen or ends
 * the application. Any exception during construction, such as a missing image resource, is only
 * printed, which leaves the screen partly set up.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop extends MenuScreen {

    private Main game;
    private Image background;

    public Backdrop(Main midlet) {
        try {
            this.game = midlet;

            Settings t = midlet.getGameText();
            String options[] = new String[] {
                t.getString("START_GAME"), t.getString("HELP"), t.getString("OPTIONS"), t.getString("EXIT")
            };
            this.setup(midlet.getFont(), options, t.getString("SELECT"), null);

            Image src = Image.createImage("/background.png");
            // The image is scaled once here to the screen size, so paint can draw it at the origin
            // without further work.
            this.background = ActionSlots.scaleImage(src, this.getWidth(), this.getHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void release() {
        super.release();
        // Drops the image reference after the base class has released its own resources.
        this.background = null;
    }


    protected final void paint(Graphics g) {
        // The background is drawn first so that the menu drawn by super.paint appears on top of
        // it.
        drawBackground(g);
        super.paint(g);
    }

    public final void drawBackground(Graphics g) {
        g.drawImage(this.background, 0, 0, 0);
    }


    protected final void select() {
        openSelection();
    }

    protected final void openSelection() {
        // Cases follow the order of the options array built in the constructor: start, help,
        // options, exit. Each new screen is given this menu as its second argument.
        switch (this.getSelectedIndex()) {
        case 0: {
            game.setCurrent(new LevelSelectScreen(this.game, this));
            break;
        }

        case 1: {
            game.setCurrent(new HelpScreen2(this.game, this));
            break;
        }

        case 2: {
            game.setCurrent(new OptionsScreen(this.game, this));
            break;
        }

        case 3: {
            this.game.notifyDestroyed();
            break;
        }

        // Any other index only repaints the menu.
        default: {
            this.repaint();
        }
        }
    }

}
