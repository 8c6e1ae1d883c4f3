/*
 * Drives the running game through Phone helpers, reading fields and calling methods by name on the
 * screen, the player, the weapon and the zombies, and checks movement, death and respawn,
 * reloading, and completing level 1. Tests run in name order: each one leaves to the Backdrop with
 * the right soft key so the next can start a level, and the last opens level 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Key codes for '0', '*' and '9', which GameScreen maps to boost, look(-10) and stepping
     * right.
     */
    private static final int JUMP = 48, LOOK_DOWN = 42, STEP_RIGHT = 57;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static Object player(Object game) throws Exception {
        return Phone.get(game, "target");
    }

    private static int matrix(Object actor, String field) throws Exception {
        return (Integer) Phone.get(Phone.call(Phone.call(actor, "getBody"), "getPosition"), field);
    }

    private static Object weapon(Object player) throws Exception {
        return Phone.call(Phone.call(player, "getWeapons"), "getCurrent");
    }

    /** Holds RIGHT until the player faces the doorway, east. */
    private static void faceTheDoorway(Object player) throws Exception {
        Phone.display().keyPressed(Phone.RIGHT);
        while (matrix(player, "m02") > -16300) Thread.sleep(2);
        Phone.display().keyReleased(Phone.RIGHT);
    }

    /** The health of the zombies, all together (30 and 60 at the start of level 1). */
    private static int health(Object[] actors) throws Exception {
        int sum = 0;
        // Sums only the first two actors; at the start of level 1 that is 30 plus 60, the 90 the
        // last test waits to change.
        for (int i = 0; i < 2; i++) sum += (Integer) Phone.call(actors[i], "getHealth");
        return sum;
    }

    @Test
    public void aPlayerWalksTurnsStepsJumpsAndLooks() throws Exception {
        Object game = Phone.play(1);
        Object player = player(game);
        int[] start = Phone.position(player);
        Phone.hold(Phone.UP, 300);
        // Holding UP for 300 ms must lower z by more than 500.
        assertTrue(Phone.position(player)[2] < start[2] - 500);
        Phone.hold(STEP_RIGHT, 300);
        assertTrue(Phone.position(player)[0] > start[0] + 500);
        Phone.press(JUMP);
        assertTrue(Phone.position(player)[1] > 100);
        Phone.hold(Phone.LEFT, 120);
        // Turning left for 120 ms must make m02 positive.
        assertTrue(matrix(player, "m02") > 0);
        Phone.press(LOOK_DOWN);
        assertTrue(matrix(player, "m12") > 0);
        // the music plays while the screen plays, and is released on leaving
        Object music = Phone.get(game, "music");
        assertNotNull(music);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
        assertFalse((Boolean) Phone.get(game, "running"));
        // Leaving releases the music, which leaves its player field null.
        assertEquals(null, Phone.get(music, "player"));
    }

    @Test
    public void bittenPlayerDiesAndTheLevelStartsAgain() throws Exception {
        Object game = Phone.play(1);
        Object player = player(game);
        Object zombie = Phone.actors(game).get(0);
        int[] start = Phone.position(player), place = Phone.position(zombie);
        // One 30-second deadline covers both waiting for death and waiting for respawn.
        long end = System.currentTimeMillis() + 30000;
        while (!(Boolean) Phone.call(player, "isDead") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue((Boolean) Phone.call(player, "isDead"));
        while ((Boolean) Phone.call(player, "isDead") && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(20);
        assertEquals(100, Phone.call(player, "getHealth"));
        // Player and zombie must be back within 300 units of their start places.
        assertEquals(start[0], Phone.position(player)[0], 300);
        assertEquals(place[0], Phone.position(zombie)[0], 300);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
    }

    @Test
    public void emptyMagazineReloadsInsteadOfFiring() throws Exception {
        Object game = Phone.play(1);
        Object weapon = weapon(player(game));
        int reserve = (Integer) Phone.call(weapon, "getSpareRounds");
        // A fresh weapon holds the full magazine of 12 that Settings.createWeapon gives slot 0.
        assertEquals(12, Phone.call(weapon, "getLoadedRounds"));
        // Fire stays held, so shots continue until the magazine is empty and a reload begins.
        Phone.display().keyPressed(Phone.FIRE);
        long end = System.currentTimeMillis() + 10000;
        while (!(Boolean) Phone.call(weapon, "isReloading") && System.currentTimeMillis() < end) Thread.sleep(2);
        // the magazine is empty: the press reloads, it does not fire
        assertEquals(0, Phone.call(weapon, "getLoadedRounds"));
        // A frame of -1 shows no firing frame is shown during the reload.
        assertEquals(-1, ((Number) Phone.get(weapon, "frame")).intValue());
        while ((Boolean) Phone.call(weapon, "isReloading") && System.currentTimeMillis() < end) Thread.sleep(2);
        Phone.display().keyReleased(Phone.FIRE);
        // The reload draws exactly one magazine of 12 from the spare rounds.
        assertEquals(reserve - 12, Phone.call(weapon, "getSpareRounds"));
        // At least 11, since one shot may already have been fired while fire was still held after
        // the reload.
        assertTrue((Integer) Phone.call(weapon, "getLoadedRounds") >= 11);
        // the first shot, at the wall ahead, left its mark there
        Object mark = Phone.call(Phone.get(Phone.get(weapon, "effects"), "sprite"), "getPosition");
        // The shot's mark lies on the wall ahead, within 50 of z = -4000.
        assertEquals(-4000, (Integer) Phone.get(mark, "z"), 50);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("Backdrop", 2000);
    }

    @Test
    public void shotsKillZombiesForScoreAndCompletingLevelOneOpensLevelTwo() throws Exception {
        Object game = Phone.play(1);
        Object player = player(game);
        Object[] zombies = Phone.actors(game).toArray();
        faceTheDoorway(player);
        Phone.display().keyPressed(Phone.FIRE);
        long end = System.currentTimeMillis() + 30000;
        while (health(zombies) == 90 && System.currentTimeMillis() < end) Thread.sleep(2);
        // the first hit does not kill, and scores nothing
        assertEquals(80, health(zombies));
        assertEquals(0, Phone.call(player, "getScore"));
        // Stops once either zombie has died.
        while (!(Boolean) Phone.call(zombies[0], "isDead") && !(Boolean) Phone.call(zombies[1], "isDead")
                && System.currentTimeMillis() < end) Thread.sleep(2);
        // Leaves the game thread a couple of 50 ms frames to add the score.
        Thread.sleep(100);
        assertTrue((Integer) Phone.call(player, "getScore") >= 100);

        // Up to 30 seconds for the level list, which opens after the level has stayed cleared for
        // 40 frames.
        Object list = Phone.waitFor("LevelSelectScreen", 30000);
        Phone.display().keyReleased(Phone.FIRE);
        // openLevel(2) raised the count; it shows 2 only if a level2 resource is present.
        assertEquals(2, Phone.call(Phone.midlet(), "getAvailableLevelCount"));
        Object carried = Phone.get(list, "params");
        // The carried snapshot keeps the score in index and the player's rounds in values[0].
        int score = (Integer) Phone.get(carried, "index"), rounds = ((int[]) Phone.get(carried, "values"))[0];
        assertEquals(400, score);
        // DOWN then FIRE starts the second entry, level 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Object next = Phone.waitFor("GameScreen", 5000);
        Object weapon = weapon(player(next));
        assertEquals(score, Phone.call(player(next), "getScore"));
        // Loaded plus spare rounds in level 2 must equal the rounds carried over.
        assertEquals(rounds, (Integer) Phone.call(weapon, "getLoadedRounds") + (Integer) Phone.call(weapon, "getSpareRounds"));
        assertNotNull(Phone.call(Phone.get(next, "tick"), "getLevel"));
    }
}
