package unnamed;

public class InfoPane implements StringListener, Notifier, InputHandler {
	/**
	 * FONT_LARGE is what layoutText picks for longer texts and FONT_SMALL for shorter ones.
	 */
	public final static Font FONT_LARGE = GameMain.fontPlainSmall,
							 FONT_SMALL = GameMain.fontBoldSmall,
							 FONT_HIGHLIGHT = GameMain.fontItalicSmall;

	/**
	 * Width of one 'o' in each font, used as the average character width when estimating how many
	 * characters fit across the pane.
	 */
	private int largeCharWidth = FONT_LARGE.charWidth('o'),
				smallCharWidth = FONT_SMALL.charWidth('o');

	private GradientRenderer background = new GradientRenderer(false, GameMain.backLightSupported);
	private String[] singleLine = new String[1];
	private int height,width;
	/**
	 * Laid-out rows per line, index 0 and 1. A null entry hides that line, and inner arrays may
	 * end in null slots, which draw treats as the end of the text.
	 */
	private String[][] lines = new String[2][];
	private Font[] lineFonts = {FONT_SMALL,FONT_SMALL};
	private int[] lineHeights = new int[2];
	private int iconHeight;
	private int maxCharsLarge;
	private int maxCharsSmall;
	private boolean visible;
	/**
	 * Status is -1 at start and after a terminal provider state, 0 while searching (the search
	 * message is drawn), and above 0 the reported quality.
	 */
	private int status;

	private CanvasLayer owner;

	private Coordinate target;
	private boolean posOnTop;

	private String lastText;
	/**
	 * lastIndex and lastText let setInfoText skip a call that repeats the previous one;
	 * pinnedIndex is the absolute index pinned by a negative-index call, with 0 meaning no pin.
	 */
	private int lastIndex;
	private int pinnedIndex;

	public InfoPane(CanvasLayer owner) {
		// Width and height are set first because the character limits below are computed from
		// width.
		viewSizeChanged(owner.getWidth(), owner.getHeight());

		this.owner = owner;
		// Characters of each font that fit across the pane, plus 2; for example, a 240-pixel pane
		// with 6-pixel characters gives 240 / 6 + 2 = 42.
		maxCharsLarge = width / largeCharWidth + 2;
		maxCharsSmall = width / smallCharWidth + 2;
		status = -1;
		iconHeight = IconLoader.loadIconFallback("map_level.png").getHeight();
		hotMenuIcon = IconLoader.loadIconFallback("hot_menu.png");
		lineHeights[0] = iconHeight;

		try {
			// Registers the pos_on_top setting with this pane passed as its listener, then reads
			// the current value once through accept; a failure is logged and leaves posOnTop
			// false.
			PropertyManager.getInstance().defineProperty("pos_on_top", "false",
					new FormField(256,
					2,
					2,
					GermanUiStrings.PositionInHeaderLabel,
					GermanUiStrings.PositionInHeaderDescription, FormField.NO_VALIDATOR, this));
			accept("pos_on_top");
		} catch (Exception err) {
			Logger.showError("InfoPane init err", err);
		}

		background.setColor(-1059004192);

	}

	@Override
	public void setEnabled(boolean b) { visible = b; lastText = null; }
	@Override
	public boolean isEnabled() {return visible;}


	@Override
	public void viewSizeChanged(int w, int h) {
		height = h; width = w;
	}

	@Override
	public void accept(String ignore) {
		// The argument is ignored; any call re-reads the single pos_on_top property.
		posOnTop = PropertyManager.getInstance().getBoolean("pos_on_top");
	}

	@Override
	public void showBanner(String text, int index) {
		setInfoText(text, index, true);
	}

	/**
	 * Lays out the text for the line selected by the index.
	 * A negative index pins that line for non-empty text.
	 * @param text text to render
	 */
	public void setInfoText(String text, int index, boolean wrap) {
		// Compares by reference, so only the same String object with the same index is skipped.
		if (index == lastIndex && text == lastText) return;

		lastIndex = index;
		lastText = text;

		if (index < 0) {
			index *= -1;
			if (text == null || text == "") {
				pinnedIndex = 0;
			} else pinnedIndex = index;
		} else {
			if (pinnedIndex != 0 && pinnedIndex == index) return;
		}
		// Folds indexes onto the two lines: 2 becomes 0, 3 becomes 1.
		index %= lines.length;
		// Layout failures are printed and swallowed so the repaint below still happens.
		try {
			if ("ape@map 1.7.0" == text)
				lines[index] = null;
			else
				layoutText(text, index, wrap);
		} catch (Exception ex) { // Catch anything.
			ex.printStackTrace();
		}
		owner.requestRepaint();
	}

