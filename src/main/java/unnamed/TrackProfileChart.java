package unnamed;

/**
 * a chart showing the height profile of a track over its distance
 */
public class TrackProfileChart {

	/**
	 * the number of slices in horizontal direction
	 */
	private int sliceCount = 6;
	
    /**
     * the number of rows in vertical direction
     */
	private int gridRows = 5;
	private int stepMs;
	private int stepPixels;

	private int pointCount;
	private int [] points;
	
	private int leftMargin;
	private int fontHeight;
	private int labelHeight;
	
	private float pixelsPerUnit;
	private int baseValue;
	
	public int gridColor = 0x505050;
	public int lineColor = 0x0000ff;
	
	private int chartWidth;
	
	/**
	 * create a new track chart
	 * 
	 * @param track the track from which to compute the geometry
	 * @param offsetX the horizontal position of the chart
	 * @param offsetY the vertical position of the chart
	 * @param width the width of the chart in pixels (-1 for a width derived from autoWidth)
	 * @param height the height of the chart in pixels (-1 for half of the width)
	 * @param autoWidth the base width used when width is -1
	 * @param label the caption of the chart (may be <code>null</code>)
	 */
	public TrackProfileChart(Track track, int offsetX, int offsetY, int width, int height, int autoWidth, String label) {
		
		ObjectVector points = track.getPoints();
		firstSegment = (TrackPoint)points.elementAt(0);
		
		this.label = label;

		// The automatic width triples for tracks over 50000 distance units and doubles otherwise,
		// and the slice count scales with it.
		if(autoWidth > 0 && width == -1) {
			// adjust number of slices
			if(track.stats.distance > 50000) {
				this.width = autoWidth * 3;
				sliceCount *= 3;
			} else {
				this.width = autoWidth * 2;
				sliceCount *= 2;
			}
		} else {
			this.width = width;
			// An explicit width also serves as the base for the default height and for chartWidth.
			autoWidth = width;
		}

		chartWidth = autoWidth;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.height = height == -1 ? autoWidth / 2 : height;

		leftMargin = GameMain.fontPlainSmall.stringWidth("0000") + 3;
		fontHeight = GameMain.fontPlainSmall.getHeight();
		labelHeight = label == null ? 0 : fontHeight;

    	// min and max come from endPoint and lastPoint; the altitude span is raised to at least 50
    	// so the vertical grid never collapses.
    	float min = track.endPoint.getAltitude();
    	float max = track.lastPoint.getAltitude();

    	float delta = max - min;
    	final int minHeight = 50;
    	delta = delta < minHeight ? minHeight : delta; 
    	
    	// compute the horizontal grid step
    	final int maxMillis = 40000;
    	final int minMillis = 25;
    	stepMs = minMillis;
    	// Halves the step from 40000 down to 25, with 1250 and 125 replaced by 2000 and 200; the
    	// first step that gives at least sliceCount slices wins. For example, distance 9000 with 6
    	// slices fails at 2000 (5 slices) and takes 1250 mapped to 2000? No, it takes 1000, giving
    	// 10 slices.
    	for(int step = maxMillis; step >= minMillis; step /= 2) {

    		// round odd steps up
    		if(step == 1250) {
    			step = 2000;
    		}

    		if(step == 125) {
    			step = 200;
    		}
    		
    		int slices = (int)(track.stats.distance / step) + 1;
			if(slices >= sliceCount) {
				stepMs = step;
				sliceCount = slices;
				break;
			}
		}
		
    	// adjust to sliceCount, note width length and margin
    	pixelsPerUnit = (float)(this.width - leftMargin) / (sliceCount * stepMs);
    	
    	// compute the vertical grid step
    	stepPixels = 0;
    	// Steps are 400, 200, 100, 50, 25, then 12 replaced by 20, then 10, 5, 2, 1; the chosen
    	// row count gets two extra rows as headroom.
    	for(int step = 400; step > 0; step /= 2) {

    		if(step == 12) {
    			step = 20;
    		}

    		int rows = (int)delta / step;
    		
			if(rows >= gridRows) {
	    		stepPixels = step;
				gridRows = rows + 2;
				break;
			}
    	}
    	
    	// adjust to rowCount, note height length and margin
    	// skip the label row
    	float hrange = this.height - labelHeight; 
    	float vUnit = hrange / (gridRows * (float)stepPixels);

		// The baseline is the minimum rounded down to a multiple of the row step, for example 437
		// with step 50 gives 400.
		baseValue = (int)(min / stepPixels) * stepPixels;
    	float strip = min - min % stepPixels;

		// compute the point coordinates
		int numOfPoints = track.pointList.size();
		
		int bottomY = this.height;
		if(numOfPoints > 0) {
			this.points = new int[2 * numOfPoints];

			// Each packed value keeps the x coordinate in its low 17 bits, scaled by 4, and the
			// altitude in the upper bits.
			for (int ptIdx = 0, pIdx = 0; ptIdx < numOfPoints; ptIdx += 1, pIdx += 2) {
				int delta2 = ((Integer) track.pointList.elementAt(ptIdx)).intValue();
				this.points[pIdx] = (int)(4 * (delta2 & 0x0001ffff) * pixelsPerUnit) + leftMargin;
				// Y grows downward, so altitude is subtracted from the bottom edge.
				this.points[pIdx + 1] = bottomY - (int) (vUnit * ((delta2 >>17) - strip)); 
				pointCount += 2;
			}
		} else {
			// Without a packed point list, x is the running distance from the first point, so the
			// first point sits at the left margin.
			this.points = new int[2 * points.size()];
			
			// start with first point
			float sum = 0;
			TrackPoint last = firstSegment;

			int pIdx, ptIdx;
			for (pIdx = 0, ptIdx = 0; ptIdx < points.size(); ptIdx += 1, pIdx += 2) {
				TrackPoint p = (TrackPoint)points.elementAt(ptIdx);
				sum += (float)p.distance(last);
				last = p;
				this.points[pIdx] = (int)(sum * pixelsPerUnit) + leftMargin;

				this.points[pIdx + 1] = bottomY - (int) ((last.getAltitude() - strip) * vUnit);
				pointCount += 2;
			}
		}
	}

