package unnamed;

public final class Surface {

    public Texture skeleton;

    public Face segment;

}
