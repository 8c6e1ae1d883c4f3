package unnamed;

/**
 * Pushes an entity out of mesh geometry if it overlaps with it.
 * 
 */
public final class CollisionResolver {

    /**
     * These scratch vectors are shared by every call, so pushOutOfMesh must not run on two threads
     * at once or re-enter itself.
     */
    private static final Vector3 scratchDelta = new Vector3();
    private static final Vector3 faceNormal = new Vector3();
    private static final Vector3 vertexA = new Vector3();
    private static final Vector3 vertexB = new Vector3();
    private static final Vector3 vertexC = new Vector3();
    private static final Vector3 vertexD = new Vector3();

    /**
     * Resolves collision of the entity represented by the given sphere with
     * the given mesh. Every triangle or quad closer than the radius to the
     * sphere center pushes the center back along the face normal.
     * 
     * @return true if the entity got adjusted, false otherwise.
     */
    public static boolean pushOutOfMesh(Mesh mesh, Vector3 sphere, int radius) {
        Face[] faces = mesh.getFaces();
        boolean collided = false;
        // Kept across faces; only triangles and quads update it.
        int entityHeight = Integer.MAX_VALUE;

        // Faces are tested in array order, and each push moves the sphere before the next face is
        // tested, so the final position can depend on face order.
        for (int i = 0; i < faces.length; ++i) {
            if (faces[i] instanceof Triangle) {
                final Triangle tri = (Triangle)faces[i];
                final Vector32 aTriA = tri.vertexA;
                final Vector32 aTriB = tri.vertexB;
                final Vector32 aTriC = tri.vertexC;

                // Rough check against collision box
                if (max3(aTriA.x, aTriB.x, aTriC.x) < sphere.x - radius ||
                        min3(aTriA.x, aTriB.x, aTriC.x) > sphere.x + radius ||
                        max3(aTriA.z, aTriB.z, aTriC.z) < sphere.z - radius ||
                        min3(aTriA.z, aTriB.z, aTriC.z) > sphere.z + radius ||
                        max3(aTriA.y, aTriB.y, aTriC.y) < sphere.y - radius ||
                        min3(aTriA.y, aTriB.y, aTriC.y) > sphere.y + radius)
                    continue;

                // Copy the face into the scratch vectors
                vertexA.set(aTriA.x, aTriA.y, aTriA.z);
                vertexB.set(aTriB.x, aTriB.y, aTriB.z);
                vertexC.set(aTriC.x, aTriC.y, aTriC.z);
                faceNormal.set(tri.normalX, tri.normalY, tri.normalZ);

                // Signed distance of the sphere center to the face plane
                scratchDelta.set(sphere.x - vertexA.x,
                        sphere.y - vertexA.y,
                        sphere.z - vertexA.z);

                // Normals are 12-bit fixed point, with 4096 as unit length. With a delta of
                // (0,100,0) and a normal of (0,0x1000,0), the dot is 409600, and >> 12 gives 100
                // units.
                int d0 = scratchDelta.dot(faceNormal) >> 12;

                // If the plane is farther than the radius, reject
                if (d0 > radius) {
                    // The center is more than a radius in front of the plane, so there is no push.
                    // Centers behind the plane are not rejected here and are handled by the depth
                    // below.
                    entityHeight = Integer.MAX_VALUE;
                } else {
                    // Project the sphere center onto the face plane
                    scratchDelta.set(sphere.x - (faceNormal.x * d0 >> 12),
                            sphere.y - (faceNormal.y * d0 >> 12),
                            sphere.z - (faceNormal.z * d0 >> 12));

                    // Check if point is inside triangle, if not, we collide with
                    // the edge closest to the point
                    if (!Geometry.insideTriangle3D(vertexA, vertexB, vertexC, faceNormal, scratchDelta)) {
                        // These are squared distances, so they are compared against radius *
                        // radius and the root is only taken on a hit.
                        int edgeA = Geometry.segmentDistSq(sphere, vertexA, vertexB);
                        int edgeB = Geometry.segmentDistSq(sphere, vertexB, vertexC);
                        int edgeC = Geometry.segmentDistSq(sphere, vertexC, vertexA);

                        int segmentDist = edgeA;

                        if (edgeB < segmentDist)
                            segmentDist = edgeB;
                        if (edgeC < segmentDist)
                            segmentDist = edgeC;

                        if (segmentDist <= (radius * radius)) {
                            // The root of the smallest squared edge distance, subtracted from the
                            // radius, gives the depth. With radius 64 and segmentDist 1600, the
                            // distance is 40 and the depth is 24.
                            entityHeight = radius - (int)(1.0f / Geometry.inverseSqrt(segmentDist));
                        } else {
                            entityHeight = Integer.MAX_VALUE;
                        }
                    } else {
                        // Both sides of the plane give the same depth, radius - |d0|. If d0 <
                        // -radius, the depth is negative and the move step does nothing.
                        if (d0 >= 0) {
                            entityHeight = radius - d0;
                        } else {
                            entityHeight = radius - (-d0);
                        }
                    }
                }
            }

            // This follows the same steps as the triangle branch. The fourth edge, D to A, closes
            // the loop.
            if (faces[i] instanceof Quad) {
                final Quad quad = (Quad)faces[i];
                final Vector32 aQuadA = quad.vertex1;
                final Vector32 aQuadB = quad.vertex2;
                final Vector32 aQuadC = quad.vertex3;
                final Vector32 aQuadD = quad.vertex4;

                // Rough check against collision box
                if (max4(aQuadA.x, aQuadB.x, aQuadC.x, aQuadD.x) < sphere.x - radius ||
                        min4(aQuadA.x, aQuadB.x, aQuadC.x, aQuadD.x) > sphere.x + radius ||
                        max4(aQuadA.z, aQuadB.z, aQuadC.z, aQuadD.z) < sphere.z - radius ||
                        min4(aQuadA.z, aQuadB.z, aQuadC.z, aQuadD.z) > sphere.z + radius ||
                        max4(aQuadA.y, aQuadB.y, aQuadC.y, aQuadD.y) < sphere.y - radius ||
                        min4(aQuadA.y, aQuadB.y, aQuadC.y, aQuadD.y) > sphere.y + radius)
                    continue;

                // copy the face into the scratch vectors
                vertexA.set(aQuadA.x, aQuadA.y, aQuadA.z);
                vertexB.set(aQuadB.x, aQuadB.y, aQuadB.z);
                vertexC.set(aQuadC.x, aQuadC.y, aQuadC.z);
                vertexD.set(aQuadD.x, aQuadD.y, aQuadD.z);
                faceNormal.set(quad.normalX, quad.normalY, quad.normalZ);

                // signed distance of the sphere center to the face plane
                scratchDelta.set(sphere.x - vertexA.x,
                        sphere.y - vertexA.y,
                        sphere.z - vertexA.z);

                // The same 12-bit fixed-point scale applies as in the triangle branch.
                int d0 = scratchDelta.dot(faceNormal) >> 12;

                // if the plane is farther than the radius, reject
                if (d0 > radius) {
                    entityHeight = Integer.MAX_VALUE;
                } else {
                    // project the sphere center onto the face plane
                    scratchDelta.set(sphere.x - (faceNormal.x * d0 >> 12),
                            sphere.y - (faceNormal.y * d0 >> 12),
                            sphere.z - (faceNormal.z * d0 >> 12));

                    // check if point is inside quad, if not, we collide with
                    // the edge closest to the point
                    if (!Geometry.insideQuad3D(vertexA, vertexB, vertexC, vertexD, faceNormal, scratchDelta)) {
                        final int edgeA = Geometry.segmentDistSq(sphere, vertexA, vertexB);
                        final int edgeB = Geometry.segmentDistSq(sphere, vertexB, vertexC);
                        final int edgeC = Geometry.segmentDistSq(sphere, vertexC, vertexD);
                        final int edgeD = Geometry.segmentDistSq(sphere, vertexD, vertexA);

                        int segmentDist = edgeA;

                        if (edgeB < segmentDist)
                            segmentDist = edgeB;
                        if (edgeC < segmentDist)
                            segmentDist = edgeC;
                        if (edgeD < segmentDist)
                            segmentDist = edgeD;

                        if (segmentDist <= (radius * radius)) {
                            entityHeight = radius - (int)(1.0f / Geometry.inverseSqrt(segmentDist));
                        } else {
                            entityHeight = Integer.MAX_VALUE;
                        }
                    } else {
                        if (d0 >= 0) {
                            entityHeight = radius - d0;
                        } else {
                            entityHeight = radius - (-d0);
                        }
                    }
                }
            }

            // Move entity if necessary
            if (entityHeight > 0 && entityHeight != Integer.MAX_VALUE) {
                // Moves the center by entityHeight units against the normal of the face just
                // tested. With normal (0,4096,0) and depth 24, y drops by 24. A face skipped by
                // the box check never reaches this step.
                sphere.x += ((-faceNormal.x * entityHeight) >> 12);
                sphere.y += ((-faceNormal.y * entityHeight) >> 12);
                sphere.z += ((-faceNormal.z * entityHeight) >> 12);

                // Once any face pushes, collided stays true.
                collided = true;
            }
        }

        return collided;
    }

    private static int min3(final int v0, final int v1, final int v2) {
        return min2(min2(v0, v1), v2);
    }

    private static int max3(final int v0, final int v1, final int v2) {
        return max2(max2(v0, v1), v2);
    }

    private static int min4(final int v0, final int v1, final int v2, final int v3) {
        return min2(min2(v0, v1), min2(v2, v3));
    }

    private static int max4(final int v0, final int v1, final int v2, final int v3) {
        return max2(max2(v0, v1), max2(v2, v3));
    }

    private static int min2(final int v0, final int v1) {
        return v0 < v1 ? v0 : v1;
    }

    private static int max2(final int v0, final int v1) {
        return v0 > v1 ? v0 : v1;
    }
}
