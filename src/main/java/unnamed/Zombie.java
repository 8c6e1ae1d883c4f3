package unnamed;

import java.util.Vector;

// Атакующий тип зомби. Преследует цели, атакует с близкой дистанции.
public final class Zombie extends Vehicle
{
    private static final int nameSetting;
    private static int attackRange = 3;
    private static short[][] sharedData;
    private static MeshSerializer sharedModel;
    private static final int modelHeight;

    private int mode = -1;
    private Morph sprite;
    private Target target = null;
    private Vector3 targetPoint = new Vector3();

    static
    {
        Settings settings;
        nameSetting = (settings = Settings.load("/setting.txt")).getParam("Zombie2");

        Texture texture;
        (texture = Texture.load("/zombie2.png")).setAlpha(false);

        Mesh[] meshArray;
        Mesh mesh;
        (mesh = (meshArray = MeshInstance.loadMeshes("/zombie2.3d", 100F, 100F, 100F))[0]).setTexture(texture);
        modelHeight = mesh.getTop() - mesh.getBottom();
        sharedModel = new MeshSerializer(mesh);
        sharedData = Morph.packFrames(meshArray);
    }

    public Zombie(Vector3 position)
    {
        sprite = new Morph(sharedData, sharedModel.unpack());
        setPosition(position);
    }

    public final void setPosition(Vector3 position)
    {
        super.setPosition(position);
        setSpeed(nameSetting);
        setHeight(modelHeight);
    }

    public final void dispose()
    {
        super.dispose();
        target = null;
        sprite.getMesh().dispose();
        sprite.clear();
        sprite = null;
    }

    public final void render(Camera camera, int offX, int offY, int offZ, int scale)
    {
        Transform actorTransform = camera.applyTransform(getActor().getTransform());

        if (mode == 1)
            sprite.setTime(getTick() * 160);

        if (mode == 2)
            sprite.setTime(getTick() * 160 << 2);

        camera.setMeshState(sprite.getMesh(), actorTransform);
        camera.drawMesh(sprite.getMesh(), offX, offY, offZ, scale);
        pushAll(sprite.getMesh(), 1000);
        fireWeapon(camera, 1500);
    }

    protected final void think(FrameTick frame)
    {
        if (getTick() % 8 == 0)
        {
            Level level = frame.getLevel();
            Vector allEntities = level.getTargets();

            if (target != null && target.isDead())
                target = null;

            if (target == null)
                target = findTarget(allEntities);

            if (target != null)
            {
                boolean sees = false;

                if (isPathClear(level, target))
                {
                    Transform targetTransform = target.getActor().getTransform();
                    targetPoint.set(targetTransform.x, targetTransform.y, targetTransform.z);
                    sees = true;
                }
                else
                {
                    Portal part = findPart(level, this.getTileX(), target.getTileY());

                    if (part != null)
                        computeCentroid(part, targetPoint);

                    sees = false;
                }

                aimAt(targetPoint.x, targetPoint.z);
                long distSq = getActor().distanceSq(target.getActor());

                if (sees && distSq <= square(getActor().getHealth() + target.getActor().getHealth()) * 1.2F)
                {
                    mode = 2;
                }
                else
                {
                    if (getActor().isBusy() && !sees)
                        getActor().playAnim(202, 1.2F);

                    if (distSq > square(getActor().getHealth() * 11))
                        getActor().playAnim(135, 1.5F);

                    mode = 1;
                }
            }
            else
            {
                mode = -1;
            }
        }

        if (mode == 1)
            turn(180);

        if (mode == 2 && getTick() % 12 == 0)
            target.attack(this, attackRange);
    }
}
