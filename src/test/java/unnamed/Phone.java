package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet home.Main headless in MicroEmulator inside the test JVM
 * (one MIDlet a JVM), sends it keys and reads the game's objects, which come
 * from the emulator's class loader, by reflection.
 */
final class Phone {

    /**
     * Key codes as they are passed to DisplayAccess.keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Phone() {
    }

    /** Starts the MIDlet and waits for the main menu. */
    static Displayable start() throws Exception {
        launch();
        return waitFor("Backdrop", 15000);
    }

    static void launch() {
        System.setProperty("supports.mixing", "false");
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Headless.main blocks, so it runs on its own thread. The thread is a daemon so
                // the JVM can still exit.
                Headless.main(new String[] { "home.Main" });
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Starts the MIDlet again, as a new run would: it reads the saved record anew. */
    static Displayable restart() throws Exception {
        set(midlet(), "gameText", null);
        // startApp must show the GameCore splash again before the menu appears.
        call(midlet(), "startApp");
        waitFor("GameCore", 2000);
        return waitFor("Backdrop", 5000);
    }

    /** Moves the selection of the shown menu to the item. */
    static void choose(int item) throws Exception {
        while (!Integer.valueOf(item).equals(call(current(), "getSelectedIndex"))) press(DOWN);
    }

    static Object midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** From the main menu, starts level n (level 1 through its help screen). */
    static Displayable play(int n) throws Exception {
        press(FIRE);
        waitFor("LevelSelectScreen", 2000);
        // Counts on the list selecting level 1 first: DOWN is pressed n - 1 times.
        for (int i = 1; i < n; i++) press(DOWN);
        press(FIRE);
        // Only level 1 goes through a help screen.
        if (n == 1) {
            waitFor("HelpScreen", 2000);
            press(SOFT_LEFT);
        }
        return waitFor("GameScreen", 5000);
    }

    /** The game's actors in play: the zombies, then the player. */
    static java.util.Vector actors(Object game) throws Exception {
        return (java.util.Vector) call(call(get(game, "tick"), "getLevel"), "getActors");
    }

    /** The x, y, z of an actor's feet. */
    static int[] position(Object actor) throws Exception {
        Object p = call(call(actor, "getBody"), "getPosition");
        return new int[] { (Integer) get(p, "tx"), (Integer) get(p, "ty"), (Integer) get(p, "tz") };
    }

    static DisplayAccess display() {
        // Null until the MIDlet's access exists; waitFor keeps polling through that.
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Waits until a screen of the given class is shown. */
    static Displayable waitFor(String simpleName, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d != null && d.getClass().getSimpleName().equals(simpleName)) return d;
            Thread.sleep(20);
        }
        // Names the screen actually shown, to make a failure easier to trace.
        throw new AssertionError("no " + simpleName + " shown; the screen is " + current());
    }

    static void press(int key) throws Exception {
        display().keyPressed(key);
        display().keyReleased(key);
        // Gives the game time to act on the key before the next step.
        Thread.sleep(100);
    }

    static void hold(int key, long millis) throws Exception {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
    }

    /** Paints the shown screen into an image of its size, as the phone would. */
    static int[] paint() {
        Canvas c = (Canvas) current();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(c.getWidth(), c.getHeight());
        display().paint(image.getGraphics());
        int[] rgb = new int[c.getWidth() * c.getHeight()];
        image.getRGB(rgb, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
        return rgb;
    }

    static Object get(Object o, String field) throws Exception {
        // getDeclaredField sees only one class, so superclasses are searched too; the subclass's
        // field wins.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    static void set(Object o, String field, Object value) throws Exception {
        // Unlike get, this looks only in the object's own class.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Calls the method of that name and number of arguments. */
    static Object call(Object o, String name, Object... args) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method with the name and the argument count is used, so overloads with
                // the same count are not told apart.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A new object of a game class, from the game's class loader. */
    static Object make(String className, Object... args) throws Exception {
        // Game classes must come from the emulator's loader; the same class from the test's loader
        // would be a different class.
        Class c = Class.forName("unnamed." + className, true, current().getClass().getClassLoader());
        // getConstructors returns only public constructors.
        for (Constructor k : c.getConstructors())
            if (k.getParameterTypes().length == args.length) return k.newInstance(args);
        throw new NoSuchMethodException(className);
    }
}
