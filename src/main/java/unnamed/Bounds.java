package unnamed;

/**
 * Hold the state of the bounding box checks for the most recent
 * collision query.
 **/
public final class Bounds {
	/**
	 * Stays false until a query finds a collision; reset() clears it.
	 */
	boolean hit = false;
	int nearestDistance; // in fixed
	/** start point of recent ray **/
	final Vector3 start = new Vector3();
	/** end point of recent ray **/
	final Vector3 end = new Vector3();
	/** normal vector of surface at collision point **/
	final Vector3 normal = new Vector3();
	/**
	 * resets the class to the "no collision" state,
	 * ready to sort the amongst the results from another
	 * bounding box.
	 **/
	public Bounds() { reset(); }
	public final boolean isHit() { return hit; }
	public final int getNearestDistance() { return nearestDistance; }
	public final Vector3 getStart() { return start; }
	public final void reset() {
		hit = false;
		// Any real hit distance is smaller than this, so the first hit always replaces it.
		nearestDistance = Integer.MAX_VALUE;
	}
	public final Vector3 getEnd() { return end; }
	public final Vector3 getNormal() { return normal; }
}
