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
  
  public Quad(Vector32 paramVector321, Vector32 paramVector322, Vector32 paramVector323, 
    Vector32 paramVector324, byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5, byte paramByte6, 
    byte paramByte7, byte paramByte8)
  {
    super(paramVector321, paramVector322, paramVector324);
    this.vertex1 = paramVector321;
    this.vertex2 = paramVector322;
    this.vertex3 = paramVector323;
    this.vertex4 = paramVector324;
    this.u1 = paramByte1;
    this.v1 = paramByte2;
    this.u2 = paramByte3;
    this.v2 = paramByte4;
    this.u3 = paramByte5;
    this.v3 = paramByte6;
    this.u4 = paramByte7;
    this.v4 = paramByte8;
  }
  
  // Difference between the largest and the smallest of the four values.
  private static int span(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramInt2 < paramInt1)
    {
      int i = paramInt1;
      paramInt1 = paramInt2;
      paramInt2 = i;
    }
    if (paramInt3 < paramInt1)
    {
      int i = paramInt3;
      paramInt3 = paramInt1;
      paramInt1 = i;
    }
    if (paramInt3 < paramInt2) {
      paramInt3 = paramInt2;
    }
    return (paramInt3 > paramInt4 ? paramInt3 : paramInt4) - (paramInt1 < paramInt4 ? paramInt1 : paramInt4);
  }
  
  public final void draw(Camera paramCamera, Texture paramTexture)
  {
    if ((!paramTexture.perspectiveCorrection) || (
      (span(this.vertex1.screenX, this.vertex2.screenX, this.vertex3.screenX, this.vertex4.screenX) <= 45) && 
      (span(this.vertex1.screenY, this.vertex2.screenY, this.vertex3.screenY, this.vertex4.screenY) <= 45)) || 
      (span(this.vertex1.depth, this.vertex2.depth, this.vertex3.depth, this.vertex4.depth) <= 200))
    {
      Texture.drawAffineTriangle(paramCamera, paramTexture, this.vertex1, this.u1 & 0xFF, this.v1 & 0xFF, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, 
        this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
      Texture.drawAffineTriangle(paramCamera, paramTexture, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, this.vertex3, this.u3 & 0xFF, this.v3 & 0xFF, 
        this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
      return;
    }
    Texture.drawPerspectiveTriangle(paramCamera, paramTexture, this.vertex1, this.u1 & 0xFF, this.v1 & 0xFF, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, 
      this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
    Texture.drawPerspectiveTriangle(paramCamera, paramTexture, this.vertex2, this.u2 & 0xFF, this.v2 & 0xFF, this.vertex3, this.u3 & 0xFF, this.v3 & 0xFF, 
      this.vertex4, this.u4 & 0xFF, this.v4 & 0xFF);
  }
  
  public final boolean overlapsRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((this.vertex1.screenX - this.vertex2.screenX) * (this.vertex2.screenY - this.vertex4.screenY) <= 
      (this.vertex1.screenY - this.vertex2.screenY) * (this.vertex2.screenX - this.vertex4.screenX)) {
      return false;
    }
    this.depth = (this.vertex1.depth + this.vertex2.depth + this.vertex3.depth + this.vertex4.depth >> 2);
    if (this.depth > 0) {
      return false;
    }
    if ((this.vertex1.screenX <= paramInt1) && (this.vertex2.screenX <= paramInt1) && (this.vertex3.screenX <= paramInt1) && 
      (this.vertex4.screenX <= paramInt1)) {
      return false;
    }
    if ((this.vertex1.screenY <= paramInt2) && (this.vertex2.screenY <= paramInt2) && (this.vertex3.screenY <= paramInt2) && 
      (this.vertex4.screenY <= paramInt2)) {
      return false;
    }
    if ((this.vertex1.screenX >= paramInt3) && (this.vertex2.screenX >= paramInt3) && (this.vertex3.screenX >= paramInt3) && 
      (this.vertex4.screenX >= paramInt3)) {
      return false;
    }
    if ((this.vertex1.screenY >= paramInt4) && (this.vertex2.screenY >= paramInt4) && (this.vertex3.screenY >= paramInt4) && 
      (this.vertex4.screenY >= paramInt4)) {
      return false;
    }
    return true;
  }
}
