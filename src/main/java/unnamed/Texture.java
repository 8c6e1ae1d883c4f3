package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The pixels of an image, and the triangle fillers that draw faces with it
 * into a Camera's pixels. Texel coordinates u and v run from 0 to 255
 * over the whole image.
 */
public final class Texture {

    int width, height;
    /** ARGB pixels, row by row **/
    int[] pixels;
    /** whether large faces are drawn perspective-correct **/
    boolean perspectiveCorrection = true;

    // the three corners of the triangle being filled: screen x, y, and u, v, q
    private static final float[] cx = new float[3], cy = new float[3],
            cu = new float[3], cv = new float[3], cq = new float[3];

    public static Texture load(String path) {
        Texture t = new Texture();
        try {
            Image image = Image.createImage(path);
            t.width = image.getWidth();
            t.height = image.getHeight();
            t.pixels = new int[t.width * t.height];
            image.getRGB(t.pixels, 0, t.width, 0, 0, t.width, t.height);
        } catch (Exception ex) {
            System.out.println("ERROR in Texture.load " + path + ": " + ex);
        }
        return t;
    }

    public final void setSmooth(boolean smooth) {
        perspectiveCorrection = smooth;
    }

    public final int[] getPixels() {
        return pixels;
    }

    public final void release() {
        pixels = null;
    }

    /** Fills the triangle interpolating u and v linearly on the screen. **/
    public static void drawAffineTriangle(Camera camera, Texture t,
            Vector32 a, int au, int av, Vector32 b, int bu, int bv, Vector32 c, int cu, int cv) {
        setCorner(0, a, au, av, 1f);
        setCorner(1, b, bu, bv, 1f);
        setCorner(2, c, cu, cv, 1f);
        fill(camera, t, false);
    }

    /** Fills the triangle interpolating u/z, v/z and 1/z, from the vertices' depth. **/
    public static void drawPerspectiveTriangle(Camera camera, Texture t,
            Vector32 a, int au, int av, Vector32 b, int bu, int bv, Vector32 c, int cu, int cv) {
        // q is 1/depth with the depth clamped to at least 1, so a vertex at or behind the eye does
        // not divide by zero.
        setCorner(0, a, au, av, 1f / Math.max(1, -a.depth));
        setCorner(1, b, bu, bv, 1f / Math.max(1, -b.depth));
        setCorner(2, c, cu, cv, 1f / Math.max(1, -c.depth));
        fill(camera, t, true);
    }

    private static void setCorner(int i, Vector32 p, int u, int v, float q) {
        cx[i] = p.screenX;
        cy[i] = p.screenY;
        cu[i] = u * q;
        cv[i] = v * q;
        cq[i] = q;
    }

    private static void fill(Camera camera, Texture t, boolean perspective) {
        // order the corners from top to bottom
        int top = 0, mid = 1, bottom = 2, h;
        // Three swaps sort the corners, so cy[top] <= cy[mid] <= cy[bottom].
        if (cy[mid] < cy[top]) { h = top; top = mid; mid = h; }
        if (cy[bottom] < cy[top]) { h = top; top = bottom; bottom = h; }
        if (cy[bottom] < cy[mid]) { h = mid; mid = bottom; bottom = h; }
        float height = cy[bottom] - cy[top];
        // A triangle with no height covers no row.
        if (height <= 0) return;

        int[] target = camera.pixels;
        int width = camera.width;
        int[] texels = t.pixels;
        int tw = t.width, th = t.height;
        int yStart = Math.max(0, (int) cy[top]);
        int yEnd = Math.min(camera.height, (int) cy[bottom]);
        for (int y = yStart; y < yEnd; y++) {
            // the long edge top-bottom and the short edge on this row
            float s = (y - cy[top]) / height;
            float xa = cx[top] + (cx[bottom] - cx[top]) * s;
            float ua = cu[top] + (cu[bottom] - cu[top]) * s;
            float va = cv[top] + (cv[bottom] - cv[top]) * s;
            float qa = cq[top] + (cq[bottom] - cq[top]) * s;
            int from = top, to = mid;
            // Rows from the middle corner down follow the lower short edge.
            if (y >= cy[mid]) { from = mid; to = bottom; }
            s = (y - cy[from]) / (cy[to] - cy[from]);
            float xb = cx[from] + (cx[to] - cx[from]) * s;
            float ub = cu[from] + (cu[to] - cu[from]) * s;
            float vb = cv[from] + (cv[to] - cv[from]) * s;
            float qb = cq[from] + (cq[to] - cq[from]) * s;
            if (xb < xa) {
                float f = xa; xa = xb; xb = f;
                f = ua; ua = ub; ub = f;
                f = va; va = vb; vb = f;
                f = qa; qa = qb; qb = f;
            }
            // After the swap xa is the left end, and an empty span is skipped.
            if (xb <= xa) continue;
            float du = (ub - ua) / (xb - xa), dv = (vb - va) / (xb - xa), dq = (qb - qa) / (xb - xa);
            // Only pixels from ceil(xa) up to before ceil(xb) are filled. skip steps the values
            // from xa to the first pixel.
            int x = Math.max(0, (int) Math.ceil(xa));
            int xEnd = Math.min(width, (int) Math.ceil(xb));
            float skip = x - xa;
            float u = ua + du * skip, v = va + dv * skip, q = qa + dq * skip;
            for (int i = y * width + x, end = y * width + xEnd; i < end; i++) {
                // The & 255 wraps, so the texture repeats, e.g. 300 becomes 44.
                int tu = (int) (perspective ? u / q : u) & 255;
                int tv = (int) (perspective ? v / q : v) & 255;
                // Maps 0–255 onto the image, e.g. tu 128 on a 64-wide image is column 32.
                target[i] = texels[(tv * th >> 8) * tw + (tu * tw >> 8)];
                u += du;
                v += dv;
                q += dq;
            }
        }
    }
}
