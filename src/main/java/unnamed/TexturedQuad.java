/*
 * Camera-facing textured sprite. project transforms its anchor, shifts it by the offset, and
 * derives two screen corners from the first texture's size times scale. draw fills the screen
 * rectangle between those corners with texture pixels, skipping those whose alpha byte is zero.
 * overlapsRect tests the same corners against a rectangle. setTextures must come before project,
 * draw or getScaledHeight, which read textures[0].
 */
package unnamed;

public final class TexturedQuad extends Face {
    public boolean flipU = false;
    public boolean flipV = false;
    private Vector32 position = new Vector32();
    private Vector32 bounds = new Vector32();
    private Texture[] textures;
    private int scale;
    private int offsetX = 0;
    private int offsetY = 0;

    public TexturedQuad(final int mirror) {
        scale = 5;
    }

    public final void setScale(int amount) {
        scale = amount;
    }

    public final void release() {
        textures = null;
        position = null;
        bounds = null;
    }

    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final Vector32 getPosition() {
        return position;
    }

    public final void setTextures(Texture[] textures) {
        this.textures = textures;
    }

    public final int getScaledHeight() {
        return textures[0].height * scale;
    }

    public final boolean overlapsRect(int left, int top, int right, int bottom) {
        // Copies the projected depth into the face depth. A positive depth is not in front of the
        // camera, so it is rejected.
        depth = position.depth;
        if (depth > 0) return false;
        // After projection, position is the top-left corner and bounds the bottom-right. The quad
        // is rejected when it lies wholly right of, below, left of or above the rectangle.
        if (position.screenX >= right) return false;
        if (position.screenY >= bottom) return false;
        if (bounds.screenX <= left) return false;
        if (bounds.screenY <= top) return false;
        return true;
    }

    public final void project(Transform offset, Camera camera) {
        // Corners are placed in view space before perspective: x is centred on the anchor and y
        // spans the height. Both corners share the anchor's depth, so the sprite stays flat to the
        // screen. A 16-texel width at scale 5 gives 80, from anchor - 40 to anchor + 40.
        final int width = textures[0].width * scale;
        final int height = getScaledHeight();
        position.transform(offset);
        position.screenX += offsetX;
        position.screenY += offsetY;
        position.screenX -= width / 2;
        position.screenY += height;
        bounds.screenX = position.screenX + width;
        bounds.screenY = position.screenY - height;
        bounds.depth = position.depth;
        position.project(camera);
        bounds.project(camera);
    }

    public final void draw(Camera camera, Texture notUsed) {
        Texture texture = textures[0];
        int left = position.screenX;
        int top = position.screenY;
        int right = bounds.screenX;
        int bottom = bounds.screenY;
        // Swapping makes the loops run from low to high even when the corners arrive reversed.
        if (left > right) {
            int t = left;
            left = right;
            right = t;
        }
        if (top > bottom) {
            int t = top;
            top = bottom;
            bottom = t;
        }
        final int[] pixels = texture.pixels;
        final int textureWidth = texture.width;
        final int textureHeight = texture.height;
        final int pixelCount = pixels.length;
        final int[] cameraBuffer = camera.pixels;
        final int cameraWidth = camera.width;
        int textureLeft = 0;
        int textureRight = textureWidth;
        int textureTop = 0;
        int textureBottom = textureHeight;
        if (flipU) {
            textureLeft = textureWidth;
            textureRight = 0;
        }
        if (flipV) {
            textureTop = textureHeight;
            textureBottom = 0;
        }
        // Texture coordinates in 12-bit fixed point.
        textureLeft <<= 12;
        textureRight <<= 12;
        textureTop <<= 12;
        textureBottom <<= 12;
        // A zero-width or zero-height rectangle would divide by zero in the step calculation
        // below.
        if (right == left || bottom == top) return;
        // Texture step per screen pixel in 12-bit fixed point. A 16-texel texture across 80 pixels
        // gives (16 << 12) / 80 = 819, about a fifth of a texel, and flipping makes the step
        // negative.
        int textureDU = (textureRight - textureLeft) / (right - left);
        int textureDV = (textureBottom - textureTop) / (bottom - top);
        int textureU = textureLeft;
        int textureV = textureTop;
        // Clipping the top or left edge advances the starting coordinate by the clipped pixel
        // count, so the visible part stays aligned.
        if (top < 0) {
            textureV -= textureDV * top;
            top = 0;
        }
        if (bottom > camera.height) {
            bottom = camera.height;
        }
        if (left < 0) {
            textureU -= textureDU * left;
            left = 0;
        }
        if (right > cameraWidth) {
            right = cameraWidth;
        }
        for (int y = top; y < bottom; y += 1) {
            int x = left + cameraWidth * y;
            final int xEnd = right + cameraWidth * y;
            int pixel;
            // Only the integer part of v selects the row, which is multiplied by the texture width
            // and then has the fixed-point u added, so source >> 12 is a linear texel index.
            int source = (textureV & 0xfffff000) * textureWidth + textureU;
            while (x < xEnd) {
                // The mask and modulo keep the index inside the pixel array.
                pixel = pixels[(source >> 12 & 0x7fffffff) % pixelCount];
                if ((pixel & 0xff000000) != 0) {
                    cameraBuffer[x] = pixel;
                }
                x += 1;
                source += textureDU;
            }
            textureV += textureDV;
        }
    }
}
