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
  
  public HelpScreen(Main paramMain, Backdrop paramBackdrop, String paramString, int paramInt, Object paramObject)
  {
    this.midlet = paramMain;
    this.scene = paramBackdrop;
    this.nextName = paramString;
    this.nextIndex = paramInt;
    this.nextArg = paramObject;
    setFont(paramMain.getFont());
    setLeftLabel(paramMain.getGameText().getString("START_GAME"));
    int m = getWidth() / 15;
    int n = getHeight() / 13;
    int i1 = getWidth() - m * 2;
    int i2 = getHeight() - n * 2;
    String str1 = paramMain.getGameText().getString("GAME_HELP_TEXT");
    // '*' marks line breaks in the help text
    str1 = str1.replace('*', '\n');
    this.helpText = new TextBox(str1, m, n, i1, i2, paramMain.getFont());
    this.helpText.enableCentering(true);
  }
  
  protected final void paint(Graphics paramGraphics)
  {
    this.scene.drawBackground(paramGraphics);
    this.helpText.paint(paramGraphics);
    paintLabels(paramGraphics);
  }
  
  protected final void onLeftSoftKey()
  {
    startGame();
  }
  
  protected final void startGame()
  {
    try
    {
      this.scene.release();
      clearLabels();
      System.gc();
      Thread.sleep(5L);
      GameScreen localGameScreen = new GameScreen(this.midlet, this.nextName, this.nextIndex, this.nextArg);
      localGameScreen.start();
      this.midlet.setCurrent(localGameScreen);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
  
  protected final void pointerPressed(int paramInt1, int paramInt2)
  {
    super.pointerPressed(paramInt1, paramInt2);
    this.lastY = paramInt2;
  }
  
  protected final void pointerDragged(int paramInt1, int paramInt2)
  {
    paramInt1 = paramInt2 - this.lastY;
    this.lastY = paramInt2;
    serviceRepaints();
    this.helpText.scroll(paramInt1);
    repaint();
  }
}
