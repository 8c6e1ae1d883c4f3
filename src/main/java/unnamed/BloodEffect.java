/*
 * Draws a short blood splash on an actor. restart rewinds a frame counter. Each render call then
 * moves the sprite to the actor's eye height, grows it and submits it to the camera until isAlive
 * turns false.
 */
package unnamed;

final class BloodEffect
{
  private static final Texture bloodTexture = Texture.load("/blood.png");
  private Actor owner;
  /**
   * Starting at Integer.MAX_VALUE keeps isAlive false until restart sets the counter to zero.
   */
  private int frame = Integer.MAX_VALUE;
  private TexturedQuad sprite = new TexturedQuad(5);
  
  public BloodEffect(Actor owner)
  {
    this.owner = owner;
    this.sprite.setTextures(new Texture[] { bloodTexture });
    this.sprite.setScale(5);
  }
  
  public final void reset()
  {
    this.sprite.setScale(5);
    this.frame = Integer.MAX_VALUE;
  }
  
  public final void release()
  {
    this.owner = null;
    this.sprite.release();
    this.sprite = null;
  }
  
  public final void restart()
  {
    this.frame = 0;
    this.sprite.flipU = (!this.sprite.flipU);
    // Reads the flipU value that was just flipped, so the two flags always end opposite each
    // other.
    this.sprite.flipV = (!this.sprite.flipU);
  }
  
  public final void render(Camera camera, int depthOffset)
  {
    Transform position = this.owner.getBody().getPosition();
    this.sprite.getPosition().set(position.tx, position.ty + this.owner.getBody().getEyeHeight(), position.tz);
    this.frame += 1;
    // Scale grows by 5 per render: 5 on the first frame, 30 on the sixth.
    this.sprite.setScale(5 * this.frame);
    this.sprite.setOffset(0, -this.sprite.getScaledHeight() / 2 - this.frame * 40);
    this.sprite.project(camera.getViewMatrix(), camera);
    camera.addSprite(this.sprite);
    this.sprite.depth += depthOffset;
  }
  
  public final boolean isAlive()
  {
    return this.frame < 7;
  }
}
