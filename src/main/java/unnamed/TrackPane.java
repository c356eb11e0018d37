/*
 * Map pane for viewing and editing a track. In browse mode swipes step to the previous or next
 * point that carries extensions and scroll the map to it, and a tap opens the document linked to
 * that point. In draw mode taps add, insert, move or delete points, and with a travel mode set
 * each new point starts a RoutingTask. computeRouteUpdate matches a screen position to the nearest
 * track segment, deriving the cursor, heading, off-track state and a range of points ahead. Edits
 * push undo actions onto commandStack; RoutingTask changes the model, selection and undo stack
 * while holding the pane's lock.
 */
package unnamed;

public abstract class TrackPane extends PathView implements RouteSettings,
		FinishableRunnable, StringListener {
	/**
	 * Squared once so drag and tap distances can be compared without a square root; minPadding is
	 * read when the class is initialised.
	 */
	private static int snapDistanceSq = minPadding * minPadding;
	public int heading;

	/**
	 * 0 while the next tap starts a new track with its first point, 1 once taps go through
	 * insertPoint.
	 */
	private int editState;
	/**
	 * Index of the point that edits act on, copied from selectedIndex.
	 */
	private int currentIndex;
	/**
	 * True while run() scrolls to the selected point; swipe selection in scaleCoord is ignored
	 * meanwhile.
	 */
	private boolean busy;
	/**
	 * When set and not drawing, mouseReleased ignores input; when clear and not drawing,
	 * scaleCoord browses points and handleDrag refuses drags.
	 */
	private boolean routeClosed;
	/**
	 * Press position, compared on release to tell a tap from a swipe.
	 */
	private int pressX;
	private int pressY;
	/**
	 * Last cursor position snapped onto the track, in grid coordinates, kept between calls to tell
	 * the direction of travel.
	 */
	private int anchorX3;
	private int anchorY3;
	/**
	 * Squared off-track limit, set by accept.
	 */
	private int maxErrorDistSq;
	/**
	 * When non-null, each newly drawn point is routed from the current point.
	 */
	TravelMode routingContext;
	/**
	 * Undo actions pushed by edits and RoutingTask; isRunning pops and performs them, setEditing
	 * clears them.
	 */
	CircularStack commandStack = new CircularStack(4);
	/**
	 * Stays -1 until setZoomLevel2; the track-lost sound needs it above 2.
	 */
	public int zoomLevel2 = -1;
	/**
	 * How far ahead the range in computeRouteUpdate reaches.
	 */
	private int minSpacingSq;

	public TrackPane(ProgressListener progressListener, LogoView logoView,
			int[] scratch) {
		super(progressListener, logoView, scratch);
		// Registers the error distance setting with default 100 and this pane as listener, then
		// reads it once so maxErrorDistSq is set from the start.
		PropertyManager.getInstance().defineProperty("trk.error_distance", "100", new FormField(2, 3, 2, GermanUiStrings.MaxErrorDistanceLabel, GermanUiStrings.MaxErrorDistanceDescription, FormField.NO_VALIDATOR, this));
		accept("trk.error_distance");
		// A sixteenth of the screen height, squared: an 800-pixel screen gives 50, then 2500.
		minSpacingSq = (screenHeight / 16);
		minSpacingSq *= minSpacingSq;
	}

	public void setMode(TravelMode mode) {
		routingContext = mode;
	}

	public TravelMode getMode() {
		return routingContext;
	}

	public void setEnabled2(boolean enable) {
		setActive(enable);
	}

	public boolean isLoaded() {
		return isActive();
	}
		
	public void setName(String name) {
		model.setUrl(name);
	}

	/**
	 * Pops the newest undo action and performs it; returns false when the stack is empty.
	 */
	public boolean isRunning() {
		boolean flag;
		Action cmd = commandStack.pop();
		if(cmd != null) {
			cmd.perform();
			flag = true;
		}
		else
			flag = false;
		return flag;
	}
		
	public void setStatusText(String s) {
	}
	
	public void accept(String key) {
		int distance = PropertyManager.getInstance().getInt(key);
		// positive values below 30 are raised to 30
		if(distance < 30 && distance > 0)
			distance = 30;
		// Kept squared for computeRouteUpdate: the default 100 gives 10000, 10 is raised to 30 and
		// gives 900, while 0 stays 0.
		maxErrorDistSq = distance * distance;
	}
	
	public void setEditing(boolean on) {
		// Clears the undo history. A track with two or more points is edited in place (editState
		// 1); otherwise it is reset and drawing starts afresh with highlight and selectOnly set,
		// so only its ends can be matched.
		commandStack.clear();
		if(on && model != null) {
			if(model.getPointCount() > 1) {
				highlight = false;
				selectOnly = false;
				routeClosed = false;
				editState = 1;
				setStatusText(GermanUiStrings.EditDeletePointLabel);
			} else {
				highlight = true;
				selectOnly = true;
				routeClosed = true;
				model.closeInTime = true;
				model.state.reset();
				editState = 0;
				setStatusText(GermanUiStrings.DrawFirstPointLabel);
			}
			drawPen = true;
			logoView.setTargetOffset(0, 0);
		} else {
			drawPen = false;
			highlight = false;
			selectOnly = false;
		}
	}

	public boolean isEditing() {
		return drawPen;
	}

	/**
	 * Returns false only when switching to a null model; passing the current model keeps the
	 * indices and only refreshes.
	 */
	public synchronized boolean setModel(Track track) {
		boolean success = true;
		if(track == model) {
			if(!drawPen)
				updateRouteState();
			if(pathLeft != null)
				pathLeft.reset();
		} else {
			super.setModel(track);
			selectedIndex = 0;
			hoverIndex = 0;
			if(model != null) {
				updateRouteState();
				routeClosed = model.isTrivial();
				highlight = routeClosed;
			} else {
				if(!drawPen)
					highlight = false;
				success = false;
			}
		}
		return success;
	}

	protected void updateRouteState() {
		if(model != null) {
			ObjectVector points = model.getPoints();
			points.size();
			points.getElementData();
		}
	}

	public void setZoomLevel(int level) {
		super.setZoomLevel(level);
		updateRouteState();
	}

	/**
	 * Only tracks with at least two points lose the extension sets of their first and last points.
	 */
	protected void clearSegmentFlags() {
		int count = model.getPointCount();
		if(count > 1) {
			model.getPoint(0).setExtensionSet(null);
			model.getPoint(count-1).setExtensionSet(null);
		}
	}

	public void afterRun() {
		// Calls the superclass directly, so routeClosed is not recomputed as setEnabled(true)
		// would do.
		super.setEnabled(true);
	}

	public void setEnabled(boolean active) {
		// Enabling with a model recomputes routeClosed from model.isTrivial().
		if(model != null && active) {
			super.setEnabled(true);
			routeClosed = model.isTrivial();
		} else {
			super.setEnabled(active);
		}
	}

	public void run() {
		// busy blocks swipe selection while this scrolls to the selected point; points with
		// non-positive grid coordinates are skipped.
		busy = true;
		try {
			TrackPoint point = getSelectedItem();
			if(point != null)
				if(point.gridX > 0 && point.gridY > 0) {
					logoView.tryMoveTo(point.gridX, point.gridY);
					scrollTo(point.gridX, point.gridY, false);
				}
		} catch (Exception e) {
			Logger.showError(GermanUiStrings.SetMapAnchorFinalError, e);
		}
		busy = false;
	}

	public void setLocked(boolean locked) {
		selectOnly = locked;
	}

	public boolean isLocked() {
		return selectOnly;
	}
	
	public void setActive(boolean active) {
		// highlight is the active flag: computeRouteUpdate then only matches the first and last
		// points, and removeSegment removes whole routed stretches.
		highlight = active;
	}

	public boolean isActive() {
		return highlight;
	}

	public boolean setAnchor(int x, int y) {
		// -1 for the position skips segment matching and only updates the target.
		return computeRouteUpdate(x, y, -1, -1);
	}

	public synchronized boolean snapToLocation(boolean async) {
		// Scrolls only when the selected point is off screen, on TaskExecutor or inline; returns
		// true when a scroll was started or done.
		boolean result = false;
		try {
			TrackPoint anchor = getSelectedItem();
			if(anchor != null)
				if(!isVisible(anchor)) {
					if(async) TaskExecutor.execute(this);
					else run();
					result = true;
				}
		} catch (Exception ex) {
			Logger.logErrorMessage("TrackPane.setCurrentLocation() " + ex);
		}
		return result;
	}

	public void applyAnchor() {
		// Matches logoView's screen position against the track, measured from the view's top-left
		// corner.
		computeRouteUpdate(getLeft(), getTop(), logoView.getScreenX(), logoView.getScreenY());
	}

	private synchronized boolean computeRouteUpdate(int rx, int ry, int px, int py) {
		if(model == null || !isEnabled()) {
			return false;
		}
		// Matching runs only for a real position (-1 means none, as from setAnchor) and when the
		// pane isn't limited to selection.
		hasTrail = px != -1 && py != -1 && !selectOnly;
		currentIndex = selectedIndex;
		if(drawPen)
			trailBuilder.reset();
		model.useFullList = drawPen;
		ObjectVector points = model.getDisplayPoints();
		int extremeSq;
		int rangeSq;
		// scratch[0] and scratch[1] bound the index range searched below; with canvas effects they
		// span the whole list, otherwise updateClip is given the screen rectangle, widened by
		// halfDiff in the other compass modes, to fill them.
		if(CanvasEffects.isSupported()) {
			items = points;
			scratch[0] = 0;
			scratch[1] = items.size() - 1;
			extremeSq = Integer.MAX_VALUE;
			rangeSq = Integer.MAX_VALUE;
		} else if(CompassHeading.mode == 0 || CompassHeading.mode == 3) {
			trailBuilder.updateClip(model, rx, rx + screenWidth, ry, ry + screenHeight, items, scratch);
			extremeSq = Integer.MAX_VALUE;
			rangeSq = Integer.MAX_VALUE;
		} else {
			trailBuilder.updateClip(model, rx - halfDiff, rx + screenWidth + halfDiff, ry, ry + screenHeight - halfDiff, items, scratch);
			extremeSq = rangeSq = Integer.MAX_VALUE;
		}
		Object coordIndex[] = points.getElementData();
		int count = points.size();
		if(count == 0)
			return false;
		int difIndex = -1;
		int rightIndex = -1;
		int leftIndex = -1;
		int minLt = Integer.MAX_VALUE;
		int minRt = Integer.MAX_VALUE;
		if(hasTrail) {
			px++;
			py++;
			int hi = scratch[0];
			int lo = scratch[1];
			// With more than 100 points and an empty items list only every tenth point is tested.
			int step = count > 100 && items.size() == 0 ? 10 : 1;
			// Midpoint of the searched range, e.g. 20..60 gives 40, falling back to count / 2 when
			// out of range; the nearest points before and after it become leftIndex and
			// rightIndex.
			int pivotA = hi + (lo - hi) / 2;
			if(pivotA <= 0 || pivotA >= count)
				pivotA = count / 2;
			for(int idx = hi; idx <= lo && idx < count; idx += step) {
				TrackPoint pt = (TrackPoint)coordIndex[idx];
				int distSq = MathUtils.distanceSquared(px, py, pt.gridX, pt.gridY);
				// With highlight set only the first and last points can become the nearest one, so
				// drawing extends a track only at its ends.
				if(extremeSq > distSq && (!highlight || idx == 0 || idx == count - 1)) {
					currentIndex = idx;
					selectedIndex = idx;
					difIndex = idx;
					extremeSq = distSq;
				}
				if(idx < pivotA) {
					if(minLt > distSq) {
						minLt = distSq;
						leftIndex = idx;
					}
				} else if(minRt > distSq) {
					minRt = distSq;
					rightIndex = idx;
				}
				rangeSq = pt.extensions != null && rangeSq > distSq ? distSq : rangeSq;
			}
		}
		TrackPoint anchor = (TrackPoint)points.elementAt(currentIndex);
		TrackPoint anchorNext = (TrackPoint) (count > currentIndex + 1 ? points.elementAt(currentIndex + 1) : anchor);
		// Next to a command point no segment matching is done.
		if((anchor != null && anchor.isCommand()) || (anchorNext != null && anchorNext.isCommand()))
			hasTrail = false;
		model.isTrivial();
		if(isLocked() && editState != 1)
			logoView.setTargetOffset(0, 0);
		else if(anchor != null)
			logoView.setTarget(anchor.gridX, anchor.gridY, true,
					isEditing());
		else
			logoView.setTargetOffset(0, 0);
		if(!hasTrail) {
			resetCursor();
			return false;
		}
		// Neighbours of the nearest point: the first point is its own lower neighbour, and at the
		// last point the upper one wraps to index 1 when the last point is within 50 of the first
		// by compareGrid, else stays the last.
		int below = difIndex != 0 ? difIndex - 1 : difIndex;
		int above = difIndex != count - 1 ? difIndex + 1 : 50 > ((TrackPoint)points.elementAt(difIndex)).compareGrid((TrackPoint)points.elementAt(0)) ? 1 : difIndex;
		boolean mightBeLoop = false;
		// Skipped when no point was found (extremeSq unchanged) or a neighbour index is out of
		// range.
		if(extremeSq != Integer.MAX_VALUE && below >= 0 && above < count) {
			selectedIndex = difIndex;
			TrackPoint bt = (TrackPoint)points.elementAt(below);
			TrackPoint md = (TrackPoint)points.elementAt(difIndex);
			TrackPoint at = (TrackPoint)points.elementAt(above);
			int d08 = MathUtils.distanceSquared(px, py, bt.gridX, bt.gridY);
			int d12 = MathUtils.distanceSquared(px, py, at.gridX, at.gridY);
			// A zero distance would make a divisor in the cosine formulas below zero.
			if(d08 == 0 || d12 == 0 || extremeSq == 0) {
				resetCursor();
				return false;
			}
			// A jump of more than 4 points from the previous hoverIndex, e.g. 10 to 30, keeps the
			// old heading and invertColor.
			mightBeLoop = MathUtils.abs(hoverIndex - selectedIndex) > 4;
			boolean lt = false;
			int inner = bt.compareGrid(md);
			int outter = at.compareGrid(md);
			// When the nearest point coincides with a neighbour no angle can be computed; the
			// lower segment is taken only if the upper neighbour is the one that coincides.
			if(inner == 0 || outter == 0) {
				if(outter == 0)
					lt = true;
			} else {
				// angles at the nearest point towards the previous and the next point
				double sqrtExtreme = Math.sqrt(extremeSq);
				// Law of cosines, cos = (a² + b² − c²) / 2ab, with the cursor's squared distances
				// as a² and b² and compareGrid as c²; the lower segment is chosen when its angle
				// is wider.
				double angleBelow = MathUtils.acos((d08 + extremeSq - inner) / (Math.sqrt(d08) * (2D * sqrtExtreme)));
				double angleAbove = MathUtils.acos((extremeSq + d12 - outter) / (sqrtExtreme * 2D * Math.sqrt(d12)));
				lt = angleBelow > angleAbove;
			}
			int dirLt;
			int chordLt;
			int pointLt;
			int pointRt;
			int dirRt;
			// Each branch projects the cursor onto the chosen segment into cursor[0..1], takes the
			// bearing toward its forward end and measures the old and new snapped positions
			// against both ends.
			if(lt) {
				selectedIndex = below;
				hoverIndex = difIndex;
				GeoMath.findNearestOnLine(px, py, md, bt, cursor);
				dirLt = CompassHeading.applyModeOffset(GeoMath.bearing(bt.gridX, bt.gridY, md.gridX, md.gridY));
				chordLt = MathUtils.distanceSquared(bt.gridX, bt.gridY, md.gridX, md.gridY);
				pointLt = MathUtils.distanceSquared(anchorX3, anchorY3, md.gridX, md.gridY);
				pointRt = MathUtils.distanceSquared(anchorX3, anchorY3, bt.gridX, bt.gridY);
				dirRt = MathUtils.distanceSquared(cursor[0], cursor[1], md.gridX, md.gridY);
			} else {
				selectedIndex = difIndex;
				hoverIndex = above;
				GeoMath.findNearestOnLine(px, py, md, at, cursor);
				dirLt = CompassHeading.applyModeOffset(GeoMath.bearing(md.gridX, md.gridY, at.gridX, at.gridY));
				chordLt = MathUtils.distanceSquared(md.gridX, md.gridY, at.gridX, at.gridY);
				pointLt = MathUtils.distanceSquared(anchorX3, anchorY3, at.gridX, at.gridY);
				pointRt = MathUtils.distanceSquared(anchorX3, anchorY3, md.gridX, md.gridY);
				dirRt = MathUtils.distanceSquared(cursor[0], cursor[1], at.gridX, at.gridY);
			}
			// fillMode marks travel against the track: the new snapped position is farther from
			// the forward end than the old one, or the segment is shorter than the old position's
			// distance to its rear end. The bearing is then reversed, e.g. 90 becomes 270.
			if(pointLt != dirRt && !mightBeLoop) {
				fillMode = dirRt > pointLt || chordLt < pointRt;
				anchorX3 = cursor[0];
				anchorY3 = cursor[1];
				if(fillMode) {
					dirLt += 180;
					dirLt %= 360;
				}
				heading = dirLt;
			}
			// cursor[2] carries the heading whether or not it was just updated.
			cursor[2] = heading;
			model.setMode(fillMode, selectedIndex);
			// cursor becomes relative to the view here, and rx, ry are reused for the matched
			// position relative to the view.
			if(cursor[0] != -1) {
				cursor[0] -= rx;
				cursor[1] -= ry;
				rx = px - getLeft();
				ry = py - getTop();
				double m_scale_sq = zoomFactor * zoomFactor;
				int cursorDistSq = distanceSquared(cursor[0], cursor[1], rx, ry);
				double cursorDistMeters = (double)cursorDistSq * (m_scale_sq);
				// Hysteresis on the off-track state: with the default limit 100 it turns on above
				// 10000 and off below 5000, about 71 unsquared. The sound plays only under 1000
				// squared, with compass sensing on and zoomLevel2 above 2.
				if(!ignoreBorder && cursorDistMeters > maxErrorDistSq) {
					ignoreBorder = true;
					if(cursorDistMeters < 1000 * 1000 && CompassHeading.isSensing() && zoomLevel2 > 2)
						SoundManager.instance.trackLostProfile.play();
				} else if(ignoreBorder && cursorDistMeters < maxErrorDistSq / 2)
					ignoreBorder = false;
			}
			rangeStart = rangeEnd = 0;
			if(!ignoreBorder && cursor[0] != -1) {
				// Travelling backwards with both candidates inside the track, the range start is
				// chosen between the nearest points before and after the pivot by isWithinRange
				// around the snapped position; otherwise it is the nearest point.
				if(fillMode && leftIndex > 0 && rightIndex > 0 && leftIndex < count - 1 && rightIndex < count - 1) {
					if(difIndex == leftIndex) {
						TrackPoint a = (TrackPoint)coordIndex[rightIndex - 1];
						TrackPoint b = (TrackPoint)coordIndex[rightIndex];
						TrackPoint c = (TrackPoint)coordIndex[rightIndex + 1];
						if((isWithinRange(anchorX3, anchorY3, a, b) || isWithinRange(anchorX3, anchorY3, b, c)) == false)
							rightIndex = difIndex;
					} else if(difIndex == rightIndex) {
						TrackPoint a = (TrackPoint)coordIndex[leftIndex - 1];
						TrackPoint b = (TrackPoint)coordIndex[leftIndex];
						TrackPoint c = (TrackPoint)coordIndex[leftIndex + 1];
						if((isWithinRange(anchorX3, anchorY3, a, b) || isWithinRange(anchorX3, anchorY3, b, c)) == true)
							rightIndex = leftIndex;
						else
							rightIndex = difIndex;
					} else
						rightIndex = difIndex;
				} else
					rightIndex = difIndex;
				int q = rightIndex;
				if(q > 0 && q < count - 1) {
					TrackPoint prevPathIdx = (TrackPoint)coordIndex[q];
					TrackPoint nextPathIdx = (TrackPoint)coordIndex[q + 1];
					if(fillMode && mightBeLoop == false) {
						// A heading more than 120 degrees off the next segment's bearing flags
						// invertColor and returns with the range left empty.
						int f1 = CompassHeading.applyModeOffset(GeoMath.bearing(prevPathIdx.gridX, prevPathIdx.gridY, nextPathIdx.gridX, nextPathIdx.gridY));
						int b1 = CompassHeading.angularDistance(cursor[2], f1);
						if(b1 > 120) {
							invertColor = true;
							return true;
						}
					}
					int dist;
					// The range starts after q when the snapped position lies on segment q..q+1,
					// otherwise at q.
					if(isNearSegment(anchorX3, anchorY3, 16 / zoomLevel, prevPathIdx, nextPathIdx)) {
						rangeStart = q + 1;
						dist = MathUtils.distanceSquared(anchorX3, anchorY3, nextPathIdx.gridX, nextPathIdx.gridY);
						dist = zoomLevel * dist;
					} else {
						rangeStart = q;
						dist = MathUtils.distanceSquared(anchorX3, anchorY3, prevPathIdx.gridX, prevPathIdx.gridY);
						dist = zoomLevel * dist;
						nextPathIdx = prevPathIdx;
					}
					// Adds squared segment lengths times zoomLevel until the sum passes
					// minSpacingSq; the index reached ends the range, or the last point if it
					// never passes.
					for(int i = rangeStart + 1; i < count; i++) {
						if(dist > minSpacingSq) {
							rangeEnd = i;
							break;
						}
						TrackPoint a = (TrackPoint)coordIndex[i];
						dist += MathUtils.distanceSquared(nextPathIdx.gridX, nextPathIdx.gridY, a.gridX, a.gridY) * zoomLevel;
						nextPathIdx = a;
					}

					if(rangeEnd == 0)
						rangeEnd = count - 1;
					if(rangeStart > rangeEnd)
						rangeStart = rangeEnd;
				}
			}
		}
		// invertColor stays as it was after a loop jump.
		if(!mightBeLoop)
			invertColor = false;
		return true;
	}

	public boolean isWithinRange(int mx, int my, TrackPoint pa, TrackPoint pb) {
		// Integer division: zoomLevel 4 gives 25, and above 100 the threshold is 0.
		return isNearSegment(mx, my, 100 / zoomLevel, pa, pb);
	}

	/**
	 * The threshold is compared with squared distances. The last clause holds inside the circle
	 * whose diameter is the segment, widened by the threshold: ends (0,0) and (10,0) with point
	 * (5,5) give 50 + 50 ≤ 100.
	 */
	public boolean isNearSegment(int mx, int my, int thresholdPixels, TrackPoint pa, TrackPoint pb) {
		int ax = pa.gridX;
		int ay = pa.gridY;
		int bx = pb.gridX;
		int by = pb.gridY;
		int distA = distanceSquared(mx, my, ax, ay);
		int distB = distanceSquared(mx, my, bx, by);
		int lenSq = distanceSquared(ax, ay, bx, by);
		return distA <= thresholdPixels || distB <= thresholdPixels ||
				(distA < lenSq && distB < lenSq && distA + distB <= lenSq + thresholdPixels);
	}

	/**
	 * Steps forward one, wrapping past the last point to 0, then scans up to the end for a point
	 * with extensions; the scan doesn't wrap, and if nothing is found selectedIndex and
	 * currentIndex return to their old value. With 5 points and 4 selected, 0..4 are scanned.
	 */
	public synchronized int selectNextPoint() {
		int result = selectedIndex;
		int i = advanceIndex(1);
		for(int count = model.getPointCount(); i < count;) {
			if(!model.getPoint(i).hasExtensions()) {
				i++;
				continue;
			}
			result = selectedIndex = i;
			currentIndex = selectedIndex;
			secondIndex = selectedIndex;
			break;
		}

		selectedIndex = result;
		currentIndex = selectedIndex;
		return result;
	}

	/**
	 * Mirror of selectNextPoint, stepping back and scanning down to index 0.
	 */
	public synchronized int selectPreviousPoint() {
		int result = selectedIndex;
		for(int i = advanceIndex(-1); i >= 0;) {
			if(!model.getPoint(i).hasExtensions()) {
				i--;
				continue;
			}
			result = selectedIndex = i;
			currentIndex = selectedIndex;
			secondIndex = selectedIndex;
			break;
		}

		selectedIndex = result;
		currentIndex = selectedIndex;
		return result;
	}

	public synchronized int showSegmentName() {
		// Uses secondIndex when set, else selectedIndex; returns -1 when a document was shown and
		// 0 otherwise, errors included.
		int index = secondIndex < 0 ? selectedIndex : secondIndex;
		if(index < 0)
			return 0;
		try {
			TrackPoint tp = (TrackPoint)model.getDisplayPoints().elementAt(index);
			String name = tp.getDocumentName();
			if(name != null) {
				String url = model.getUrl();
				// The document path is the track URL up to its last '/' plus the point's name; a
				// URL without '/' makes substring throw, which ends in the catch.
				int i0 = url.lastIndexOf('/');
				url = url.substring(0, i0);
				url = StringUtils.withTrailingSlash(url);
				// Placement 2 for points in the top half of the screen, 1 for the bottom half.
				TourInfo.showTourInfo(url + name, tp.gridY - getTop() < screenHeight / 2 ? 2 : 1, TrackSearchConfig.loadActivityIcon(model.lastIndex), TrackSearchConfig.getActivityName(model.lastIndex));
				return -1;
			}
		} catch (Exception ex) {
			Logger.logErrorWithTrace(GermanUiStrings.WaypointDocumentOpenError, ex);
			return 0;
		}
		return 0;
	}

	/**
	 * Wraps at both ends: with 5 points 4 + 1 becomes 0 and 0 − 1 becomes 4.
	 */
	protected int advanceIndex(int dir) {
		selectedIndex += dir;
		if(dir > 0 && selectedIndex >= model.getPointCount())
			currentIndex = selectedIndex = 0;
		if(dir < 0 && selectedIndex < 0)
			currentIndex = selectedIndex = model.getPointCount() - 1;
		return selectedIndex;
	}

	/**
	 * Each point is wrapped in a RouteSegment tied to src. Prepending inserts each at 0, so the
	 * route lands in front reversed: A, B, C becomes C, B, A ahead of the existing points.
	 */
	static void copySegments(Track dest, Track src, boolean append) {
		for(int i = 0, count = src.getPointCount(); i < count; i++) {
			TrackPoint point = src.getPoint(i);
			TrackPoint segment = new RouteSegment(src, point);
			if(append) {
				dest.addPoint(segment);
			} else {
				dest.insertEntry(segment, 0);
			}
		}
	}

	/** Removes the points copied from src (RouteSegments of that route) from dest. */
	static void removeAllSegments(Track dest, Track src) {
	    // Walks backwards so a removal doesn't shift entries still to be visited.
	    for (int i = dest.state.points.size() - 1; i >= 0; i--) {
            TrackPoint point = (TrackPoint) dest.state.points.elementAt(i);
            if (point instanceof RouteSegment && ((RouteSegment) point).route == src)
                dest.removeEntry(point);
	    }
	}

	private void startRouting(int index, int count, Coordinate segment[]) {
		// Appends when the track has one point (count, the last index, is 0) or when extending
		// from any point but the first; from the first point of a longer track the route goes in
		// front.
		boolean append = count == 0 || index > 0;
		TaskExecutor.executeOnKey(new RoutingTask(this, segment, append, this), 981);
	}

	/**
	 * In active mode removing any point of a routed stretch removes the whole stretch, with an
	 * undo action recording whether it sat at the end or the front; otherwise only the point goes
	 * and RestoreSegmentCommand can put it back.
	 */
	private void removeSegment(TrackPoint point) {
		if (isActive()) {
			if(point instanceof RouteSegment) {
				Track route = ((RouteSegment) point).route;
				if (route != null) {
					// The copy of the route's last point: at index 0 when the route was put in front.
					TrackPoint last = (TrackPoint) route.state.points.lastElement();
					int index = -1;
					// Keeps the last matching index, matched by differsFrom against the route's
					// last point.
					for (int i = 0; i < model.state.points.size(); i++) {
						TrackPoint copy = (TrackPoint) model.state.points.elementAt(i);
						if (copy instanceof RouteSegment && ((RouteSegment) copy).route == route && !copy.differsFrom(last))
							index = i;
					}
					if (index >= 0) {
						boolean atEnd = index != 0;
						commandStack.push(new RemoveRouteCommand(this, model, route, atEnd));
					}
					removeAllSegments(model, route);
					return;
				}
			}
		}
		int index = model.indexOfPoint(point);
		// The last point gets -1 so its undo appends it instead of inserting.
		if(model.getPointCount() - index == 1) 
			index = -1;
		commandStack.push(new RestoreSegmentCommand(this, model, point, index));
		model.removeEntry(point);
	}
	
	/**
	 * gridX, gridY are the tapped screen position. For an inner point while editing with highlight
	 * off: a tap within the snap distance of the current point deletes it, a tap far from both
	 * ends of the cursor's segment inserts a point at hoverIndex, and otherwise the nearer end
	 * moves to the tap. Without a cursor the current point is deleted.
	 */
	private synchronized void insertPoint(int gridX, int gridY) {
		int count = model.getPointCount();
		int last = count - 1;
		if(currentIndex < count) {
			TrackPoint a = model.getPoint(currentIndex);
			int pixelScale = logoView.getZoomLevel();
			// drawSq scales the squared distances below before they are compared with
			// snapDistanceSq.
			int drawSq = pixelScale * pixelScale;
			if(currentIndex > 0 && currentIndex < last && last > 0 && !highlight) {
				TrackPoint oldsecond = model.getPoint(hoverIndex);
				TrackPoint b = a;
				if(cursor[0] != -1) {
					int dist12 = MathUtils.distanceSquared(cursor[0], cursor[1], a.gridX - getLeft(), a.gridY - getTop());
					dist12 *= drawSq;
					int dist02 = MathUtils.distanceSquared(cursor[0], cursor[1], oldsecond.gridX - getLeft(), oldsecond.gridY - getTop());
					dist02 *= drawSq;
					int dist01 = MathUtils.distanceSquared(gridX, gridY, a.gridX, a.gridY);
					dist01 *= drawSq;
					if(last > 0 && snapDistanceSq > dist01) {
						removeSegment(b);
						if(hoverIndex > 0)
							hoverIndex--;
						if(selectedIndex > 0)
							selectedIndex--;
						currentIndex = selectedIndex;
					} else if(dist12 >= snapDistanceSq && dist02 >= snapDistanceSq) {
						b = new TrackPoint(logoView.getGeoPoint(), null, null, a.timeSeconds);
						b.setGridPosition(gridX, gridY);
						a = b;
						model.insertEntry(a, hoverIndex);
					} else if(dist02 > dist12)
						a.setGridPosition(gridX, gridY);
					else
						oldsecond.setGridPosition(gridX, gridY);
				} else {
					removeSegment(b);
					if(hoverIndex > 0)
						hoverIndex--;
					if(selectedIndex > 0)
						selectedIndex--;
					currentIndex = selectedIndex;
				}
			} else {
				// At an end of the track or in highlight mode: a tap near the current point
				// deletes it when the track has more than one point, otherwise a new point is
				// added.
				int dist01 = MathUtils.distanceSquared(gridX, gridY, a.gridX, a.gridY);
				dist01 *= drawSq;
				if(last > 0 && snapDistanceSq > dist01) {
					removeSegment(a);
					if(hoverIndex > 0)
						hoverIndex--;
					if(selectedIndex > 0)
						selectedIndex--;
					currentIndex = selectedIndex;
				} else {
					TrackPoint b = null;
					// The old point loses its extensions; the new one takes its time.
					a.setExtensionSet(null);
					a = new TrackPoint(logoView.getGeoPoint(), null, null, a.timeSeconds);
					a.setGridPosition(gridX, gridY);
					// With a travel mode the new point is flagged as a command point and a route
					// from the current point to it is requested in the background.
					if(routingContext != null) {
						a.extensions = TrackExtensions.of("#CMDNewSegment");
						b = model.getPoint(currentIndex);
						startRouting(currentIndex, last, new Coordinate[] {b, a});
					}
					// Added in front when drawing from the first point of a longer track, else at
					// the end with the selection moved onto it.
					if(currentIndex == 0 && last > 0)
						model.insertEntry(a, 0);
					else {
						model.addPoint(a);
						// a point on the last one's spot is not taken into the list
						if(model.getPointCount() == count)
							return;
						if(hoverIndex <= last)
							hoverIndex++;
						selectedIndex++;
						currentIndex = selectedIndex;
					}
					commandStack.push(new AddPointCommand(this, model, a));
				}
				updateRouteState();
			}
		}
	}
	
	/**
	 * -1 in cursor[0] marks that no snapped position exists; computeRouteUpdate and insertPoint
	 * check for it.
	 */
	public synchronized void resetCursor() {
		cursor[0] = -1;
		cursor[1] = -1;
	}

	public boolean mousePressed(int x, int y) {
		pressX = x;
		pressY = y;
		return false;
	}

	public boolean mouseReleased(int x, int y) {
		// A move under the snap distance on both axes is a tap (8); otherwise the larger axis
		// gives a swipe: leftward 5, rightward 2, upward 6, downward 1, e.g. press (100,100) and
		// release (40,110) gives 5. While drawing only taps count.
		if(model != null && (!routeClosed || drawPen)) {
			int dx = pressX - x;
			int dy = pressY- y;
			int dx2 = dx * dx;
			int dy2 = dy * dy;
			if(dx2 < snapDistanceSq && dy2 < snapDistanceSq)
				scaleCoord(8, 0);
			else if(dx2 > dy2 && !drawPen) {
				if(dx > 0)
					scaleCoord(5, 0);
				else
					scaleCoord(2, 0);
			} else if(!drawPen) {
				if(dy > 0)
					scaleCoord(6, 0);
				else
					scaleCoord(1, 0);
			}
		}
		return false;
	}

	public boolean handleDrag(int x, int y) {
		// While drawing the current point is re-targeted, and in highlight mode the status tells
		// whether a tap would delete it; the drag then goes to logoView.
		if(!drawPen && !routeClosed)
			return false;
		if(model != null && drawPen) {
			int count = model.getPointCount();
			if(currentIndex < count) {
				TrackPoint anchor = model.getPoint(currentIndex);
				int pixelScale = logoView.getZoomLevel();
				int drawSq = pixelScale * pixelScale;
				logoView.setTarget(anchor.gridX, anchor.gridY, true, true);
				int rx = logoView.getScreenX();
				int ry = logoView.getScreenY();
				if(highlight) {
					int dist = MathUtils.distanceSquared(rx, ry, anchor.gridX,
								anchor.gridY) * drawSq;
					if(snapDistanceSq > dist)
						setStatusText(GermanUiStrings.DeletePointLabel);
					else
						setStatusText(GermanUiStrings.DrawNextPointLabel);
				} else
					setStatusText(GermanUiStrings.EditDeletePointLabel);
			}
		}
		return logoView.handleDrag(x, y);
	}

	/**
	 * direction 8 is a tap and 1, 2, 5, 6 are swipes. In browse mode a tap opens the point's
	 * document and swipes select the previous or next point and scroll to it, unless run() is
	 * busy; modi -6 and -7 are ignored. Otherwise a tap while drawing places a point and swipes
	 * pan the map. Returns -1 when handled, 0 when not.
	 */
	public int scaleCoord(int direction, int modi) {
		if(model == null)
			return 0;
		if(!drawPen && !routeClosed) {
			if(modi == -6 || modi == -7)
				return 0;
			switch(direction) {
			case 8:
				return showSegmentName();

			case 2:
			case 1:
				if(!busy) {
					selectPreviousPoint();
					snapToLocation(true);
				}
				break;

			case 6:
			case 5:
				if(!busy) {
					selectNextPoint();
					snapToLocation(true);
				}
				break;

			default:
				break;
			}
			return -1;
		}
		if(direction == 8) {
			if(drawPen) {
				int rx = logoView.getScreenX();
				int ry = logoView.getScreenY();		
				// The first tap of a new track adds its point directly; later taps go through
				// insertPoint.
				if(editState == 0) {
					editState = 1;
					TrackPoint pt = new TrackPoint(logoView.getGeoPoint(), null, null);
					pt.setGridPosition(rx, ry);
					model.addPoint(pt);
				} else
					insertPoint(rx, ry);
				if(highlight)
					setStatusText(GermanUiStrings.DrawNextPointLabel);
				else
					setStatusText(GermanUiStrings.EditDeletePointLabel);
				// Re-matches at the tap so cursor and selection follow the edit.
				computeRouteUpdate(getLeft(), getTop(), rx, ry);
				return -1;
			}
		} else if(direction == 2 || direction == 5 || direction == 6 || direction == 1) {
			logoView.dragDelta(direction, modi);
			applyAnchor();
			return -1;
		}
		return 0;
	}

	public String toString() {
		return "TrackPane";
	}

	public void setZoomLevel2(int zoomLevel) {
		zoomLevel2 = zoomLevel;
	}
}
