/*
 * Shows the localized help text in a centered, scrollable box over a backdrop; the up and down
 * keys or pointer drags scroll it. The left soft key releases the backdrop and shows a newly
 * started GameScreen built from the stored name, index and argument.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;

final class HelpScreen
  extends BaseScreen
{
  private int lastY;
  private Main midlet;
  private Backdrop scene;
  private TextBox helpText;
  private String nextName;
  private int nextIndex;
  private Object nextArg;
  
  public HelpScreen(Main midlet, Backdrop scene, String nextName, int nextIndex, Object nextArg)
  {
    this.midlet = midlet;
    this.scene = scene;
    this.nextName = nextName;
    this.nextIndex = nextIndex;
    this.nextArg = nextArg;
    setFont(midlet.getFont());
    setLeftLabel(midlet.getGameText().getString("START_GAME"));
    // Each side gets a margin of a fifteenth of the width and a thirteenth of the height; a
    // 240-pixel-wide screen gives a 16-pixel margin and a 208-pixel box.
    int marginX = getWidth() / 15;
    int marginY = getHeight() / 13;
    int width = getWidth() - marginX * 2;
    int height = getHeight() - marginY * 2;
    String lines = midlet.getGameText().getString("GAME_HELP_TEXT");
    // '*' marks line breaks in the help text
    lines = lines.replace('*', '\n');
    this.helpText = new TextBox(lines, marginX, marginY, width, height, midlet.getFont());
    this.helpText.enableCentering(true);
  }
  
  protected final void paint(Graphics g)
  {
    this.scene.drawBackground(g);
    this.helpText.paint(g);
    paintLabels(g);
  }
  
  protected final void onLeftSoftKey()
  {
    startGame();
  }
  
  protected final void startGame()
  {
    try
    {
      // The backdrop and labels are released and garbage collected before the game screen is
      // built. Any exception is printed, and this screen stays current.
      this.scene.release();
      clearLabels();
      System.gc();
      Thread.sleep(5L);
      GameScreen next = new GameScreen(this.midlet, this.nextName, this.nextIndex, this.nextArg);
      next.start();
      this.midlet.setCurrent(next);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  protected final void onDownKey()
  {
    this.helpText.scroll(this.midlet.getFont().getLineHeight());
    repaint();
  }
  
  protected final void onUpKey()
  {
    this.helpText.scroll(-this.midlet.getFont().getLineHeight());
    repaint();
  }
  
  protected final void pointerPressed(int x, int y)
  {
    super.pointerPressed(x, y);
    this.lastY = y;
  }
  
  protected final void pointerDragged(int x, int y)
  {
    // Scrolls by the pointer movement since the last press or drag event, so a downward drag
    // scrolls the same way as the down key.
    int dy = y - this.lastY;
    this.lastY = y;
    serviceRepaints();
    this.helpText.scroll(dy);
    repaint();
  }
}
