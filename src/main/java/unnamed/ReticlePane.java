/*
 * Draws the map-centre reticle: crosshair lines, a centre dot, a clearance circle and, while the
 * compass is sensing, a heading arrow plus an optional compass ring with direction labels and a
 * hand. The constructor registers three properties, which accept reads into pointerType,
 * compassMode and pointerLevel. It also measures the bold medium "N" glyph to size the ring.
 * drawRing caches its path and hand triangle and rebuilds both when the centre moves. A release
 * close to its press goes to handleKey, which toggles flipped for a few key codes.
 */
package unnamed;

/**
 * Draws a compass which can either used as a direction pointer or as a reticule
 */
public class ReticlePane extends MapView2 implements StringListener {
    /**
     * From the compass property: 0 draws the crosshair across the whole screen, and 1 to 4 choose
     * the heading shown by the ring. A value of 2 or more recolours the hand while repainting is
     * enabled.
     */
    private int compassMode;
    private int pressX;
    private int pressY;
    /**
     * Ring geometry built for the centre held in cachedX and cachedY; discarding it also discards
     * arrow.
     */
    private PathBuilder ringPath;
    private int cachedX;
    private int cachedY;
    Triangle arrow;
    /**
     * Toggled by handleKey for keys 1, 2, 5 and 6, and cleared by applyAnchor.
     */
    private boolean flipped;
    /**
     * From the central point property: 0 hides the centre dot, and 1 allows it even while
     * repainting is disabled.
     */
    private int pointerLevel;
    /**
     * From the direction pointer property: 1 to 4 pick the heading drawn by the arrow, and other
     * values draw no arrow. A value of 4 also switches the compass on in setEnabled.
     */
    private int pointerType;
    private int iconState = 0;
    private boolean showCompass = true;
    private boolean reticleEnabled = true;
    BitmapImage buffer = null;         // Used to measure the "N" glyph
    private int halfSize;              // Half of the icon size
    private BitmapImage centerImage;
    /**
     * Half the measured glyph height, rounded up. It sets the ring's inner width and shifts the
     * direction labels.
     */
    private int radius;

    public ReticlePane(ProgressListener listener) {
        super(listener);

        // Read direction pointer settings
        try {
            // Each property is defined with this pane as its listener and then read once through
            // accept, so the field holds a value before the first draw.
            PropertyManager.getInstance().defineProperty(
                "direction pointer", "1", new FormField(
                     16,
                     3, 2, GermanUiStrings.DirectionPointerLabel, GermanUiStrings.DirectionPointerDescription,
                     new OptionValidator(GermanUiStrings.CompassSensitivityOptions), this));
            accept("direction pointer");

            // Read compass pointer settings
            PropertyManager.getInstance().defineProperty(
                "compass", "2", new FormField(
                     16,
                     3, 2, GermanUiStrings.CompassPointerLabel, GermanUiStrings.CompassPointerDescription,
                     new OptionValidator(GermanUiStrings.BlinkOptions), this));
            accept("compass");

            // Read center point settings
            PropertyManager.getInstance().defineProperty(
                "central point", "2", new FormField(
                         272,
                         3, 2, GermanUiStrings.CenterPointLabel, GermanUiStrings.CenterPointDescription,
                         new OptionValidator(GermanUiStrings.OnOffBlinkOptions), this));
            accept("central point");

            // Reticle
            int iconSize = GameMain.fontBoldMedium.getHeight();
            halfSize = iconSize / 2;

            // Only this branch sets centerImage. While centerImage is null, draw fills the dot
            // itself and strokes a single wider clearance circle.
            if (!DeviceInfo2.isVendor(5)) {
                // Create icon for pointer center
                ImageBuffer offCircMaker = new ImageBuffer(iconSize, iconSize);
                offCircMaker.clear();

                offCircMaker.setRgb(0xa0ffffff);
                // First draw frame
                offCircMaker.drawArc(0, 0, iconSize, iconSize, 0, 360);
                offCircMaker.setRgb(0xC0EFEFEF);
                // Cross
                offCircMaker.fillRect(0, halfSize, iconSize, halfSize);
                offCircMaker.fillRect(halfSize, 0, halfSize, iconSize);

                centerImage = offCircMaker.snapshot();
            }

            // The "N" is drawn in colour 255 on black, so the scans below can find its pixels by
            // testing the lowest byte only.
            buffer = BitmapImage.createImage(iconSize, iconSize);
            CanvasPainter bufferCanvas = buffer.getCanvas();
            bufferCanvas.setFont(GameMain.fontBoldMedium);
            bufferCanvas.setColor(0);
            bufferCanvas.fillRect(0, 0, iconSize, iconSize);
            bufferCanvas.setColor(255);
            bufferCanvas.drawText("N", 0, iconSize, 68);

            int w = buffer.getWidth();
            int [] buf = new int[w];

            // First row from the top with glyph pixels
            int top = 0;
            // Stops at the first row with ink and records the row above it; with no ink, top stays
            // 0.
            for (int y=0; y<iconSize; y++) {
                buffer.getPixels(buf, 0, w, 0, y, w, 1);
                for (int x=0; x<w; x++) {
                    if ((buf[x] & 0xff) != 0) {
                        top = y - 1;
                        y = iconSize;
                        break;
                    }
                }
            }

            // Empty rows below the glyph
            int bottom = 0;
            // Scans upward and counts the empty rows below the last inked row; row 0 is never
            // tested.
            for (int y=iconSize-1; y>0; y--) {
                buffer.getPixels(buf, 0, w, 0, y, w, 1);
                for (int x=0; x<w; x++) {
                    if ((buf[x] & 0xff) != 0) {
                        bottom = iconSize - (y + 1);
                        y = 0;
                        break;
                    }
                }
            }

            // Example: iconSize 20, top 3 and bottom 4 give 13, which is odd and becomes 7; an
            // even 14 also becomes 7.
            radius = iconSize - (top + bottom);
            if ((radius % 2) == 0) {
                radius /= 2;
            }
            else {
                radius = radius / 2 + 1;
            }
        } catch(Exception e) {
            Logger.logErrorWithTrace("Can't init Reticle properties" , e);
        }
    }

