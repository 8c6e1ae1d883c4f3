/*
 * Melee zombie actor whose texture, morph frames, height and full health are loaded once in the
 * static block and shared by every instance; each instance gets its own Morph. think picks its
 * target again every eighth tick. It heads for the target when the path is clear, or else for the
 * centroid of a connecting portal, and switches between chasing (mode 1) and attacking (mode 2).
 * render advances the animation according to the mode.
 */
package unnamed;

import java.util.Vector;

// Атакующий тип зомби. Преследует цели, атакует с близкой дистанции.
public final class Zombie extends Vehicle
{
    private static final int fullHealth;
    private static int attackPower = 3;
    private static short[][] sharedData;
    private static MeshSerializer sharedModel;
    private static final int modelHeight;

    /**
     * -1 idle, 1 chasing, 2 attacking; changed only on the eighth-tick checks in think.
     */
    private int mode = -1;
    private Morph sprite;
    private Target target = null;
    private Vector3 targetPoint = new Vector3();

    static
    {
        // Full health is read from the "Zombie2" setting.
        fullHealth = Settings.load("/setting.txt").getInt("Zombie2");

        Texture texture = Texture.load("/zombie2.png");
        texture.setSmooth(false);

        Mesh[] meshes = MeshInstance.loadMeshes("/zombie2.3d", 100F, 100F, 100F);
        // The first mesh is the base model and supplies texture and height; all meshes become
        // morph frames.
        Mesh mesh = meshes[0];
        mesh.setTexture(texture);
        modelHeight = mesh.maxY() - mesh.minY();
        sharedModel = new MeshSerializer(mesh);
        sharedData = Morph.packFrames(meshes);
    }

    public Zombie(Vector3 position)
    {
        sprite = new Morph(sharedData, sharedModel.unpack());
        setPosition(position);
    }

    public final void setPosition(Vector3 position)
    {
        // Each reposition restores full health and the model height.
        super.setPosition(position);
        setHealth(fullHealth);
        setDimensions(modelHeight);
    }

    public final void dispose()
    {
        super.dispose();
        target = null;
        sprite.getMesh().release();
        sprite.clear();
        sprite = null;
    }

    public final void render(Camera camera, int left, int top, int right, int bottom)
    {
        Transform actorTransform = camera.combineWithView(getBody().getPosition());

        if (mode == 1)
            sprite.setTime(getAge() * 160);

        // The attack animation runs four times as fast, since the shift applies to getAge() * 160.
        if (mode == 2)
            sprite.setTime(getAge() * 160 << 2);

        camera.projectVertices(sprite.getMesh(), actorTransform);
        camera.collectFaces(sprite.getMesh(), left, top, right, bottom);
        pushAll(sprite.getMesh(), 1000);
        drawBlood(camera, 1500);
    }

    protected final void think(FrameTick frame)
    {
        if (getAge() % 8 == 0)
        {
            Level level = frame.getLevel();
            Vector allEntities = level.getActors();

            if (target != null && target.isDead())
                target = null;

            if (target == null)
                target = findTarget(allEntities);

            if (target != null)
            {
                boolean sees = false;

                if (isPathClear(level, target))
                {
                    Transform targetTransform = target.getBody().getPosition();
                    targetPoint.set(targetTransform.tx, targetTransform.ty, targetTransform.tz);
                    sees = true;
                }
                else
                {
                    // Without line of sight, the zombie heads for the centroid of a portal between
                    // its own depth and the target's; if none is found, targetPoint keeps its last
                    // value.
                    Portal portal = findPortal(level, this.getDepth(), target.getDepth());

                    if (portal != null)
                        computeCentroid(portal, targetPoint);

                    sees = false;
                }

                aimAt(targetPoint.x, targetPoint.z);
                long distSq = getBody().distanceSquared(target.getBody());

                // It attacks only when it sees the target and the squared distance is within 1.2
                // times squared() of the summed radii.
                if (sees && distSq <= squared(getBody().getRadius() + target.getBody().getRadius()) * 1.2F)
                {
                    mode = 2;
                }
                else
                {
                    // It jumps when blocked and without sight, and separately when farther away
                    // than eleven radii.
                    if (getBody().hasCollided() && !sees)
                        getBody().jump(202, 1.2F);

                    if (distSq > squared(getBody().getRadius() * 11))
                        getBody().jump(135, 1.5F);

                    mode = 1;
                }
            }
            else
            {
                mode = -1;
            }
        }

        if (mode == 1)
            accelerate(180);

        // While in mode 2, damage lands on every 12th tick, and the mode can persist for up to 8
        // ticks between checks.
        if (mode == 2 && getAge() % 12 == 0)
            target.takeDamage(this, attackPower);
    }
}
