package unnamed;

import java.util.Hashtable;

/**
 * The KEY=VALUE lines of a text resource, and the game's weapons.
 */
public final class Settings {

    private final Hashtable values = new Hashtable();

    public static Settings load(String path) {
        Settings settings = new Settings();
        String[] lines = Mesh.splitToStrings(Mesh.readResource(path), '\n');
        for (int i = 0; i < lines.length; i++) {
            // values may hold '=' themselves (the font's CHARS)
            int split = lines[i].indexOf('=');
            // Lines without '=', or starting with it, are skipped. A repeated key replaces the
            // earlier value.
            if (split > 0) settings.values.put(lines[i].substring(0, split), lines[i].substring(split + 1));
        }
        return settings;
    }

    public final String getString(String key) {
        return (String) values.get(key);
    }

    public final int getInt(String key) {
        // Throws NumberFormatException when the key is missing or not a whole number.
        return Integer.parseInt(getString(key));
    }

    /** The weapon of a slot: slot 0 holds the one-handed gun, the others none. */
    public static Weapon createWeapon(int slot) {
        // Slots other than 0 have no weapon and return null.
        if (slot != 0) return null;
        // damage 10, 3 ticks between shots, a magazine of 12, 30 ticks to reload
        return new Weapon("/gun.png", "/gun_fire.png", 1f, 1f, 10, 1, 2, false, 12, 30);
    }
}