	public int width;
	public int height;
	
	private TrackPoint firstSegment;
	
	/**
	 * chart position and horizontal pan offset
	 */
	public int offsetY;
	public int panOffset;
	public int offsetX;
	
	private String label;
	private String distanceKmText;
	private String durationText;
	private String distanceMText;
	private int textWidth;
	
	public void setTrackInfo(Track track) {

		int distance = (int)track.stats.distance;
		int elevation = (int)track.stats.getAscent();
		int time;

		int size = track.getPointCount();
		if(size > 0) {
			// Duration in seconds between the first and last point.
			time = (int)((track.getPoint(size - 1).getTimeMillis() - track.getPoint(0).getTimeMillis()) / 1000L);
		} else {
			time = 0;
		}

		distanceKmText = distance > 0 ? " von " + formatKm(distance) + "km" : null;
		// Durations of one minute or less are not shown.
		durationText = time > 60 ? " von " + formatDuration(time, true) : null; 
		distanceMText = elevation > 0 ? " von " + elevation + "m" : null; 

		if(distanceKmText != null) {
			textWidth = GameMain.fontPlainSmall.stringWidth(distanceKmText);
		}
	}

	private int position;
	private int durationSeconds;
	private int positionIndex;
	
	/**
	 * marker position
	 * @param markerPosition the distance of the marker
	 */
	public void setCursor(float markerPosition) {
		
		// Only positions strictly inside the sliced distance range get a marker; 0 also means no
		// marker.
		if(sliceCount * stepMs > markerPosition && markerPosition > 0) {
			markerX = (int)(pixelsPerUnit * markerPosition);
		} else {
			// outside sliced area
			markerX = 0;
		}
	}

	public void setPosition(int distance, int position, int duration) {
		setCursor(distance);
		this.position = distance;
		durationSeconds = duration;
		positionIndex = position;
	}
	
	public void setPanOffset(int panPosition) {
		// The pan follows the marker, moving by a third of the pan position.
		this.panOffset = markerX- panPosition / 3;
	}

	
	private int markerX;

	private PathBuilder path;
	
