/*
 * Lets the user pick tour points by tapping the map and asks native code for a route between the
 * last two. A press is remembered, a drag beyond minPadding cancels it, and a release near the
 * press converts the screen position to a map coordinate and appends it to waypoints. Each picked
 * point is drawn as a cross with a circle; disabling the view clears the points and resets the
 * step.
 */
package fendelor.map;

import unnamed.AppState;
import unnamed.Coordinate;
import unnamed.CanvasPainter;
import unnamed.Logger;
import unnamed.MapView2;
import unnamed.MathUtils;
import unnamed.ProgressListener;
import unnamed.CanvasEffects;
import unnamed.ObjectVector;

public class RouteSearch extends MapView2
{
	private Coordinate    searchPoint;

	private ObjectVector waypoints   = new ObjectVector();
	/**
	 * 0 before the first point is picked and 1 afterwards; markers are drawn only while it is
	 * above 0.
	 */
	private int		   searchStep;
	private int		   pressX;
	private int		   pressY;
	private boolean	   pressed;

	public RouteSearch(ProgressListener progressListener){
		super(progressListener);
	}

	
	@Override
	public void applyAnchor(){}	
	public void showMessage(String p){}

	/**
	 * Draws four 20-pixel strokes pointing outward from a radius of 20, plus a full circle of
	 * radius 20 centred on (x, y).
	 */
	private void drawMarker(int x, int y, int p, CanvasPainter g) {
		g.drawLine(x + 20, y, x + 40, y);
		g.drawLine(x - 20, y, x - 40, y);
		//
		g.drawLine(x, y + 20, x, y + 40);
		g.drawLine(x, y - 20, x, y - 40);
		//
		g.strokeArc(x - 20, y - 20, 40, 40, 0, 360);
 	}
 	
	@Override
	public boolean draw(CanvasPainter g) {
		if (activeMap != null) {
			if (searchStep > 0 && waypoints.size() > 0) {
				CanvasEffects.measureWidth(g, 8); g.setColor(0xCFFF00FF);
				int left = getLeft(), top = getTop(); CanvasEffects.setAntiAliasing(g,true);
				for(int i=0; i < waypoints.size(); i++){
					Coordinate gp = ((Coordinate)waypoints.elementAt(i));
					// Map pixels are shifted to view-relative coordinates, then rotated to match
					// the screen.
					int[] pos = activeMap.toXyPoint(gp);
					pos[0] -= left;
					pos[1] -= top;
					rotateCoords(pos);
					drawMarker(pos[0], pos[1], i, g);
				}
				CanvasEffects.setAntiAliasing(g,false);
			}
		}
		return true;
	}

	@Override
	public boolean handleDrag(int x, int y) {
		if (pressed) {
			if (!MathUtils.withinRange(x, y, pressX, pressY, minPadding)) pressed = false;
		}
		return false;
	}

	@Override
	public boolean mousePressed(int x, int y) {
		pressX = x; pressY = y; pressed = true; return false;
	}

	@Override
	public boolean mouseReleased(int x, int y) {
		if (pressed && activeMap != null &&
				MathUtils.withinRange(x,y,pressX,pressY, minPadding)) {
			// Adds the view origin to the touch position to get map pixel coordinates for
			// getCoordinate.
			int px=getLeft() + x , py=getTop() + y ;
			CanvasEffects.hapticFeedback();
			if(searchStep == 0){
				// On the first point the prompt changes to ask for the next tour point.
				showMessage("N\u00e4chsten Punkt der Tour w\u00e4hlen.");
				searchStep++;
			}
			Logger.logLine("TRACK SEARCH Point added: " + waypoints.size());
			searchPoint   = activeMap.getCoordinate(px, py);
			waypoints.addElement(searchPoint);
			// The route data path is the app directory text plus toursearch; failures are logged
			// and the tap still counts as handled.
			try { searchRoute(AppState.getInstance().readText("app") + "toursearch"); } catch (Exception e) { Logger.logErrorWithTrace("searchRoute", e); }
			return true;
		}
		pressed = false; return false;
	}

	@Override
	public String toString() {
		return "TrackSearch";
	}
	
	@Override public boolean isZoomable(){
		return true;
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (!b) {
			pressed = false;
			searchStep = 0;
			waypoints.reset();
			showMessage(null);
		} else {
			showMessage("Ersten Punkt der Tour w\u00e4hlen.");
		}
	}

	public native void nativeOpenRouts(String routs);
	public native void nativeSearchRouts(double x1, double y1, double x2, double y2, double circularTolerance_meter);

	public void searchRoute(String routs){
		final int size = waypoints.size();
		// Needs at least two points; only the newest pair is searched, with a 25 meter circular
		// tolerance, so each new point adds one leg.
		if(size >= 2){
			final Coordinate p1 = (Coordinate)waypoints.elementAt(size-2),p2 = (Coordinate)waypoints.elementAt(size-1);
			nativeOpenRouts(routs);
			nativeSearchRouts(p1.getLatitude(),p1.getLongitude(),p2.getLatitude(),p2.getLongitude(),25d);
		}
	}
}
