package unnamed;

import java.util.Vector;

/**
 * The house: rooms (MeshInstances) joined by portals, the actors in them,
 * and an optional sky over the rooms open to it.
 */
public final class Level {

    private final MeshInstance[] rooms;
    private final MeshInstance[][] neighbours;
    private final Vector actors = new Vector();
    private final boolean[] drawn;
    private TexturedMesh sky;

    public Level(MeshInstance[] rooms, MeshInstance[][] neighbours) {
        this.rooms = rooms;
        this.neighbours = neighbours;
        // Indexed by room id, so getId() of each room must equal its index in rooms.
        this.drawn = new boolean[rooms.length];
    }

    public final void setSky(TexturedMesh sky) {
        this.sky = sky;
    }

    public final MeshInstance[] getMeshInstances() {
        return rooms;
    }

    public final Vector getActors() {
        return actors;
    }

    public final void addActor(Actor actor) {
        actors.addElement(actor);
    }

    public final void removeActor(Actor actor) {
        actors.removeElement(actor);
    }

    /** Pushes the sphere out of the walls of the room and its neighbours; true if it moved. **/
    public final boolean collide(int room, Vector3 centre, int radius) {
        boolean moved = rooms[room].collide(centre, radius);
        for (int i = 0; i < neighbours[room].length; i++)
            if (neighbours[room][i].collide(centre, radius)) moved = true;
        return moved;
    }

    /** The highest floor below y at (x, z) in the room and its neighbours, or Integer.MAX_VALUE. **/
    public final int getFloorHeight(int room, int x, int y, int z) {
        int floor = rooms[room].heightAt(x, y, z);
        for (int i = 0; i < neighbours[room].length; i++) {
            int h = neighbours[room][i].heightAt(x, y, z);
            // Integer.MAX_VALUE means no floor. A real height replaces it, and otherwise the
            // higher height is kept.
            if (floor == Integer.MAX_VALUE || (h != Integer.MAX_VALUE && h > floor)) floor = h;
        }
        return floor;
    }

    /** Casts the ray of the bounds through the room and its neighbours. **/
    public final void queryBounds(int room, Bounds bounds) {
        rooms[room].pick(bounds);
        for (int i = 0; i < neighbours[room].length; i++)
            neighbours[room][i].pick(bounds);
    }

    /** The room under (x, z): the old room, then its neighbours, then all; the old one if none. **/
    public final int findRoom(int old, int x, int z) {
        // The cheapest checks come first: the current room, then its neighbours, then every room.
        if (rooms[old].faceIndexAt(x, z) != -1) return old;
        for (int i = 0; i < neighbours[old].length; i++)
            if (neighbours[old][i].faceIndexAt(x, z) != -1) return neighbours[old][i].getId();
        for (int i = 0; i < rooms.length; i++)
            if (rooms[i].faceIndexAt(x, z) != -1) return i;
        return old;
    }

    /** Draws the sky, then queues the room, the rooms seen through its portals, and their actors. **/
    public final void render(Camera camera, int room) {
        if (sky != null) {
            // the sky goes behind everything: drawn before the rooms are queued
            if (sky.isReady()) {
                sky.draw(camera);
                camera.sortAndRender();
            }
            sky.requestReset();
        }
        for (int i = 0; i < drawn.length; i++) drawn[i] = false;
        renderRoom(camera, rooms[room], 0, 0, camera.getWidth(), camera.getHeight());
        // Actors are queued only in rooms reached through portals this frame.
        for (int i = 0; i < rooms.length; i++)
            if (drawn[i]) rooms[i].renderActors(camera, actors);
    }

    private void renderRoom(Camera camera, MeshInstance room, int minX, int minY, int maxX, int maxY) {
        // Marked before following portals, so a portal leading back to a drawn room does not
        // recurse forever.
        drawn[room.getId()] = true;
        room.setViewport(minX, minY, maxX, maxY);
        room.render(camera);
        if (sky != null && room.isClear()) sky.updateBounds(minX, minY, maxX, maxY);
        Portal[] parts = room.getParts();
        for (int i = 0; i < parts.length; i++) {
            Portal p = parts[i];
            MeshInstance next = p.getSector();
            // The next room's viewport is the overlap of this viewport and the portal's screen
            // rectangle, so it only ever shrinks.
            if (next != null && !drawn[next.getId()] && p.isVisible(camera, minX, minY, maxX, maxY))
                renderRoom(camera, next, Math.max(minX, p.getMinX()), Math.max(minY, p.getMinY()),
                        Math.min(maxX, p.getMaxX()), Math.min(maxY, p.getMaxY()));
        }
    }
}
