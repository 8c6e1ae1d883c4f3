/*
 * Integer point holding model coordinates plus a transformed screen position and depth. transform
 * applies a fixed-point matrix into screenX, screenY and depth, and project then turns those into
 * perspective coordinates centred on the camera.
 */
package unnamed;

public final class Vector32 {
    public int x;
    public int y;
    public int z;
    public int screenX;
    public int screenY;
    public int depth;

    public Vector32() {
    }

    public Vector32(final int x,
                    final int y,
                    final int z) {
        set(x, y, z);
    }

    public final void set(final int x,
                          final int y,
                          final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void transform(Transform matrix) {
        // Entries are pre-shifted by 2, so together with the >> 12 below they act as 14-bit fixed
        // point: m00 = 16384 becomes 4096 and scales x by exactly 1.
        final int m00 = matrix.m00 >> 2;
        final int m01 = matrix.m01 >> 2;
        final int m02 = matrix.m02 >> 2;
        final int m10 = matrix.m10 >> 2;
        final int m11 = matrix.m11 >> 2;
        final int m12 = matrix.m12 >> 2;
        final int m20 = matrix.m20 >> 2;
        final int m21 = matrix.m21 >> 2;
        final int m22 = matrix.m22 >> 2;
        screenX = (x * m00 >> 12) + (y * m01 >> 12) + (z * m02 >> 12) + matrix.tx;
        screenY = (x * m10 >> 12) + (y * m11 >> 12) + (z * m12 >> 12) + matrix.ty;
        depth = (x * m20 >> 12) + (y * m21 >> 12) + (z * m22 >> 12) + matrix.tz;
    }

    // Perspective projection for points in front of the camera (depth <= 0).
    public final void project(final Camera camera) {
        int fieldDepth;
        if (depth <= 0) {
            // Adding the focal length to the distance keeps a point at depth 0 at its view-space
            // size. With focalX 200, depth -200 gives a divisor of 400 and halves screenX.
            fieldDepth = -depth + camera.focalX;
            screenX = screenX * camera.focalX / fieldDepth;
        } else {
            // Points with positive depth skip the division and are only flipped and centred.
            screenX += camera.centerX;
            screenY = -screenY + camera.centerY;
            return;
        }
        if (depth <= 0) {
            fieldDepth = -depth + camera.focalY;
            // Negating y makes larger view-space y move up the screen.
            screenY = -screenY * camera.focalY / fieldDepth;
        }
        screenX += camera.centerX;
        screenY += camera.centerY;
    }
}
