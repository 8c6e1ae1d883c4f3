package unnamed;

/**
 * Position is the bottom of a vertical cylinder of the given radius. The point eyeHeight above it
 * is what collision and floor queries use.
 */
public final class Body
{
	/**
	 * Shared by every Body. move and integrate overwrite it on each call, so nothing in it lasts
	 * beyond one call.
	 */
	private static Vector3 scratchDelta = new Vector3();

	// Размеры тела:
	//
	private int radius;
	private int eyeHeight;
	// Информация о положении и скорости
	// в мировых координатах:
	private Transform position;
	private Vector3 velocity;
	// Стоит ли я на земле?
	private boolean grounded;
	// Была ли я заблокирована препятствием?
	private boolean collided;

	/**
	 * Both arguments are ignored. Radius and eye height stay 0 until setSize is called.
	 */
	public Body(int unused0, int unused1)
	{
		this.position = new Transform();
		this.velocity = new Vector3();

		this.grounded = false;
		this.collided = false;

		this.reset();
		this.setSize(0, 0);
	}

	public final void setSize(int radius, int eyeHeight)
	{
		this.radius = radius;
		this.eyeHeight = eyeHeight;
	}

	public final void reset()
	{
		this.collided = false;
		this.grounded = false;

		this.velocity.set(0, 0, 0);
		this.position.setIdentity();
	}

	public final void move(int room, Level level)
	{
		// Переходим от нижней точки цилиндра к верхней:
		//
		Body.scratchDelta.set(this.position.tx, this.position.ty + this.eyeHeight, this.position.tz);

		// collide gets the eye-height point and may move it. On a hit the result is shifted back
		// down by eyeHeight, so position stays at the feet.
		this.collided = level.collide(room, Body.scratchDelta, this.radius);

		if (this.collided)
		{
			// Обновляем положение:
			//
			this.position.tx = Body.scratchDelta.x;
			this.position.ty = Body.scratchDelta.y - this.eyeHeight;
			this.position.tz = Body.scratchDelta.z;
		}

		// Сбрасываем флаг нахождения на полу:
		//
		this.grounded = false;

		// После того как выполнили шаг на игровом поле,
		// получаем "уровень пола" с учетом нового положения:
		//
		int floorLevel = level.getFloorHeight(room, this.position.tx, this.position.ty + this.eyeHeight, this.position.tz);

		// Integer.MAX_VALUE from getFloorHeight means no floor was found, and the body stays
		// ungrounded.
		if (floorLevel != Integer.MAX_VALUE)
		{
			// The body is only lifted onto a floor strictly above its feet. A floor at or below
			// leaves grounded false, so accelerate and jump do nothing until a later move finds
			// one.
			if (floorLevel > this.position.ty)
			{
				// Смещаем тело на новый пол:
				//
				this.position.ty = floorLevel;
				this.grounded = true;
			}
		}
	}

	/**
	 * Long math is needed here: a difference of 50000 on one axis already squares to 2.5e9, beyond
	 * int range.
	 */
	public final long distanceSquared(Body other)
	{
		Transform a = this.position;
		Transform b = other.position;

		int dx = a.tx - b.tx;
		int dy = a.ty - b.ty;
		int dz = a.tz - b.tz;

		return (long)dx * dx + (long)dy * dy + (long)dz * dz;
	}

