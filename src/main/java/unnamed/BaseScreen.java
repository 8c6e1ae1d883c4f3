/*
 * A full-screen canvas base that draws two soft-key labels in the bottom corners and turns key
 * presses, taps and drags into overridable handler calls. Subclasses set a font and labels, then
 * call paintLabels from their own painting. Taps in the bottom soft-key zones go through
 * keyPressed, so touch and keys share one dispatch path.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends Canvas {
   private String leftLabel, rightLabel;
   private Font font;
   /**
    * Supplies the soft-key, fire and direction codes that keyPressed and pointerPressed compare
    * against.
    */
   private final KeyState keys = new KeyState(this);
   
   
   public BaseScreen() {
      setFullScreenMode(true);
   }

   
   /**
    * Also drops the font, so paintLabels draws nothing until setFont or setFontAndLabels supplies
    * one again.
    */
   public void clearLabels() {
        rightLabel = null;
        leftLabel = null;
        font = null;
    }

    
    protected final void setFontAndLabels(Font font, String leftLabel, String rightLabel) {
        this.font = font;
        setLabels(leftLabel, rightLabel);
   }

    protected final void setFont(Font font) {
        this.font = font;
    }
    
    protected final Font getFont() {
        return font;
    }
    
   protected final void setLabels(String left, String right) {
      leftLabel = left;
      rightLabel = right;
   }

   protected final void setLeftLabel(String label) {
      leftLabel = label;
   }

   /**
    * Each label is drawn 2 pixels in from its side edge and anchored to the bottom of the screen;
    * a null label is skipped.
    */
   protected final void paintLabels(Graphics g) {
      int w = getWidth();
      int h = getHeight();
      if (font == null) {
          System.out.println("BaseScreen: ERROR: font == null");
          return;
      }
      font.resetFrame(0);

      if (leftLabel != null) {
         font.drawString(g, leftLabel, 2, h, Graphics.BOTTOM | Graphics.LEFT);
      }

      if (rightLabel != null) {
         font.drawString(g, rightLabel, w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
      }
   }


    /**
     * The checks are independent ifs, not else-if, so a code equal to several fields fires every
     * matching handler. Number keys 5, 4, 6, 2 and 8 act as center, left, right, up and down
     * alongside the codes from keys.
     */
    protected final void keyPressed(int code) {
    	if (code == keys.leftSoftKey)
    		onLeftSoftKey();
    	
    	if (code == keys.rightSoftKey)
    		onRightSoftKey();
    	
        if (code == Canvas.KEY_NUM5 || code == keys.fireKey) {
            onCenterKey();
        }

        if (code == Canvas.KEY_NUM4 || code == keys.leftKey) {
            onLeftKey();
        }

        if (code == Canvas.KEY_NUM6 || code == keys.rightKey) {
            onRightKey();
        }

        if (code == Canvas.KEY_NUM2 || code == keys.upKey) {
            onUpKey();
        }

        if (code == Canvas.KEY_NUM8 || code == keys.downKey) {
            onDownKey();
        }
    }

    protected void onLeftSoftKey() { }
    protected void onRightSoftKey() { }

    protected void onCenterKey() { }

    protected void onLeftKey() { }

    protected void onRightKey() { }

    protected void onUpKey() { }

    protected void onDownKey() { }
    
    /**
     * Last pointer position, so pointerDragged can measure movement since the previous step.
     */
    private int lastX = 0, lastY = 0;
    protected void pointerPressed(int x, int y) {
    	lastX = x;
		lastY = y;
    	if (inLeftSoftKeyArea(x, y, getWidth(), getHeight()))
    		keyPressed(keys.leftSoftKey); 
    	if (inRightSoftKeyArea(x, y, getWidth(), getHeight()))
    		keyPressed(keys.rightSoftKey);
    }

	/**
	 * Each axis needs a move of more than a seventh of the screen, e.g. 35 pixels on a 240-wide
	 * screen. It then fires one step and re-bases only that axis, so a long drag yields several
	 * steps.
	 */
	protected void pointerDragged(int x, int y) {
		int width = getWidth(), height = getHeight();
		if (Math.abs(lastX - x) > width / 7) {
			if (lastX < x) onRightKey();
			if (lastX > x) onLeftKey();
			lastX = x;
		}
		
		if (Math.abs(lastY - y) > height / 7) {
			if (lastY > y) onUpKey();
			if (lastY < y) onDownKey();
			lastY = y;
		}
	}
	
	/**
	 * The zone is the bottom tenth, from x 0 to width/2 - width/6; for 240x320 that is x 0..80, y
	 * 288..320.
	 */
	public static boolean inLeftSoftKeyArea(int x, int y, int width, int height) {
		int X = 0, Y = height - height / 10;
		int widthBtnA = width / 2 - width /6;
		return inRect(x, y, X, Y, widthBtnA, height);
	}
	
	/**
	 * Mirror of the left zone: for 240x320, x 160..240, y 288..320.
	 */
	public static boolean inRightSoftKeyArea(int x, int y, int width, int height) {
		int heightBtn = height / 10;
		int X = width / 2 + width / 6, Y = height - heightBtn;
		return inRect(x, y, X, Y, width, height);
	}
	
	/**
	 * W and H are the right and bottom edges, not sizes; all four edges count as inside.
	 */
	private static boolean inRect(int x, int y, int X, int Y, int W, int H) {
		if (!(x < X || x > W || y < Y || y > H)) return true;
		return false;
	}
}
