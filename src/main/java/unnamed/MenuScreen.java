package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen with a list to choose from: up and down move the selection,
 * the left soft key and the centre key select, the right soft key goes back.
 */
public abstract class MenuScreen extends BaseScreen {

    private MenuList list;

    /**
     * Must be called before the screen is painted or gets keys, or list is null.
     */
    protected final void setup(Font font, String[] items, String left, String right) {
        this.list = new MenuList(items, font);
        setFontAndLabels(font, left, right);
    }

    public final int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public void release() {
        clearLabels();
    }

    protected void paint(Graphics g) {
        list.draw(g, 0, 0, getWidth(), getHeight());
        paintLabels(g);
    }

    protected final void onUpKey() {
        list.previous();
        repaint();
    }

    protected final void onDownKey() {
        list.next();
        repaint();
    }

    protected final void onLeftSoftKey() {
        select();
    }

    protected final void onCenterKey() {
        select();
    }

    protected final void onRightSoftKey() {
        goBack();
    }

    /**
     * Called for the left soft key and the centre key alike.
     */
    protected abstract void select();

    /**
     * By default the right soft key does nothing.
     */
    protected void goBack() {
    }
}