    // Interface StringListener:

    /**
     * Reads the changed direction pointer, compass or center point property
     * @param propertyName The name of the changed property
     */
    @Override
    public synchronized void accept(String propertyName) {
        // Any name other than the first two reloads the central point property.
        if (propertyName.equals("direction pointer")) {
            pointerType = PropertyManager.getInstance().getInt(propertyName);
        } else if (propertyName.equals("compass")) {
            compassMode = PropertyManager.getInstance().getInt(propertyName);
        } else {
            pointerLevel = PropertyManager.getInstance().getInt("central point");
        }
    }

    @Override
    public void applyAnchor() {
        flipped = false;
    }
    
    /**
     * The radius parameter is the ring's outer radius, while this.radius is the glyph measurement
     * from the constructor.
     */
    private void drawRing(CanvasPainter g, int radius, double angle) {
        int ringTickLength = 5;

        int centreX = halfWidth;
        int centreY = halfHeight;

        int ringWidth = MapSymbols.sizeMode;
        // Example: this.radius 7 gives an inner width of (int)16.1 = 16. With radius 100 and a
        // sizeMode of 3, radOuter is 97 and radInner 81.
        int ringInnerWidth = (int)(this.radius * 2.3f);
        int radOuter = radius - ringWidth;
        int radInner = radOuter - ringInnerWidth;

        if (cachedX != centreX || cachedY != centreY) {
            ringPath = null;
        }

        // Create the path when needed
        if (ringPath == null) {
            arrow = null;
            ringPath = new PathBuilder();
            cachedX = centreX;
            cachedY = centreY;
            // Each of the four ticks spans 10 degrees on radInner, the first starting at -5
            // degrees. Each tick is followed by an arc on radOuter running from 3 to 77 degrees
            // past the tick's end. arcTo returns its end angle, and that value plus 3 starts the
            // next tick. After closing, a full circle at radius is added.
            float startAngle = -ringTickLength;
            for (int i = 0; i < 4; i++) {
                // Create a line tick
                float out = ringPath.arcTo(centreX, centreY, radInner, startAngle, startAngle + 2 * ringTickLength);

                // Create the gap
                startAngle = 3 + ringPath.arcTo(centreX, centreY, radOuter, out + 3, out + 90 - 2 * ringTickLength - 3);
            }
            ringPath.close();
            ringPath.moveTo(centreX + radius, centreY);
            ringPath.arcTo(centreX, centreY, radius, 0, 180);
            ringPath.arcTo(centreX, centreY, radius, 180, 360);
        }

        // Draw the ring glyphs
        g.setColor(MapSymbols.lineColor);
        ringPath.drawOn(g);
        ringPath.fillOn(g);

        // Draw the corners text
        g.setColor(0xffffff);
        g.setFont(GameMain.fontBoldMedium);
        // With radius 100 and inner width 16 the labels sit 90 px from the centre: index 0 on top,
        // 2 at the bottom, 3 on the left and 1 on the right. Each is shifted down by this.radius.
        int y = radius - (ringInnerWidth / 2) - 2;
        g.drawText(CompassHeading.getDirectionLabel(0), centreX + 1, centreY - y + this.radius, 65);
        g.drawText(CompassHeading.getDirectionLabel(2), centreX + 1, centreY + y + this.radius, 65);
        g.drawText(CompassHeading.getDirectionLabel(3), centreX - y + 1, this.radius + centreY, 65);
        g.drawText(CompassHeading.getDirectionLabel(1), y + centreX + 1, this.radius + centreY, 65);

        // Paint the cross
        g.setColor(MapSymbols.lineColor);

        // Margin around the centre
        int clearanceMargin = MapSymbols.arrowShape.getTipX();
        int clearanceWidth = clearanceMargin + clearanceMargin;

        // Test the visibility of lines
        if (centreX >= 0 && centreX <= screenWidth) {
            g.drawLine(centreX, centreY - radInner, centreX, centreY - clearanceMargin);
            g.drawLine(centreX, centreY + clearanceMargin, centreX, centreY + radInner);
        }
        if (centreY >= 0 && centreY <= screenHeight) {
            g.drawLine(centreX - radInner, centreY, centreX - clearanceMargin, centreY);
            g.drawLine(clearanceMargin + centreX, centreY, centreX + radInner, centreY);
        }

        if (arrow == null) {
            // Example: an inner width of 16 gives a panel height of 11 and a star radius of
            // (int)15.51 = 15.
            int panelHeight = (int)(ringInnerWidth * 0.7f);
            int radStar = (int)(panelHeight * 1.41);
            arrow = new Triangle(radOuter - radStar - MapSymbols.lineWidth / 2, 0, -panelHeight, 0, panelHeight, radStar, 0);
        }

        // Hand colour
        int handColour = MapSymbols.lineColor;

        if (compassMode >= 2
        && repaintEnabled) {
            // The hand uses the translucent pointer colour while the compass is disabled or its
            // stableCount is nonzero, and a fixed colour otherwise.
            if (!CompassHeading.enabled || CompassHeading.stableCount != 0) {
                handColour = 0xa0000000 | MapSymbols.pointerColor;
            } else {
                handColour = 0xA0A0FF40;
            }
        }

        this.arrow.draw(g, centreX, centreY, angle, handColour, MapSymbols.pointerColor);

        CanvasEffects.measureWidth(g, 1);
    }

