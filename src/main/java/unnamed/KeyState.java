package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Store of which keys are currently held down.
 */
public class KeyState {

    // Device key codes of the directions and the fire key
    public int leftKey;
    public int rightKey;
    public int upKey;
    public int downKey;
    public int fireKey;
    // Device key codes of the soft keys
    public int leftSoftKey;
    public int rightSoftKey;

    // Hold / pressed flags
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;
    private boolean key7Pressed;
    private boolean key9Pressed;

    public KeyState() {}

    /**
     * Builds the sectors of a house from the given meshes and links them
     * through their portals. The last mesh holds the portal faces, all
     * others are the sectors.
     *
     * @return a level containing the sectors and their neighbours.
     */
    public static Level createHouses(Mesh[] houses) {
        // The last mesh holds only portal faces, so the array needs at least one element. A single
        // mesh yields a level with no sectors.
        Face[] portals = houses [houses.length - 1].getFaces();
        MeshInstance[] sectors = new MeshInstance[houses.length - 1];

        // All sectors are created before any linking, so linkPortals can find a neighbour later in
        // the array.
        for (int i = 0; i < sectors.length; ++i)
            sectors[i] = new MeshInstance(houses[i], i);

        for (int i = 0; i < sectors.length; ++i) {
            MeshInstance inst = sectors[i];

            // Create portals for this sector from the portal faces that
            // share a vertex with the house mesh.
            Vector v = new Vector();

            for (int j = 0; j < portals.length; ++j) {
                Face f = portals[j];
                Vector32[] vert;

                if (f instanceof Triangle) {
                    final Triangle tri = (Triangle)f;

                    vert = new Vector32[] { tri.vertexA, tri.vertexB, tri.vertexC };
                } else if (f instanceof Quad) {
                    final Quad quad = (Quad)f;

                    vert = new Vector32[] {
                        quad.vertex1, quad.vertex2, quad.vertex3, quad.vertex4
                    };
                } else {
                    vert = null;
                }

                // Check for common vertices.
                if (hasNearbyVertex(inst.getMesh(), vert)) {
                    // The vertex order is reversed unless the portal normal
                    // points away from the house center.

                    Vector3 centerHouse = averagePoint(inst.getMesh().getPoints());
                    Vector3 centerPortal = averagePoint(vert);
                    Vector32 v0 = vert[0];
                    Vector32 v1 = vert[1];
                    Vector32 v2 = vert[2];
                    // This is the cross product of (v0 - v1) and (v0 - v2) in long, because
                    // products of int coordinates can overflow int.
                    long crossX = (long)(v0.y - v1.y) * (v0.z - v2.z) - (long)(v0.z - v1.z) * (v0.y - v2.y);
                    long crossY = (long)(v0.z - v1.z) * (v0.x - v2.x) - (long)(v0.x - v1.x) * (v0.z - v2.z);
                    long crossZ = (long)(v0.x - v1.x) * (v0.y - v2.y) - (long)(v0.y - v1.y) * (v0.x - v2.x);
                    // Dividing the length by 4096 makes the normal come out with length 4096. For
                    // example, a cross of (0,0,8192) gives dist 2 and a normal of (0,0,4096).
                    double dist = Math.sqrt(crossX * crossX + crossY * crossY + crossZ * crossZ) / 4096.0;
                    Vector3 normal = new Vector3((int)(crossX / dist), (int)(crossY / dist), (int)(crossZ / dist));

                    // centerHouse now points from the portal center to the house center.
                    centerHouse.x -= centerPortal.x;
                    centerHouse.y -= centerPortal.y;
                    centerHouse.z -= centerPortal.z;

                    // A dot of exactly zero also reverses. Reversing the order flips the sign of
                    // the winding normal.
                    if (!(normal.dot(centerHouse) < 0))
                        reverseVertices(vert);

                    // The portal keeps the same array that may have just been reversed in place.
                    Portal p = new Portal(vert);

                    v.addElement(p);
                }
            }

            Portal[] parts = new Portal[v.size()];
            v.copyInto(parts);
            inst.setParts(parts);

            // Only this sector's portals are linked here. Other sectors get theirs on their own
            // pass.
            linkPortals(inst, sectors);
        }

        // This runs once all sectors have their portals and links.
        checkLinks(sectors);

        MeshInstance[][] neighbors = getNeighbors(sectors);

        return new Level(sectors, neighbors);
    }

