/*
 * Checks level 1 as the game loads it: its rooms, portal, floor heights, actors, rays and
 * collisions, and also the triangle fillers, mesh scaling and sprite projection. The checks drive
 * the headless MIDlet through Phone and reach game objects by reflection. These objects come from
 * the emulator's class loader, so they are held as Object and every call goes by name. The class
 * loads the game once into static state that all tests share. Some tests also change that shared
 * player, for example by turning it or zeroing its velocity.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

    /**
     * Filled once by load: game is the GameScreen that Phone.play returns, tick is its tick field,
     * and level is what tick's getLevel answers.
     */
    private static Object game, tick, level;

    /** Level 1 as the game loads it, its play stopped by leaving to the menu. */
    @BeforeClass
    public static void load() throws Exception {
        Phone.start();
        game = Phone.play(1);
        Phone.press(Phone.SOFT_RIGHT);
        // Fails with an AssertionError if the menu is not shown within 2 seconds. The game object
        // is still kept, so later tests call its methods directly.
        Phone.waitFor("Backdrop", 2000);
        tick = Phone.get(game, "tick");
        level = Phone.call(tick, "getLevel");
    }

    /**
     * Phone.make builds the object with the first public three-argument constructor of the game's
     * Vector3.
     */
    private static Object vector(int x, int y, int z) throws Exception {
        return Phone.make("Vector3", x, y, z);
    }

    /**
     * Phone.get searches superclasses too; the casts expect the fields to be boxed as Integer.
     */
    private static int[] xyz(Object v) throws Exception {
        return new int[] { (Integer) Phone.get(v, "x"), (Integer) Phone.get(v, "y"), (Integer) Phone.get(v, "z") };
    }

    /** Casts a ray from (x, y, z) along (dx, dy, dz) in the room; the hit point, or null. */
    private static int[] ray(int room, int x, int y, int z, int dx, int dy, int dz) throws Exception {
        // The origin goes into the bounds' end and the direction into its normal. After
        // queryBounds, the hit point is read back from its start.
        Object bounds = Phone.make("Bounds");
        Phone.call(Phone.call(bounds, "getEnd"), "set", x, y, z);
        Phone.call(Phone.call(bounds, "getNormal"), "set", dx, dy, dz);
        Phone.call(level, "queryBounds", room, bounds);
        return (Boolean) Phone.call(bounds, "isHit") ? xyz(Phone.call(bounds, "getStart")) : null;
    }

    @Test
    public void levelOneHasTheStartRoomItsNeighbourAndAFloor() throws Exception {
        int[] start = xyz(Phone.call(tick, "getStart"));
        // The start point's x and z must lie in room 0.
        assertEquals(0, Phone.call(level, "findRoom", 1, start[0], start[2]));
        Object[] rooms = (Object[]) Phone.call(level, "getMeshInstances");
        // Room 0 has exactly one part, and its sector must be the very object rooms[1].
        Object[] portals = (Object[]) Phone.call(rooms[0], "getParts");
        assertEquals(1, portals.length);
        assertSame(rooms[1], Phone.call(portals[0], "getSector"));
        // Queried from y 1503, the floor under the start is at 0. Queried from y -10, below it,
        // the answer is Integer.MAX_VALUE.
        assertEquals(0, Phone.call(level, "getFloorHeight", 0, start[0], 1503, start[2]));
        assertEquals(Integer.MAX_VALUE, Phone.call(level, "getFloorHeight", 0, start[0], -10, start[2]));
        // the zombies of both kinds stand where the level file puts them
        Object[] zombies = (Object[]) Phone.get(tick, "zombies");
        // Classes are compared by simple name, because class literals from the test's loader would
        // not equal the emulator's classes.
        assertEquals("ZombieEnemy", zombies[0].getClass().getSimpleName());
        assertEquals("Zombie", zombies[1].getClass().getSimpleName());
        assertEquals(9000, xyz(((Object[]) Phone.get(tick, "places"))[0])[0]);
        // lists split on the delimiter they are given
        assertArrayEquals(new int[] { 3, 4 }, Mesh.splitToInts("3;4", ';'));
    }

    @Test
    public void theRoomBehindTheDoorwayIsDrawn() throws Exception {
        Object player = Phone.get(game, "target");
        // The game is not running, so the player is turned by calling it directly, nine times.
        for (int i = 0; i < 9; i++) Phone.call(player, "turnRight");
        Canvas screen = (Canvas) game;
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        // The screen is painted by calling paint reflectively into an offscreen image of the
        // screen's size.
        Phone.call(game, "paint", image.getGraphics());
        int[] centre = new int[1];
        // Reads the single centre pixel; the mask below drops its alpha byte.
        image.getRGB(centre, 0, 1, screen.getWidth() / 2, screen.getHeight() / 2, 1, 1);
        // through the doorway, the far wall of the other room, not the black of nothing drawn
        assertTrue((centre[0] & 0xffffff) != 0);
    }

    @Test
    public void aJumpLiftsByWhatItIsGiven() throws Exception {
        Object player = Phone.get(game, "target");
        Object velocity = Phone.call(Phone.call(player, "getBody"), "getVelocity");
        // Zeroing the velocity first makes y equal the boost alone: 100 with factor 1 gives 100.
        Phone.call(velocity, "set", 0, 0, 0);
        Phone.call(player, "applyBoost", 100, 1f);
        assertEquals(100, Phone.get(velocity, "y"));
    }

    @Test
    public void aSkyNotAnimatedKeepsItsTexture() throws Exception {
        Object sky = Phone.make("TexturedMesh", "/sky.3d", "/sky.png");
        int[] pixels = (int[]) Phone.call(Phone.get(sky, "texture"), "getPixels");
        // Each pixel holds its own index, so any rewrite by draw shows up in the comparison.
        for (int i = 0; i < pixels.length; i++) pixels[i] = i;
        int[] before = pixels.clone();
        Phone.call(sky, "setAnimated", false);
        Phone.call(sky, "draw", Phone.make("Camera", 240, 320));
        assertArrayEquals(before, pixels);
    }

    @Test
    public void raysPassTheDoorwayAndStopAtWalls() throws Exception {
        // At z 0 the ray from x -2000 along +x passes the doorway and meets nothing in room 0.
        assertEquals(null, ray(0, -2000, 1500, 0, 8000, 0, 0));
        // At z -3000 the same ray meets the wall at x 4000, at the ray's height of 1500, within 20
        // units.
        int[] hit = ray(0, 0, 1500, -3000, 8000, 0, 0);
        assertEquals(4000, hit[0], 20);
        assertEquals(1500, hit[1], 20);
        assertEquals(-3000, hit[2], 20);
        // a ray that ends before the wall hits nothing
        assertEquals(null, ray(0, 0, 1500, -3000, 3000, 0, 0));
    }

    @Test
    public void aBodyInAWallIsPushedOut() throws Exception {
        // At x 3500 the body is 500 short of the wall at 4000, and with radius 802 it overlaps by
        // 302. collide answers true and moves x to 3198. At the origin it answers false and leaves
        // x at 0.
        Object inWall = vector(3500, 1503, -3000);
        assertTrue((Boolean) Phone.call(level, "collide", 0, inWall, 802));
        assertEquals(4000 - 802, xyz(inWall)[0], 20);
        Object free = vector(0, 1503, 0);
        assertFalse((Boolean) Phone.call(level, "collide", 0, free, 802));
        assertEquals(0, xyz(free)[0]);
    }

    /**
     * Draws onto a 10 by 10 target with a 2 by 2 texture that is all 7s, so every filled pixel is
     * 7 whatever the texture coordinates. The corners (1,1), (9,1) and (1,9) carry depths -100,
     * -200 and -300 and texture coordinates (0,0), (255,0) and (0,255).
     */
    private static void fillsTheTriangleOnly(String filler) throws Exception {
        Object target = Phone.make("Camera", 10, 10);
        Object texture = Phone.make("Texture");
        Phone.set(texture, "width", 2);
        Phone.set(texture, "height", 2);
        Phone.set(texture, "pixels", new int[] { 7, 7, 7, 7 });
        Object a = Phone.make("Vector32", 0, 0, 0), b = Phone.make("Vector32", 0, 0, 0), c = Phone.make("Vector32", 0, 0, 0);
        int[][] corners = { { 1, 1 }, { 9, 1 }, { 1, 9 } };
        Object[] v = { a, b, c };
        for (int i = 0; i < 3; i++) {
            Phone.set(v[i], "screenX", corners[i][0]);
            Phone.set(v[i], "screenY", corners[i][1]);
            Phone.set(v[i], "depth", -100 * (i + 1));
        }
        // Phone.call picks the filler by name and its 13 arguments.
        Phone.call(texture, filler, target, texture, a, 0, 0, b, 255, 0, c, 0, 255);
        int[] pixels = (int[]) Phone.call(target, "getPixels");
        // Every pixel is checked: (8,1) sums to 9 and must be 7, (9,1) sums to 10 and must stay 0,
        // so the far edge itself is not filled.
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++) {
                // inside: right of x = 1, below y = 1, left of the edge (9,1)-(1,9)
                boolean inside = x >= 1 && y >= 1 && x + y < 10;
                assertEquals(filler + " at " + x + "," + y, inside ? 7 : 0, pixels[y * 10 + x]);
            }
    }

    @Test
    public void bothFillersCoverTheTriangleAndNothingElse() throws Exception {
        // Each filler gets a fresh target and texture.
        fillsTheTriangleOnly("drawAffineTriangle");
        fillsTheTriangleOnly("drawPerspectiveTriangle");
    }

    @Test
    public void meshesLoadAtTheScaleGiven() throws Exception {
        Object loader = Phone.make("MeshInstance");
        // Loads the same file at scale 1 and at scale 2, 3, 2. If the plain maxX were 50, the
        // scaled one must be 100, and maxY must triple.
        Object plain = Phone.call(loader, "loadMesh", "/sky.3d", 1f, 1f, 1f);
        Object scaled = Phone.call(loader, "loadMesh", "/sky.3d", 2f, 3f, 2f);
        assertEquals(2 * (Integer) Phone.call(plain, "maxX"), Phone.call(scaled, "maxX"));
        assertEquals(3 * (Integer) Phone.call(plain, "maxY"), Phone.call(scaled, "maxY"));
    }

    @Test
    public void aSpriteMovesSidewaysByItsOffset() throws Exception {
        Object camera = Phone.make("Camera", 240, 320);
        Object texture = Phone.make("Texture");
        Phone.set(texture, "width", 2);
        Phone.set(texture, "height", 2);
        // The array is built with the emulator's Texture class, because a plain Object[] would not
        // match setTextures' parameter type.
        Object textures = java.lang.reflect.Array.newInstance(texture.getClass(), 1);
        java.lang.reflect.Array.set(textures, 0, texture);
        Object sprite = Phone.make("TexturedQuad", 5);
        Phone.call(sprite, "setTextures", textures);
        int[] left = new int[2];
        for (int i = 0; i < 2; i++) {
            // The position is reset on each pass, so both projections start from the same point at
            // z -1000 and differ only by the offset, 0 then 500.
            Phone.call(Phone.call(sprite, "getPosition"), "set", 0, 0, -1000);
            Phone.call(sprite, "setOffset", 500 * i, 0);
            Phone.call(sprite, "project", Phone.make("Transform"), camera);
            left[i] = (Integer) Phone.get(Phone.call(sprite, "getPosition"), "screenX");
        }
        assertTrue(left[1] > left[0]);
    }
}
