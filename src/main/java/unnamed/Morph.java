/*
 * Animates a mesh by blending its points between stored keyframes. packFrames turns meshes into
 * one short array of x, y, z triples per frame. setTime writes an interpolated position into each
 * point of the held mesh. Every frame needs three shorts per point of that mesh, in the same point
 * order.
 */
package unnamed;

public final class Morph
{
  private short[][] frames;
  private Mesh mesh;
  
  public final void clear()
  {
    this.frames = null;
    this.mesh = null;
  }
  
  public static short[][] packFrames(Mesh[] paramArrayOfMesh)
  {
    short[][] arrayOfShort = new short[paramArrayOfMesh.length][];
    for (int i = 0; i < paramArrayOfMesh.length; i++)
    {
      Mesh localMesh = paramArrayOfMesh[i];
      int j = i;
      Vector32[] arrayOfVector32 = localMesh.getPoints();
      short[] arrayOfShort1 = new short[arrayOfVector32.length * 3];
      for (int k = 0; k < arrayOfVector32.length; k++)
      {
        Vector32 localVector32 = arrayOfVector32[k];
        // Coordinates are truncated to 16 bits, so values outside -32768 to 32767 wrap.
        arrayOfShort1[(k * 3)] = ((short)localVector32.x);
        arrayOfShort1[(k * 3 + 1)] = ((short)localVector32.y);
        arrayOfShort1[(k * 3 + 2)] = ((short)localVector32.z);
      }
      arrayOfShort[j] = arrayOfShort1;
    }
    return arrayOfShort;
  }
  
  public Morph() {}
  
  public Morph(short[][] paramArrayOfShort, Mesh paramMesh)
  {
    this.frames = paramArrayOfShort;
    this.mesh = paramMesh;
  }
  
  // Blends the mesh vertices linearly between the two frames around the time; 1024 units per frame.
  public final void setTime(int paramInt)
  {
    short[][] arrayOfShort = this.frames;
    Mesh localMesh = this.mesh;
    int i = paramInt;
    // Negative times are shifted up by whole cycles through all frames.
    while (i < 0) {
      i += 1024 * this.frames.length;
    }
    int j = i / 1024;
    int k = j % arrayOfShort.length;
    int m = (j + 1) % arrayOfShort.length;
    // Example with three frames and time 2560: j is 2, so frames 2 and 0 blend, and n of 512 gives
    // each an equal weight.
    int n = i % 1024;
    short[] arrayOfShort1 = arrayOfShort[k];
    short[] arrayOfShort2 = arrayOfShort[m];
    Vector32[] arrayOfVector32 = localMesh.getPoints();
    int i1 = 1024 - n;
    for (int i2 = 0; i2 < arrayOfVector32.length; i2++)
    {
      int i3 = i2 * 3;
      short s1 = arrayOfShort1[i3];
      short s2 = arrayOfShort1[(i3 + 1)];
      short s3 = arrayOfShort1[(i3 + 2)];
      short s4 = arrayOfShort2[i3];
      short s5 = arrayOfShort2[(i3 + 1)];
      short s6 = arrayOfShort2[(i3 + 2)];
      arrayOfVector32[i2].set((s1 * i1 >> 10) + (s4 * n >> 10), (s2 * i1 >> 10) + (s5 * n >> 10), 
        (s3 * i1 >> 10) + (s6 * n >> 10));
    }
  }
  
  public final Mesh getMesh()
  {
    return this.mesh;
  }
}
