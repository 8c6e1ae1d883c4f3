/*
 * Lists one menu entry per available level, numbered from 1, drawn over the backdrop screen. The
 * first entry opens a help screen for level 1, while the others free the backdrop and this menu
 * and then start a game screen. Going back shows the backdrop again.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends MenuScreen {

	private Main main;
	private Backdrop screen;
	private Object params;

	public LevelSelectScreen(Main main, Backdrop screen) {
		this.main = main; this.screen = screen;
		Settings s = this.main.getGameText();
		// create level list
		String prefix = s.getString("LEVEL");
		String[] list = new String[main.getAvailableLevelCount()];
		for (int i=0;i<list.length;i++) list[i] = prefix+" "+(i+1);
		setup(main.getFont(), list, s.getString("SELECT"), s.getString("BACK"));
	}
	public LevelSelectScreen(Main main, Backdrop screen, Object params) {
		this(main, screen); this.params = params;
	}
	protected final void paint(Graphics g) {
		this.screen.drawBackground(g);
		super.paint(g);
	}
	protected final void goBack() {
		this.main.setCurrent( this.screen );
	}
	protected final void select() {
		this.startLevel();
	}
	protected final void startLevel() {
		try {
			if (getSelectedIndex()!=0) {
				// Index 2 gives num 3, so the path is /level3.txt.
				int num = getSelectedIndex() + 1;
				String path = "/level"+num+".txt";
				// Freed before the game screen is built, whereas the help path below keeps the
				// backdrop and passes it on.
				screen.release();
				release();
				System.gc();
				Thread.sleep(5);
				GameScreen next = new GameScreen(this.main, path, num, this.params);
				next.start();
				main.setCurrent( next );
			} else {
				int num = getSelectedIndex() + 1;
				String path = "/level"+num+".txt";
				HelpScreen next = new HelpScreen(this.main, this.screen, path, num, this.params);
				main.setCurrent( next );
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}

}