	public BitmapImage createGraphic() {
		
		BitmapImage image = BitmapImage.createImage(this.width, this.height + labelHeight * 2);
		CanvasPainter g = image.getCanvas();
		// Shifts the drawing so the chart origin lands at the image corner.
		g.translate(-this.offsetX, -this.offsetY);
		
		this.drawChart(g);
		return image;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public void drawAt(int offsetX, int offsetY, CanvasPainter g) {
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		this.drawChart(g);
	}
	
	public void drawChart(CanvasPainter g) {

		// With no room for even one pixel per row, nothing is drawn.
		int vstep = (this.height - labelHeight) / gridRows;
		if(vstep == 0) {

			// nothing to draw yet
			return;
		}

		// Die untere Zeile
		int bottomY = this.offsetY + this.height;
		// Die rechte Spalte
		int distance = this.offsetX + this.width;
		int rightX = distance;
		// Die linke Spalte
		int leftX = this.offsetX + leftMargin; 
		// Die obere Reihe
		int topY = this.offsetY + labelHeight;

		g.setFont(GameMain.fontPlainSmall);
		
		g.setColor(lineColor);
		
		if(labelHeight > 0) {
			g.drawText(" m", this.offsetX + 1, this.offsetY, 20);
			// When the chart is wider than its base width, the unit label and the right edge of
			// the grid move to the base width.
			if (chartWidth < distance) {
				g.drawText("km", (this.offsetX + chartWidth), this.offsetY, 24);
				rightX = this.offsetX + chartWidth;
				if(label != null) {
					int center = (this.offsetX + chartWidth) / 2;
					g.drawText(label, center, this.offsetY, 17);
				}
			} else {
				g.drawText("km", distance, this.offsetY, 24);
				if(label != null) {
					int center = distance / 2;
					g.drawText(label, center, this.offsetY, 17);
				}
			}
		}
		
		g.setColor(0xD0D0D0);
		for (int i = 0, y = topY; i < gridRows; y += vstep, i++) {
			g.drawLine(leftX, y, rightX, y);
		}
		
		// remember the clip area
		int clipLeft = g.getClipLeft();
		int clipTop =  g.getClipTop();
		
		int clipWidth =  g.getClipWidth();
		int clipHeight =  g.getClipHeight();

		// A Scroller canvas is reset before the panned part and stopped afterwards.
		Scroller s = g instanceof Scroller ? (Scroller)g : null;
		if(s != null) {
			s.reset();
		}

		// The grid, the line and the labels are drawn shifted by the pan offset; each shift is
		// undone by the matching translate.
		g.translate(-this.panOffset, 0);
		int hstep = (this.width - leftMargin) / sliceCount;
		
		// Draw vertical grid
		g.setColor(0xD0D0D0);
		for (int x = leftX; x < distance; x += hstep) {
			g.drawLine(x, topY, x, bottomY);
		}
		
		
		g.setColor(lineColor);

		if(CanvasEffects.isSupported()) {

			if(path == null) {
				path = new PathBuilder();
			} else {
				path.reset();
			}
			
			// Expects at least one point, since points[0] and points[1] are read without a check.
			path.moveStart(this.points[0] + this.offsetX, this.points[1] + this.offsetY);
			for(int i = 0; i < this.points.length - 1; i += 2) {
				path.lineTo(this.points[i] + this.offsetX, this.points[i+1] + this.offsetY);
			}
			CanvasEffects.measureWidth(g, 5);
			path.applyEffect(1, g);
			path.drawOn(g);
			path.applyEffect(0, g);
			CanvasEffects.measureWidth(g, 1);
		} else {
			// The fallback loop leaves out the last segment because it stops at pointCount - 4.
			for(int i = 0; i < this.pointCount - 4; i += 2) {
				
				int x1 = this.offsetX + this.points[i];
				int y1 = this.offsetY + this.points[i + 1];
				int x2 = this.offsetX + this.points[i + 2];
				int y2 = this.offsetY + this.points[i + 3];
				
				CanvasEffects.drawRect(g, x1, y1, x2, y2, 3);
			}
		}

		g.translate(this.panOffset, 0);


		if(s != null) {
			s.stop();
			s.reset();
		}

		g.translate(-this.panOffset, 0);
		
		// 0 labels every column, 1 labels every second column, and anything larger labels only the
		// two ends, so labels never overlap the margin width.
		int showStep = (leftMargin + 4) / hstep;
		
		g.setColor(this.gridColor);
		
		// only call drawText every "showStep"
		switch (showStep) {
			case 0:
				// always
				float next = 0;
				for (int x = leftX; x < distance; x += hstep * 1) {
					g.drawText("" + next / 1000, x, bottomY + 3, 20);
					next = next + stepMs * 1;
				}
				break;
		
			case 1:
				next = 0;
				for (int x = leftX; x < distance; x += hstep * 2) {
					g.drawText("" + next / 1000, x, bottomY + 3, 20);
					next = next + stepMs * 2;
				}
				break;
			default:
				g.drawText("0", leftX, bottomY + 3, 20);
				g.drawText("" + stepMs * sliceCount / 1000f, this.offsetX - leftMargin + sliceCount * hstep, bottomY + 3, 20);
				break;
		}
		
		if (markerX > 0) {
			int markerX = this.markerX + leftX;
			
			g.setColor(0xff0000);
			// draw indicator
			CanvasEffects.drawRect(g, markerX, topY, this.markerX + leftX, bottomY, 2);
			
			if(distanceKmText != null) {
				int dx = 2;
				int align = 4;
				int rowHeight = Font.getDefault().getHeight();
				
				// Near the right edge, the text flips to the left side of the marker.
				if(width - markerX - textWidth < 0) {
					dx = -2;
					align = 8;
				}
				
				g.drawText("Position", markerX + dx, bottomY - rowHeight * 4, 64 | align);
				g.drawText(formatKm(position) + distanceKmText, markerX + dx, bottomY - rowHeight * 3, 64 | align);
				if(distanceMText != null) {
					g.drawText(positionIndex + distanceMText, markerX + dx, bottomY - rowHeight * 2, 64 | align);
				}
				if(durationText != null) {
					g.drawText(formatDuration(durationSeconds, false) + durationText, markerX + dx, bottomY - rowHeight * 1, 64 | align);
				}
			} else {
				g.drawText("POS.", markerX + 1, bottomY - 2, 68);
			}
		}
		
		g.translate(this.panOffset, 0);
		
			
		// restore the clip area
		g.clipRect(clipLeft, clipTop, clipWidth, clipHeight);

		if(s != null) {
			s.stop();
		}
		
		
		// Fill left area
		g.setColor(-1);
		// Paints over the panned content under the axis labels before drawing them.
		g.fillRect(0, topY, leftX, bottomY);
		
		// The same spacing rule is used for the row labels, based on font height.
		showStep = (fontHeight + 4) / vstep;
		g.setColor(this.gridColor);
		
		//  only call drawText every "showStep" row
		int next = stepPixels * gridRows;
		switch (showStep) {
			case 0:
				// always
				for (int y = topY; y < bottomY; y += vstep * 1) {
					g.drawText("" + (this.baseValue + next), this.offsetX + 1, y, 20);
					next -= stepPixels * 1;
				}
				break;
		
			case 1:
				for (int y = topY; y < bottomY; y += vstep * 2) {
					g.drawText("" + (this.baseValue + next), this.offsetX + 1, y, 20);
					next -= stepPixels * 2;
				}
				break;
			case 2:
				g.drawText("" + (this.baseValue + next / 2), this.offsetX + 1, topY + (this.height - labelHeight) / 2, 20);
				g.drawText("" + (this.baseValue + next), this.offsetX + 1, topY, 20);
				g.drawText("" + this.baseValue, this.offsetX + 1, bottomY, 20);
				break;
			default:
				g.drawText("" + (this.baseValue + next), this.offsetX + 1, topY, 20);
				g.drawText("" + this.baseValue, this.offsetX + 1, bottomY, 20);
				break;
		}
		
		
		g.setColor(0xD0D0D0);
		
		// Die untere Zeile
		CanvasEffects.drawRect(g, leftX, bottomY, rightX, bottomY, 3);
		
		// Die linke Spalte
		CanvasEffects.drawRect(g, leftX, topY, leftX, bottomY, 3);
	}

	private String formatKm(int distance) {
		// Integer division drops the last digit first, so 12345 gives "12.34".
		double d = distance / 10;
		return String.valueOf(d / 100);
	}
	
	/**
	 * format current duration
	 * 
	 * @param duration the duration in seconds
	 * @param full set to <code>true</code> if complete output
	 * 
	 * @return the formatted string value
	 */
	private String formatDuration(int duration, boolean full) {
		// Hours and minutes are zero-padded to two digits, and seconds are dropped; for example
		// 3725 gives "01h02".
		int dhr  = duration / 3600; 
		int dmin= (duration - dhr * 3600) / 60;
		
		StringBuffer eta = new StringBuffer();
		if(dhr > 0) {
			// first hours
			if(dhr < 10) {
				eta.append('0');
			}
			eta.append(String.valueOf(dhr));
			
			// separator
			eta.append("h");
			
			// then minutes
			if(dmin < 10) {
				eta.append('0');
			}
			eta.append(String.valueOf(dmin));
		} else {
			if(dmin < 10) {
				eta.append('0');
			}
			eta.append(String.valueOf(dmin));
			if(full) {
				eta.append("min");
			}
		}
		return eta.toString();
	}
}
