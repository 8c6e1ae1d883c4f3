/*
 * Mutable integer 3D vector with in-place set, copy, dot product, squared length and rescaling.
 */
package unnamed;

public final class Vector3
{
  public int x;
  public int y;
  public int z;
  
  public Vector3() {}
  
  public Vector3(int x, int y, int z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public final void set(int x, int y, int z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public final void copyFrom(Vector3 v)
  {
    this.x = v.x;
    this.y = v.y;
    this.z = v.z;
  }
  
  public final int lengthSquared()
  {
    // Int arithmetic wraps once the sum passes 2^31 - 1, as when every component exceeds 26754 in
    // magnitude.
    return this.x * this.x + this.y * this.y + this.z * this.z;
  }
  
  public final void setLength(int length)
  {
    int i = this.x * this.x + this.y * this.y + this.z * this.z;
    // Otherwise each component is scaled by inverseSqrt(i) * length and truncated toward zero.
    if (i == length * length) {
      return;
    }
    float f = Geometry.inverseSqrt(i) * length;
    this.x = ((int)(this.x * f));
    this.y = ((int)(this.y * f));
    this.z = ((int)(this.z * f));
  }
  
  public final int dot(Vector3 v)
  {
    return this.x * v.x + this.y * v.y + this.z * v.z;
  }
  
  public final String toString()
  {
    return this.x + " " + this.y + " " + this.z;
  }
}
