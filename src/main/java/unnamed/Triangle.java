/*
 * Textured triangle with one byte UV pair per vertex. overlapsRect culls it against a screen
 * rectangle and stores its average depth. draw picks perspective or affine texturing from its
 * screen and depth spreads. Both read the vertices' screenX, screenY and depth, so the vertices
 * must be projected first.
 */
package unnamed;

// Треугольная грань: три вершины и по два байта на каждую.
public final class Triangle extends Face
{
    public final Vector32 vertexA;
    public final Vector32 vertexB;
    public final Vector32 vertexC;
    public final byte uA;
    public final byte vA;
    public final byte uB;
    public final byte vB;
    public final byte uC;
    public final byte vC;

    public Triangle(Vector32 vertexA, Vector32 vertexB, Vector32 vertexC, byte uA, byte vA, byte uB, byte vB, byte uC, byte vC)
    {
        super(vertexA, vertexB, vertexC);
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
        this.uA = uA;
        this.vA = vA;
        this.uB = uB;
        this.vB = vB;
        this.uC = uC;
        this.vC = vC;
    }

    /**
     * Returns max minus min of three values: for 5, 2 and 9, lo becomes 2 and hi 5, c stays 9, and
     * the result is 7.
     */
    private static int spread(int a, int b, int c)
    {
        int lo = a;
        int hi = b;

        if (hi < lo)
        {
            int t = lo;
            lo = hi;
            hi = t;
        }

        if (c < lo)
        {
            int t = c;
            c = lo;
            lo = t;
        }

        if (c < hi)
        {
            c = hi;
        }

        return c - lo;
    }

    public final void draw(Camera camera, Texture texture)
    {
        // Perspective mapping is used only when the texture enables it, the triangle spans more
        // than 45 pixels on either screen axis, and its depth range exceeds 200; all other cases
        // are affine.
        if (texture.perspectiveCorrection && (spread(vertexA.screenX, vertexB.screenX, vertexC.screenX) > 45 || spread(vertexA.screenY, vertexB.screenY, vertexC.screenY) > 45))
        {
            int depth = spread(vertexA.depth, vertexB.depth, vertexC.depth);

            if (depth > 200)
            {
                // UV bytes are masked to 0..255 so values above 127 do not turn negative.
                Texture.drawPerspectiveTriangle(camera, texture, vertexA, uA & 0xFF, vA & 0xFF, vertexB, uB & 0xFF, vB & 0xFF, vertexC, uC & 0xFF, vC & 0xFF);
                return;
            }
        }

        Texture.drawAffineTriangle(camera, texture, vertexA, uA & 0xFF, vA & 0xFF, vertexB, uB & 0xFF, vB & 0xFF, vertexC, uC & 0xFF, vC & 0xFF);
    }

    public final boolean overlapsRect(int left, int top, int right, int bottom)
    {
        // Rejects the triangle when the screen-space cross product is not positive, which covers
        // the opposite winding and zero area.
        if ((vertexA.screenX - vertexB.screenX) * (vertexB.screenY - vertexC.screenY) <= (vertexA.screenY - vertexB.screenY) * (vertexB.screenX - vertexC.screenX))
            return false;

        // The average depth is stored in the inherited field before the depth test uses it.
        this.depth = (vertexA.depth + vertexB.depth + vertexC.depth) / 3;

        // Only triangles with an average depth of 0 or less pass.
        if (depth > 0)
            return false;

        // Only trivial rejection: the triangle is dropped when all three vertices lie beyond the
        // same edge, and a vertex exactly on the edge counts as beyond.
        if (vertexA.screenX <= left && vertexB.screenX <= left && vertexC.screenX <= left)
            return false;

        if (vertexA.screenY <= top && vertexB.screenY <= top && vertexC.screenY <= top)
            return false;

        if (vertexA.screenX >= right && vertexB.screenX >= right && vertexC.screenX >= right)
            return false;

        if (vertexA.screenY >= bottom && vertexB.screenY >= bottom && vertexC.screenY >= bottom)
            return false;

        return true;
    }
}
