package unnamed;

public abstract class Face
{
	// Глубина грани:
	//
	public int depth;

	// Единичный нормальный вектор плоскости грани
	// (в формате с фиксированной точкой, 1.0 = 4096):
	//
	public final short normalX;
	public final short normalY;
	public final short normalZ;

	/**
	 * Leaves a zero normal. Only the three-vertex constructor computes one.
	 */
	Face()
	{
		this.normalX = this.normalY = this.normalZ = 0;
	}

	// Рассчитываем единичную нормаль плоской грани по ТРЕМ
	// вершинам, заданным в мировых координатах:
	//
	Face(Vector32 v1, Vector32 v2, Vector32 v3)
	{
		// Вычисляем векторное произведение ребер A = V1 - V2 и B = V1 - V3:
		//
		// (x = A2*B3 - A3*B2; y = A3*B1 - A1*B3; z = A1*B2 - A2*B1)
		//
		long ax = v1.x - v2.x, ay = v1.y - v2.y, az = v1.z - v2.z;
		long bx = v1.x - v3.x, by = v1.y - v3.y, bz = v1.z - v3.z;

		// The normal follows (V1−V2)×(V1−V3), so reversing the vertex order flips its sign.
		long x = ay * bz - az * by;
		long y = az * bx - ax * bz;
		long z = ax * by - ay * bx;

		// Scaling the length by 1/4096 makes each component come out with 1.0 = 4096. A cross
		// product (0,0,2) gives normalZ 4096.
		double length = Math.sqrt(x * x + y * y + z * z) / 4096.0;

		this.normalX = (short)(x / length);
		this.normalY = (short)(y / length);
		this.normalZ = (short)(z / length);
	}

	// Отрисовка грани:
	//
	public abstract void draw(Camera camera, Texture texture);

	// Тест перекрытия границ рассматриваемой грани
	// заданным прямоугольником:
	//
	public abstract boolean overlapsRect(int minX, int minY, int maxX, int maxY);

}