	/**
	 * i must be 0 or 1.
	 */
	public boolean hasLine(int i) { return lines[i] != null; }
	public String[] getLines(int i) { return lines[i]; }

	public int[] setTarget(Coordinate p) {
		target = p;
		return null;
	}

	@Override
	public void attachHandler(Callback listener) {
		// Only the first attach takes effect; while active, further listeners are ignored until
		// close.
		if (!active) {
			active = true;
			this.listener = listener;
			owner.requestRepaint();
		}
	}

	@Override
	public void close() {
		if (active) {
			active = false;
			listener = null;
			owner.requestRepaint();
		}
	}

	/**
	 * Unlike close, keeps the listener and does not check whether the pane was active; it always
	 * repaints and returns true.
	 */
	public boolean dismiss() {
		active = false;
		owner.requestRepaint();
		return true;
	}

	private boolean active;
	private Callback listener;

	@Override
	public boolean mousePressed(int x, int y) {
		boolean ret = false;
	    // Taps count only while a handler is attached and the body line has text.
	    if (active && isReady() && lines[1] != null && lines[1][0] != null) {
			int uh = lineHeights[0];
			// info pane is active, check if tap is within bounds
			int h = uh / 2;
			int top = uh + h;
			for (int i = 0; i < lines.length; i++) {
				h += lineHeights[i];
			}
			// A tap hits when y < h and either y > top anywhere across the width, or x lies
			// between top and width - top. With lineHeights {20, 30}, top is 30 and h is 60, so
			// (50, 20) hits but (5, 20) in the corner does not.
			if (((0 < x && x < width) && top < y
					|| (top < x && x < width - top) && (0 < y)) && y < h) {
				if (listener != null) {
					listener.onResult(null);
					// The listener gets a null result, then the tap gets its haptic feedback.
					CanvasEffects.hapticFeedback();
				}
				// The tap is consumed even when no listener is set.
				ret = true;
			}
		}
	    return ret;
	}

	@Override
	public boolean mouseReleased(int x, int y) {
		return false;
	}

	private boolean isReady() {
		// Checks that the app, its current screen and the app state are still available.
		return GameMain.instance != null && GameMain.instance.currentScreen != null &&
			AppState.getInstance() != null;
	}

	private LocationInfo selectedSatellite;
	private boolean expanded;
	private boolean noSatellite;
	private boolean recording;

	public LocationInfo getSelectedSatellite() {
		return selectedSatellite;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (expanded) LocationProvider.notifyCurrentLocation();
	}

	public boolean isExpanded() {return expanded;}

	public void setRecording(boolean b) { recording = b; }

	// Whether the point lies in the square of the status icon at the top left.
	public boolean isInStatusIcon(int x, int y) {
		int h0 = lineHeights[0];
		int size = h0 + h0 / 2;
		return x >= 0 && x <= size && y >= 0 && y <= size;
	}

	public boolean onSatelliteChanged(int type, LocationInfo data) {
		boolean redraw = false;
		int newStatus;
		// Only type 1 with a defined position takes the status from the reading; everything else
		// falls through to the reset below.
		if (data != null && type == 1) {
			Coordinate p = data.getPosition();
			if (p.isDefined()) {
				// While noSatellite is set the status reads as searching; selectedSatellite is
				// kept only for a positive quality.
				if (noSatellite) newStatus = 0;
				else newStatus = data.getQuality();
				if (status != newStatus) redraw = true;
				status = newStatus;
				selectedSatellite = status <= 0 ? null : data;
				// Follows the position only when the expanded header shows it and setTarget has
				// already given a target.
				if (expanded && posOnTop && target != null && !target.equals(p)) {
					target = p;
					owner.requestRepaint();
				}
				// Returns true only when the status changed.
				return redraw;
			}
		}
		selectedSatellite = null;
		// Other events clear the selection and always report a redraw: terminal provider states
		// give -1 (map icon), others 0 (search state).
		if (LocationProvider.isTerminalState(type)) newStatus = -1;
		else newStatus = 0;
		status = newStatus;
		return true;
	}

