package unnamed;

/**
 * Needs at least three vertices for the normal. Clipping emits up to twice the vertex count, and
 * the buffers hold 8.
 */
public final class Portal
{
	/**
	 * When false, visibility rests only on clipping and the viewport bounds test.
	 */
	private static boolean enableFullCheck = true;

	private MeshInstance sector;
	private Vector32[] vertices;

	// Буфер, в котором вершины рассматриваемого портала
	// отсекаются по границам экрана и по ближней плоскости:
	//
	private Vector32[] clipBuffer;
	// Действительное число вершин в буфере отсечения:
	//
	private int clipCount;

	private Vector3 planeNormal;

	// Ограничивающий прямоугольник экранной проекции отсеченного портала:
	//
	private int minX, maxX, minY, maxY;
	// Булевские флаги для вершин отсеченного портала
	// (true = вершина закрыта одной из граней):
	//
    private boolean[] vertexInside = new boolean[8];
	// Флаг того, закрыт ли центр отсеченного портала одной из граней:
	//
    private boolean centerInside;
	// Координаты центра отсеченного портала (при условии, что его вершины
	// определены в экранных координатах):
	//
	private int centerX, centerY;

	public Portal(Vector32[] vertices)
	{
		this.vertices = vertices;

		// Рассчитываем нормаль портала (в данный момент векторы его вершин
		// еще находятся в мировых координатах):
		//
		Vector32 v0 = this.vertices[0];
		Vector32 v1 = this.vertices[1];
		Vector32 v2 = this.vertices[2];

		this.planeNormal = Geometry.triangleNormal(
			v0.x, v0.y, v0.z,
			v1.x, v1.y, v1.z,
			v2.x, v2.y, v2.z
		);

		// Any count other than four is accepted with only a warning.
		if (vertices.length != 4)
			System.out.println("PORTAL: предупреждение: нестандартное количество вершин в портале " + vertices.length);

		// Предварительно создаем объекты-векторы,
		// чтобы потом их переиспользовать:
		//
		this.clipBuffer = new Vector32[8];

		for (int i = 0; i < this.clipBuffer.length; i++)
			this.clipBuffer[i] = new Vector32();
	}

	/**
	 * Afterwards vertices and clipBuffer are null, and only the sector and bounds getters still
	 * work.
	 */
	public final void release()
	{
		this.sector = null;

		for (int i = 0; i < this.vertices.length; i++)
			this.vertices[i] = null;
		
		this.vertices = null;
		this.clipBuffer = null;
	}

	public final Vector32[] getVertices()
	{
		return this.vertices;
	}

	public final void setSector(MeshInstance sector)
	{
		this.sector = sector;
	}

	public final MeshInstance getSector()
	{
		return this.sector;
	}

	public final int getMinX()
	{
		return this.minX;
	}

	public final int getMinY()
	{
		return this.minY;
	}

	public final int getMaxX()
	{
		return this.maxX;
	}

	public final int getMaxY()
	{
		return this.maxY;
	}

