/*
 * Drawing-surface operations: dispatching screens, invalidating areas, redrawing when idle,
 * reporting size and state, and controlling animation.
 */
package unnamed;

public interface Viewport {

	void dispatch(Object data, Screen target);

	void postScreen(Object data);

	void invalidateRect(int x,int y, int w, int h);
	
	void requestRedrawIfIdle();
	
	void refreshIfIdle();
	
	boolean isShown();
		
	boolean isReady();
	
	boolean isActive();
	
	boolean isAnimating();
	
	void stopAnimation();
	
	int getViewWidth();
	int getViewHeight();
	
	void redraw();
	
}