	/**
	 * Draws the satellite level icon at the left side.
	 * @param g CanvasPainter object
	 */
	public void drawSatelliteLevel(CanvasPainter g, int status) {
		BitmapImage f;
 		// A collapsed header always shows the map icon. Otherwise 1 to 4 select their own icon, 0
 		// and values above 4 the level-0 icon, and negative values the map icon; recording
 		// switches to the _rec variants.
 		if (!expanded) status = -1;
    	if (recording) {
    		if (status >= 0)
	    		switch (status) {
	    		case 1: f = IconLoader.loadIconFallback("sat_level_1_rec.png"); break;
	    		case 2: f = IconLoader.loadIconFallback("sat_level_2_rec.png"); break;
	    		case 3: f = IconLoader.loadIconFallback("sat_level_3_rec.png"); break;
	    		case 4: f = IconLoader.loadIconFallback("sat_level_4_rec.png"); break;
	    		default: f = IconLoader.loadIconFallback("sat_level_0_rec.png");
	    		}
	    	else f = IconLoader.loadIconFallback("map_level.png");
    	} else {
    		if (status >= 0)
	    		switch (status) {
	    		case 1: f = IconLoader.loadIconFallback("sat_level_1.png"); break;
	    		case 2: f = IconLoader.loadIconFallback("sat_level_2.png"); break;
	    		case 3: f = IconLoader.loadIconFallback("sat_level_3.png"); break;
	    		case 4: f = IconLoader.loadIconFallback("sat_level_4.png"); break;
	    		default: f = IconLoader.loadIconFallback("sat_level_0.png");
	    		}
	    	else f = IconLoader.loadIconFallback("map_level.png");
    	}
		if (f != null)
			g.drawImageAnchored(f, 1 + 2,
					2 + 2 + lineHeights[0] / 2,
					6);
	}
	private BitmapImage hotMenuIcon;

	@Override
	public synchronized boolean draw(CanvasPainter g) {
		String str0 = lines[0] == null ? null : lines[0][0];
		int h0 = lineHeights[0], uh = h0/2;
		int h;

		// One line text panel.
		if (lines[1] == null) {
			int th = h0 + 3;
			background.draw(g, 1 + 2, 1 + 2, width - 3 - 3, th);
			Font f = lineFonts[0];
			g.setColor(GameMain.backgroundColor);
			g.setFont(f);
			if (str0 != null) {
				g.drawText(str0, width/2, 3 + 4, 17);
			} else if (posOnTop && target != null) {
				g.setFont(FONT_LARGE);
				// The position text is placed at the centre x with perspective support, otherwise
				// at width - 4 with another anchor.
				if (GameMain.perspectiveSupported)
					g.drawText(target.toStringWithAltitude(), width / 2, 3 + 4, 17);
				else
					g.drawText(target.toStringWithAltitude(), width - 4, 3 + 4, 24);
			} else if (status == 0) {
				g.drawText(GermanUiStrings.SatelliteSearchMessage, width/2, 3 + 4, 17);
			} else
				g.drawImageAnchored(IconLoader.loadIconFallback("apemap.png"),
						width / 2, 2 + 2 + uh, 3);
			h = hotMenuIcon.getHeight() + 1;
			drawSatelliteLevel(g, status);

		} else {
			h = 0;
			// Two-line mode: h is the total text height, and sh adds a sixth of it as extra panel
			// depth.
			for (int i = 0; i < lines.length; i++) {
				h += lineHeights[i];
			}
			int sh = h/6; // Shadow height

			// With body text, the panel grows by sh and gets a two-pixel edge underneath, drawn in
			// the text and background colours.
			if (lines[1] != null && lines[1][0] != null) {
				// draw with shadow
				background.draw(g, 1 + 2, 1 + 2, width - 3 - 3, h + sh);

				g.setColor(GameMain.textColor);
				g.drawLine(3 + 3, 1 + h + sh + 2, width - 9, h + sh + 1 + 2);

				g.setColor(GameMain.backgroundColor);
				g.drawLine(3 + 3, h + sh + 2, width - 9, h + sh + 2);
			} else {
				background.draw(g, 1 + 2, 1 + 2, width - 3 - 3, h + 3);
			}

			// The info icon marks that a tap will reach the attached handler.
			if (active)
				g.drawImageAnchored(IconLoader.loadIconFallback("info.png"),
						width - 6, 2 + sh + h - uh, 10);

			h = 0;
			for (int j = 0; j < lines.length ; j++) {
				if (lines[j] != null) {
					for (int i = 0; i < lines[j].length; i++) {
						String k = lines[j][i];
						// Arrays from layoutText may be longer than their text, so the first null
						// ends the line.
						if (k == null) break;
						Font f = lineFonts[j];
						g.setColor(GameMain.backgroundColor);
						g.setFont(f);
						if (j == 0) {
							if (k != null) {
								g.drawText(k.trim(), width/2, h + 7, 17);
							}
							h += lineHeights[j];
						} else {
								g.drawText(k.trim(), 3 + 4, h + 7, 20);
							h += f.getHeight();
						}
					}
				} else if (j == 0) { // no text, use logo
					if (posOnTop && target != null) {
						g.setFont(FONT_LARGE);
						if (GameMain.perspectiveSupported)
							g.drawText(target.toStringWithAltitude(), width / 2, 7, 17);
						else
							g.drawText(target.toStringWithAltitude(), width - 4, 7, 24);
					} else if (status == 0) {
						g.setFont(lineFonts[0]);
						g.drawText(GermanUiStrings.SatelliteSearchMessage, width/2, 7, 17);
					} else
						g.drawImageAnchored(IconLoader.loadIconFallback("apemap.png"),
								width / 2, 2 + 2 + uh, 3);
					h += lineHeights[j];
				}
			}
			drawSatelliteLevel(g, status);
			h += 4;
		}
		h += 3;

		h += 4;
		if (GameMain.perspectiveSupported) {
			g.drawImageAnchored(hotMenuIcon, width - 6, 2 + 2 + uh, 10);
		}
		return true;
	}

