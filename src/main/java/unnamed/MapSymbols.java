package unnamed;

/**
 * Provides symbols to draw on-screen widgets and locations points (e.g., the crosshair and the compass).
 */
public class MapSymbols implements StringListener {
	
	/**
	 * The static symbols below are shared by every map view and rebuilt by setMode and by property
	 * changes.
	 */
	public static Compass compass;
	
	public static MapAnchor anchor;

	private static MapSymbols instance;
	
	static AffineMatrix matrix;
	
	/** Map point image. **/
	public static BitmapImage dotImage;
	
	/** Point image for dot inside anchor. **/
	public static BitmapImage pointImage;
	
	/** Compass anchor navigation image. **/
	public static BitmapImage navImage;
	
	/** Arrow shape for bearing or destination arrows. **/
	public static ArrowShape arrowShape;
	
	/** Navigation arrow. **/
	public static NavigationArrow navArrow;
	
	/** Compass arrow color. **/
	public static int pointerColor = 0x00FFA040;
	
	/** Arrow fill color. **/
	public static int ringColor = 0xC8FFA040;
	
	/** Compass scale. **/
	public static float scale = 1.0f;
	
	/** Pen size. **/
	public static int penSize = 3;
	
	/** Track colors. **/
	public static int[] trackColors = new int[] { 0xA0F020F0 };
	
	/** Spur colors. **/
	public static int[] spurColors = new int[] { 0xA0F020F0 };

	/** Compass color. **/
	public static int lineColor = 0xA0 << 24 | GameMain.backgroundColor;
	
	/** Selection color. **/
	public static int pointColor = 0xA0 << 24 | GameMain.backgroundColor;
	
	/** Compass offset. **/
	public static int offset = 0;
	
	/** Small pen size. **/
	public static int penSizeSmall = 3;
	
	/** Medium pen size. **/
	public static int penSizeMedium = 5;
	
	/** Large pen size. **/
	public static int penSizeLarge = 7;
	
	/** Extra-large pen size. **/
	public static int penSizeXLarge = 10;
	
	/** Small size. **/
	public static int SIZE_SMALL = 1;
	
	/** Medium size. **/
	public static int SIZE_MEDIUM = 2;
	
	/** Large size. **/
	public static int SIZE_LARGE = 3;
	
	/** Size mode. **/
	public static int sizeMode = SIZE_SMALL;

	/** Area. **/
	public static int area = 0;

	/** Arm length of the cross symbol. **/
	private static int symbolRadius = 11;
	
	/** Inner ring radius. **/
	private static int innerRadius = 10;
	
	/** Outer ring radius. **/
	private static int outerRadius = 12;
	
	/** Line weight in pixels. **/
	public static int lineWidth = 3;
	
	/** Half the dot image width, used to center images on a point. **/
	public static int halfSize = 1;
	
	/** Operating mode. **/
	public static int mode = 0;
	
	/** Pixel palette indices of the small navigation image. **/
	public static final byte[] cornerTypes = {
		0, 0, 0, 0, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 2, 2, 1, 2, 2, 0,
		0, 0, 0, 0, 2, 2, 1, 1, 1, 2, 2, 0, 0, 0, 2, 2, 1, 1, 1, 1,
		1, 2, 2, 0, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 1,
		1, 1, 1, 1, 1, 2  
	};
	
