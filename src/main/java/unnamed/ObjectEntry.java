package unnamed;

public abstract class ObjectEntry {
	
	private int lastWidth, lastHeight;
	
	/** drawing ordinal, or -1 if no ordinal is used **/
	private int depth;
	
	public abstract void render(Camera cam, int left, int top, int right, int bottom);
	/** gets/sets the drawing ordinal **/
	public final int getDepth() {
		return depth;
	} public final void setDepth(int i) {
		depth = i;
	}
	public abstract int getWidth();
	public abstract int getHeight();
	/** returns true and remembers the new size if it changed, or if depth is -1 **/
	protected boolean sizeChanged() {
		int w = getWidth(), h = getHeight();
		// A depth of -1 makes this return true on every call.
		if (lastWidth != w || lastHeight != h || depth ==-1) {
			lastWidth = w; lastHeight = h;
			return true;
		}
		return false;
	}
}
