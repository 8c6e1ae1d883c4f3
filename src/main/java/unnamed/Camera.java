package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Camera {
	
	/**
	 * Gap sequence for the Shell sort, largest last. sortAndRender starts from the largest gap
	 * below the queue length.
	 */
	private static final int[] shellGaps = { 1, 4, 10, 23, 57, 145, 356, 911, 1968, 4711, 11969, 27901, 84801 };
	
	/** dimensions of screen window **/
	int width, height;
	/** screen buffer **/
	int[] pixels;
	/** skeleton for world matrix, without scale **/
	private Transform modelMatrix = new Transform();
	/** skeleton for view matrix **/
	private Transform viewMatrix = new Transform();
	/** skeleton for temporary matrix **/
	private Transform tempMatrix = new Transform();
	/** viewing distance (width) **/
	int focalX = 150;
	int focalY = 150;
	/** center of screen **/
	int centerX, centerY;
	/** list of logical polygons to draw **/
	private Surface[] drawables = new Surface[700];
	private int drawableCount =0;
	
	/**
	 * Initialises a new Camera object for the given window dimensions.
	 **/
	public Camera(int width, int height) {
		this.width = width; this.height = height;
		// create arrays
		pixels = new int[width*height];
		// All Surface objects are created up front, so queueing a face never allocates. Only the
		// face and texture references are overwritten.
		for (int i=0;i<drawables.length;i++) drawables[i] = new Surface();
		// compute drawing center
		centerX = width/2;
		centerY = height/2;

		// 24576/4 = 6144, which is 1.5 in 12-bit fixed point. For a width of 240, centerX is 120
		// and focalX is 120*6144>>12 = 180.
		int zoom = 24576/4;
		this.focalX = this.centerX * zoom >> 12;
		this.focalY = this.centerY * zoom >> 12;
	}
	/**
	 * Clean up internal buffers and drawing skeletons.
	 **/
	public final void release() {
		tempMatrix = null; viewMatrix = null; modelMatrix = null;
		for (int i=0;i<drawables.length;i++)
			drawables[i] = null; drawables = null;
	}

	public final Surface[] getDrawables() {
		return this.drawables;
	}

	public final int getDrawableCount() {
		return this.drawableCount;
	}

	/**
	 * Gets the width of the current view.
	 **/
	public final int getWidth() { return width; }
	/**
	 * Gets the height of the current view.
	 **/
	public final int getHeight() { return height; }
	/**
	 * Returns the pixels of the Canvas
	 **/
	public final int[] getPixels() { return pixels; }
	/**
	 * Sets the orientation and position of the current camera
	 **/
	public final void setCamera(Transform t) {
		viewMatrix.copyFrom(t);
		modelMatrix.copyFrom(t);
		viewMatrix.invert();
	}
	/**
	 * Returns the current camera matrix
	 **/
	public final Transform getViewMatrix() { return viewMatrix; }
	/**
	 * Returns the current world matrix, without any modifications.
	 **/
	public final Transform getModelMatrix() { return modelMatrix; }
	/**
	 * Multiplies current camera matrix by m into the temp object.
	 * Returns the resulting matrix.
	 **/
	public final Transform combineWithView(Transform m) {
		tempMatrix.setProduct(viewMatrix, m);
		return tempMatrix;
	}
	/**
	 * Adds this face to the render list if it overlaps the screen.
	 **/
	public final void addSprite(Face face) {
		if (face.overlapsRect(0, 0, width, height))
			if (drawableCount<drawables.length)
				(drawables[drawableCount++]).face = face;
	}

	/**
	 * Adds all the faces in this model which overlap the given rectangular
	 * area to the render list
	 **/
	public final void collectFaces(Mesh m, int left, int top, int right, int bottom) {
		Texture texture = m.getTexture();
		Face[] faces = m.getFaces();
		int count = faces.length;
		Surface[] targets = drawables;
		int bufferAvailable = targets.length;
		for (int i=0;i<count;i++) {
			// Once all 700 surfaces are used, the remaining faces of this mesh are dropped for the
			// frame.
			if (drawableCount >= bufferAvailable) return;
			Face face = faces[i];
			if (face.overlapsRect(left, top, right, bottom)) {
				Surface drawable = targets[this.drawableCount++];
				drawable.face = face;
				drawable.texture = texture;
			}
		}
	}

	/**
	 * Sorts all queued surfaces by depth value using Shell sort
	 * draws objects from back to front.
	 **/
	public final void sortAndRender() {
		Surface[] drawables = this.drawables;
		int itemLen = this.drawableCount;

		int t = 0;

		while (shellGaps[t] < itemLen) t++;

		// t points past the largest usable increment
		while (--t >= 0) {
			int gap = shellGaps[t]; // current increment
			// sort an individual list segment
			for (int i = gap; i < itemLen; i++) {
				int j = i;
				Surface item = drawables[i];
				int value = item.face.depth;
				int compare;

				while (j >= gap) {
					compare = drawables[j - gap].face.depth;
					// Shifts smaller depths toward the end, so the array ends up in descending
					// depth order.
					if (compare < value) drawables[j] = drawables[j - gap];
					else break;
					j -= gap;
				}
				drawables[j] = item;
			} // for i
		} // for t

		// Walking from the end draws the most negative depth first. Points in front have pz <= 0,
		// so that is the farthest surface.
		t = this.drawableCount-1; // start at draw count and draw objects
		// The count is cleared before drawing, so faces queued during draw calls start the next
		// frame's list.
		this.drawableCount = 0; // reset the queue for the next frame
		while (t>=0) { // when back at front, stop going backwards.
			Surface item = drawables[t];
			Face face = item.face;
			face.draw(this, item.texture);
			t--;
		}
	}

	/**
	 * Draws camera contents into screen-dimension Graphics instance
	 * at an offset.
	 **/
	public final void drawTo(Graphics g, int offsetX, int offsetY) {
		g.drawRGB(pixels,0,width,offsetX,offsetY,width,height,false);
	}

	/**
	 * Projects all of the 3-space vertices of the Mesh using the specified
	 * transformation matrix.  Results are stored in each vertex's screenX,
	 * screenY and depth.
	 * The point at the center of the screen corresponds to the origin.
	 **/
	public final void projectVertices(Mesh m, Transform vk) {
		// project each vertex of the figure onto the screen
		Vector32[] points = m.getPoints();
		Transform shape = vk;
		Vector32[] verts = points;
		Camera camera = this;
		int offsetX = camera.centerX;
		int offsetY = camera.centerY;
		int focalX = camera.focalX;
		int focalY = camera.focalY;
		// Rotation entries carry 14 fractional bits. Shifting by 2 leaves 12, matching the >>12 in
		// each product below.
		int a = shape.m00 >> 2;
		int b = shape.m01 >> 2;
		int c = shape.m02 >> 2;
		int d = shape.tx;
		int e = shape.m10 >> 2;
		int f = shape.m11 >> 2;
		int g = shape.m12 >> 2;
		int h = shape.ty;
		int i = shape.m20 >> 2;
		int j = shape.m21 >> 2;
		int k = shape.m22 >> 2;
		int l = shape.tz;
		for (int idx=verts.length-1;idx>=0;idx--) { // for each vertex
			Vector32 vert = verts[idx];
			int x = vert.x;
			int y = vert.y;
			int z = vert.z;
			int px = (x*a>>12)+(y*b>>12)+(z*c>>12)+d;
			int py = (x*e>>12)+(y*f>>12)+(z*g>>12)+h;
			int pz = (x*i>>12)+(y*j>>12)+(z*k>>12)+l;
			int x2d, y2d;
			// very lame bounds checking for near plane
			boolean ok = pz<=0;
			if (ok) {
				// project point onto screenspace
				x2d = (px*focalX/(focalX-pz))+offsetX;
				y2d = (-py*focalY/(focalY-pz))+offsetY;
			} else {
				// Points behind the camera are placed without perspective division.
				x2d = px+offsetX;
				y2d = -py+offsetY;
			} vert.screenX = x2d; vert.screenY = y2d;
			vert.depth = pz;
		}
	}

}
