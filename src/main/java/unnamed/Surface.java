/*
 * Mutable pairing of one texture with one face, exposed as public fields.
 */
package unnamed;

public final class Surface {

    public Texture texture;

    public Face face;

}
