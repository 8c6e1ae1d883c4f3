/*
 * Integer geometry helpers for collision and picking: a triangle normal, squared distances from a
 * point to a clamped segment, and point-in-polygon tests. The 3D containment tests drop the
 * normal's largest axis and keep the other two coordinates. They reverse the vertex order when the
 * normal points the other way, so the 2D edge tests see the winding they expect. The 2D tests
 * accept a point when every edge cross product is zero or negative, so points on an edge count as
 * inside. Projections along segments use 14-bit fixed point, where 16384 is the full segment
 * length.
 */
package unnamed;

public final class Geometry {
    private static final Vector3 tmpVector = new Vector3();

    // Fast inverse square root approximation with one Newton step.
    public static float inverseSqrt(float x) {
        // Halving the float's bit pattern and subtracting it from the constant gives a rough first
        // guess, which the next line refines.
        int i = 1597463007 - (Float.floatToIntBits(x) >> 1);
        float v = Float.intBitsToFloat(i);
        // v * (1.5 - 0.5 * x * v * v) moves v toward 1/sqrt(x). For x = 4, a guess of exactly 0.5
        // stays put, because 0.5 * 4 * 0.25 = 0.5 and 1.5 - 0.5 = 1.
        return v * (1.5f - 0.5f * x * v * v);
    }

    // Normal of the triangle, scaled to a length of 4096.
    public static Vector3 triangleNormal(
            final int ax, final int ay, final int az,
            final int bx, final int by, final int bz,
            final int cx, final int cy, final int cz) {
        // Cross product of (A - B) and (A - C). The long casts keep each product of two coordinate
        // differences from overflowing int before the subtraction.
        final double x = (long) (ay - by) * (az - cz) - (long) (az - bz) * (ay - cy);
        final double y = (long) (az - bz) * (ax - cx) - (long) (ax - bx) * (az - cz);
        final double z = (long) (ax - bx) * (ay - cy) - (long) (ay - by) * (ax - cx);
        // Dividing the length by 4096 scales the components to 4096, so a normal of (0, 0, 5)
        // becomes (0, 0, 4096). A degenerate triangle gives 0 / 0, which is NaN and casts to 0, so
        // the result is the zero vector.
        final double length = Math.sqrt(x * x + y * y + z * z) / 4096.0;
        return new Vector3((int) (x / length), (int) (y / length), (int) (z / length));
    }

