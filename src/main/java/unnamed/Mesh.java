/*
 * Holds a model as arrays of points and faces with an optional texture, and reports the largest
 * and smallest coordinate on each axis over those points. It also provides static text helpers.
 * One reads a resource byte by byte into a string and maps high single bytes to Cyrillic letters.
 * Two others split a line on a delimiter into strings or into parsed integers, skipping empty
 * fields.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public class Mesh {

    private Texture texture;
    private Vector32[] points;
    private Face[] faces;

    public Mesh() {

    }

    /**
     * Returns null on any failure. For a missing resource, getResourceAsStream returns null, so
     * the first read throws and the catch block handles it.
     */
    public static String readResource(String path) {
        InputStream stream = null;
        try {
            // The lookup goes through Object's class, so paths should start with '/'. A relative
            // name would resolve against the java.lang package.
            Object obj = new Object();
            stream = obj.getClass().getResourceAsStream(path);

            StringBuffer buffer = new StringBuffer();
            int ch;
            while ((ch = stream.read()) != -1) {
                if (ch == '\r') continue; // пропускаем возврат каретки
                // For example, byte 192 becomes char 1040 and byte 255 becomes 1103. Bytes below
                // 192 pass through unchanged.
                if (ch >= 192 && ch <= 255) ch += 848; // Исправление кириллицы (Windows-1251 -> Unicode)
                buffer.append((char) ch);
            }
            stream.close();
            return buffer.toString();
        } catch (Exception ex) {
            System.out.println("ERROR in readResource: " + ex);
            if (stream != null) try {
                stream.close();
            } catch (Exception ex2) {
            }
        }
        return null;
    }

    /**
     * Runs of the splitter count as one separator, and leading or trailing splitters produce no
     * empty element. For example, "a,,b," gives [a, b], and an empty string gives an empty Vector.
     */
    private static Vector splitString(String s, char splitter) {
        Vector v = new Vector();
        int l = s.length();
        int i = 0;
        while (i < l) {
            while (i < l && s.charAt(i) == splitter) i++;
            int start = i;
            while (i < l && s.charAt(i) != splitter) i++;
            int end = i;
            if (start < end) v.addElement(s.substring(start, end));
        }
        return v;
    }

    public static String[] splitToStrings(String s, char delim) {
        Vector<String> v = splitString(s, delim);
        String[] res = new String[v.size()];
        v.copyInto(res);
        return res;
    }

    /**
     * Throws NumberFormatException if any field is not a plain decimal integer, for example when
     * fields keep surrounding spaces after splitting on a comma.
     */
    public static int[] splitToInts(String s, char delim) {
        Vector<String> v = splitString(s, delim);
        int[] res = new int[v.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Integer.parseInt(v.elementAt(i));
        }
        return res;
    }

    public Mesh(Vector32[] points, Face[] faces) {
        this.points = points;
        this.faces = faces;
    }

    /**
     * Nulls every element as well as the arrays. Because getPoints and getFaces return these same
     * arrays, callers still holding them see null slots afterwards. Call it at most once, and only
     * on a mesh built with arrays, since faces.length throws when faces is null.
     */
    public void release() {
        this.texture = null;

        for (int i = 0; i < this.faces.length; i++) {
            this.faces[i] = null;
        }
        this.faces = null;

        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = null;
        }
        this.points = null;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * With no points the loop never runs, so Integer.MIN_VALUE is returned. The min methods return
     * Integer.MAX_VALUE in the same case.
     */
    public int maxX() {
        int m = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].x > m) m = points[i].x;
        }
        return m;
    }

    public int maxY() {
        int m = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].y > m) m = points[i].y;
        }
        return m;
    }

    public int maxZ() {
        int m = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].z > m) m = points[i].z;
        }
        return m;
    }

    public int minX() {
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].x < m) m = points[i].x;
        }
        return m;
    }

    public int minY() {
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].y < m) m = points[i].y;
        }
        return m;
    }

    public int minZ() {
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (points[i].z < m) m = points[i].z;
        }
        return m;
    }

    public Texture getTexture() {
        return texture;
    }

    public Vector32[] getPoints() {
        return points;
    }

    public Face[] getFaces() {
        return faces;
    }

}
