/*
 * Player-controlled actor that adds a score, a timer, screen-sized weapon slots and a flag set
 * whenever it is hit. reset places the body at a spawn point with 100 health and fresh weapons. It
 * can also restore the score and per-slot rounds from an IndexedInts produced by snapshot. Each
 * update steps the body, updates the current weapon, and rewards the actor that weapon update
 * returns. The four movement commands also call jump on the current weapon.
 */
package unnamed;

public final class Target extends Actor {

    private int score = 0;
    private int timer = 0;
    private ActionSlots weapons;
    private boolean attackedFlag = false;

    public Target(int width, int height, Vector3 spawn, Object state) {
        reset(width, height, spawn, state);
    }

    public final void reset(int width, int height, Vector3 spawn, Object state) {
        this.getBody().reset();
        this.getBody().getPosition().setTranslation(spawn.x, spawn.y, spawn.z);

        this.setHealth(100);
        this.score = 0;
        this.timer = 10000;

        this.setDimensions(2005);

        // Disposing the old slots first lets reset run again on a live target without keeping the
        // previous weapons' resources.
        if (this.weapons != null) {
            this.weapons.dispose();
            this.weapons = null;
        }

        // The weapons, for a screen of the given size;
        this.weapons = new ActionSlots(width, height);

        // the score and the rounds of a snapshot, if one is given;
        if (state != null) {
            // The layout matches what snapshot builds: index holds the score, and values holds one
            // entry per slot, either the total rounds or -1 for an empty slot. rounds must have at
            // least as many entries as there are slots.
            this.score = ((IndexedInts) state).index;
            int[] rounds = ((IndexedInts) state).values;

            Weapon[] slots = this.weapons.getSlots();
            for (int s = 0; s < slots.length; s++) {
                if (slots[s] != null) {
                    // The images of the freshly created slot are released before that slot is
                    // replaced or cleared.
                    slots[s].releaseImages();
                }
                if (rounds[s] == -1) {
                    slots[s] = null;
                    continue;
                }
                // Each slot is rebuilt from its index, so only its round count carries over from
                // the snapshot.
                slots[s] = Settings.createWeapon(s);
                slots[s].setRounds(rounds[s]);
            }

            this.weapons.getCurrent().setScreenSize(width, height);
        }
    }


    public final void disposeWeapons() {
        this.weapons.dispose();
        this.weapons = null;
    }

    public final void render(Camera camera, int left, int top, int right, int bottom) {
        Weapon.drawHitEffect(camera);
    }

    public final void update(FrameTick frame) {
        super.update(frame);
        Actor actor;
        // A returned ZombieEnemy adds 100 and a Zombie adds 300; if an object is both, both
        // amounts apply. Any non-null result also adds 10000 to timer, so one kill right after
        // reset makes the timer 20000.
        if ((actor = this.weapons.getCurrent().update(frame.getLevel(), this)) instanceof ZombieEnemy) {
            this.score += 100;
        }
        if (actor instanceof Zombie) {
            this.score += 300;
        }
        if (actor != null) {
            this.timer += 10000;
        }
    }

    public final boolean takeDamage(Actor source, int amount) {
        // The flag is set before the health check, so hits on a dead target and hits with zero
        // amount still mark it.
        this.attackedFlag = true;
        return super.takeDamage(source, amount);
    }

    /**
     * Read-and-clear: the first call after one or more hits returns true, and later calls return
     * false until the target is hit again.
     */
    public final boolean consumeAttackFlag() {
        boolean v = this.attackedFlag;
        this.attackedFlag = false;
        return v;
    }

    public final int getScore() {
        return score;
    }

    public final int getTimer() {
        return timer;
    }

    public final void reduceScore(int val) {
        this.score -= val;
    }

    public final ActionSlots getWeapons() {
        return weapons;
    }

    /**
     * A shorter wait than Actor's 80: respawn is allowed after more than 45 updates since death.
     */
    public final boolean canRespawn() {
        return this.isDead() && this.getAge() > 45;
    }

    public final void fireWeapon() {
        weapons.getCurrent().pullTrigger();
    }

    public final void boost() {
        this.applyBoost(150, 1.2f);
    }

    public final void turnRight() {
        // Positive degrees turn left and negative degrees turn right, 10 per call.
        this.turn(-10);
    }

    public final void turnLeft() {
        this.turn(10);
    }

    public final void look(int angle) {
        // Uses the static Transform shared by all actors, which is overwritten here just before
        // the body's position is multiplied by it.
        physics.setRotationX(angle);
        this.getBody().getPosition().multiplyBy(physics);
    }

    public final void moveForward() {
        // Forward is a negative impulse and back is a positive one, each 180 in size.
        this.accelerate(-180);
        this.weapons.getCurrent().jump();
    }

    public final void moveBack() {
        this.accelerate(180);
        this.weapons.getCurrent().jump();
    }

    public final void stepLeft() {
        this.getBody().accelerateSideways(-180);
        this.weapons.getCurrent().jump();
    }

    public final void stepRight() {
        this.getBody().accelerateSideways(180);
        this.weapons.getCurrent().jump();
    }

    public final Object snapshot() {
        Weapon[] slots = weapons.getSlots();
        int[] rounds = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                // Spare and loaded rounds are stored as a single sum, which reset later passes
                // back through setRounds.
                rounds[i] = slots[i].getSpareRounds() + slots[i].getLoadedRounds();
            } else {
                // -1 marks an empty slot, so reset leaves that slot null.
                rounds[i] = -1;
            }
        }
        return new IndexedInts(this.score, rounds);
    }

}
