/*
 * Pages horizontally through the views held in one LinearLayout, which addView takes as its
 * container and which must be set before paging. onTouch measures a swipe from the first move to
 * the lift of the finger. Past a tenth of the page width, the current page moves by one and the
 * view smooth-scrolls to currentPage times pageWidth. showPage and scrollToCurrent instead post a
 * ScrollRunnable that jumps to scrollTarget. The current page's title is stored under
 * widget.frameid through PropertyManager so that scrollToCurrent can restore it. updateSize keeps
 * the pager, each page and pageWidth in line with the screen size.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class FramePager extends HorizontalScrollView implements OnGestureListener, OnTouchListener {

	/**
	 * Read by ScrollRunnable when it runs, so the last value written before then wins.
	 */
	int scrollTarget = 0; // Ziel für ScrollRunnable

	private LinearLayout container;	// enthält die Seiten
	private int pageCount = 0;		// Zahl der Seiten
	private int currentPage = 0;	// aktuelle Seite
	private float touchDownX;		// Endpunkt des Ziehens (Finger rauf)
	private float dragStartX = 0;	// Startpunkt des Ziehens (erste Bewegung)
	private boolean dragStarted = true; // Ziehen eingeleitet
	private int lastWidth, lastHeight; // letzte Größe
	private int pageWidth = 0;	// Breite einer einzelnen Seite
	private boolean flingBlocked = true; // Fling-Ereignisse blockieren
	private Display display; // sichere Abfrage der Größe
	
	private GestureDetector gestureDetector;

	// Konstruktor
	public FramePager(){
		super(MIDlet.a());
		display = ((WindowManager)MIDlet.a().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// At this point container is still null, so only the pager's own layout parameters are
		// set.
		resetSize();
	}
	
	// Konstruktor
	public FramePager(int pages){
		this();
		pageCount = pages;
	    pageWidth = OverlayPanel.getScreenWidth(); 
	    // Only this constructor creates the gesture detector and registers the touch listener that
	    // onTouch needs; pageCount limits forward swipes.
	    gestureDetector = new GestureDetector(this);
	    this.setOnTouchListener(this);
	}
	
	// Größe setzen
	public void resetSize(){
		updateSize(false);
	}

	// Größe bei Pager setzen und bei den enthaltenen Seiten
	public void updateSize(boolean safe){
		// The safe path reads the display and subtracts MIDlet.g from its height; the other path
		// asks OverlayPanel.
		int width = safe ? display.getWidth(): OverlayPanel.getScreenWidth(); 
		int height = safe ? display.getHeight() - MIDlet.g : OverlayPanel.getScreenHeight(); 
		// Work is skipped while the size is unchanged; the stored size starts at 0 by 0, so the
		// first non-zero size is always applied.
		if(lastWidth != width || lastHeight != height ){
			lastWidth = width;
			lastHeight = height;

			// Pager-Größe setzen
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if(params != null){
				// When MIDlet.i() returns 0 the height is fixed and the width fills the parent;
				// otherwise the width is fixed and the height fills it.
				if(MIDlet.i() == 0){
					params.height = height;
					params.width = LayoutParams.MATCH_PARENT;
				}
				else{
					params.height = LayoutParams.MATCH_PARENT;
					params.width  = width;					
				}
			}
			else{
				if(MIDlet.i() == 0)
					this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				else
					this.setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			}

			if(container != null){
				// Größe der Seiten setzen
				Playback ui;
				View child;
		      	int total = container.getChildCount();
		    	for (int index = 0; index < total; index++){
		      		child = container.getChildAt(index);
		      		params = child.getLayoutParams();
		    		// Zero or negative sizes are left out, but pageWidth follows every positive
		    		// width so scroll targets match the resized pages.
		    		if(height > 0){
		    			if(params != null)
		    				params.height = height;
		    			child.setMinimumHeight(height);
		    		}
		    		if(width > 0){
		    			if(params != null)
		    				params.width = width;
		    			pageWidth = width;
		    			child.setMinimumWidth(width);
		    		}
		    		// Every page must implement Playback or this cast fails.
		    		ui = (Playback) child;
		    		ui.setPosition(width,height);
		    	}
				
			}
		}
	}

	// gespeicherte Seite anzeigen
	public void scrollToCurrent() {
		int index = savedFrameIndex();
		// With no saved page the index is -1, which passes this check; getChildAt then gives null,
		// showPage finds no page, and nothing moves.
		if(index < container.getChildCount()){
			View view = container.getChildAt(index);
			showPage(view);
		}
		
    }

	// Seitenindex der gespeicherten Seite
	private int indexOfFrame(String title){
    	if(title != null){
			int index = 0;
			View child;
	      	int total = container.getChildCount();
	    	for (; index < total; index++){
	      		child = container.getChildAt(index);
	      		if(child instanceof Playback){
					if((((Playback)child).getTitle()).equals(title))
						return index;
	      		}
	      	}
    	}
		return -1;
	}

	// gespeicherte Seitennummer
	private int savedFrameIndex(){
		int result = -1;
		try {
			// Any exception, including one from a lookup before a container exists, is swallowed
			// and reported as -1.
			result = indexOfFrame(PropertyManager.getInstance().getValue("widget.frameid"));
		} catch (Exception e) { }
		return result;
	}

	// Seite anzeigen
	public void showPage(View view){
		int index = indexOfPage(view);
		if(index != -1){
	    	currentPage = index;
	    	// Example: page 2 with a page width of 480 gives a target of 960. Posting defers the
	    	// jump to the UI thread's queue.
	    	scrollTarget = currentPage * pageWidth;  
			post(new ScrollRunnable(this, this));
			saveFrame(currentPage);			
		}
	}

	// Index einer Seite, -1 wenn nicht enthalten
	private int indexOfPage(View view) {
		int index = 0;
      	int total = container.getChildCount();
    	for (; index < total; index++)
      		if(view == container.getChildAt(index))
      			return index;
      	return -1;
	}	

	private void saveFrame(int index){
		String name = null;
		if(index < container.getChildCount()){
    		View child = container.getChildAt(index);
    		if(child instanceof Playback){
    			name = ((Playback)child).getTitle();
    		}
		}
		// Pages that do not implement Playback or have no title are not saved, and storage
		// failures are ignored.
		if(name != null){
			try {
				PropertyManager.getInstance().setValue("widget.frameid", name);
			} catch (Exception e) { }
		}
	}
	
	public View currentView() {
		return container.getChildAt(currentPage);
    }

	public boolean isCurrent(View view) {
		// The count is checked first, so a current index past the end gives false instead of a
		// null lookup.
		return(container.getChildCount() > currentPage && view == container.getChildAt(currentPage));
    }

	@Override
	public void addView(View child) {
		super.addView(child);
		// A HorizontalScrollView holds one direct child, so this child becomes the page container
		// and must be a LinearLayout.
		container = (LinearLayout)child;
	}
	
	@Override
	public void removeView(View view) {
		int index = indexOfPage(view);
		if(index != -1){
	    	// Keeps the same page current when an earlier one is removed: with current page 3,
	    	// removing index 1 makes the current page 2. Views that are not pages are ignored.
	    	if(currentPage > index)
	    		currentPage--;
			container.removeView(view);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    boolean result = false;
	    if(gestureDetector.onTouchEvent(event))
	        result = true;
	    else{
	    	Boolean done = this.gestureDetector.onTouchEvent(event);
	        int x = (int)event.getRawX();
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_MOVE:
	            // Only the first move after a lift records the start, so the swipe distance spans
	            // the whole drag.
	            if(dragStarted){
	        		dragStartX = x;
	        		dragStarted = false;
	            }
                break;
	        case MotionEvent.ACTION_UP:
	        	// A lift with no move in between makes start and end equal, so the page stays.
	        	if(dragStarted)
	        		dragStartX = x;
	        	dragStarted = true;
	    		touchDownX = x;
	    		// Example: a page width of 480 gives 48; a drag from 400 to 300 travels 100
	    		// leftward and moves forward one page.
	    		int threshold = pageWidth/10;
	    		if(dragStartX - touchDownX > threshold){
		    		// Forward paging stops at the last page, and at the count given in the constructor.
		    		if(currentPage < Math.min(pageCount, container.getChildCount())  - 1)
		    			currentPage++;
	    		}
	    		else
	    		if(touchDownX - dragStartX > threshold){
		    		if(currentPage > 0)
		    			currentPage--;
	    		}
	    		scrollTarget = currentPage * pageWidth;
	    		smoothScrollTo(scrollTarget, 0);
	    		saveFrame(currentPage);
                // The lift is consumed so the scroll view does not fling on its own. Move events
                // return the detector's result, which is false with these callbacks, so the
                // content still follows the finger.
                done = true;
	            break;
	        }
	        result = done;
	    }
	    return result; 
	}
	
    @Override
    public boolean onDown(MotionEvent e) {
    	return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        if(!flingBlocked && e1 != null && e2 != null) {
            boolean handled = true;
            float x1 = e1.getX();
            float x2 = e2.getX();
            // A fling changes page only when both the horizontal travel and the horizontal speed
            // exceed 300; here pageCount alone limits forward moves.
            if(x1 - x2 > 300 && Math.abs(velocityX)> 300) {
                if(currentPage < pageCount  - 1)
        			currentPage++;
            } else if(x2 - x1 > 300 && Math.abs(velocityX)> 300) {
                if(currentPage > 0)
        			currentPage--;
            }
            else
            	handled = false;
    		scrollTarget = currentPage * pageWidth;
    		smoothScrollTo(0, scrollTarget);
    		result = handled;
        }
        return result;
    }
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
