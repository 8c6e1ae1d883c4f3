/*
 * Finds where a ray first hits a mesh and records the hit in the Bounds it was given. The ray runs
 * from bounds.end along bounds.normal, and its segment's box cheaply rejects faces first. Each
 * surviving triangle or quad is intersected with its plane in 12-bit fixed point and then tested
 * for containment. The nearest hit is kept, converted to world distance and written back only if
 * it beats the distance Bounds already holds.
 */
package unnamed;

public final class Collider {
	// vertex0 holds the face normal, vertex1..vertex4 the face corners
	private static final Vector3
	scratch = new Vector3(), hitPoint = new Vector3(),
	vertex0 = new Vector3(),
	vertex1 = new Vector3(),
	vertex2 = new Vector3(),
	vertex3 = new Vector3(),
	vertex4 = new Vector3();
	
	public static void pick(Mesh mesh, Bounds bounds) {
		Face[] faces = mesh.getFaces();
		Face face;
		int nearestDistance = Integer.MAX_VALUE, distance = Integer.MAX_VALUE;
		Vector3 rayStart = bounds.end;
		Vector3 rayDirection = bounds.normal;
		// The segment ends one full direction vector past the start, so its axis-aligned box
		// covers every point pick can accept.
		int xEnd = rayStart.x + rayDirection.x, yEnd = rayStart.y + rayDirection.y, zEnd = rayStart.z + rayDirection.z;
		int xMin = Math.min(rayStart.x, xEnd), yMin = Math.min(rayStart.y, yEnd), zMin = Math.min(rayStart.z, zEnd);
		int xMax = Math.max(rayStart.x, xEnd), yMax = Math.max(rayStart.y, yEnd), zMax = Math.max(rayStart.z, zEnd);
		int xminA, yminA, zminA, xmaxA, ymaxA, zmaxA;
		Vector32 vertexA, vertexB, vertexC, vertexD;
		Face nearestFace = null;
		Triangle t;
		Quad q;
		for (int i = 0, n = faces.length; i < n; i++) {
			face = faces[i];
			if (face instanceof Triangle) {
				t = (Triangle)face;
				vertexA = t.vertexA; vertexB = t.vertexB; vertexC = t.vertexC;
				xmaxA = maxX(maxX(vertexA, vertexB), vertexC).x;
				xminA = minX(minX(vertexA, vertexB), vertexC).x;
				zmaxA = maxZ(maxZ(vertexA, vertexB), vertexC).z;
				zminA = minZ(minZ(vertexA, vertexB), vertexC).z;
				ymaxA = maxY(maxY(vertexA, vertexB), vertexC).y;
				yminA = minY(minY(vertexA, vertexB), vertexC).y;
				// Faces whose vertex box does not overlap the segment box cannot be hit and skip
				// the plane maths.
				if (xmaxA < xMin || xminA > xMax || zmaxA < zMin || zminA > zMax || ymaxA < yMin || yminA > yMax) {
					continue;
				} else {
					vertex0.set(t.normalX, t.normalY, t.normalZ);	
					vertex1.set(vertexA.x, vertexA.y, vertexA.z);
					vertex2.set(vertexB.x, vertexB.y, vertexB.z);
					vertex3.set(vertexC.x, vertexC.y, vertexC.z);
					scratch.set(
						rayStart.x - vertex1.x,
						rayStart.y - vertex1.y,
						rayStart.z - vertex1.z);
					// Shifting by 12 turns the fixed-point dot product back to the ray's scale;
					// zero or negative means the ray runs parallel to the plane or on the other
					// side of the normal, so the face is ignored.
					int cs = rayDirection.dot(vertex0) >> 12;
					if (cs <= 0) {
						distance = Integer.MAX_VALUE;
					} else {
						// Because cs was shifted down, t2 comes out scaled by 4096: 0 is the ray
						// start, 4096 the segment end, e.g. 2048 is halfway.
						int t2 = -scratch.dot(vertex0) / cs;
						if (t2 < 0 || t2 > 4096) {
							distance = Integer.MAX_VALUE;
						} else {
							// scratch now holds the plane hit point, which insideTriangle3D checks
							// and the nearest-face update may copy.
							scratch.set(
								rayStart.x + (rayDirection.x * t2 >> 12),
								rayStart.y + (rayDirection.y * t2 >> 12),
								rayStart.z + (rayDirection.z * t2 >> 12));
							if (Geometry.insideTriangle3D(
									vertex1, vertex2, vertex3, vertex0,
									scratch)) {
								distance = t2;
							} else {
								distance = Integer.MAX_VALUE;
							}
						}
					}
				}
			}
			if (face instanceof Quad) {
				q = (Quad)face;
				vertexA = q.vertex1; vertexB = q.vertex2; vertexC = q.vertex3; vertexD = q.vertex4;
				xmaxA = maxX(maxX(vertexA, vertexB), maxX(vertexC, vertexD)).x;
				xminA = minX(minX(vertexA, vertexB), minX(vertexC, vertexD)).x;
				zmaxA = maxZ(maxZ(vertexA, vertexB), maxZ(vertexC, vertexD)).z;
				zminA = minZ(minZ(vertexA, vertexB), minZ(vertexC, vertexD)).z;
				ymaxA = maxY(maxY(vertexA, vertexB), maxY(vertexC, vertexD)).y;
				yminA = minY(minY(vertexA, vertexB), minY(vertexC, vertexD)).y;
				if (xmaxA < xMin || xminA > xMax || zmaxA < zMin || zminA > zMax || ymaxA < yMin || yminA > yMax) {
					continue;
				} else {
					vertex0.set(q.normalX, q.normalY, q.normalZ);	
					vertex1.set(vertexA.x, vertexA.y, vertexA.z);
					vertex2.set(vertexB.x, vertexB.y, vertexB.z);
					vertex3.set(vertexC.x, vertexC.y, vertexC.z);
					vertex4.set(vertexD.x, vertexD.y, vertexD.z);
					scratch.set(
						rayStart.x - vertex1.x,
						rayStart.y - vertex1.y,
						rayStart.z - vertex1.z);
					// Same plane test as for triangles, with containment checked against four
					// corners.
					int cs = rayDirection.dot(vertex0) >> 12;
					if (cs <= 0) {
						distance = Integer.MAX_VALUE;
					} else {
						int t2 = -scratch.dot(vertex0) / cs;
						if (t2 < 0 || t2 > 4096) {
							distance = Integer.MAX_VALUE;
						} else {
							scratch.set(
								rayStart.x + (rayDirection.x * t2 >> 12),
								rayStart.y + (rayDirection.y * t2 >> 12),
								rayStart.z + (rayDirection.z * t2 >> 12));
							if (Geometry.insideQuad3D(
									vertex1, vertex2, vertex3, vertex4, vertex0,
									scratch)) {
								distance = t2;
							} else {
								distance = Integer.MAX_VALUE;
							}
						}
					}
				}
			}
			// distance is only below MAX_VALUE after scratch was set to this face's hit point, so
			// copying scratch here keeps the matching point.
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestFace = face;
				hitPoint.copyFrom(scratch);
			}
		}
		
