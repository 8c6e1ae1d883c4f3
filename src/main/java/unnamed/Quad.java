/*
 * A four-cornered textured face with a byte UV per corner. It is drawn as triangles 1-2-4 and
 * 2-3-4, which share the diagonal from corner 2 to corner 4. overlapsRect tests visibility and
 * stores the depth. draw picks affine or perspective mapping by the quad's extent.
 */
package unnamed;

public final class Quad
  extends Face
{
  public final Vector32 vertex1;
  public final Vector32 vertex2;
  public final Vector32 vertex3;
  public final Vector32 vertex4;
  public final byte u1;
  public final byte v1;
  public final byte u2;
  public final byte v2;
  public final byte u3;
  public final byte v3;
  public final byte u4;
  public final byte v4;
  
  public Quad(Vector32 vertex1, Vector32 vertex2, Vector32 vertex3, 
    Vector32 vertex4, byte u1, byte v1, byte u2, byte v2, byte u3, byte v3, 
    byte u4, byte v4)
  {
    // Face gets corners 1, 2 and 4, the same three that form the first drawn triangle and the
    // facing test.
    super(vertex1, vertex2, vertex4);
    this.vertex1 = vertex1;
    this.vertex2 = vertex2;
    this.vertex3 = vertex3;
    this.vertex4 = vertex4;
    this.u1 = u1;
    this.v1 = v1;
    this.u2 = u2;
    this.v2 = v2;
    this.u3 = u3;
    this.v3 = v3;
    this.u4 = u4;
    this.v4 = v4;
  }
  
  // Difference between the largest and the smallest of the four values.
  private static int span(int a, int b, int c, int d)
  {
    // The first three values are ordered so that a ends as their minimum and c as their maximum,
    // then d is compared; for 3, 9, 1, 5 the result is 9 - 1 = 8.
    if (b < a)
    {
      int i = a;
      a = b;
      b = i;
    }
    if (c < a)
    {
      int i = c;
      c = a;
      a = i;
    }
    if (c < b) {
      c = b;
    }
    return (c > d ? c : d) - (a < d ? a : d);
  }
  
  public final void draw(Camera camera, Texture texture)
  {
    // Affine mapping is used without perspective correction, when both screen spans are at most
    // 45, or when the depth span is at most 200.
    if ((!texture.perspectiveCorrection) || (
      (span(this.vertex1.screenX, this.vertex2.screenX, this.vertex3.screenX, this.vertex4.screenX) <= 45) && 
      (span(this.vertex1.screenY, this.vertex2.screenY, this.vertex3.screenY, this.vertex4.screenY) <= 45)) || 
      (span(this.vertex1.depth, this.vertex2.depth, this.vertex3.depth, this.vertex4.depth) <= 200))
    {
      // Masking with 0xFF turns the signed byte UVs into 0 to 255.
      Texture.drawAffineTriangle(camera, texture, this.vertex1, this.u1 & 0xFF, this.v1 & 0xFF, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, 
        this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
      Texture.drawAffineTriangle(camera, texture, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, this.vertex3, this.u3 & 0xFF, this.v3 & 0xFF, 
        this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
      return;
    }
    Texture.drawPerspectiveTriangle(camera, texture, this.vertex1, this.u1 & 0xFF, this.v1 & 0xFF, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, 
      this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
    Texture.drawPerspectiveTriangle(camera, texture, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, this.vertex3, this.u3 & 0xFF, this.v3 & 0xFF, 
      this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
  }
  
  public final boolean overlapsRect(int left, int top, int right, int bottom)
  {
    // Cross product of edges 1-2 and 2-4; a zero or negative result rejects an edge-on or reversed
    // face before depth is written.
    if ((this.vertex1.screenX - this.vertex2.screenX) * (this.vertex2.screenY - this.vertex4.screenY) <= 
      (this.vertex1.screenY - this.vertex2.screenY) * (this.vertex2.screenX - this.vertex4.screenX)) {
      return false;
    }
    this.depth = (this.vertex1.depth + this.vertex2.depth + this.vertex3.depth + this.vertex4.depth >> 2);
    if (this.depth > 0) {
      return false;
    }
    // Rejected only when all four corners lie beyond the same edge; a corner exactly on the edge
    // counts as outside.
    if ((this.vertex1.screenX <= left) && (this.vertex2.screenX <= left) && (this.vertex3.screenX <= left) && 
      (this.vertex4.screenX <= left)) {
      return false;
    }
    if ((this.vertex1.screenY <= top) && (this.vertex2.screenY <= top) && (this.vertex3.screenY <= top) && 
      (this.vertex4.screenY <= top)) {
      return false;
    }
    if ((this.vertex1.screenX >= right) && (this.vertex2.screenX >= right) && (this.vertex3.screenX >= right) && 
      (this.vertex4.screenX >= right)) {
      return false;
    }
    if ((this.vertex1.screenY >= bottom) && (this.vertex2.screenY >= bottom) && (this.vertex3.screenY >= bottom) && 
      (this.vertex4.screenY >= bottom)) {
      return false;
    }
    return true;
  }
}