	// Сам подробный тест на видимость портала (находится ли
	// хотя бы одна его часть в пирамиде обзора камеры):
	//
	public final boolean isVisible(Camera camera, int left, int top, int right, int bottom)
	{
		// Положение камеры:
		//
		Transform objCameraTransform = camera.getModelMatrix();
		// Returns true with the full viewport as bounds when the camera is near the portal plane.
		// Otherwise it clips, projects and bounds the portal, then rejects it if faces cover its
		// centre and every clipped vertex.
		int objCameraX = objCameraTransform.tx;
		int objCameraY = objCameraTransform.ty;
		int objCameraZ = objCameraTransform.tz;

		// Прямоугольник обзора камеры:
		//
		final int objViewportLeft   = left;
		final int objViewportTop    = top;
		final int objViewportRight  = right;
		final int objViewportBottom = bottom;

		// Если камера находится рядом с плоскостью портала (ближе 300 единиц),
		// то автоматически считаем, что он видим для нее:
		//
		if (Math.abs((objCameraX - this.vertices[0].x) * this.planeNormal.x +
					 (objCameraY - this.vertices[0].y) * this.planeNormal.y +
					 (objCameraZ - this.vertices[0].z) * this.planeNormal.z >> 12) < 300)
		{
			// The >>12 applies to the whole dot product, since + binds tighter than >>.
			this.minX = objViewportLeft;
			this.minY = objViewportTop;
			this.maxX = objViewportRight;
			this.maxY = objViewportBottom;

			this.clipCount = 0;

			return true;
		}

		// Расположим вершины портала, а также
		// буфер под отсеченную копию портала:
		//
		Vector32[] objClipSrc = this.vertices;
		Vector32[] objClipDst = this.clipBuffer;

		// Приведем координаты вершин исходного
		// портала к пространству камеры:
		//
		Transform m = camera.getViewMatrix();

		// Whatever transform writes lands in the portal's own vertex objects, not copies.
		// nearestDepth below reads their depth.
		for (int i = 0; i < objClipSrc.length; i++)
			objClipSrc[i].transform(m);

		// Произведем отсечение портала ТОЛЬКО по ближней плоскости:
		//
		int newNum = 0;

		// Each edge V1→V2 emits 0, 1 or 2 vertices, so n vertices give at most 2n. An endpoint at
		// depth exactly 0 matches no case, and that edge emits nothing.
		for (int i = 0; i < objClipSrc.length; i++)
		{
			int i1 = i;			// вершина V1
			int i2 = i + 1;		// вершина V2

			if (i2 > objClipSrc.length - 1)
				i2 = 0;

			Vector32 pV1 = objClipSrc[i1];
			Vector32 pV2 = objClipSrc[i2];

			// 1) V1 и V2 находятся дальше ближней плоскости отсечения:
			//
			if (pV1.depth > 0 && pV2.depth > 0)
				continue;

			// 2) V1 и V2 находятся ВНЕ ближней плоскости отсечения:
			//
			if (pV1.depth < 0 && pV2.depth < 0)
			{
				copyVertex(objClipDst[newNum], pV1);

				newNum++;
				continue;
			}

			// 3) V1 находится ВНЕ, а V2 - внутри ближней плоскости отсечения:
			//
			if (pV1.depth < 0 && pV2.depth > 0)
			{
				Vector32 pV1x = pV1;
				Vector32 pV2x = pV2;

				copyVertex(objClipDst[newNum], pV1x);

				newNum++;

				// The crossing point is stored at depth 0.
				interpolateVertex(pV1x, pV2x, objClipDst[newNum]);

				newNum++;
				continue;
			}

			// 4) V1 находится внутри, а V2 - ВНЕ ближней плоскости отсечения:
			//
			if (pV1.depth > 0 && pV2.depth < 0)
			{
				Vector32 pV1x = pV1;
				Vector32 pV2x = pV2;

				interpolateVertex(pV1x, pV2x, objClipDst[newNum]);

				newNum++;
				continue;
			}
		}

		// Выполним перспективное деление для всех оставшихся
		// вершин и подвергнем ограничению их экранные координаты:
		//
		for (int i = 0; i < newNum; i++)
		{
			Vector32 pV0 = objClipDst[i];

			pV0.project(camera);

			// Only vertices at depth ≥ 0 are snapped. A coordinate strictly inside the viewport
			// goes to the edge past the midpoint on its side. With left 0 and right 320, x 200
			// becomes 320, and 100 or 160 becomes 0.
			if (pV0.depth >= 0)
			{
				if (pV0.screenX > objViewportLeft && pV0.screenX < objViewportRight)
				{
					if (pV0.screenX > (objViewportRight + objViewportLeft) / 2)
						pV0.screenX = objViewportRight;
					else
						pV0.screenX = objViewportLeft;
				}

				if (pV0.screenY > objViewportTop && pV0.screenY < objViewportBottom)
				{
					if (pV0.screenY > (objViewportBottom + objViewportTop) / 2)
						pV0.screenY = objViewportBottom;
					else
						pV0.screenY = objViewportTop;
				}
			}
		}

		// Произведем отсечение портала по левой и правой границам экрана:
		//
		for (int i = 0; i < newNum; i++)
		{
			// cyclicVertex wraps i+1 and i+2 past newNum and i−1 below 0.
			Vector32 pV1 = cyclicVertex(objClipDst, newNum, i);
			Vector32 pV2 = cyclicVertex(objClipDst, newNum, i + 1);

			// Портал вышел за левую границу экрана:
			//
			if (pV1.screenX < objViewportLeft && pV2.screenX < objViewportLeft)
			{
				Vector32 pVn1 = cyclicVertex(objClipDst, newNum, i - 1);
				Vector32 pVn2 = cyclicVertex(objClipDst, newNum, i + 2);

				// When an edge lies wholly left of the viewport, each end slides along its
				// neighbouring edge to x = left. The right side uses right − 1.
				clipEdgeAtX(pV1, pVn1, objViewportLeft);
				clipEdgeAtX(pV2, pVn2, objViewportLeft);
			}

			// Портал вышел за правую границу экрана:
			//
			if (pV1.screenX > objViewportRight && pV2.screenX > objViewportRight)
			{
				Vector32 pVn1 = cyclicVertex(objClipDst, newNum, i - 1);
				Vector32 pVn2 = cyclicVertex(objClipDst, newNum, i + 2);

				clipEdgeAtX(pV1, pVn1, objViewportRight - 1);
				clipEdgeAtX(pV2, pVn2, objViewportRight - 1);
			}
		}

		// Сохраняем число отсеченных вершин портала:
		//
		this.clipCount = newNum;

		// Если не осталось ни одной вершины,
		// или их менее трех, значит портал невидим:
		//
		if (this.clipCount < 3)
			return false;

		// Ищем положение по X и Y первой вершины:
		//
		minX = maxX = objClipDst[0].screenX;
		minY = maxY = objClipDst[0].screenY;

		// Ищем границы прямоугольника, в который входит расчитываемый портал:
		//
		for (int i = 1; i < this.clipCount; i++)
		{
			Vector32 pVx = this.clipBuffer[i];

			if (pVx.screenX < minX) minX = pVx.screenX;
			if (pVx.screenX > maxX) maxX = pVx.screenX;
			if (pVx.screenY < minY) minY = pVx.screenY;
			if (pVx.screenY > maxY) maxY = pVx.screenY;
		}

		// The bounds test is inclusive on all four sides.
		boolean objVisible = true;

		// Тест пересечения границ отсеченного портала с границами обзора:
		//
		objVisible = objVisible && (maxX >= objViewportLeft && maxY >= objViewportTop &&
							 minX <= objViewportRight && minY <= objViewportBottom);
		// Тест на перекрытие портала видимыми гранями:
		//
		if (objVisible && enableFullCheck)
		{
			// Очищаем флаги положения вершин отсеченного портала:
			//
			for (int i = 0; i < this.vertexInside.length; i++)
				this.vertexInside[i] = false;

			this.centerInside = false;

			// Вычисляем координаты центра отсеченного портала:
			//
			this.centerX = this.centerY = 0;

			for (int i = 0; i < this.clipCount; i++)
			{
				Vector32 objClipped = this.clipBuffer[i];

				this.centerX += objClipped.screenX;
				this.centerY += objClipped.screenY;
			}

			// This is an integer average truncated toward zero, and clipCount is at least 3 here.
			this.centerX /= this.clipCount;
			this.centerY /= this.clipCount;

			Surface[] objSurfaceList = camera.getDrawables();
			int objSurfaceCount = camera.getDrawableCount();

			// Найдем ближайшую к камере вершину портала
			// (так мы сможем проигнорировать множество граней):
			//
			int nearestDepth = this.vertices[0].depth;

			// Uses the portal's own vertices, not the clipped ones.
			for (int i = 1; i < this.vertices.length; i++)
			{
				if (this.vertices[i].depth < nearestDepth) nearestDepth = this.vertices[i].depth;
			}

			// Проверяем каждую видимую грань на перекрытие портала:
			//
			for (int iSurface = 0; iSurface < objSurfaceCount; iSurface++)
			{
				// Only Triangle and Quad are tested. Any other face keeps maxDepth 0 and covers no
				// point.
				Face objFace = objSurfaceList[iSurface].face;

				// Находим z-координату в пространстве камеры
				// для самой дальней вершины данной поверхности:
				//
				int maxDepth = 0;

				if (objFace instanceof Triangle)
				{
					Triangle pTx = (Triangle)objFace;

					maxDepth = pTx.vertexA.depth;

					if (pTx.vertexB.depth > maxDepth) maxDepth = pTx.vertexB.depth;
					if (pTx.vertexC.depth > maxDepth) maxDepth = pTx.vertexC.depth;
				}
				else if (objFace instanceof Quad)
				{
					Quad pQx = (Quad)objFace;

					maxDepth = pQx.vertex1.depth;

					if (pQx.vertex2.depth > maxDepth) maxDepth = pQx.vertex2.depth;
					if (pQx.vertex3.depth > maxDepth) maxDepth = pQx.vertex3.depth;
					if (pQx.vertex4.depth > maxDepth) maxDepth = pQx.vertex4.depth;
				}

				// Если самая дальняя вершина находится дальше
				// ближней точки отсекаемого портала, то продолжаем тест,
				// иначе дальнейший расчет не имеет смысла:
				//
				if (maxDepth <= nearestDepth)
					continue;
				// Если разница глубин не превышает 10000 единиц
				// и одна из вершин грани находится рядом с одной
				// из вершин портала, то такую грань пропускаем:
				//
				int distanceUnits = maxDepth - nearestDepth;

				// A face within 10000 in depth whose vertex is near a portal vertex is not counted
				// as covering the portal.
				if (distanceUnits <= 10000)
				{
					// Проверяем, расположена ли
					// одна из вершин грани рядом
					// с вершинами портала:
					//
					boolean isNearVertexFound = false;

					if (objFace instanceof Triangle)
					{
						Triangle pTx = (Triangle)objFace;

						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pTx.vertexA);
						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pTx.vertexB);
						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pTx.vertexC);
					}
					else if (objFace instanceof Quad)
					{
						Quad pQx = (Quad)objFace;

						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pQx.vertex1);
						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pQx.vertex2);
						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pQx.vertex3);
						if (!isNearVertexFound) isNearVertexFound = isNearVertex(pQx.vertex4);
					}

					if (isNearVertexFound) continue;
				}

				// Проверка на включение вершин и центра отсеченного
				// портала в границы ЗАКРЫВАЮЩЕЙ проекции грани:
				//
				if (objFace instanceof Quad)
				{
					Quad pQx = (Quad)objFace;

					Vector32 cV1 = pQx.vertex1;
					Vector32 cV2 = pQx.vertex2;
					Vector32 cV3 = pQx.vertex3;
					Vector32 cV4 = pQx.vertex4;

					// Гарантируем, что вершины четырехугольника
					// будут занесены в массив по часовой стрелке:
					//
					if (isClockwise(cV1.screenX, cV1.screenY,
									cV2.screenX, cV2.screenY,
									cV3.screenX, cV3.screenY))
					{
						// Swapping V1↔V4 and V2↔V3 reverses the cycle, so every quad reaches the
						// edge tests with one winding.
						Vector32 pTemp;

						// Меняем cV1 и cV4 местами:
						//
						pTemp = cV1;
						cV1 = cV4;
						cV4 = pTemp;

						// Меняем cV2 и cV3 местами:
						//
						pTemp = cV2;
						cV2 = cV3;
						cV3 = pTemp;
					}

					// Вывод: V1 V2 V3 V4 - проекция расматриваемой грани
					// (тип Quad).
					//
					// Находим ее минимальный и максимальный прямоугольный бокс,
					// в который она попадает:
					//
					int qMinX = (int)(cV1.screenX < cV2.screenX ? cV1.screenX : cV2.screenX);
					int qMaxX = (int)(cV1.screenX > cV2.screenX ? cV1.screenX : cV2.screenX);
					int qMinY = (int)(cV1.screenY < cV2.screenY ? cV1.screenY : cV2.screenY);
					int qMaxY = (int)(cV1.screenY > cV2.screenY ? cV1.screenY : cV2.screenY);

					if (cV3.screenX < qMinX) qMinX = (int)cV3.screenX;
					if (cV3.screenX > qMaxX) qMaxX = (int)cV3.screenX;
					if (cV3.screenY < qMinY) qMinY = (int)cV3.screenY;
					if (cV3.screenY > qMaxY) qMaxY = (int)cV3.screenY;

					if (cV4.screenX < qMinX) qMinX = (int)cV4.screenX;
					if (cV4.screenX > qMaxX) qMaxX = (int)cV4.screenX;
					if (cV4.screenY < qMinY) qMinY = (int)cV4.screenY;
					if (cV4.screenY > qMaxY) qMaxY = (int)cV4.screenY;

					// Составляем уравнения ребер данной грани:
					//
					int a1 = (int)(cV2.screenX - cV1.screenX);
					int a2 = (int)(cV3.screenX - cV2.screenX);
					int a3 = (int)(cV4.screenX - cV3.screenX);
					int a4 = (int)(cV1.screenX - cV4.screenX);

					int b1 = (int)(cV2.screenY - cV1.screenY);
					int b2 = (int)(cV3.screenY - cV2.screenY);
					int b3 = (int)(cV4.screenY - cV3.screenY);
					int b4 = (int)(cV1.screenY - cV4.screenY);

					// Перебираем вершины отсеченного портала,
					// чтобы проверить, лежат ли они в рассматриваемом
					// квадранте или нет:
					//
					for (int i = 0; i < this.clipCount; i++)
					{
						// Провека уже выполнена:
						//
						if (this.vertexInside[i])
							continue;

						// Flags persist across faces, so a vertex covered by an earlier face is
						// not retested.
						Vector32 px = this.clipBuffer[i];
						int x = (int)px.screenX;
						int y = (int)px.screenY;

						// Если вершина выходит за границы бокса, она заведомо
						// находится вне квадранта, иначе проверка координат:
						//
						if (x >= qMinX && y >= qMinY &&
							x <= qMaxX && y <= qMaxY)
						{
							// Проверка, включена ли точка
							// (x, y) внутрь рассматриваемого
							// четырехугольника:
							//
							this.vertexInside[i] = ((a1 * (y - cV1.screenY) <= (x - cV1.screenX) * b1) &&
											       (a2 * (y - cV2.screenY) <= (x - cV2.screenX) * b2) &&
												   (a3 * (y - cV3.screenY) <= (x - cV3.screenX) * b3) &&
												   (a4 * (y - cV4.screenY) <= (x - cV4.screenX) * b4));
						}
					}

					if (!this.centerInside)
					{
						int x = this.centerX;
						int y = this.centerY;

						// Если центр выходит за границы бокса, он заведомо
						// находится вне квадранта, иначе проверка координат:
						//
						if (x >= qMinX && y >= qMinY &&
							x <= qMaxX && y <= qMaxY)
						{
							// Проверка, включена ли точка
							// (x, y) внутрь рассматриваемого
							// четырехугольника:
							//
							this.centerInside = ((a1 * (y - cV1.screenY) <= (x - cV1.screenX) * b1) &&
											    (a2 * (y - cV2.screenY) <= (x - cV2.screenX) * b2) &&
												(a3 * (y - cV3.screenY) <= (x - cV3.screenX) * b3) &&
												(a4 * (y - cV4.screenY) <= (x - cV4.screenX) * b4));
						}
					}
				}
				else if (objFace instanceof Triangle)
				{
					Triangle pTx = (Triangle)objFace;

					Vector32 cV1 = pTx.vertexA;
					Vector32 cV2 = pTx.vertexB;
					Vector32 cV3 = pTx.vertexC;

					// Гарантируем, что вершины треугольника
					// будут занесены в массив по часовой стрелке:
					//
					if (isClockwise(cV1.screenX, cV1.screenY,
									cV2.screenX, cV2.screenY,
									cV3.screenX, cV3.screenY))
					{
						// Swapping V1 and V3 reverses the winding, as for quads.
						Vector32 pTemp;

						// Меняем местами вершины V1 и V3:
						//
						pTemp = cV1;
						cV1 = cV3;
						cV3 = pTemp;
					}

					// Вывод: V1 V2 V3 - проекция грани в виде треугольника:
					//
					// Находим ее максимальный и минимальный боксы проекции:
					//
					int tMinX = (int)cV1.screenX;
					int tMaxX = (int)cV1.screenX;
					int tMinY = (int)cV1.screenY;
					int tMaxY = (int)cV1.screenY;

					if (cV2.screenX < tMinX) tMinX = (int)cV2.screenX;
					if (cV2.screenX > tMaxX) tMaxX = (int)cV2.screenX;
					if (cV2.screenY < tMinY) tMinY = (int)cV2.screenY;
					if (cV2.screenY > tMaxY) tMaxY = (int)cV2.screenY;

					if (cV3.screenX < tMinX) tMinX = (int)cV3.screenX;
					if (cV3.screenX > tMaxX) tMaxX = (int)cV3.screenX;
					if (cV3.screenY < tMinY) tMinY = (int)cV3.screenY;
					if (cV3.screenY > tMaxY) tMaxY = (int)cV3.screenY;

					// Составляем уравнения ребер данного треугольника:
					//
					int a1 = (int)(cV2.screenX - cV1.screenX);
					int a2 = (int)(cV3.screenX - cV2.screenX);
					int a3 = (int)(cV1.screenX - cV3.screenX);

					int b1 = (int)(cV2.screenY - cV1.screenY);
					int b2 = (int)(cV3.screenY - cV2.screenY);
					int b3 = (int)(cV1.screenY - cV3.screenY);

					// Перебираем вершины отсеченного портала,
					// чтобы проверить, лежат ли они в рассматриваемой
					// проекции треугольника или нет:
					//
					for (int i = 0; i < this.clipCount; i++)
					{
						// Провека уже выполнена:
						//
						if (this.vertexInside[i])
							continue;

						Vector32 px = this.clipBuffer[i];

						int x = (int)px.screenX;
						int y = (int)px.screenY;

						// Если вершина выходит за границы бокса, она заведомо
						// находится вне треугольника, иначе проверка координат:
						//
						if (x >= tMinX && y >= tMinY &&
							x <= tMaxX && y <= tMaxY)
						{
							// Проверка, включена ли точка
							// (x, y) внутрь рассматриваемого
							// треугольника:
							//
							this.vertexInside[i] = ((a1 * (y - cV1.screenY) <= (x - cV1.screenX) * b1) &&
											       (a2 * (y - cV2.screenY) <= (x - cV2.screenX) * b2) &&
												   (a3 * (y - cV3.screenY) <= (x - cV3.screenX) * b3));
						}
					}

					if (!this.centerInside)
					{
						int x = this.centerX;
						int y = this.centerY;

						// Если центр выходит за границы бокса, он заведомо
						// находится вне треугольника, иначе проверка координат:
						//
						if (x >= tMinX && y >= tMinY &&
							x <= tMaxX && y <= tMaxY)
						{
							// Проверка, включена ли точка
							// (x, y) внутрь рассматриваемого
							// треугольника:
							//
							this.centerInside = ((a1 * (y - cV1.screenY) <= (x - cV1.screenX) * b1) &&
											     (a2 * (y - cV2.screenY) <= (x - cV2.screenX) * b2) &&
												 (a3 * (y - cV3.screenY) <= (x - cV3.screenX) * b3));
						}
					}
				}

				// Если центр и ВСЕ вершины закрыты,
				// то портал невидим:
				//
				boolean OutOfAllVertex = this.centerInside;

				// Rejected once the centre and every clipped vertex have each been covered by some
				// face, not necessarily the same one.
				if (OutOfAllVertex)
					for (int i = 0; i < this.clipCount; i++)
						if (!this.vertexInside[i]) OutOfAllVertex = false;

				if (OutOfAllVertex)
					return false;
			}
		}

		return objVisible;
	}

	/**
	 * True when any portal vertex is less than 400 from objVertex on every axis separately; the
	 * test is a box, not a sphere.
	 */
	private final boolean isNearVertex(Vector32 objVertex)
	{
		for (int i = 0; i < this.vertices.length; i++)
		{
			Vector32 pV = this.vertices[i];

			int dx = pV.x - objVertex.x;
			int dy = pV.y - objVertex.y;
			int dz = pV.z - objVertex.z;

			// Возвращаем истину, если вершина расположена
			// ближе 400 единиц по каждой из осей:
			//
			// Используем "быстрый модуль" для проверки:
			//
			if (dx < 0) dx = -dx;
			if (dy < 0) dy = -dy;
			if (dz < 0) dz = -dz;

			if (dx < 400 && dy < 400 && dz < 400)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the cross product of (P1−P2) and (P2−P3) is positive: (0,0),(1,0),(1,1) gives 1 >
	 * 0. Collinear points give false.
	 */
	private static final boolean isClockwise(int x1, int y1,
											 int x2, int y2,
											 int x3, int y3)
	{
		if ((x1 - x2) * (y2 - y3) > (y1 - y2) * (x2 - x3))
			return true;

		return false;
	}

	/**
	 * index must be at least −num, and num nonzero. Callers pass i−1 through i+2 with num ≥ 1.
	 */
	private static final Vector32 cyclicVertex(Vector32[] vertices, int num, int index)
	{
		if (index < 0)
			index += num;

		return vertices[index % num];
	}

	/**
	 * Slides vLine along the line toward vStart until screenX equals x, using a 12-bit fixed-point
	 * slope. vLine (−40,100), vStart (60,200), x 0: slope 4096, new y 140. If the points share an
	 * X or a Y, only screenX changes.
	 */
	private static final void clipEdgeAtX(Vector32 vLine, Vector32 vStart, int x)
	{
		if (vLine.screenX != vStart.screenX && vLine.screenY != vStart.screenY)
		{
			int inv_k = ((vStart.screenY - vLine.screenY) << 12) / (vStart.screenX - vLine.screenX);

			vLine.screenY = vLine.screenY + ((inv_k * (x - vLine.screenX)) >> 12);
		}

		vLine.screenX = x;
	}

	/**
	 * Extrapolates screenX/screenY to depth 0. V1 (100, depth −10) and V2 (200, depth 10) give
	 * slope 5 and result 150. Equal depths are treated as a difference of 1 to avoid dividing by
	 * zero.
	 */
	private static final void interpolateVertex(Vector32 v1, Vector32 v2, Vector32 vResult)
	{
		int deltaz = v2.depth - v1.depth;

		if (deltaz == 0)
			deltaz = 1;

		int inv_k1 = ((v2.screenX - v1.screenX) << 12) / deltaz;
		int inv_k2 = ((v2.screenY - v1.screenY) << 12) / deltaz;

		int xr = v1.screenX - ((inv_k1 * v1.depth) >> 12);
		int yr = v1.screenY - ((inv_k2 * v1.depth) >> 12);

		vResult.screenX = xr;
		vResult.screenY = yr;

		vResult.x = xr;
		vResult.y = yr;

		vResult.depth = 0;
		vResult.z = 0;
	}

	/**
	 * x, y and z take the screen values and depth, so the source's own x, y, z are not kept.
	 */
	private static final void copyVertex(Vector32 vResult, Vector32 vSrc)
	{
		vResult.x = vResult.screenX =  vSrc.screenX;
		vResult.y = vResult.screenY =  vSrc.screenY;
		vResult.z = vResult.depth   =  vSrc.depth;
	}

}