	/**
	 * Fills lines[line], lineFonts[line] and lineHeights[line] for str; a null str hides the line.
	 */
	private synchronized void layoutText(String str, int line, boolean wrap) {
		if (str != null) {
			int len = str.length();
			boolean oneline = false;
			// Only with wrap set can text shorter than maxCharsLarge take the one-line path;
			// otherwise it is always word-wrapped.
			if (wrap)
				oneline = len < maxCharsLarge;
			if (oneline) {
				String[] temp;
				if (line == 0) temp = singleLine;
				else temp = new String[1];
				// Underscores are shown as spaces in every path.
				temp[0] = str.replace('_',' ');
				lines[line] = temp;
				if (len <= maxCharsSmall) {
					if (line == 0 && lineFonts[line] == FONT_LARGE) {
						return;
					}
					lineFonts[line] = FONT_SMALL;
					lineHeights[line] = FONT_SMALL.getHeight();
				} else if (len <= maxCharsLarge) {
					lineFonts[line] = FONT_LARGE;
					lineHeights[line] = FONT_LARGE.getHeight();
				} else {
					lines[line] = null;
					lineHeights[line] = 0;
				}
				return;
			} else {
				int h;
				// Text longer than six estimated FONT_SMALL rows uses FONT_LARGE instead: with
				// maxCharsSmall = 42, 300 characters give 7 and switch. The row array size is only
				// an estimate and grows through ensureCapacity.
				if (len / maxCharsSmall > 6) {
					lineFonts[line] = FONT_LARGE;
					lines[line] = new String[len / maxCharsLarge + 1];
					h = FONT_LARGE.getHeight();
				} else {
					lineFonts[line] = FONT_SMALL;
					lines[line] = new String[len / maxCharsSmall + 1];
					h = FONT_SMALL.getHeight();
				}
				// layout
				CodePointTokenizer st = new CodePointTokenizer(str.trim(), " -,\n", true);
				StringBuffer buffer = new StringBuffer();
				int width1 = 0, nextWidth;
				lineHeights[line] = 0;
				int currentLine = 0;
				int maxWidth = width - 16; // usable space
				// Greedy fill: tokens are appended until the next would pass width - 16 pixels.
				// Then the buffer becomes a row and the token starts the next one; every row adds
				// one font height.
				while (st.hasMoreTokens()) {
					String token = st.next();
					int tokenWidth = lineFonts[line].stringWidth(token);
					nextWidth = width1 + tokenWidth;
					if (nextWidth > maxWidth) {
						lines[line] = ensureCapacity(lines[line], currentLine);
						lines[line][currentLine] = buffer.toString().replace('_',' ');
						lineHeights[line] += h;

						buffer = new StringBuffer();
						nextWidth = tokenWidth;
						currentLine++;
					}
					buffer.append(token);
					width1 = nextWidth;
				}
				// Flushes the last partial row.
				if (buffer.length() > 0) {
					lines[line] = ensureCapacity(lines[line], currentLine);
					lines[line][currentLine] = buffer.toString().replace('_',' ');
					lineHeights[line] += h;
				}
			}
		} else {
			lines[line] = null;
			lineHeights[line] = 0;
		}

		if (iconHeight > lineHeights[0]) lineHeights[0] = iconHeight;
	}

	// Returns arr, or a larger copy of it when index does not fit.
	private static String[] ensureCapacity(String[] arr, int index) {
		if (index < arr.length) return arr;
		// Grows to twice the index plus one; for example, length 3 and index 3 give 7 slots.
		String[] grown = new String[index * 2 + 1];
		System.arraycopy(arr, 0, grown, 0, arr.length);
		return grown;
	}

	@Override
	public String toString() {
		return "infoPane";
	}
}