		if (nearestDistance < Integer.MAX_VALUE) {
			// Converts the fixed-point parameter to world units via the direction length: for a
			// length of 1000 and t2 2048, 1000 * 2048 >> 12 gives 500.
			float l = Geometry.inverseSqrt(rayDirection.x * rayDirection.x + rayDirection.y * rayDirection.y + rayDirection.z * rayDirection.z);
			l = 1 / l;
			int distanceInWorld = (int) l * nearestDistance >> 12;
			// Only a closer hit overwrites bounds, so calling pick for several meshes with the
			// same Bounds leaves the nearest hit among them.
			if (distanceInWorld < bounds.nearestDistance) {
				bounds.hit = true;
				bounds.nearestDistance = distanceInWorld;
				bounds.start.copyFrom(hitPoint);
			}
		}
	}
	
	/**
	 * These helpers return one of the two vertices themselves, the second on a tie, and the caller
	 * reads the wanted coordinate from it.
	 */
	private static Vector32 maxX(Vector32 v1, Vector32 v2) {
		return v1.x > v2.x ? v1 : v2;
	}
	
	private static Vector32 minX(Vector32 v1, Vector32 v2) {
		return v1.x < v2.x ? v1 : v2;
	}
	
	private static Vector32 maxY(Vector32 v1, Vector32 v2) {
		return v1.y > v2.y ? v1 : v2;
	}
	
	private static Vector32 minY(Vector32 v1, Vector32 v2) {
		return v1.y < v2.y ? v1 : v2;
	}
	
	private static Vector32 maxZ(Vector32 v1, Vector32 v2) {
		return v1.z > v2.z ? v1 : v2;
	}
	
	private static Vector32 minZ(Vector32 v1, Vector32 v2) {
		return v1.z < v2.z ? v1 : v2;
	}
}
