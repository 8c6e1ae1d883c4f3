package unnamed;

import java.util.Vector;

/**
 * One level in play: loads the level file, and runs one frame of every
 * actor in it.
 */
public final class FrameTick {

    // the downward pull on every velocity, each frame
    private static final int GRAVITY = 20;

    private final Level level;
    private final Vector3 start;
    private final Vehicle[] zombies;
    private final Vector3[] places;

    /**
     * Loads a level file: WORLD and TEXTURE (the house and its texture),
     * optional SKY and SKY_TEXTURE, START (x,y,z of the player), ZOMBIE1 and
     * ZOMBIE2 (x,y,z of each zombie of that kind).
     */
    public FrameTick(String levelFile) {
        Settings s = Settings.load(levelFile);
        Mesh[] houses = MeshInstance.loadMeshes(s.getString("WORLD"), 1f, 1f, 1f);
        Texture texture = Texture.load(s.getString("TEXTURE"));
        for (int i = 0; i < houses.length; i++) houses[i].setTexture(texture);
        level = KeyState.createHouses(houses);
        if (s.getString("SKY") != null)
            level.setSky(new TexturedMesh(s.getString("SKY"), s.getString("SKY_TEXTURE")));
        // START must hold at least three numbers, or there is no point at index 0.
        start = toPoints(s.getString("START"))[0];

        Vector3[] kind1 = toPoints(s.getString("ZOMBIE1"));
        Vector3[] kind2 = toPoints(s.getString("ZOMBIE2"));
        // Kind 1 (ZombieEnemy) takes the first slots and kind 2 (Zombie) the rest. places[i] is
        // always the spawn point of zombies[i].
        zombies = new Vehicle[kind1.length + kind2.length];
        places = new Vector3[zombies.length];
        for (int i = 0; i < zombies.length; i++) {
            places[i] = i < kind1.length ? kind1[i] : kind2[i - kind1.length];
            zombies[i] = i < kind1.length ? (Vehicle) new ZombieEnemy(places[i]) : new Zombie(places[i]);
            level.addActor(zombies[i]);
        }
    }

    private static Vector3[] toPoints(String list) {
        // A missing key gives no points. Numbers left over beyond a multiple of three are dropped,
        // so "1,2,3,4,5" gives one point.
        int[] v = list == null ? new int[0] : Mesh.splitToInts(list, ',');
        Vector3[] points = new Vector3[v.length / 3];
        for (int i = 0; i < points.length; i++) points[i] = new Vector3(v[i * 3], v[i * 3 + 1], v[i * 3 + 2]);
        return points;
    }

    public final Level getLevel() {
        return level;
    }

    public final Vector3 getStart() {
        return start;
    }

    /** True when every zombie of the level is dead. **/
    public final boolean isCleared() {
        for (int i = 0; i < zombies.length; i++)
            if (!zombies[i].isDead()) return false;
        return true;
    }

    /** Puts every zombie back at its place, alive and in the level. **/
    public final void reset() {
        for (int i = 0; i < zombies.length; i++) {
            zombies[i].setPosition(places[i]);
            // Removed zombies go back into the level. The contains check keeps one that was never
            // removed from being added twice.
            if (!level.getActors().contains(zombies[i])) level.addActor(zombies[i]);
        }
    }

    /** The height of the highest face of the mesh over (x, z) below y, or Integer.MAX_VALUE. **/
    public static int sampleHeight(Mesh mesh, int x, int y, int z) {
        Face[] faces = mesh.getFaces();
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < faces.length; i++) {
            Face f = faces[i];
            Vector32 a;
            if (f instanceof Triangle) {
                Triangle t = (Triangle) f;
                if (!Geometry.insideTriangleSigned(x, z, t.vertexA, t.vertexB, t.vertexC, f.normalY)) continue;
                a = t.vertexA;
            } else if (f instanceof Quad) {
                Quad q = (Quad) f;
                if (!Geometry.insideQuadSigned(x, z, q.vertex1, q.vertex2, q.vertex3, q.vertex4, f.normalY)) continue;
                a = q.vertex1;
            } else {
                continue;
            }
            // the face's plane at (x, z)
            int h = a.y - (int) (((long) f.normalX * (x - a.x) + (long) f.normalZ * (z - a.z)) / f.normalY);
            // Skips faces above y and keeps the highest of the rest, so the floor under the feet
            // wins over lower floors.
            if (h <= y && (best == Integer.MAX_VALUE || h > best)) best = h;
        }
        return best;
    }

    /** One frame of every actor in the level. **/
    public final void update() {
        Vector actors = level.getActors();
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            // An actor whose size changed gets its room looked up again, with getWidth() and
            // getHeight() as the x and z.
            if (a.sizeChanged()) a.setDepth(level.findRoom(a.getDepth(), a.getWidth(), a.getHeight()));
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            // Each pair is visited once, and dead actors are never pushed apart.
            for (int j = i + 1; j < actors.size(); j++) {
                Actor b = (Actor) actors.elementAt(j);
                if (!a.isDead() && !b.isDead()) Body.separate(a.getBody(), b.getBody());
            }
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            // Gravity goes onto the velocity before the actor's own update, so its move this frame
            // already includes it.
            a.getBody().getVelocity().y -= GRAVITY;
            a.update(this);
        }
        // Walks backwards so that removing an actor does not skip the one after it.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor a = (Actor) actors.elementAt(i);
            if (a instanceof Vehicle && a.canRespawn()) level.removeActor(a);
        }
    }
}
