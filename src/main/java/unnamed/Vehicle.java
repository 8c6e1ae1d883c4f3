/*
 * Base for vehicle actors that carry a blood effect. update runs the subclass's think while alive
 * and fallOver once dead, then the shared actor update. takeDamage adds knockback away from the
 * attacker when grounded and restarts the blood effect. The static helpers support navigation:
 * line-of-sight queries, portal lookup and centroids, target search, and turning to face a point
 * on the horizontal plane. The static scratch vectors and query box are shared by every instance
 * and overwritten on each call.
 */
package unnamed;

import java.util.Vector;

public abstract class Vehicle extends Actor {
    private static final Bounds queryBox = new Bounds();
    private static final Vector3 scratch = new Vector3();
    private static final Vector3 tmpCross = new Vector3();
    private static final Vector3 tmpNormal = new Vector3();
    private BloodEffect blood = new BloodEffect(this);

    public void setPosition(Vector3 v0) {
        getBody().reset();
        getBody().getPosition().setTranslation(v0.x, v0.y, v0.z);
        blood.reset();
    }

    public void dispose() {
        blood.release();
        blood = null;
    }

    protected final boolean sizeChanged() {
        final int mod = 3;
        // The base size check runs only when age is a multiple of three (0, 3, 6 and so on), and
        // every other tick reports false.
        if (getAge() % mod != 0) return false;
        return super.sizeChanged();
    }

    protected final void drawBlood(final Camera camera, final int unused) {
        if (blood.isAlive()) {
            final int depthOffset = 2250;
            blood.render(camera, depthOffset);
        }
    }

    public final boolean takeDamage(Actor otherActor, int amount) {
        // Knockback applies only when the attacker is known and this body is on the ground. The
        // blood effect restarts either way.
        if (otherActor != null && getBody().isGrounded()) {
            final Transform trans1 = getBody().getPosition();
            final Transform trans2 = otherActor.getBody().getPosition();
            scratch.set(
                    trans1.tx - trans2.tx,
                    trans1.ty - trans2.ty,
                    trans1.tz - trans2.tz);
            // The push scales with damage and radius: amount 100 and radius 40 give a push of
            // length 20, pointing from the attacker toward this vehicle.
            scratch.setLength(amount * getBody().getRadius() / 200);
            final Vector3 velocity = getBody().getVelocity();
            velocity.x += scratch.x;
            velocity.y += scratch.y;
            velocity.z += scratch.z;
        }
        blood.restart();
        return super.takeDamage(otherActor, amount);
    }

    public final void update(final FrameTick frameTick) {
        if (!isDead()) {
            think(frameTick);
        } else {
            fallOver(frameTick);
        }
        super.update(frameTick);
    }

    protected abstract void think(FrameTick frameTick);

    protected void fallOver(FrameTick frameTick) {
        Transform trans;
        // The body keeps rotating by -8 about X on each tick while m11 stays positive, and stops
        // once it reaches zero or below.
        if ((trans = getBody().getPosition()).m11 > 0) {
            physics.setRotationX(-8);
            trans.multiplyBy(physics);
        }
    }

    /**
     * Adds 1000 to the depth of every face in the mesh.
     */
    protected static void pushAll(Mesh mesh, final int pass) {
        final Face[] faces = mesh.getFaces();
        for (int i = 0; i < faces.length; i += 1) {
            final Face face = faces[i];
            face.depth += 1000;
        }
    }

    /**
     * Sets the query box's end to this vehicle's eye point and its normal to the offset from this
     * vehicle's base to the other actor. It then runs the level query at this vehicle's depth and
     * reports clear when nothing was hit.
     */
    protected final boolean isPathClear(Level level,
                                        final Actor actor) {
        final Transform trans = actor.getBody().getPosition();
        final int tx = trans.tx;
        final int ty = trans.ty;
        final int tz = trans.tz;
        final Transform trans1 = getBody().getPosition();
        // queryBox is static and shared, so it is reset before each use.
        queryBox.reset();
        queryBox.getEnd().set(
                trans1.tx,
                trans1.ty + getBody().getEyeHeight(),
                trans1.tz);
        queryBox.getNormal().set(
                tx - trans1.tx,
                ty - trans1.ty,
                tz - trans1.tz);
        level.queryBounds(getDepth(), queryBox);
        return !queryBox.isHit();
    }