    /**
     * Checks whether the links between portals and sectors is correct and
     * complete. Prints a message if neccessary.
     */
    private static void checkLinks(MeshInstance[] sectors) {
        int unlinked = 0;
        int rooms = 0;

        for (int i = 0; i < sectors.length; ++i) {
            Portal[] parts = sectors[i].getParts();

            if (parts == null || parts.length == 0)
                ++rooms;

            for (int j = 0; j < parts.length; ++j)
                if (parts[j].getSector() == null)
                    ++unlinked;
        }

        // Problems are only printed and the level is still built.
        if (unlinked > 0)
            System.out.println("HouseCreator: " + unlinked + " порталам не найдены комнаты");

        if (rooms > 0)
            System.out.println("HouseCreator: " + rooms + " комнатам не найдены порталы");
    }

    /**
     * Returns the average position of a bunch of points.
     */
    private static Vector3 averagePoint(Vector32[] verts) {
        long midX = 0;
        long midY = 0;
        long midZ = 0;

        for (int i = 0; i < verts.length; ++i) {
            Vector32 v = verts[i];

            midX += v.x;
            midY += v.y;
            midZ += v.z;
        }

        // verts must not be empty, since long division by zero throws. Integer division truncates
        // toward zero.
        midX /= verts.length;
        midY /= verts.length;
        midZ /= verts.length;

        return new Vector3((int)midX, (int)midY, (int)midZ);
    }

    /**
     * Reverses the layout of vertices specified in the given array.
     */
    private static void reverseVertices(Vector32[] vertices) {
        // A temporary array stops the in-place reversal from overwriting entries it still needs.
        // The caller's array is changed.
        Vector32[] newVertices = new Vector32[vertices.length];

        for (int i = 0; i < newVertices.length; ++i)
            newVertices[i] = vertices[vertices.length - 1 - i];

        System.arraycopy(newVertices, 0, vertices, 0, newVertices.length);
    }

    /**
     * Links each portal of the given sector to the first other sector of
     * the houses array that shares a vertex with it.
     */
    private static void linkPortals(MeshInstance source, MeshInstance[] houses) {
        Portal[] portals = source.getParts();

        for (int i = 0; i < portals.length; ++i) {
            Portal p = portals[i];

            // The first matching sector in array order wins, and later matches are ignored.
            for (int j = 0; j < houses.length; ++j) {
                MeshInstance inst = houses[j];

                if (inst != source && hasNearbyVertex(inst.getMesh(), p.getVertices())) {
                    p.setSector(inst);

                    break;
                }
            }
        }
    }

    /**
     * Returns an array of arrays containing the neighbour houses to every
     * house.
     */
    private static MeshInstance[][] getNeighbors(MeshInstance[] sectors) {
        MeshInstance[][] allNeighbors = new MeshInstance[sectors.length][];

        for (int i = 0; i < allNeighbors.length; ++i) {
            MeshInstance s = sectors[i];
            Portal[] parts = s.getParts();
            Vector v = new Vector();

            for (int j = 0; j < parts.length; ++j) {
                Portal p = parts[j];
                MeshInstance n = p.getSector();

                // Duplicates are added once. A portal with no sector contributes a single null
                // entry.
                if (!v.contains(n))
                    v.addElement(n);
            }

            allNeighbors[i] = new MeshInstance[v.size()];

            v.copyInto(allNeighbors[i]);
        }

        return allNeighbors;
    }

