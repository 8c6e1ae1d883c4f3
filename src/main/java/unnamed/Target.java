package unnamed;

public final class Target extends Actor {

    private int score = 0;
    private int timer = 0;
    private ActionSlots battlefield;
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

        if (this.battlefield != null) {
            this.battlefield.dispose();
            this.battlefield = null;
        }

        // Створюємо поле заданого розміру;
        this.battlefield = new ActionSlots(width, height);

        // Відновлюємо стан поля бою, якщо його передано;
        int w = width, h = height;
        Object state1 = state;
        Target that = this;
        if (state1 != null) {
            that.score = ((IndexedInts) state1).index;
            int[] speeds = ((IndexedInts) state1).values;

            Stage[] slots = that.battlefield.getSlots();
            for (int s = 0; s < slots.length; s++) {
                if (slots[s] != null) {
                    slots[s].releaseImages();
                }
                if (speeds[s] == -1) {
                    slots[s] = null;
                    continue;
                }
                slots[s] = Settings.createStage(s);
                slots[s].setSpeed(speeds[s]);
            }

            that.battlefield.getCurrent().setScreenSize(w, h);
        }
    }


    public final void disposeField() {
        this.battlefield.dispose();
        this.battlefield = null;
    }

    public final void render(Camera camera, int x, int z, int width, int height) {
        Stage.follow(camera);
    }

    public final void update(FrameTick frame) {
        super.update(frame);
        Actor actor;
        if ((actor = this.battlefield.getCurrent().update(frame.getLevel(), this)) instanceof ZombieEnemy) {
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
        this.attackedFlag = true;
        return super.takeDamage(source, amount);
    }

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

    public final ActionSlots getBattlefield() {
        return battlefield;
    }

    public final boolean canRespawn() {
        return this.isDead() && this.getAge() > 45;
    }

    public final void fireWeapon() {
        battlefield.getCurrent().start();
    }

    public final void boost() {
        this.applyBoost(150, 1.2f);
    }

    public final void turnRight() {
        this.setHeading(-10);
    }

    public final void turnLeft() {
        this.setHeading(10);
    }

    public final void fire(int angle) {
        physics.setRotationX(angle);
        this.getBody().getPosition().multiplyBy(physics);
    }

    public final void flipCounterClockwise() {
        this.setSpeed(-180);
        this.battlefield.getCurrent().jump();
    }

    public final void flipClockwise() {
        this.setSpeed(180);
        this.battlefield.getCurrent().jump();
    }

    public final void rotateBodyLeft() {
        this.getBody().accelerateSideways(-180);
        this.battlefield.getCurrent().jump();
    }

    public final void rotateBodyRight() {
        this.getBody().accelerateSideways(180);
        this.battlefield.getCurrent().jump();
    }

    public final Object snapshot() {
        Stage[] slots = battlefield.getSlots();
        int[] speeds = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                speeds[i] = slots[i].getMaxFrame() + slots[i].getCurrentFrame();
            } else {
                speeds[i] = -1;
            }
        }
        return (Object) new IndexedInts(this.score, speeds);
    }

}
