/*
 * Flattens a Mesh into primitive arrays and rebuilds it. The constructor packs the points into an
 * int array of x, y, z triples. It also splits the faces into triangle and quad short arrays that
 * refer to points by index. unpack then creates fresh points and faces from those arrays, with the
 * same texture. Faces are picked by instanceof, so only Triangle and Quad faces survive the round
 * trip. Static helpers read the record count and single records of an RMS record store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MeshSerializer
{
  /**
   * Three ints per point, x then y then z; point i sits at elements 3i to 3i+2.
   */
  private int[] vertices;
  /**
   * Nine shorts per triangle: three point indices, then the u, v pairs for A, B and C; triangle 2
   * occupies elements 18 to 26.
   */
  private short[] triangles;
  /**
   * Twelve shorts per quad: four point indices, then the u, v pairs for corners 1 to 4.
   */
  private short[] quads;
  private Texture texture;
  
  public MeshSerializer(Mesh paramMesh)
  {
    Vector32[] arrayOfVector32 = paramMesh.getPoints();
    Face[] arrayOfFace = paramMesh.getFaces();
    this.vertices = packVertices(arrayOfVector32);
    this.triangles = packTriangles(arrayOfVector32, arrayOfFace);
    this.quads = packQuads(arrayOfVector32, arrayOfFace);
    this.texture = paramMesh.getTexture();
  }
  
  private static int[] packVertices(Vector32[] paramArrayOfVector32)
  {
    int[] arrayOfInt = new int[paramArrayOfVector32.length * 3];
    for (int i = 0; i < paramArrayOfVector32.length; i++)
    {
      Vector32 localVector32 = paramArrayOfVector32[i];
      arrayOfInt[(i * 3)] = localVector32.x;
      arrayOfInt[(i * 3 + 1)] = localVector32.y;
      arrayOfInt[(i * 3 + 2)] = localVector32.z;
    }
    return arrayOfInt;
  }
  
  private static short[] packTriangles(Vector32[] paramArrayOfVector32, Face[] paramArrayOfFace)
  {
    Vector localVector = new Vector();
    for (int i = 0; i < paramArrayOfFace.length; i++) {
      if ((paramArrayOfFace[i] instanceof Triangle)) {
        localVector.addElement(paramArrayOfFace[i]);
      }
    }
    short[] arrayOfShort = new short[localVector.size() * 9];
    for (int i = 0; i < localVector.size(); i++)
    {
      Triangle localTriangle = (Triangle)localVector.elementAt(i);
      // A vertex missing from the points array is stored as -1, which makes unpack throw
      // ArrayIndexOutOfBoundsException. Indices above 32767 wrap negative in the short cast.
      arrayOfShort[(i * 9)] = ((short)indexOf(paramArrayOfVector32, localTriangle.vertexA));
      arrayOfShort[(i * 9 + 1)] = ((short)indexOf(paramArrayOfVector32, localTriangle.vertexB));
      arrayOfShort[(i * 9 + 2)] = ((short)indexOf(paramArrayOfVector32, localTriangle.vertexC));
      arrayOfShort[(i * 9 + 3)] = ((short)localTriangle.uA);
      arrayOfShort[(i * 9 + 4)] = ((short)localTriangle.vA);
      arrayOfShort[(i * 9 + 5)] = ((short)localTriangle.uB);
      arrayOfShort[(i * 9 + 6)] = ((short)localTriangle.vB);
      arrayOfShort[(i * 9 + 7)] = ((short)localTriangle.uC);
      arrayOfShort[(i * 9 + 8)] = ((short)localTriangle.vC);
    }
    return arrayOfShort;
  }
  
  private static short[] packQuads(Vector32[] paramArrayOfVector32, Face[] paramArrayOfFace)
  {
    Vector localVector = new Vector();
    for (int i = 0; i < paramArrayOfFace.length; i++) {
      if ((paramArrayOfFace[i] instanceof Quad)) {
        localVector.addElement(paramArrayOfFace[i]);
      }
    }
    short[] arrayOfShort = new short[localVector.size() * 12];
    for (int i = 0; i < localVector.size(); i++)
    {
      Quad localQuad = (Quad)localVector.elementAt(i);
      arrayOfShort[(i * 12)] = ((short)indexOf(paramArrayOfVector32, localQuad.vertex1));
      arrayOfShort[(i * 12 + 1)] = ((short)indexOf(paramArrayOfVector32, localQuad.vertex2));
      arrayOfShort[(i * 12 + 2)] = ((short)indexOf(paramArrayOfVector32, localQuad.vertex3));
      arrayOfShort[(i * 12 + 3)] = ((short)indexOf(paramArrayOfVector32, localQuad.vertex4));
      arrayOfShort[(i * 12 + 4)] = ((short)localQuad.u1);
      arrayOfShort[(i * 12 + 5)] = ((short)localQuad.v1);
      arrayOfShort[(i * 12 + 6)] = ((short)localQuad.u2);
      arrayOfShort[(i * 12 + 7)] = ((short)localQuad.v2);
      arrayOfShort[(i * 12 + 8)] = ((short)localQuad.u3);
      arrayOfShort[(i * 12 + 9)] = ((short)localQuad.v3);
      arrayOfShort[(i * 12 + 10)] = ((short)localQuad.u4);
      arrayOfShort[(i * 12 + 11)] = ((short)localQuad.v4);
    }
    return arrayOfShort;
  }
  
  /**
   * Compares by reference, not equals, so a face must hold the very Vector32 objects of the points
   * array; returns the first match.
   */
  private static int indexOf(Object[] paramArrayOfObject, Object paramObject)
  {
    for (int i = 0; i < paramArrayOfObject.length; i++) {
      if (paramArrayOfObject[i] == paramObject) {
        return i;
      }
    }
    return -1;
  }
  
  public final Mesh unpack()
  {
    int[] arrayOfInt = this.vertices;
    Vector32[] arrayOfVector32 = new Vector32[arrayOfInt.length / 3];
    for (int i = 0; i < arrayOfVector32.length; i++) {
      arrayOfVector32[i] = new Vector32(arrayOfInt[(i * 3)], arrayOfInt[(i * 3 + 1)], arrayOfInt[(i * 3 + 2)]);
    }
    short[] arrayOfShort = this.triangles;
    Triangle[] arrayOfTriangle = new Triangle[arrayOfShort.length / 9];
    for (int j = 0; j < arrayOfTriangle.length; j++)
    {
      int i = arrayOfShort[(j * 9)];
      int k = arrayOfShort[(j * 9 + 1)];
      int m = arrayOfShort[(j * 9 + 2)];
      // Each UV is cast back to byte, keeping only its low 8 bits.
      arrayOfTriangle[j] = new Triangle(arrayOfVector32[i], arrayOfVector32[k], arrayOfVector32[m], (byte)arrayOfShort[(j * 9 + 3)], 
        (byte)arrayOfShort[(j * 9 + 4)], (byte)arrayOfShort[(j * 9 + 5)], 
        (byte)arrayOfShort[(j * 9 + 6)], (byte)arrayOfShort[(j * 9 + 7)], (byte)arrayOfShort[(j * 9 + 8)]);
    }
    arrayOfShort = this.quads;
    Quad[] arrayOfQuad = new Quad[arrayOfShort.length / 12];
    for (int n = 0; n < arrayOfQuad.length; n++)
    {
      int i = arrayOfShort[(n * 12)];
      int j = arrayOfShort[(n * 12 + 1)];
      int k = arrayOfShort[(n * 12 + 2)];
      int m = arrayOfShort[(n * 12 + 3)];
      arrayOfQuad[n] = new Quad(arrayOfVector32[i], arrayOfVector32[j], arrayOfVector32[k], arrayOfVector32[m], (byte)arrayOfShort[(n * 12 + 4)], (byte)arrayOfShort[(n * 12 + 5)], 
        (byte)arrayOfShort[(n * 12 + 6)], (byte)arrayOfShort[(n * 12 + 7)], 
        (byte)arrayOfShort[(n * 12 + 8)], (byte)arrayOfShort[(n * 12 + 9)], 
        (byte)arrayOfShort[(n * 12 + 10)], (byte)arrayOfShort[(n * 12 + 11)]);
    }
    // All triangles come before all quads in the rebuilt face array, so face order differs from
    // the source mesh when the two kinds were interleaved.
    Face[] arrayOfFace = new Face[arrayOfTriangle.length + arrayOfQuad.length];
    int i1 = 0;
    for (int n = 0; n < arrayOfTriangle.length; n++) {
      arrayOfFace[(i1++)] = arrayOfTriangle[n];
    }
    for (int n = 0; n < arrayOfQuad.length; n++) {
      arrayOfFace[(i1++)] = arrayOfQuad[n];
    }
    Mesh localMesh = new Mesh(arrayOfVector32, arrayOfFace);
    localMesh.setTexture(this.texture);
    return localMesh;
  }
  
  /**
   * Leaves every array and the texture null, so unpack needs an instance built from a Mesh.
   */
  public MeshSerializer() {}
  
  public static int countRecords(String paramString)
  {
    try
    {
      // Passing true creates the store when it does not exist, so an unknown name yields 0 and
      // leaves an empty store behind.
      RecordStore localRecordStore = RecordStore.openRecordStore(paramString, true);
      int i = localRecordStore.getNumRecords();
      localRecordStore.closeRecordStore();
      return i;
    }
    catch (RecordStoreException localRecordStoreException)
    {
      localRecordStoreException.printStackTrace();
    }
    // Reached only when opening, counting or closing fails.
    return 0;
  }
  
  public static byte[] readRecord(String paramString, int paramInt)
  {
    RecordStore localRecordStore = null;
    byte[] arrayOfByte = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore(paramString, true);
      // RMS record IDs start at 1; a missing ID throws, the exception is printed, and the result
      // stays null.
      arrayOfByte = localRecordStore.getRecord(paramInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      try
      {
        // If opening failed the store is still null, so this call throws NullPointerException,
        // which the inner catch prints.
        localRecordStore.closeRecordStore();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    return arrayOfByte;
  }
}