    /**
     * Returns the first part of the mesh instance whose sector has the given id, or null when none
     * does. meshId must be a valid index into the level's instances.
     */
    protected static Portal findPortal(final Level level,
                                     final int meshId,
                                     final int sectorId) {
        final MeshInstance mesh = level.getMeshInstances()[meshId];
        final Portal[] parts = mesh.getParts();
        for (int i = 0; i < parts.length; i += 1) {
            final Portal part = parts[i];
            if (part.getSector().getId() == sectorId) {
                return part;
            }
        }
        return null;
    }

    protected static void computeCentroid(Portal portal,
                                          Vector3 dest) {
        final Vector32[] verts = portal.getVertices();
        int x = 0, y = 0, z = 0;
        for (int i = 0; i < verts.length; i += 1) {
            final Vector32 vert = verts[i];
            x += vert.x;
            y += vert.y;
            z += vert.z;
        }
        // Integer average of the vertex coordinates, rounded toward zero. A portal with no
        // vertices throws ArithmeticException here.
        dest.set(x / verts.length, y / verts.length, z / verts.length);
    }

    /**
     * Returns the first living actor in vector order that is a Target, or null.
     */
    protected static Target findTarget(final Vector sectorActors) {
        for (int i = 0; i < sectorActors.size(); i += 1) {
            final Actor sectorActor = (Actor) sectorActors.elementAt(i);
            if (!sectorActor.isDead() && sectorActor instanceof Target) {
                return (Target) sectorActor;
            }
        }
        return null;
    }

    /**
     * Turns the body to face (x, z) on the horizontal plane. It builds a forward vector of length
     * 16384 toward the point. If that vector differs from the current Z axis by 20 or more in any
     * component, Z becomes the forward vector, X becomes up cross forward, and Y becomes straight
     * up.
     */
    protected final void aimAt(final int x, final int z) {
        final Transform transform = getBody().getPosition();
        final int dx = x - transform.tx;
        final int dz = z - transform.tz;
        scratch.set(dx, 0, dz);
        final int length = 1024 << 4;
        scratch.setLength(length);
        boolean equal =
                Math.abs(scratch.x - transform.m02) < 20 &&
                        Math.abs(scratch.y - transform.m12) < 20 &&
                        Math.abs(scratch.z - transform.m22) < 20;
        if (!equal) {
            tmpNormal.set(0, length, 0);
            // Fixed-point cross product tmpNormal x scratch.
            tmpCross.x = tmpNormal.y * scratch.z - scratch.y * tmpNormal.z >> 14;
            tmpCross.y = tmpNormal.z * scratch.x - scratch.z * tmpNormal.x >> 14;
            tmpCross.z = tmpNormal.x * scratch.y - scratch.x * tmpNormal.y >> 14;
            tmpCross.setLength(length);
            // The axes stay unchanged when either vector has zero length.
            if (scratch.lengthSquared() != 0 &&
                    tmpCross.lengthSquared() != 0) {
                transform.setAxisZ(scratch.x, scratch.y, scratch.z);
                transform.setAxisX(tmpCross.x, tmpCross.y, tmpCross.z);
                transform.setAxisY(tmpNormal.x, tmpNormal.y, tmpNormal.z);
            }
        }
    }

    /**
     * Widening to long before multiplying keeps large squares from overflowing int: 50000 squared
     * is 2.5e9, above int's maximum.
     */
    protected static long squared(final int value) {
        return (long) value * value;
    }
}