    /**
     * Squared distance from point to the nearest point on segment a-b. t is the point's projection
     * onto the segment as a 14-bit fraction, clamped to [0, 16384] so the nearest point stays
     * between a and b. A zero-length segment keeps t at 0 and measures to a.
     */
    public static int segmentDistSq(final Vector3 point,
                                    final Vector3 a,
                                    final Vector3 b) {
        final int px = b.x - a.x;
        final int py = b.y - a.y;
        final int pz = b.z - a.z;
        final int x = point.x - a.x;
        final int y = point.y - a.y;
        final int z = point.z - a.z;
        final long lengthSq = (long) px * px + py * py + pz * pz;
        long t = 0;
        if (lengthSq != 0) {
            // The shift by 14 before dividing keeps 14 fraction bits in the quotient. For a =
            // (0,0,0), b = (100,0,0) and point (50,7,0), t = 5000 * 16384 / 10000 = 8192, the
            // nearest x is 50, and the result is 49.
            t = ((long) x * px + y * py + z * pz) << 14;
            t /= lengthSq;
        }
        if (t < 0) t = 0;
        if (t > 16384) t = 16384;
        // px * t is a long product, so the scaled offset is formed in 64 bits before shifting back
        // down.
        final int sx = a.x + (int) ((px * t) >> 14);
        final int sy = a.y + (int) ((py * t) >> 14);
        final int sz = a.z + (int) ((pz * t) >> 14);
        final int dx = sx - point.x;
        final int dy = sy - point.y;
        final int dz = sz - point.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Same clamped projection as segmentDistSq, but the segment runs from pos to pos + dir, so dir
     * is an offset and not an end point.
     */
    public static int pointLineDistSq(final Vector3 point,
                                      final Vector3 pos,
                                      final Vector3 dir) {
        final int px = dir.x;
        final int py = dir.y;
        final int pz = dir.z;
        final int x = point.x - pos.x;
        final int y = point.y - pos.y;
        final int z = point.z - pos.z;
        final long lengthSq = px * px + py * py + pz * pz;
        long t = 0;
        if (lengthSq != 0) {
            t = ((long) x * px + y * py + z * pz) << 14;
            t /= lengthSq;
        }
        if (t < 0) t = 0;
        if (t > 16384) t = 16384;
        final int sx = pos.x + (int) ((px * t) >> 14);
        final int sy = pos.y + (int) ((py * t) >> 14);
        final int sz = pos.z + (int) ((pz * t) >> 14);
        final int dx = sx - point.x;
        final int dy = sy - point.y;
        final int dz = sz - point.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // Tests in the plane of the normal's dominant axis.
    public static boolean insideTriangle3D(final Vector3 a,
                                           final Vector3 b,
                                           final Vector3 c,
                                           final Vector3 normal,
                                           final Vector3 position) {
        int ax = normal.x > 0 ? normal.x : -normal.x;
        int ay = normal.y > 0 ? normal.y : -normal.y;
        int az = normal.z > 0 ? normal.z : -normal.z;
        // Ties between axis magnitudes go to x first, then y, so each normal lands in exactly one
        // branch. A normal of (3, 3, 1) tests in the (z, y) plane.
        if (ax >= ay && ax >= az) {
            if (normal.x >= 0)
                return insideTriangle2D(position.z, position.y, a.z, a.y, b.z, b.y, c.z, c.y);
            else
                return insideTriangle2D(position.z, position.y, c.z, c.y, b.z, b.y, a.z, a.y);
        } else if (ay >= ax && ay >= az) {
            if (normal.y >= 0)
                return insideTriangle2D(position.x, position.z, a.x, a.z, b.x, b.z, c.x, c.z);
            else
                return insideTriangle2D(position.x, position.z, c.x, c.z, b.x, b.z, a.x, a.z);
        } else if (az >= ax && az >= ay) {
            // The z branch keeps the given order for a zero or negative component, the opposite
            // sign test from the x and y branches, because its (x, y) projection has the other
            // handedness.
            if (normal.z <= 0)
                return insideTriangle2D(position.x, position.y, a.x, a.y, b.x, b.y, c.x, c.y);
            else
                return insideTriangle2D(position.x, position.y, c.x, c.y, b.x, b.y, a.x, a.y);
        }
        return true;
    }

    /**
     * Each side value is the 2D cross product of an edge with the vector from that edge's start to
     * the point, and the first positive one rejects the point. For a = (0,0), b = (0,10), c =
     * (10,0) and p = (2,2), the sides are -20, -60 and -20, so the point is inside.
     */
    public static boolean insideTriangle2D(final int px,
                                           final int py,
                                           final int ax,
                                           final int ay,
                                           final int bx,
                                           final int by,
                                           final int cx,
                                           final int cy) {
        int ABx = bx - ax;
        int ABy = by - ay;
        int APx = px - ax;
        int APy = py - ay;
        int side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        ABx = cx - bx;
        ABy = cy - by;
        APx = px - bx;
        APy = py - by;
        side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        ABx = ax - cx;
        ABy = ay - cy;
        APx = px - cx;
        APy = py - cy;
        side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        return true;
    }

    /**
     * Same axis choice as insideTriangle3D. For an opposite-facing normal the quad is passed as d,
     * c, b, a.
     */
    public static boolean insideQuad3D(final Vector3 a, final Vector3 b,
                                       final Vector3 c, final Vector3 d,
                                       final Vector3 normal,
                                       final Vector3 position) {
        int ax = normal.x > 0 ? normal.x : -normal.x;
        int ay = normal.y > 0 ? normal.y : -normal.y;
        int az = normal.z > 0 ? normal.z : -normal.z;
        if (ax >= ay && ax >= az) {
            if (normal.x >= 0)
                return insideQuad2D(position.z, position.y, a.z, a.y, b.z, b.y, c.z, c.y, d.z, d.y);
            else
                return insideQuad2D(position.z, position.y, d.z, d.y, c.z, c.y, b.z, b.y, a.z, a.y);
        } else if (ay >= ax && ay >= az) {
            if (normal.y >= 0)
                return insideQuad2D(position.x, position.z, a.x, a.z, b.x, b.z, c.x, c.z, d.x, d.z);
            else
                return insideQuad2D(position.x, position.z, d.x, d.z, c.x, c.z, b.x, b.z, a.x, a.z);
        } else if (az >= ax && az >= ay) {
            if (normal.z <= 0)
                return insideQuad2D(position.x, position.y, a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
            else
                return insideQuad2D(position.x, position.y, d.x, d.y, c.x, c.y, b.x, b.y, a.x, a.y);
        }
        return true;
    }

    /**
     * Checks the edges a-b, b-c, c-d and d-a with the same sign rule as insideTriangle2D, so the
     * result matches the quad's area only for a convex quad.
     */
    public static boolean insideQuad2D(final int px, final int py,
                                       final int ax, final int ay,
                                       final int bx, final int by,
                                       final int cx, final int cy,
                                       final int dx, final int dy) {
        int ABx = bx - ax;
        int ABy = by - ay;
        int APx = px - ax;
        int APy = py - ay;
        int side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        ABx = cx - bx;
        ABy = cy - by;
        APx = px - bx;
        APy = py - by;
        side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        ABx = dx - cx;
        ABy = dy - cy;
        APx = px - cx;
        APy = py - cy;
        side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        ABx = ax - dx;
        ABy = ay - dy;
        APx = px - dx;
        APy = py - dy;
        side = ABx * APy - APx * ABy;
        if (side > 0) return false;
        return true;
    }

    /**
     * Tests in the (x, z) plane. The sign of side picks the winding, and a side of zero rejects
     * the point without testing.
     */
    public static boolean insideTriangleSigned(int x, int y,
                                               Vector32 va,
                                               Vector32 vb,
                                               Vector32 vc,
                                               int side) {
        if (side > 0) {
            return insideTriangle2D(x, y, va.x, va.z, vb.x, vb.z, vc.x, vc.z);
        } else if (side < 0) {
            return insideTriangle2D(x, y, vc.x, vc.z, vb.x, vb.z, va.x, va.z);
        } else {
            return false;
        }
    }

    public static boolean insideQuadSigned(int x, int y,
                                           Vector32 va,
                                           Vector32 vb,
                                           Vector32 vc,
                                           Vector32 vd,
                                           int side) {
        if (side > 0) {
            return insideQuad2D(x, y, va.x, va.z, vb.x, vb.z, vc.x, vc.z, vd.x, vd.z);
        } else {
            // A zero side fails the first clause, so this returns false without testing, like
            // insideTriangleSigned.
            return side < 0 && insideQuad2D(x, y, vd.x, vd.z, vc.x, vc.z, vb.x, vb.z, va.x, va.z);
        }
    }
}
