package unnamed;

/**
 * A simple 3x4 fixed-point transformation matrix class
 * (14 fractional bits for the rotation part).
 **/

public final class Transform {
	
	private static final short[] SIN_TABLE = new short[360];
	private static final short[] COS_TABLE = new short[360];
	static {
		for (int i=0;i<360;i++) {
			double a = Math.toRadians(i);
			// 16384 is 1<<14, so entries are sin and cos in the matrix's 14-bit fixed point.
			SIN_TABLE[i] = (short) (Math.sin(a)*16384);
			COS_TABLE[i] = (short) (Math.cos(a)*16384);
		}
	}
	
// m00,m01,m02,tx
// m10,m11,m12,ty
// m20,m21,m22,tz
// _0,_0,_0,_1 (homogeneous coordinates)
	public int m00 = 1<<14; public int m01 = 0; public int m02 = 0;
	public int tx = 0;
	public int m10 = 0; public int m11 = 1<<14; public int m12 = 0;
	public int ty = 0;
	public int m20 = 0; public int m21 = 0; public int m22 = 1<<14;
	public int tz = 0;
	/**
	 * Alters matrix to be the identity matrix.
	 **/
	public final void setIdentity() {
		m00=1<<14; m01=0;      m02=0;      tx=0;
		m10=0;     m11=1<<14;  m12=0;      ty=0;
		m20=0;     m21=0;      m22=1<<14;  tz=0;
	}
	/**
	 * Duplicates the specified transform.
	 **/
	public final void copyFrom(Transform k) {
		m00=k.m00; m01=k.m01; m02=k.m02;tx =k. tx;
		m10=k.m10; m11=k.m11; m12=k.m12;ty =k. ty;
		m20=k.m20; m21=k.m21; m22=k.m22;tz =k. tz;
	}
	/**
	 * Reverses the transformation by transposing the rotation part
	 * and negating the rotated translation.
	 **/
	public final void invert() {
		// Assumes an orthonormal rotation, so its transpose is its inverse. The new translation is
		// -(R^T * t), read from the entries before they are transposed.
		long ntx=-(((long)m00*(long)tx>>14)+((long)m10*(long)ty>>14)+
																			((long)m20*(long)tz>>14));
		long nty=-(((long)m01*(long)tx>>14)+((long)m11*(long)ty>>14)+
																			((long)m21*(long)tz>>14));
		long ntz=-(((long)m02*(long)tx>>14)+((long)m12*(long)ty>>14)+
																			((long)m22*(long)tz>>14));
		int h;
		// Must run before the swaps below, which would change the entries used above.
		tx = (int)ntx; ty = (int)nty; tz = (int)ntz;

		// Transposes the rotation. The diagonal stays unchanged.
		h = m01; m01 = m10; m10 = h;
		h = m02; m02 = m20; m20 = h;
		h = m12; m12 = m21; m21 = h;
	}
	/**
	 * Reduces an angle to the range 0..359 degrees.
	 **/
	private static int normalizeAngle(int angle) {
		while (angle<0) angle+=360; // get positive modulus
		while (angle>=360) angle-=360; // get lesser modulus
		return angle;
	}
	/**
	 * Sets this object to an x-axis rotation of the given degrees.
	 **/
	public final void setRotationX(int degrees) {
		degrees = normalizeAngle(degrees);
			 m00=1<<14;  m01=0;      m02=0;      tx=0;
		m10=0;      m11=COS_TABLE[degrees];
			m12=-SIN_TABLE[degrees];    ty=0;
		m20=0;      m21=SIN_TABLE[degrees];
			m22=COS_TABLE[degrees];  tz=0;
	}
	/**
	 * Performs a homogeneous general matrix multiplication of this by
	 * another object.
	 **/
	public final void multiplyBy(Transform b) {
		setProduct(this, b);
	}
	/**
	 * Sets this object to the homogeneous product of a and b.
	 **/
	public final void setProduct(Transform a, Transform b) {
		// Every term goes into a local before any field is written, so a or b may be this, as
		// multiplyBy relies on. Rotation products stay in int: three products of unit-scale
		// entries stay under 2^31. Translations use long.
		final long
			a00=(a.m00*b.m00+a.m01*b.m10+a.m02*b.m20+0*b.tx)>>14,
			a01=(a.m00*b.m01+a.m01*b.m11+a.m02*b.m21+0*b.tx)>>14,
			a02=(a.m00*b.m02+a.m01*b.m12+a.m02*b.m22+0*b.tx)>>14,
			a03=((long)a.m00 * b.tx + (long)a.m01 * b.ty + (long)a.m02 * b.tz + (((long)a.tx)<<14)
																													)>>14,
			a10=(a.m10*b.m00+a.m11*b.m10+a.m12*b.m20+0*b.ty)>>14,
			a11=(a.m10*b.m01+a.m11*b.m11+a.m12*b.m21+0*b.ty)>>14,
			a12=(a.m10*b.m02+a.m11*b.m12+a.m12*b.m22+0*b.ty)>>14,
			a13=((long)a.m10 * b.tx + (long)a.m11 * b.ty + (long)a.m12 * b.tz + (((long)a.ty)<<14)
																													)>>14,
			a20=(a.m20*b.m00+a.m21*b.m10+a.m22*b.m20+0*b.tz)>>14,
			a21=(a.m20*b.m01+a.m21*b.m11+a.m22*b.m21+0*b.tz)>>14,
			a22=(a.m20*b.m02+a.m21*b.m12+a.m22*b.m22+0*b.tz)>>14,
			a23=((long)a.m20 * b.tx + (long)a.m21 * b.ty + (long)a.m22 * b.tz + (((long)a.tz)<<14)
																													)>>14;

		m00=(int)a00; m01=(int)a01; m02=(int)a02; tx=(int)a03;
		m10=(int)a10; m11=(int)a11; m12=(int)a12; ty=(int)a13;
		m20=(int)a20; m21=(int)a21; m22=(int)a22; tz=(int)a23;
	}
	/**
	 * Rotates this transform about the y axis by the given degrees.
	 * @param degrees angle in degrees, any range
	 **/
	public final void rotateY(int degrees) {
		// Only rows 0 and 2 change, which applies a y rotation on the left of the current matrix.
		degrees = normalizeAngle(degrees);
		final short cosk = COS_TABLE[degrees];
		final short sink = SIN_TABLE[degrees];
		final int rx0 = m00*cosk + m20*sink >> 14,
							ry0 = m01*cosk + m21*sink >> 14,
							rz0 = m02*cosk + m22*sink >> 14,
							rx1 = m20*cosk - m00*sink >> 14,
							ry1 = m21*cosk - m01*sink >> 14,
							rz1 = m22*cosk - m02*sink >> 14;
		m00 = rx0; m01 = ry0; m02 = rz0;
		m20 = rx1; m21 = ry1; m22 = rz1;
	}
	/**
	 * Sets post-rotation translation vector
	 **/
	public final void setTranslation(int x, int y, int z) {
		tx = x; ty = y; tz = z;
	}
	public final void setAxisX(int x, int y, int z) {
		// Writes a column, the image of the x axis. No normalisation is applied, so invert() stays
		// valid only for orthonormal axes.
		this.m00 = x; this.m10 = y; this.m20 = z;
	}
	public final void setAxisY(int x, int y, int z) {
		m01 = x; m11 = y; m21 = z;
	}
	public final void setAxisZ(int x, int y, int z) {
		this.m02 = x; m12 = y; m22 = z;
	}
}
