package unnamed;

public final class Vector3
{
  public int x;
  public int y;
  public int z;
  
  public Vector3() {}
  
  public Vector3(int paramInt1, int paramInt2, int paramInt3)
  {
    this.x = paramInt1;
    this.y = paramInt2;
    this.z = paramInt3;
  }
  
  public final void set(int paramInt1, int paramInt2, int paramInt3)
  {
    this.x = paramInt1;
    this.y = paramInt2;
    this.z = paramInt3;
  }
  
  public final void copyFrom(Vector3 paramVector3)
  {
    this.x = paramVector3.x;
    this.y = paramVector3.y;
    this.z = paramVector3.z;
  }
  
  public final int lengthSquared()
  {
    return this.x * this.x + this.y * this.y + this.z * this.z;
  }
  
  public final void setLength(int paramInt)
  {
    int i = this.x * this.x + this.y * this.y + this.z * this.z;
    if (i == paramInt * paramInt) {
      return;
    }
    float f = Geometry.inverseSqrt(i) * paramInt;
    this.x = ((int)(this.x * f));
    this.y = ((int)(this.y * f));
    this.z = ((int)(this.z * f));
  }
  
  public final int dot(Vector3 paramVector3)
  {
    return this.x * paramVector3.x + this.y * paramVector3.y + this.z * paramVector3.z;
  }
  
  public final String toString()
  {
    return new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("").append(this.x).toString()).append(" ").toString()).append(this.y).toString()).append(" ")
      .toString() + this.z;
  }
}
