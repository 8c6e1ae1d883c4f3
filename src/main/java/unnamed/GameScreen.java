/*
 * Runs a level on its own thread: the constructor loads the level, places the player at its start
 * and adds the player as an actor, then start() begins optional music and the loop. Each loop pass
 * calls step, repaints, waits for the paint, and sleeps out the rest of a 50 ms frame. step, paint
 * and keyPressed are synchronized on the screen, so one frame's update, drawing and key handling
 * never interleave. Held keys are polled once per frame for movement, while single presses act at
 * once in keyPressed.
 */
package unnamed;

import home.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A level in play, run on its own thread at a fixed frame time.
 */
public final class GameScreen extends Canvas implements Runnable {

    private static final int FRAME_TIME = 50;
    // frames that LEVEL COMPLETE stays on the screen
    private static final int COMPLETE_FRAMES = 40;

    private final Main main;
    private final int levelNumber;
    private final Object carried;
    private final KeyState keys;
    private final Camera camera;
    private final Transform eye = new Transform();
    private final FrameTick tick;
    private final Target target;
    private SoundPlayer music;
    /**
     * Read by the game thread and cleared by leave, which can run on the key-event thread.
     */
    private volatile boolean running;
    private int completeFrames;

    public GameScreen(Main main, String levelFile, int levelNumber, Object carried) {
        setFullScreenMode(true);
        this.main = main;
        this.levelNumber = levelNumber;
        this.carried = carried;
        this.keys = new KeyState(this);
        this.camera = new Camera(getWidth(), getHeight());
        this.tick = new FrameTick(levelFile);
        this.target = new Target(getWidth(), getHeight(), tick.getStart(), carried);
        tick.getLevel().addActor(target);
    }

    public final void start() {
        running = true;
        if (main.isSoundOn()) {
            try {
                music = new SoundPlayer("/music.mid");
                music.loopForever(100);
                music.play();
            } catch (Exception ex) {
                // no sound device: play on without music
                music = null;
            }
        }
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            // A 30 ms step sleeps 20 ms; a 70 ms step gives -20, and the 1 ms floor still lets
            // other threads run.
            long rest = FRAME_TIME - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(Math.max(rest, 1));
            } catch (InterruptedException ex) {
            }
        }
    }

    private synchronized void step() {
        // leave may have cleared running between the loop check and this call.
        if (!running) return;
        if (target.isDead()) {
            // While dead, the player only comes back once respawn is allowed, and the zombies are
            // reset with it.
            if (target.canRespawn()) {
                target.reset(getWidth(), getHeight(), tick.getStart(), carried);
                tick.reset();
            }
        } else if (tick.isCleared()) {
            // The level-complete text shows for 40 frames, about two seconds at full rate; the
            // 41st cleared frame opens the next level and leaves.
            if (++completeFrames > COMPLETE_FRAMES) {
                main.openLevel(levelNumber + 1);
                // The player's snapshot carries score and rounds into the level list.
                leave(new LevelSelectScreen(main, new Backdrop(main), target.snapshot()));
                // Skips the final update once the screen has been left.
                return;
            }
        } else {
            if (keys.getUpPressed()) target.moveForward();
            if (keys.getDownPressed()) target.moveBack();
            if (keys.getLeftPressed()) target.turnLeft();
            if (keys.getRightPressed()) target.turnRight();
            if (keys.getKey7Pressed()) target.stepLeft();
            if (keys.getKey9Pressed()) target.stepRight();
            if (keys.getFirePressed()) target.fireWeapon();
        }
        // Actors keep moving even while the player is dead or the level is cleared.
        tick.update();
    }

    private void leave(BaseScreen next) {
        running = false;
        if (music != null) music.release();
        main.setCurrent(next);
    }

    protected final synchronized void keyPressed(int code) {
        // The key is recorded before the running check, so held-key state stays current even after
        // leaving.
        keys.keyPressed(code);
        if (!running) return;
        if (code == keys.rightSoftKey) leave(new Backdrop(main));
        if (target.isDead()) return;
        if (code == KEY_NUM0) target.boost();
        if (code == KEY_STAR) target.look(-10);
        if (code == KEY_POUND) target.look(10);
        if (code == KEY_NUM3) target.getWeapons().advance(getWidth(), getHeight());
    }

    protected final void keyReleased(int code) {
        keys.keyReleased(code);
    }

    protected final synchronized void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        Body body = target.getBody();
        eye.copyFrom(body.getPosition());
        // The camera sits at the body's position raised by its eye height.
        eye.ty += body.getEyeHeight();
        camera.setCamera(eye);
        int[] pixels = camera.getPixels();
        // Clears the frame to black before the level is drawn into it.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0;
        tick.getLevel().render(camera, target.getDepth());
        camera.sortAndRender();
        if (target.consumeAttackFlag())
            for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] >> 1 & 0x7f7f7f) | 0x800000;
        camera.drawTo(g, 0, 0);
        target.getWeapons().drawWithBar(g, 0, w, h);

        Font font = main.getFont();
        Settings t = main.getGameText();
        Weapon weapon = target.getWeapons().getCurrent();
        font.drawString(g, t.getString("HEALTH") + " " + target.getHealth(), 2, 2, Graphics.TOP | Graphics.LEFT);
        font.drawString(g, t.getString("SCORE") + " " + target.getScore(), w - 2, 2, Graphics.TOP | Graphics.RIGHT);
        font.drawString(g, weapon.getLoadedRounds() + "/" + weapon.getSpareRounds(), 2, h, Graphics.BOTTOM | Graphics.LEFT);
        font.drawString(g, t.getString("BACK"), w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
        // Game over takes precedence over level complete.
        if (target.isDead())
            font.drawString(g, t.getString("GAME_OVER"), w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        else if (tick.isCleared())
            font.drawString(g, t.getString("LEVEL_COMPLETE"), w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