	/**
	 * Pushes overlapping bodies apart along B→A, each by half the overlap. With radii 100 and 100
	 * at distance 150, each moves 25.
	 */
	public static void separate(Body bodyA, Body bodyB)
	{
		// Получаем трансформации двух тел:
		//
		Transform txA = bodyA.position;
		Transform txB = bodyB.position;
		// Минимальная дистанция, известная заранее:
		//
		int minDistance = bodyA.radius + bodyB.radius;

		// Проверяем ограничивающий бокс:
		//
		int dx = txA.tx - txB.tx;
		int dy = txA.ty - txB.ty;
		int dz = txA.tz - txB.tz;

		if (Math.abs(dx) > minDistance ||
			Math.abs(dy) > minDistance ||
			Math.abs(dz) > minDistance)
				return;

		// Рассчитываем квадратную дистанцию в формате long,
		// все остальное не помещается:
		//
		long sqDistance = (long)dx * dx + (long)dy * dy + (long)dz * dz;

		// Bodies touching exactly at the summed radii count as not overlapping.
		if (sqDistance >= minDistance * minDistance)
			return;
		// Если пересечение произошло - разрешаем его,
		// чтобы тела не застревали друг в друге:
		//
		if (sqDistance != 0)
		{
			// Вычисляем "обычную" дистанцию между телами,
			// приравняв ее к целому:
			//
			sqDistance = (int)(1.0f / Geometry.inverseSqrt(sqDistance));
		}
		else
		{
			// Тела находятся в одной точке,
			// так что выбираем любое направление:
			//
			dx = 1;
		}

		// Вычисляем нужное направление для выравнивания тел,
		// чтобы они не пересекались, и задаем его длину:
		//
		Vector3 separationVector = new Vector3(dx, dy, dz);
		// sqDistance now holds the plain distance, so the length is half the overlap. For
		// coincident bodies it stays 0 and both move minDistance/2 along ±x.
		separationVector.setLength((int)(minDistance - sqDistance) / 2);

		// Производим трансформации тел,
		// одновременно "раздвигая"
		// их вектор позиции:
		//
		translate(txA, separationVector.x, separationVector.y, separationVector.z);
		translate(txB, -(separationVector.x), -(separationVector.y), -(separationVector.z));
	}

	private static void translate(Transform t, int dx, int dy, int dz)
	{
		t.tx += dx;
		t.ty += dy;
		t.tz += dz;
	}

	public final void accelerateForward(int accel)
	{
		if (this.grounded)
		{
			// Forward is column 2 of the rotation. An entry of 8192 with accel 100 adds 50.
			this.velocity.x += (this.position.m02 * accel) >> 14;
			this.velocity.z += (this.position.m22 * accel) >> 14;
		}
	}

	public final void accelerateSideways(int accel)
	{
		if (this.grounded)
		{
			// Sideways uses column 0 with the same >>14 scaling.
			this.velocity.x += (this.position.m00 * accel) >> 14;
			this.velocity.z += (this.position.m20 * accel) >> 14;
		}
	}

	public final void turn(int rotate)
	{
		this.position.rotateY(rotate);
	}

	public final void jump(int lift, float speedFactor)
	{
		if (this.grounded)
		{
			// Lift is added before scaling, so speedFactor scales it too: vy 0, lift 100, factor
			// 0.5 gives vy 50.
			this.velocity.y += lift;

			this.velocity.x = (int)(this.velocity.x * speedFactor);
			this.velocity.y = (int)(this.velocity.y * speedFactor);
			this.velocity.z = (int)(this.velocity.z * speedFactor);
		}
	}
	
	public final void integrate()
	{
		this.scratchDelta.copyFrom(this.velocity);

		// Each step is capped at 80% of the radius, and velocity itself is not changed. Radius 100
		// gives 80, so a velocity of length 100 moves 80. Radius 0 gives a cap of 0.
		int critical = (int)(this.radius * 0.8f);

		// Если скорость была превышена,
		// регулируем ее до нужного значения:
		//
		if (this.scratchDelta.lengthSquared() > critical * critical)
			this.scratchDelta.setLength(critical);

		this.position.tx += this.scratchDelta.x;
		this.position.ty += this.scratchDelta.y;
		this.position.tz += this.scratchDelta.z;
	}

	/**
	 * Returns the live Transform, so changes through it move the body.
	 */
	public final Transform getPosition()
	{
		return this.position;
	}

	public final int getRadius()
	{
		return this.radius;
	}

	public final int getEyeHeight()
	{
		return this.eyeHeight;
	}

	public final Vector3 getVelocity()
	{
		return this.velocity;
	}

	public final boolean isGrounded()
	{
		return this.grounded;
	}

	public final boolean hasCollided()
	{
		return this.collided;
	}

}