    /**
     * Draws an absolute compass rose
     */
    public void drawAt(CanvasPainter g, double angle) {
        int radius;
        // The ring radius comes from the shorter screen side. For example, halfWidth 120 on a
        // screen taller than wide gives 113.
        if (screenWidth < screenHeight) {
            radius = halfWidth - 7;
        } else {
            radius = halfHeight - 7;
        }
        drawRing(g, radius, angle);
    }

    public boolean drawWithoutPointers(CanvasPainter g) {
        int previousPointerLevel = pointerLevel;
        // The centre dot needs a positive pointerLevel, so zeroing it for one draw call hides the
        // dot before the setting is restored.
        pointerLevel = 0;
        draw(g);
        pointerLevel = previousPointerLevel;
        return true;
    }

    /**
     * Draws a map centered reticule
     */
    @Override
    public boolean draw(CanvasPainter g) {
        int centreX = halfWidth;
        int centreY = halfHeight + rotationAmount;

        CompassHeading.getMode();

        CanvasEffects.setAntiAliasing(g, true);

        g.setColor(GameMain.backgroundColor);

        // Margin around the centre
        int clearanceMargin = MapSymbols.arrowShape.getTipX();
        int clearanceWidth = clearanceMargin + clearanceMargin;

        // Without compass the cross spans the whole screen
        if (compassMode == 0) {
            // Test the visibility of lines
            if (centreX >= 0 && centreX <= screenWidth) {
                // The arms stop clearanceMargin short of the centre, leaving the area of the
                // clearance circle free.
                g.drawLine(centreX, 0, centreX, centreY - clearanceMargin);
                g.drawLine(centreX, centreY + clearanceMargin, centreX, screenHeight);
            }
            if (centreY >= 0 && centreY <= screenHeight) {
                g.drawLine(0, centreY, centreX - clearanceMargin, centreY);
                g.drawLine(centreX + clearanceMargin, centreY, screenWidth, centreY);
            }
        }

        // The dot, clearance circle, arrow and ring are drawn only while the centre is more than 7
        // px inside every screen edge.
        if (centreX > 7 && centreX < screenWidth - 7
            && centreY > 7 && centreY < screenHeight - 7) {
            // The dot needs a positive pointerLevel, a zoom factor below 16, and either repainting
            // enabled or pointerLevel 1.
            if (pointerLevel > 0
            && zoomFactor < 16.0F
            && (repaintEnabled || pointerLevel == 1)) {
                // Edge of dot
                int halfSize = MapSymbols.halfSize;

                // Filled dot
                g.setColor(MapSymbols.pointColor);

                if (centerImage == null) {
                    g.fillArc(centreX - halfSize, centreY - halfSize, halfSize + halfSize, halfSize + halfSize, 0, 360);
                } else {
                    MapSymbols.drawDot(g, centreX, centreY);
                }
            }

            g.setColor(GameMain.backgroundColor);

            // Without the centre image the clearance circle is a single 2-wide stroke; with it,
            // two rings 2 px apart are stroked at the current width.
            if (centerImage == null) {
                CanvasEffects.measureWidth(g, 2);
                g.strokeArc(centreX - clearanceMargin, centreY - clearanceMargin, clearanceWidth, clearanceWidth, 0, 360);
                CanvasEffects.measureWidth(g, 1);
            } else {
                g.strokeArc(centreX - clearanceMargin, centreY - clearanceMargin, clearanceWidth, clearanceWidth, 0, 360);
                g.strokeArc(centreX - clearanceMargin - 2, centreY - clearanceMargin - 2, clearanceWidth + 4, clearanceWidth + 4, 0, 360);
            }

            // Both the arrow and the ring need the centre reticle enabled and the compass sensing.
            // Ring modes 1 and 3 follow the raw heading, and modes 2 and 4 the display heading.
            if (reticleEnabled && CompassHeading.isSensing()) {
                switch(pointerType) {
                case 1:
                    MapSymbols.arrowShape.draw(g, centreX, centreY, CompassHeading.getFilteredHeading());
                    break;
                
                case 2:
                    MapSymbols.arrowShape.draw(g, centreX, centreY, CompassHeading.getBaseHeading());
                    break;

                case 3:
                    MapSymbols.arrowShape.draw(g, centreX, centreY, CompassHeading.getRawHeading());
                    break;

                case 4:
                    MapSymbols.arrowShape.draw(g, centreX, centreY, CompassHeading.getDisplayHeading());
                    break;

                default:
                    break;
                }
                // Overlay the compass ring
                switch(compassMode) {
                case 1:
                    drawAt(g, CompassHeading.getRawHeading());
                    break;
                case 2:
                    drawAt(g, CompassHeading.getDisplayHeading());
                    break;
                case 3:
                    drawAt(g, CompassHeading.getRawHeading());
                    break;
                case 4:
                    drawAt(g, CompassHeading.getDisplayHeading());
                    break;
                default:
                    break;
                }
            }
        }

        // Reset antialiasing
        CanvasEffects.setAntiAliasing(g, false);
        // flagY is set after every draw, and true is always returned.
        flagY = true;
        return true;
    }