	/** Pixel palette indices of the larger navigation image. **/
	public static final byte[] edgeTypes = {
		0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
		0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1,
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	/**
	 * Draws map dot centered at a given screen coordinate.
	 * 
	 * @param g canvas on which to paint
	 * @param x horizontal position in map context
	 * @param y vertical position in map context
	 */
	public static void drawDot(CanvasPainter g, int x, int y) {
		// The dot is offset by halfSize so its center falls on (x, y); halfSize is set from the
		// dot image width in setMode.
		g.setColor(pointColor);
		int xOffset = x - halfSize;
		int yOffset = y - halfSize;
		CanvasEffects.setAntiAliasing(g, true);
		g.drawImageAnchored(dotImage, xOffset, yOffset, 20);
		CanvasEffects.setAntiAliasing(g, false);
	}

	/**
	 * Releases all resources for the class.
	 */
	public static void release() {
		// Clearing matrix makes refreshSymbols a no-op until setMode runs again.
		matrix = null;
		if (dotImage != null) {
			dotImage.recycle();
		}
		if (pointImage != null) {
			pointImage.recycle();
		}
		if (navImage != null) {
			navImage.recycle();
		}
		// Only the arrow's background image is a bitmap that needs recycling.
		if (navArrow != null) {
			navArrow.image.recycle();
		}
		dotImage = null;
		pointImage = null;
		navImage = null;
		arrowShape = null;
		navArrow = null;
		compass = null;
		anchor = null;
		instance = null;
	}

	/**
	 * Getter for instance.
	 * 
	 * @return instance
	 */
	private static MapSymbols getInstance() {
		if (instance == null) {
			instance = new MapSymbols();
		}
		return instance;
	}

	/**
	 * Registers properties that are relevant to map symbols with the property manager.
	 */
	private void registerProperties() {
		PropertyManager propertyManager = PropertyManager.getInstance();
		// Each property is applied right after it is defined so the current stored value takes
		// effect at once.
		propertyManager.defineProperty("trk.pen.size", DeviceInfo2.getInstance().platformCode,  
                new FormField(256, 3, 2,
                        GermanUiStrings.TrackLineWidthLabel, GermanUiStrings.TrackLineWidthDescription, 
                        new OptionValidator(GermanUiStrings.PenWidthOptions), this));
		accept("trk.pen.size");
		propertyManager.defineProperty("pointer.size", "2",  
                new FormField(258, 3, 2,
                        GermanUiStrings.PointerSizeLabel, GermanUiStrings.PointerSizeDescription, 
                        new OptionValidator(GermanUiStrings.FontSizeOptions), this));		
		accept("pointer.size");
		propertyManager.defineProperty("trk.color", "0",  
                new FormField(258, 5, 2,
                        GermanUiStrings.TrackColorLabel, GermanUiStrings.TrackColorDescription, 
                        FormField.NO_VALIDATOR, this));		
		accept("trk.color");
		propertyManager.defineProperty("spur.color", "3",  
                new FormField(258, 5, 2,
                        GermanUiStrings.TrailColorLabel, GermanUiStrings.TrailColorDescription, 
                        FormField.NO_VALIDATOR, this));		
		accept("spur.color");
		propertyManager.defineProperty("pointer.color", "5",  
                new FormField(256, 5, 2,
                        GermanUiStrings.PointerColorLabel, GermanUiStrings.PointerColorDescription, 
                        FormField.NO_VALIDATOR, this));		
		accept("pointer.color");
		propertyManager.defineProperty("point.color", "12",  
                new FormField(256, 5, 2,
                        GermanUiStrings.PositionColorLabel, GermanUiStrings.PositionColorDescription, 
                        FormField.NO_VALIDATOR, this));		
		accept("point.color");
	}
	
	/**
	 * Sets the operating mode.
	 * 
	 * @param mode operating mode (0 small, 1 medium, 2 large)
	 */
	public static void setMode(int mode) {
		// The properties are registered on every call, and the matrix must exist first because
		// refreshSymbols does nothing without it.
		getInstance().registerProperties();
		if (matrix == null) {
			matrix = new AffineMatrix();
		}
		// area is taken from the offset set by the previous build, before refreshSymbols changes
		// it; for example an offset of 30 gives 900.
		MapSymbols.area = offset * offset;
		MapSymbols.mode = mode;
		// dotImage must be built before halfSize is read; a mode other than 0 to 2 builds nothing,
		// and this fails if no dot image exists yet.
		refreshSymbols();
		MapSymbols.halfSize = MapSymbols.dotImage.getWidth() / 2;
	}
	
	/**
	 * Refreshes map symbols based on current mode.
	 */
	private static void refreshSymbols() {
		if (matrix != null) {
			switch (mode) {
				case 0:
					buildSmall();
					break;
				case 1:
					buildMedium();
					break;
				case 2:
					buildLarge();
					break;
			}
		}
	}

	/**
	 * Gets the symbol size for the current mode.
	 * 
	 * @return size in pixels
	 */
	public static int getSize() {
		// Mode 0 gives 15 pixels and every other mode gives 23.
		return (mode == 0) ? 15 : 23;
	}

	/**
	 * Creates a bitmap image from a flat array of palette indices.
	 * 
	 * @param array palette indices, 0 for transparent
	 * @param pal palette colors, indexed from 1
	 * @param w width in pixels
	 * @param h height in pixels
	 * @return image created from pixel array
	 */
	private static BitmapImage buildPaletteImage(byte[] array, int[] pal, int w, int h) {
		// Index 0 leaves the pixel transparent (0); any other index n takes pal[n - 1], so every
		// index must be at most pal.length.
		int[] argb = new int[array.length];
		for (int i = 0; i < argb.length; i++) {
			if (array[i] != 0) {
				argb[i] = pal[array[i] - 1];
			}
		}
		return BitmapImage.createFromPixels(argb, w, h, true);
	}

	/**
	 * Creates a round symbol image.
	 * 
	 * @param size dimension of square image
	 * @param fgColor outline color
	 * @param bgColor fill color
	 * @return bitmap image
	 */
	static BitmapImage createSymbolImage(int size, int fgColor, int bgColor) {
		ImageBuffer buffer = new ImageBuffer(size, size);
		CanvasPainter xg = buffer.getGraphics();
		CanvasEffects.setAntiAliasing(xg, true);
		buffer.clear();
		buffer.setRgb(fgColor);
		// The outline is drawn over the full size minus one pixel, and the fill is inset by one
		// pixel with a two-pixel smaller diameter.
		buffer.drawArc(0, 0, size - 1, size - 1, 0, 360);
		// With equal colors both fills use the fully transparent RGB of the color; otherwise the
		// inner disc uses the full bgColor including its alpha.
		if (fgColor == bgColor) {
			buffer.setColor(0xffffff & bgColor);
			buffer.fillArc(0, 0, size - 1, size - 1, 0, 360);
			buffer.fillArc(1, 1, size - 3, size - 3, 0, 360);
		} else {
			buffer.setColor(0xffffff & bgColor);
			buffer.fillArc(0, 0, size - 1, size - 1, 0, 360);
			buffer.setRgb(bgColor);
			buffer.fillArc(1, 1, size - 3, size - 3, 0, 360);
		}
		xg = buffer.getGraphics();
		CanvasEffects.setAntiAliasing(xg, false);
		return buffer.snapshot();
	}

	/**
	 * Builds the symbols for the small mode.
	 */
	private static void buildSmall() {
		// Image sizes per mode are 16, 24 and 32 pixels; the arrow vertices are multiplied by the
		// pointer scale.
		pointImage = createSymbolImage(16, GameMain.highlightColors[0], lineColor);
		dotImage = createSymbolImage(16, pointColor, pointColor);
		navImage = buildPaletteImage(cornerTypes, new int[] { 0xFFFD7B1C, 0xFFffffff }, 11, 6);
		arrowShape = new ArrowShape(new int[] { 
		        (int) (30f * scale), (int) (0 * scale), (int) (-12f * scale), (int) (26f * scale), 
		        (int) (-12f * scale), (int) (-26f * scale) });
		// If the navigation property cannot be read, navArrow keeps its previous value.
		try {
			int nm = PropertyManager.getInstance().getInt("trk.navigation");
			// Only navigation modes 0 and 1 get an arrow; any other value removes it.
			if (nm == 0 || nm == 1) {
				navArrow = new NavigationArrow(new int[] { 
				        (int) (12f * scale), (int) (0 * scale), (int) (-3f * scale), 0, 
				        (int) (-7f * scale), (int) (10f * scale), (int) (-7f * scale), (int) (-10f * scale), 0, 0 }, (int) (15 * scale));
			} else {
				navArrow = null;
			}
		} catch (Exception ex) {
			// Ignore
		}
		lineWidth = 3;
		symbolRadius = 7;
		penSizeSmall = 3;
		penSizeMedium = 5;
		penSizeLarge = 7;
		penSizeXLarge = 10;
		getInstance().accept("trk.pen.size");
		compass = new Compass();
		anchor = new MapAnchor(144, 25);
		innerRadius = 10;
		outerRadius = 12;
		offset = 30;
		sizeMode = SIZE_SMALL;
	}
	
	/**
	 * Builds the symbols for the medium mode.
	 */
	private static void buildMedium() {
		pointImage = createSymbolImage(24, GameMain.highlightColors[0], lineColor);
		dotImage = createSymbolImage(24, pointColor, pointColor);
		navImage = buildPaletteImage(edgeTypes, new int[] { 0xFFFD7B1C, 0xFFffffff }, 13, 7);
		arrowShape = new ArrowShape(new int[] { 
		        (int) (36f * scale), 0, (int) (-12f * scale), (int) (33f * scale), (int) (-12f * scale), (int) (-33f * scale) });
		try {
			int nm = PropertyManager.getInstance().getInt("trk.navigation");
			if (nm == 0 || nm == 1) {
				navArrow = new NavigationArrow(new int[] { 
				        (int) (16f * scale), 0, (int) (-5f * scale), 0, (int) (-10f * scale), 
				        (int) (15f * scale), (int) (-10f * scale), (int) (-15f * scale), 0, 0 }, (int) (22 * scale));
			} else {
				navArrow = null;
			}
		} catch (Exception ex) {
			// Ignore
		}
		// Pen sizes change per mode, so trk.pen.size is applied again to pick the new value for
		// the stored pen mode.
		lineWidth = 5;
		symbolRadius = 11;
		compass = new Compass();
		anchor = new MapAnchor(144, 25);
		innerRadius = 14;
		outerRadius = 16;
		penSizeSmall = 5;
		penSizeMedium = 7;
		penSizeLarge = 13;
		penSizeXLarge = 20;
		getInstance().accept("trk.pen.size");
		offset = 46;
		
		sizeMode = SIZE_MEDIUM;
	}
	
	/**
	 * Builds the symbols for the large mode.
	 */
	private static void buildLarge() {
        pointImage = createSymbolImage(32, GameMain.highlightColors[0], lineColor);
        dotImage = createSymbolImage(32, pointColor, pointColor);
        navImage = buildPaletteImage(edgeTypes, new int[] { 0xFFFD7B1C, 0xFFffffff }, 13, 7);
		arrowShape = new ArrowShape(new int[] { 
		        (int) (54f * scale), 0, (int) (-18f * scale), (int) (50f * scale), (int) (-18f * scale), (int) (-50f * scale) });
		try {
			int nm = PropertyManager.getInstance().getInt("trk.navigation");
			if (nm == 0 || nm == 1) {
				navArrow = new NavigationArrow(new int[] { 
				        (int) (24f * scale), 0, (int) (-8f * scale), 0, (int) (-15f * scale), 
				        (int) (22f * scale), (int) (-15f * scale), (int) (-22f * scale), 0, 0 }, (int) (33 * scale));
			} else {
				navArrow = null;
			}
		} catch (Exception ex) {
			// Ignore
		}
		lineWidth = 7;
		symbolRadius = 15;
		compass = new Compass();
		anchor = new MapAnchor(144, 25);
		penSizeSmall = 5;
		penSizeMedium = 9;
		penSizeLarge = 14;
		penSizeXLarge = 22;
		getInstance().accept("trk.pen.size");
		innerRadius = 18;
		outerRadius = 21;
		offset = 46;
		sizeMode = SIZE_LARGE;
	}

	/**
	 * Draws between two points with the given line thickness.
	 * 
	 * @param g canvas on which to paint
	 * @param x first point x
	 * @param y first point y
	 * @param width second point x
	 * @param height second point y
	 * @param thickness line thickness
	 */
	public static void drawCircle(CanvasPainter g, int x, int y, int width, int height, int thickness) {
		CanvasEffects.drawRect(g, x, y, width, height, thickness);
	}
	
	/**
	 * Draws inner and outer ring circles around the given center.
	 * 
	 * @param g canvas on which to paint
	 * @param cx center x
	 * @param cy center y
	 */
	public static void drawRings(CanvasPainter g, int cx, int cy) {
		// Both rings are circles around (cx, cy) with the radii set by the current mode.
		g.strokeArc(cx - innerRadius, cy - innerRadius, innerRadius * 2, innerRadius * 2, 0, 360);
		g.strokeArc(cx - outerRadius, cy - outerRadius, outerRadius * 2, outerRadius * 2, 0, 360);
	}

	/**
     * Draws a cross and highlights the arm selected by the identifier.
     * 
     * @param g canvas on which to paint
     * @param ox center X coord
     * @param oy center Y coord
     * @param radius arm length
     * @param lw line width
     * @param id highlighted arm identifier
     */
	private static void drawCross(CanvasPainter g, int ox, int oy, int radius, int lw, int id) {
		g.setColor(lineColor);
		// The arms are lw thick and centered; for example lw 5 gives a half width of 2 and a bar
		// from -2 to +2.
		int iplw50 = (lw / 2);
		g.fillRect(ox - radius, oy - iplw50, radius * 2 + 1, lw);
		g.fillRect(ox - iplw50, oy - radius, lw, radius * 2 + 1);
		g.setColor(0xFFFD7B1C);
		// Ids 1, 2, 5 and 6 highlight the top, left, right and bottom arm; any other id highlights
		// none.
		switch (id) {
			case 1:
				g.fillRect(ox - iplw50, oy - radius, lw, radius - iplw50);
				break;
			case 2:
				g.fillRect(ox - radius, oy - iplw50, radius - iplw50, lw);
				break;
			case 5:
				g.fillRect(ox + iplw50 + 1, oy - iplw50, radius - iplw50 + 1, lw);
				break;
			case 6:
				g.fillRect(ox - iplw50, oy + iplw50 + 1, lw, radius - iplw50 + 1);
				break;
		}
	}
    
    /**
	 * Draws a cross whose size is divided by the given divisor.
	 * 
	 * @param g canvas on which to paint
	 * @param ox center X coord
	 * @param oy center Y coord
	 * @param id highlighted arm identifier
	 * @param scale size divisor
	 */
	public static void drawScaledCross(CanvasPainter g, int ox, int oy, int id, int scale) {
		// Integer division: a symbolRadius of 7 with a divisor of 2 gives an arm length of 3.
		drawCross(g, ox, oy, symbolRadius / scale, lineWidth / scale, id);
	}
	
	/**
	 * Draws a closed polygon outline.
	 * 
	 * @param g canvas on which to paint
	 * @param xy vertex coordinates as X, Y pairs
	 * @param numVerts number of vertices
	 * @param color line color
	 * @param lw line width
	 */
	public static void drawPolygon(CanvasPainter g, int[] xy, int numVerts, int color, int lw) {
		// xy must hold at least 2 * numVerts values.
		PathBuilder Path = new PathBuilder();
		Path.moveTo(xy[0], xy[1]);
		for (int i = 1; i < numVerts; i++) {
			Path.lineTo(xy[i * 2], xy[i * 2 + 1]);
		}
		Path.close();
		// The path effect and the stroke width are reset afterwards so the canvas is returned in
		// its default state.
		Path.applyEffect(1, g);
		g.setColor(color);
        CanvasEffects.measureWidth(g, lw);
		Path.drawOn(g);
		Path.applyEffect(0, g);
        CanvasEffects.measureWidth(g, 1);
	}

    /**
     * Called for property changes; exceptions are logged so that one bad value does not stop the
     * others from being applied.
     */
    @Override
    public void accept(String propName) {
        try {
            if (propName.equals("trk.pen.size")) {
                int penMode = PropertyManager.getInstance().getInt(propName);
                // Pen modes 0 to 3 map to the current mode's pen sizes; any other value leaves
                // penSize unchanged.
                switch (penMode) {
                    case 0:
                        penSize = penSizeSmall;
                        break;
                    case 1:
                        penSize = penSizeMedium;
                        break;
                    case 2:
                        penSize = penSizeLarge;
                        break;
                    case 3:
                        penSize = penSizeXLarge;
                        break;
                }
            } else if (propName.equals("trk.color")) {
                trackColors[0] = PropertyManager.getInstance().getLevelValue(propName);
            } else if (propName.equals("spur.color")) {
                spurColors[0] = PropertyManager.getInstance().getLevelValue(propName);
            } else if (propName.equals("pointer.color")) {
                // Pointer colors drop their alpha, so the pointer stroke follows the painter's
                // handling of zero alpha.
                pointerColor = 0x00ffffff & PropertyManager.getInstance().getLevelValue(propName);
            } else if (propName.equals("pointer.size")) {
                int value = PropertyManager.getInstance().getInt(propName);                
                switch (value) {
                    case 0:
                        scale = 1.0f;
                        break;
                    case 1:
                        scale = 1.5f;
                        break;
                    case 2:
                        scale = 2.0f;
                        break;
                }
                refreshSymbols();
            } else if (propName.equals("point.color")) {
                // The point color keeps at most alpha 0xA0 because the mask limits the alpha bits.
                pointColor = 0xa0ffffff & PropertyManager.getInstance().getLevelValue(propName);
                refreshSymbols();
            }
        } catch (Exception ex) {
            Logger.logErrorWithTrace("MapSymbols.propertyChanged", ex);
        }
    }

}
