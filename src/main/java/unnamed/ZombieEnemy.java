/*
 * Enemy that chases and attacks one actor, sharing a textured morph model loaded once in the
 * static block while each instance builds its own Morph over the packed frames. think re-plans
 * every third tick: it drops a dead target, looks for a new one, and heads straight for it when
 * the path is clear, otherwise toward the centroid of a portal between its depth and the target's.
 * Between plans it keeps accelerating while approaching, or deals damage every tenth tick while
 * attacking.
 */
package unnamed;

import java.util.Vector;

public final class ZombieEnemy extends Vehicle{
    /**
     * Starting health, read at class load from the settings file under the Zombie1 key.
     */
    private static final int fullHealth = Settings.load("/setting.txt").getInt("Zombie1");
    private static final int modelHeight;
    private static int attackPower = 2;
    private static MeshSerializer model;
    private static short[][] frames;

    static {
        Texture texture = Texture.load("/zombie1.png");
        texture.setSmooth(false);
        Mesh[] meshes = MeshInstance.loadMeshes("/zombie1.3d", 2.5f, 4.5f, 4.5f);
        Mesh firstFrame = meshes[0];
        firstFrame.setTexture (texture);
        // Y extent of the first frame, applied as the body's dimensions on each setPosition.
        modelHeight = (firstFrame.maxY() - firstFrame.minY());
        model = new MeshSerializer(firstFrame);
        frames = Morph.packFrames(meshes);
    }

    /**
     * These values double as the state field; idle leaves the morph time unchanged.
     */
    protected static final int ANIMATION_IDLE = -1;
    protected static final int ANIMATION_APPROACH = 1;
    protected static final int ANIMATION_ATTACK = 2;

    private int state = ANIMATION_IDLE;
    private Morph sprite;
    private Target target = null;
    private Vector3 targetPosition = new Vector3();

    public ZombieEnemy(Vector3 initialPosition){
        super();
        sprite = new Morph(frames, model.unpack());
        setPosition(initialPosition);
    }

    @Override
    public final void setPosition(Vector3 position){
        // Moving the zombie also restores full health.
        super.setPosition(position);
        setHealth(fullHealth);
        setDimensions(modelHeight);
    }

    @Override
    public final void dispose(){
        super.dispose();
        this.target = null;
        // Only this instance's mesh is released; the shared model and frames stay loaded.
        sprite.getMesh().release();
        sprite.clear();
        sprite = null;
    }

    @Override
    public final void render(Camera camera, int x1, int y1, int x2, int y2){
        Transform matrix = camera.combineWithView(getBody().getPosition());

        if(state == ANIMATION_APPROACH){
            sprite.setTime(getAge() * 160);
        }
        if (state == ANIMATION_ATTACK) {
            // Attacking plays the morph five times faster than approaching (age times 800 versus
            // 160).
            sprite.setTime(getAge() * 160 * 5);
        }
        
        camera.projectVertices(sprite.getMesh(), matrix);
        camera.collectFaces(sprite.getMesh(), x1, y1, x2, y2);
        
        pushAll(sprite.getMesh(), 1000);
        drawBlood(camera, 1500);
    }
    
    @Override
    protected final void think(FrameTick tick){
        // Re-plan only every third tick
        if (getAge() % 3 == 0) {
            Level level = tick.getLevel();
            Vector actors = level.getActors();
            if(target != null && target.isDead()){
                target = null;
            }
            if (target == null){
                target = findTarget(actors);
            }
            if (target != null) {
                boolean inSight = isPathClear(level, target);
                if (inSight) {
                    Transform t = target.getBody().getPosition();
                    targetPosition.set(t.tx, t.ty, t.tz);
                } else {
                    Portal portal;
                    if ((portal = findPortal(level, getDepth(), target.getDepth())) != null){
                        computeCentroid(portal, targetPosition);
                    }
                }
                aimAt(targetPosition.x, targetPosition.z);

                long distance = getBody().distanceSquared(target.getBody());
                // Attack needs line of sight and a squared distance within 1.2 times squared(sum
                // of radii); otherwise it approaches, jumping when the body has collided.
                if (inSight && (distance <= squared(getBody().getRadius() + target.getBody().getRadius()) * 1.2f)) {
                    this.state = ANIMATION_ATTACK;
                } else {
                    if(getBody().hasCollided()){
                        getBody().jump(200, 1.2f);
                    }
                    this.state = ANIMATION_APPROACH;
                }
            } else {
                this.state = ANIMATION_IDLE;
            }
        }
        if(state == ANIMATION_APPROACH){
            // Runs every tick, not only on re-plan ticks.
            accelerate(200);
        }
        if ((state == ANIMATION_ATTACK) && (getAge() % 10 == 0)) {
            target.takeDamage(this, attackPower);
        }
	}
    
    @Override
    protected final void fallOver(FrameTick tick){
        super.fallOver(tick);
        // Returning to idle stops a fallen zombie from accelerating or attacking.
        state = ANIMATION_IDLE;
    }    
}
