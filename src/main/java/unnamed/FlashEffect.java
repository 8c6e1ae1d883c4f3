/*
 * A short-lived sprite: reset places it and restarts its frame count, each update grows it, lifts
 * it, projects it and queues it on the camera, and isActive holds for fewer than three frames.
 */
package unnamed;

final class FlashEffect {
    private static Texture texture = Texture.load("/0.png");
    /**
     * Starts at the maximum so the effect stays inactive until reset is called.
     */
    private int frame = Integer.MAX_VALUE;
    private TexturedQuad sprite = new TexturedQuad(5);

    public FlashEffect() {
        sprite.setTextures(new Texture[]{texture});
        sprite.setScale(5);
    }

    public final void reset(final int x, final int y, final int z) {
        sprite.getPosition().set(x, y, z);
        frame = 0;
    }

    public final void update(final Camera camera, final int frame) {
        this.frame += 1;
        sprite.setScale(5 * this.frame);
        sprite.setOffset(0, -sprite.getScaledHeight() / 2 - this.frame * 40);
        sprite.project(camera.getViewMatrix(), camera);
        camera.addSprite(sprite);
        sprite.depth += 1500;
    }

    public final boolean isActive() {
        return frame < 3;
    }
}