    /**
     * Checks whether the given mesh has any vertex close to (in the same
     * 50 unit grid cell as) any of the given vertices.
     */
    private static boolean hasNearbyVertex(Mesh mesh, Vector32[] vertices) {
        for (int i = 0; i < vertices.length; ++i) {
            Vector32 vertex = vertices[i];
            Vector32[] meshVertices = mesh.getPoints();

            boolean anyClose = false;

            for (int j = 0; j < meshVertices.length; ++j) {
                Vector32 meshVertex = meshVertices[j];
                // Division truncates toward zero, so the cell around 0 spans -49..49. Here -30 and
                // 30 match while 60 apart, but 49 and 50 differ while 1 apart.
                anyClose = meshVertex.x / 50 == vertex.x / 50 &&
                        meshVertex.y / 50 == vertex.y / 50 &&
                        meshVertex.z / 50 == vertex.z / 50;
                if (anyClose)
                    break;
            }

            if (anyClose)
                return true;
        }

        return false;
    }


    /** Picks the key code layout by which key the device names SELECT. */
    public KeyState(Canvas canvas) {
        // Layouts are tried in this order, and the first code whose name contains SELECT wins. If
        // none does, the last branch is the fallback.
        if (isSelectKey(canvas, -26)) {
            leftKey = -61;
            rightKey = -62;
            upKey = -59;
            downKey = -60;
            fireKey = -26;
            leftSoftKey = -1;
            rightSoftKey = -4;
        } else if (isSelectKey(canvas, -20)) {
            leftKey = -2;
            rightKey = -5;
            upKey = -1;
            downKey = -6;
            fireKey = -20;
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else {
            leftKey = -3;
            rightKey = -4;
            upKey = -1;
            downKey = -2;
            fireKey = -5;
            leftSoftKey = -6;
            rightSoftKey = -7;
        }
    }

    private static boolean isSelectKey(Canvas canvas, final int code) {
        try {
            // Any failure, such as an invalid key code or no name, counts as not SELECT.
            return canvas.getKeyName(code).toUpperCase().indexOf("SELECT") != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Called on every key press. Sets the pressed flag as requested by the key. */
    public void keyPressed(int key) {
        // These are independent ifs, so the keypad digit and the mapped code both set the same
        // flag. A code matching several mappings sets each flag.
        if (key == Canvas.KEY_NUM2 || key == upKey)    upPressed    = true;
        if (key == Canvas.KEY_NUM8 || key == downKey)  downPressed  = true;
        if (key == Canvas.KEY_NUM4 || key == leftKey)  leftPressed  = true;
        if (key == Canvas.KEY_NUM6 || key == rightKey) rightPressed = true;
        if (key == Canvas.KEY_NUM5 || key == fireKey)  firePressed  = true;
        if (key == Canvas.KEY_NUM7)                     key7Pressed = true;
        if (key == Canvas.KEY_NUM9)                     key9Pressed = true;
    }

    /** Called on every key release. Clears the hold flag for the released key. */
    public void keyReleased(int key) {
        // A flag stays set until a release arrives for one of its codes.
        if (key == Canvas.KEY_NUM2 || key == upKey)    upPressed    = false;
        if (key == Canvas.KEY_NUM8 || key == downKey)  downPressed  = false;
        if (key == Canvas.KEY_NUM4 || key == leftKey)  leftPressed  = false;
        if (key == Canvas.KEY_NUM6 || key == rightKey) rightPressed = false;
        if (key == Canvas.KEY_NUM5 || key == fireKey)  firePressed  = false;
        if (key == Canvas.KEY_NUM7)                     key7Pressed = false;
        if (key == Canvas.KEY_NUM9)                     key9Pressed = false;
    }

    /** Is the up-direction key currently held? */
    public boolean getUpPressed()    { return upPressed; }

    /** Is the down-direction key currently held? */
    public boolean getDownPressed()  { return downPressed; }

    /** Is the left-direction key currently held? */
    public boolean getLeftPressed()  { return leftPressed; }

    /** Is the right-direction key currently held? */
    public boolean getRightPressed() { return rightPressed; }

    /** Is the fire key currently held? */
    public boolean getFirePressed()  { return firePressed; }

    /** Is key 7 currently held? */
    public boolean getKey7Pressed()  { return key7Pressed; }

    /** Is key 9 currently held? */
    public boolean getKey9Pressed()  { return key9Pressed; }
}
