/*
 * Scrollable help screen: it draws the backdrop behind a centred text box holding the help string.
 * Up and down keys scroll by one font line, and touch drags scroll by the distance moved. The
 * right soft key returns to the backdrop.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;

final class HelpScreen2 extends BaseScreen {
    private int lastY;
    private Main midlet;
    private Backdrop backdrop;
    private TextBox helpText;

    public HelpScreen2(Main midlet,
                       Backdrop backdrop) {
        this.midlet = midlet;
        this.backdrop = backdrop;
        setFont(midlet.getFont());
        setLabels(null, midlet.getGameText().getString("BACK"));
        // Margins are a fifteenth of the width and a thirteenth of the height on each side, so a
        // 240-pixel width gives 16-pixel margins and a 208-pixel box.
        final int marginX = this.getWidth() / 15;
        final int marginY = this.getHeight() / 13;
        final int width = this.getWidth() - (marginX * 2);
        final int height = this.getHeight() - (marginY * 2);
        String lines = midlet.getGameText().getString("HELP_TEXT");
        // '*' in the help string marks line breaks.
        lines = lines.replace('*', '\n');
        this.helpText = new TextBox(lines, marginX, marginY, width, height, midlet.getFont());
        this.helpText.enableCentering(true);
    }

    protected final void paint(Graphics g) {
        this.backdrop.drawBackground(g);
        this.helpText.paint(g);
        this.paintLabels(g);
    }

    protected final void onRightSoftKey() {
        this.midlet.setCurrent(this.backdrop);
    }

    protected final void onUpKey() {
        this.helpText.scroll(midlet.getFont().getLineHeight());
        this.repaint();
    }

    protected final void onDownKey() {
        this.helpText.scroll(-midlet.getFont().getLineHeight());
        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        this.lastY = y;
    }

    protected final void pointerDragged(int x, int y) {
        final int dy = y - this.lastY;
        // lastY moves on with each drag event, so each scroll uses only the movement since the
        // previous event.
        this.lastY = y;
        this.serviceRepaints();
        this.helpText.scroll(dy);
        this.repaint();
    }
}
