/*
 * Base class for moving game characters. It owns a Body that is integrated and moved through the
 * level on each update, keeps health that never drops below zero, and counts updates since it was
 * created or since it last died. Subclasses steer through the protected turn, accelerate and boost
 * wrappers. takeDamage restarts the update count when a hit changes the alive or dead state, and
 * canRespawn compares that count against a threshold.
 */
package unnamed;

public abstract class Actor extends ObjectEntry {

    /**
     * One Transform shared by every Actor instance, so each user must set it up right before use
     * rather than rely on what it held before.
     */
    protected static final Transform physics = new Transform();
    private final Body body = new Body(0, 0);
    private int health;
    private int ageTicks;


    protected final void setDimensions(int size) {
        // Worked example: size 2005 gives 2005 / 2.5 = 802 and 2005 * 0.75 = 1503.75, which the
        // cast truncates to 1503.
        this.body.setSize((int) (size / 2.5f), (int) (size * 0.75f));
    }

    protected final void turn(int degrees) {
        this.body.turn(degrees);
    }

    protected final void accelerate(int impulse) {
        this.body.accelerateForward(impulse);
    }

    protected final void applyBoost(int mass, float factor) {
        this.body.jump(mass, factor);
    }

    public void update(FrameTick tick) {
        this.body.integrate();
        this.body.move(this.getDepth(), tick.getLevel());

        // While the body is grounded, each velocity component is divided by 4 on every update, so
        // ground motion dies off quickly once the impulses stop.
        if (this.body.isGrounded()) {
            Vector3 v = this.body.getVelocity();
            v.x /= 4;
            v.y /= 4;
            v.z /= 4;
        }

        ageTicks++;
    }

    public boolean takeDamage(Actor source, int amount) {
        boolean before = this.isDead();
        this.health -= amount;
        if (this.health < 0) this.health = 0;

        // Returns true only when this hit flips the alive or dead state. Further hits on a dead
        // actor keep health at 0 and return false.
        if (before != this.isDead()) {
            this.ageTicks = 0; // Reset state/death timer
            return true;
        }
        return false;
    }

    public final Body getBody() {
        return this.body;
    }

    public final int getHealth() {
        return this.health;
    }

    public final boolean isDead() {
        return this.health <= 0;
    }

    public boolean canRespawn() {
        // ageTicks was reset to 0 at death, so this needs more than 80 updates after dying.
        return this.isDead() && this.ageTicks > 80;
    }

    public final void setHealth(int hp) {
        this.health = hp;
    }

    public final int getAge() {
        return this.ageTicks;
    }

    public final int getWidth() {
        return this.body.getPosition().tx;
    }

    public final int getHeight() {
        return this.body.getPosition().tz;
    }


}
