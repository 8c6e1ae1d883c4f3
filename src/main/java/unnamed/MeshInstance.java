/*
 * Wraps one Mesh with its X/Z bounding box, an id, a clip rectangle and a Portal list, and answers
 * spatial queries against it. Each query first rejects points or boxes outside that box, then
 * hands the mesh to Collider, CollisionResolver or FrameTick for the exact test. render projects
 * the mesh through a Camera and collects its faces inside the rectangle from setViewport.
 * renderActors does the same for actors whose depth equals the id. The static loaders read meshes
 * from a binary resource of short counts, scaled short coordinates, and triangle and quad records.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Экземпляр Mesh с его границами по X/Z и проверками столкновений.
public class MeshInstance
{
    private int id;
    private Mesh mesh;
    private int minX;
    private int minZ;
    private int maxX;
    private int maxZ;
    /**
     * False when some face with normalY above 2048 covers the box's XZ centre; computed once in
     * the constructor.
     */
    private boolean clear;
    private Portal[] parts;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public MeshInstance(Mesh mesh, int id)
    {
        this.mesh = mesh;
        this.id = id;

        minX = mesh.minX();
        maxX = mesh.maxX();
        minZ = mesh.minZ();
        maxZ = mesh.maxZ();

        // Integer centre, so bounds 0 and 5 give 2.
        int midX = (maxX + minX) / 2;
        int midZ = (maxZ + minZ) / 2;

        clear = true;
        Face[] faces = mesh.getFaces();

        for (int i = 0; i < faces.length; i++)
        {
            Face f = faces[i];

            // Only faces whose XZ footprint holds the centre and whose normalY exceeds 2048 clear
            // the flag; if none qualifies, clear stays true.
            if (containsPoint(midX, midZ, f) && f.normalY > 2048)
                clear = false;
        }
    }

    public final void dispose()
    {
        mesh.release();
        mesh = null;

        for (int i = 0; i < parts.length; i++)
        {
            parts[i].release();
            parts[i] = null;
        }

        parts = null;
    }

    public final void setParts(Portal[] parts)
    {
        this.parts = parts;
    }

    public final Portal[] getParts()
    {
        return this.parts;
    }

    public final Mesh getMesh()
    {
        return mesh;
    }

    public final int getId()
    {
        return id;
    }

    public final boolean isClear()
    {
        return clear;
    }

    /**
     * render and renderActors both clip to this rectangle, so it must be set first; until then all
     * four edges are 0.
     */
    public final void setViewport(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void render(Camera camera)
    {
        // Vertices must be projected with the view matrix before collectFaces can clip them to the
        // rectangle.
        camera.projectVertices(mesh, camera.getViewMatrix());
        camera.collectFaces(mesh, left, top, right, bottom);
    }

    public final void renderActors(Camera camera, Vector actors)
    {
        for (int i = 0; i < actors.size(); i++)
        {
            ObjectEntry actor;

            // An actor is drawn here only when its getDepth equals this instance's id.
            if ((actor = (ObjectEntry) actors.elementAt(i)).getDepth() == id)
                actor.render(camera, left, top, right, bottom);
        }
    }

    public final void pick(Bounds bounds)
    {
        Vector3 origin = bounds.getEnd();
        Vector3 size = bounds.getNormal();

        // The query box spans getEnd() to getEnd() plus getNormal(); min and max handle negative
        // extents, so x 10 with size -4 gives 6 to 10.
        int minX = Math.min(origin.x, origin.x + size.x);
        int minZ = Math.min(origin.z, origin.z + size.z);
        int maxX = Math.max(origin.x, origin.x + size.x);
        int maxZ = Math.max(origin.z, origin.z + size.z);

        // The tests are strict, so boxes that only touch the bounds still reach Collider.pick.
        if (minX > this.maxX)
            return;

        if (minZ > this.maxZ)
            return;

        if (maxX < this.minX)
            return;

        if (maxZ < this.minZ)
            return;

        Collider.pick(mesh, bounds);
    }

    public final boolean collide(Vector3 position, int radius)
    {
        // The mesh box is grown by the radius on every side, so a position at x = minX - radius
        // still reaches the exact test.
        if (position.x + radius < minX)
            return false;

        if (position.z + radius < minZ)
            return false;

        if (position.x - radius > maxX)
            return false;

        if (position.z - radius > maxZ)
            return false;

        // The exact push-out decides the result; the bounds tests above only answer false for
        // distant positions.
        return CollisionResolver.pushOutOfMesh(mesh, position, radius);
    }

    public final int heightAt(int x, int y, int z)
    {
        // Integer.MAX_VALUE marks points outside the XZ bounds, where no height is sampled; the
        // bounds themselves count as inside.
        if (x < minX)
            return Integer.MAX_VALUE;

        if (z < minZ)
            return Integer.MAX_VALUE;

        if (x > maxX)
            return Integer.MAX_VALUE;

        if (z > maxZ)
            return Integer.MAX_VALUE;

        return FrameTick.sampleHeight(mesh, x, y, z);
    }

    public final int faceIndexAt(int x, int z)
    {
        if (x < minX)
            return -1;

        if (z < minZ)
            return -1;

        if (x > maxX)
            return -1;

        if (z > maxZ)
            return -1;

        Face[] faces = mesh.getFaces();

        // The first matching face wins; faces keep mesh order, which readMesh builds as triangles
        // then quads.
        for (int i = 0; i < faces.length; i++)
        {
            if (containsPoint(x, z, faces[i]))
                return i;
        }

        return -1;
    }

    /**
     * Tests the face's footprint on the XZ plane, reversing vertex order for negative normalY so
     * the 2D test always sees one winding. Faces with normalY 0, or of other types, return false.
     */
    private static boolean containsPoint(int x, int z, Face f)
    {
        if (f instanceof Triangle)
        {
            Triangle t = (Triangle) f;
            Vector32 a = t.vertexA;
            Vector32 b = t.vertexB;
            Vector32 c = t.vertexC;

            if (t.normalY > 0)
                return Geometry.insideTriangle2D(x, z, a.x, a.z, b.x, b.z, c.x, c.z);
            else if (t.normalY < 0)
                return Geometry.insideTriangle2D(x, z, c.x, c.z, b.x, b.z, a.x, a.z);
        }
        else if (f instanceof Quad)
        {
            Quad q = (Quad) f;
            Vector32 a = q.vertex1;
            Vector32 b = q.vertex2;
            Vector32 c = q.vertex3;
            Vector32 d = q.vertex4;

            if (q.normalY > 0)
                return Geometry.insideQuad2D(x, z, a.x, a.z, b.x, b.z, c.x, c.z, d.x, d.z);
            else if (q.normalY < 0)
                return Geometry.insideQuad2D(x, z, d.x, d.z, c.x, c.z, b.x, b.z, a.x, a.z);
        }

        return false;
    }

    public final int getMinX()
    {
        return minX;
    }

    public final int getMinZ()
    {
        return minZ;
    }

    public final int getMaxX()
    {
        return maxX;
    }

    public final int getMaxZ()
    {
        return maxZ;
    }

    public MeshInstance()
    {
    }

    public static Mesh loadMesh(String path, float scaleX, float scaleY, float scaleZ)
    {
        Mesh mesh = null;
        InputStream inputStream = null;
        DataInputStream inputStream2 = null;

        try
        {
            // The resource is looked up through the Object class, so a relative path would resolve
            // against its package and the path needs a leading "/".
            inputStream = new Object().getClass().getResourceAsStream(path);
            inputStream2 = new DataInputStream(inputStream);
            mesh = readMesh(path, inputStream2, scaleX, scaleY, scaleZ);
        }
        catch (Exception e)
        {
            // Any failure, including a missing resource, is printed and the method returns null.
            System.err.println("ERROR in loadMesh: " + e);
        }
        finally
        {
            try
            {
                inputStream2.close();
                inputStream.close();
            }
            catch (Exception e)
            {
            }
        }

        return mesh;
    }

    public static Mesh[] loadMeshes(String path, float scaleX, float scaleY, float scaleZ)
    {
        Mesh[] meshes = null;
        InputStream inputStream = null;
        DataInputStream inputStream2 = null;

        try
        {
            inputStream = new Object().getClass().getResourceAsStream(path);
            inputStream2 = new DataInputStream(inputStream);
            // A leading int gives the mesh count and the records follow back to back. If reading
            // fails midway, the array is still returned with the later entries null.
            meshes = new Mesh[inputStream2.readInt()];

            for (int i = 0; i < meshes.length; i++)
                meshes[i] = readMesh(path, inputStream2, scaleX, scaleY, scaleZ);
        }
        catch (Exception e)
        {
            System.err.println("ERROR in loadMeshes: " + e);
        }
        finally
        {
            try
            {
                inputStream2.close();
                inputStream.close();
            }
            catch (Exception e)
            {
            }
        }

        return meshes;
    }

    private static Mesh readMesh(String path, DataInputStream inputStream, float scaleX, float scaleY, float scaleZ) throws IOException
    {
        // Counts are signed shorts, so each holds at most 32767 entries.
        Vector32[] vertices = new Vector32[inputStream.readShort()];

        for (int i = 0; i < vertices.length; i++)
        {
            // Coordinates are scaled and truncated to int: a stored 12 with scale 100 gives 1200.
            int vertexX = (int) (inputStream.readShort() * scaleX);
            int vertexY = (int) (inputStream.readShort() * scaleY);
            int vertexZ = (int) (inputStream.readShort() * scaleZ);

            vertices[i] = new Vector32(vertexX, vertexY, vertexZ);
        }

        Triangle[] triangles = new Triangle[inputStream.readShort()];

        for (int i = 0; i < triangles.length; i++)
        {
            short indexA = inputStream.readShort();
            short indexB = inputStream.readShort();
            short indexC = inputStream.readShort();

            byte u3 = inputStream.readByte();
            byte v3 = inputStream.readByte();
            byte u2 = inputStream.readByte();
            byte v2 = inputStream.readByte();
            byte u1 = inputStream.readByte();
            byte v1 = inputStream.readByte();

            // Indices refer only to this mesh's own vertex array.
            Vector32 a = vertices[indexA];
            Vector32 b = vertices[indexB];
            Vector32 c = vertices[indexC];

            // Vertices are passed in reverse, flipping the winding. The UV pairs were read in
            // index order into u3 to u1, so each pair stays with its vertex: the first pair read
            // goes with indexA, now vertexC.
            triangles[i] = new Triangle(c, b, a, u1, v1, u2, v2, u3, v3);
        }

        Quad[] quads = new Quad[inputStream.readShort()];

        for (int i = 0; i < quads.length; i++)
        {
            short indexA = inputStream.readShort();
            short indexB = inputStream.readShort();
            short indexC = inputStream.readShort();
            short indexD = inputStream.readShort();

            byte u4 = inputStream.readByte();
            byte v4 = inputStream.readByte();
            byte u3 = inputStream.readByte();
            byte v3 = inputStream.readByte();
            byte u2 = inputStream.readByte();
            byte v2 = inputStream.readByte();
            byte u1 = inputStream.readByte();
            byte v1 = inputStream.readByte();

            Vector32 a = vertices[indexA];
            Vector32 b = vertices[indexB];
            Vector32 c = vertices[indexC];
            Vector32 d = vertices[indexD];

            // Quads get the same reversal, d, c, b, a, with the first UV pair read still on
            // indexA.
            quads[i] = new Quad(d, c, b, a, u1, v1, u2, v2, u3, v3, u4, v4);
        }

        // Triangles come first, then quads; indices from faceIndexAt follow this order.
        Face[] faces = new Face[triangles.length + quads.length];
        int offset = 0;

        for (int i = 0; i < triangles.length; i++)
        {
            faces[offset] = triangles[i];
            offset++;
        }

        for (int i = 0; i < quads.length; i++)
        {
            faces[offset] = quads[i];
            offset++;
        }

        System.out.println("Mesh [" + path + "] вершин: " + vertices.length + " полигонов: " + faces.length);

        return new Mesh(vertices, faces);
    }
}
