/*
 * Holds a local copy of the sound switch that the select keys flip and repaint. Only the right
 * soft key commits it through setSoundOn, which also saves it, and returns to the backdrop, so the
 * switch takes effect only on leaving.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;

/**
 * The OPTIONS screen: the game's music on or off.
 */
final class OptionsScreen extends BaseScreen {
    private Main midlet;
    private Backdrop backdrop;
    private boolean sound;

    public OptionsScreen(Main midlet, Backdrop backdrop) {
        this.midlet = midlet;
        this.backdrop = backdrop;
        this.sound = midlet.isSoundOn();
        setFont(midlet.getFont());
        setLabels(midlet.getGameText().getString("SELECT"), midlet.getGameText().getString("BACK"));
    }

    protected final void paint(Graphics g) {
        Settings t = this.midlet.getGameText();
        this.backdrop.drawBackground(g);
        getFont().drawString(g, t.getString("SOUND") + " " + t.getString(this.sound ? "ON" : "OFF"),
                getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        this.paintLabels(g);
    }

    private void toggle() {
        this.sound = !this.sound;
        this.repaint();
    }

    protected final void onLeftSoftKey() { toggle(); }

    protected final void onCenterKey() { toggle(); }

    /**
     * The last shown value is what is saved, even if it was toggled back to the original.
     */
    protected final void onRightSoftKey() {
        this.midlet.setSoundOn(this.sound);
        this.midlet.setCurrent(this.backdrop);
    }
}
