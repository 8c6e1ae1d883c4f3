package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* A simple font class. Parses an image with a font in it according
* to a coords file describing font offsets.
**/
public final class Font {

	/** the image which contains the font **/
	private Image image;
	/**
	 * Number of lines in font image minus 1.
	 **/
	private int rowCount;
	/** width of spaces, in pixels. **/
	private int spaceWidth;
	/** characters supported by the font, in image order **/
	private char[] charMap;
	/**
	 * array of x offsets for each char, plus width */
	private int[] charOffsets;
	/** current animation frame **/
	private int frame = 0;

	/**
	 * Loads the font described by the given settings file.
	 **/
	public Font(String name) {
		// On IOException the fields keep their defaults and the error is only printed.
		try {
			Settings settings = Settings.load(name);
			image = Image.createImage(settings.getString("IMG"));
			rowCount = settings.getInt("LINES");
			spaceWidth = settings.getInt("SPACE");
			charMap = settings.getString("CHARS").toCharArray();
			charOffsets = Mesh.splitToInts(settings.getString("COORDS"), ',');
		} catch (IOException ex) { ex.printStackTrace(); }
	}

	/**
	 * Resets the current animation frame to the first one; the argument
	 * is ignored.
	 **/
	public final void resetFrame(int frame) {
		// Only the first row is selected, whatever the argument.
		if (rowCount >= 0) this.frame = 0;
	}
	/**
	 * Finds the index of a char in the charset,
	 * or -1 if it isn't supported
	 **/
	private int indexOfChar(char ch) {
		for (int i=0;i<charMap.length;i++)
			if (charMap[i]==ch) return i;
		return -1;
	}
	/**
	 * Draws string via. g
	 **/
	public final void drawString(Graphics g, String str, int x, int y,
															int anchor) {
		int len = str.length();
		// setup alignment for left / center / right
		if ((anchor & Graphics.RIGHT) != 0) x -= getStringWidth(str);
		if ((anchor & Graphics.BOTTOM) != 0) y -= getLineHeight();
		if ((anchor & Graphics.HCENTER) != 0) x -= getStringWidth(str) >> 1;
		if ((anchor & Graphics.VCENTER) != 0) y -= getLineHeight() >> 1;
		// Baseline is treated as one pixel below the line height.
		if ((anchor & Graphics.BASELINE) != 0) y -= getLineHeight() + 1;
		int tx = x;
		int ty = y;
		// calculate which row to render from
		int height = image.getHeight()/(rowCount+1);
		int srcY = frame*height;
		for (int i=0;i<len;i++) { // for each character...
			char ch = str.charAt(i);
			if (ch == ' ') {
				tx += spaceWidth;
			} else {
				int offset = indexOfChar(ch);
				// Unsupported characters are drawn as a white outline one space wide, matching
				// getCharWidth.
				if (offset == -1) { // char not found
					g.setColor(0xFFFFFF);
					g.drawRect(tx, ty, spaceWidth, height);
					tx += spaceWidth;
					continue;
				}
				int srcX = charOffsets[offset];
				// charOffsets holds one more entry than charMap. A glyph's width is the next
				// offset minus its own.
				int width = charOffsets[offset+1]-srcX;
				g.drawRegion(image, srcX, srcY, width, height, 0, tx, ty, 0);
				tx += width;
			}
		}
	}
	public final int getCharWidth(char ch) {
		if (ch == ' ') return spaceWidth;
		int offset = indexOfChar(ch);
		if (offset == -1) return spaceWidth; // nonstandard char
		else return charOffsets[offset+1]-charOffsets[offset];
	}
	public final int getLineHeight() {
		return image.getHeight()/(rowCount+1);
	}
	public final int getStringWidth(String str) {
		int width = 0;
		for (int i=0,len=str.length();i<len;i++)
			width += getCharWidth( str.charAt(i) );
		return width;
	}
}