    @Override
    public boolean mousePressed(int x, int y) {
        // Cache coordinates for tap detection
        pressX = x;
        pressY = y;
        return false;
    }

    @Override
    public boolean mouseReleased(int x, int y) {
        // A tap without movement acts like key 8
        if ((pressX - x) * (pressX - x) < 26
        && (pressY - y) * (pressY - y) < 26
        ) {
            handleKey(8, 0);
        }
        return false;
    }

    public int handleKey(int keyCode, int state) {
        int disposition = 0;

        // Keys 1, 2, 5 and 6 toggle flipped, returning 3 when clearing it and -1 when setting it;
        // any other key returns 0 and changes nothing.
        switch (keyCode) {
        case 1:
        case 2:
        case 5:
        case 6:
            if (flipped) {
                flipped = false;
                disposition = 3;
            } else {
                flipped = true;
                disposition = -1;
            }
            break;
        default:
            break;
        }

        return disposition;
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        // Compass sensing follows the pane's enabled state, and any rotation is undone by zeroing
        // the offsets and rotationAmount.
        CompassHeading.setSensing(value);
        // The pointer mode "Kompass" switches the compass on with the reticle.
        if (value && pointerType == 4) {
            CompassHeading.toggleCompass(true);
        }
        if (rotationAmount != 0) {
            offsetX = 0;
            offsetY = 0;
            rotationAmount = 0;
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * Controls whether the centre "reticle" is visible or not
     */
    public void setShowCenter(boolean showReticle) {
        // Gates only the arrow and the compass ring; the crosshair, dot and clearance circle are
        // drawn regardless.
        reticleEnabled = showReticle;
    }

    // Overridden methods

    @Override
    public String toString() {
        return "ReticlePane";
    }
    
    @Override
    public boolean isZoomable() {
    	return true;
    }
}
