/*
 * Keeps per-activity screen services, namely the display, the vibrator and two screen wake locks,
 * and decides what the activity shows. setFocusedItem records a target and runs run on the UI
 * thread. run installs a view as the content view, starts a Playback, or shows a dialog as dialog
 * 0 while tracking it in MIDlet.b. When the content view is an OverlayPanel, item, visibility,
 * focus and index changes are forwarded to it. The constructor also ranks the screen size and sets
 * the font size level.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

public class ScreenManager implements StateListener, Runnable{
    
	public static ScreenManager instance;
	Activity activity;
	public Display display;
	public int screenSize;
	/**
	 * Captures the constructing thread, so the instance must be created on the UI thread for
	 * repaint and setFocusedItem to choose the right path.
	 */
	public Thread uiThread = Thread.currentThread();

	Vibrator vibrator;
	PowerManager powerManager;
	PowerManager.WakeLock dimLock;
	PowerManager.WakeLock brightLock;
	public boolean dialogsDisabled;
    public View contentView;
	
	Displayable focusedItem;
	Displayable nextFocus;
	private FocusListener focusListener;

	public Toast toast; 

	ScreenManager(MIDlet parent){
		activity = parent;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
		dimLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DimTag");
		brightLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrightTag");
		
		float scale = parent.getResources().getDisplayMetrics().density;
	    int screenWidth;
	    // The longer side is used so the rank does not change with rotation.
	    if (display.getHeight() > display.getWidth()) {
	    	screenWidth = display.getHeight();
	    }
	    else {
	    	screenWidth = display.getWidth();
	    }
		// Examples: a longer side of 480 gives 2; 1280 at density 2.0 gives 4 and font level 3;
		// 1920 at density 3.0 gives 5; 1280 at density 1.0 gives 3 and font level 2. Ranks 1 and 2
		// leave the font level alone.
		if (screenWidth < 400)
			screenSize = 1;
		else if (screenWidth < 600)
			screenSize = 2;
		else if (scale > 1.7F && screenWidth > 1500) {
			screenSize = 5;
			Font.applySizeLevel(3);
		}
		else if (scale > 1.7F && screenWidth > 900) {
			screenSize = 4;
			Font.applySizeLevel(3);
		}
		else {
			screenSize = 3;
			Font.applySizeLevel(2);
		}
	}

	@Override
	public void onValueChanged(Object key, Object value){
	}
	
	public static ScreenManager getInstance(MIDlet parent){
		// A different activity, such as a recreated one, gets a fresh instance with its own
		// services.
		if(instance == null || instance.activity != parent){
			instance = new ScreenManager(parent);
		}
		return instance;
	}
	
	public Displayable getFocusedItem(){
		Displayable item = null;
		// A non-null MIDlet.b is reported in preference to the activity's focused view.
		if(MIDlet.b != null){
			item = MIDlet.b;
		}
		else{
	        View focus = activity.getCurrentFocus();
	        if(focus instanceof Displayable)
	        	item = (Displayable)focus; 
		}
		return item;
	}
	
	public void setFocusedItem(Displayable item){
		focusedItem = item;
		// Off the UI thread the switch happens later, so the item may not be shown when this
		// returns.
		if(uiThread != Thread.currentThread())
			this.activity.runOnUiThread(this); 
		else
			this.run();
	}

	@Override
	public void run(){
		if( instance == null )
			return;
		if(nextFocus == focusedItem )
			nextFocus = null;
		// A tracked dialog other than the new target is reset and removed first, so at most one
		// dialog is tracked.
		if( MIDlet.b != null && MIDlet.b != focusedItem ){
			MIDlet.b.reset();
			activity.removeDialog(0);
			MIDlet.b = null;
		}
		Object view = null;
		if(focusedItem != null)
			view = focusedItem.getContent(); // view kann ein Dialog oder eine View sein
		if(focusedItem instanceof Activity){
		}
 		else if(view instanceof Playback){
			if(activity.getCurrentFocus() != view){
 				((Playback)view).play();
 			}
 		}
		else if( focusedItem instanceof View ){
			if(activity.getCurrentFocus() != view){
				View content = (View)view;
				// A BaseView is installed through its active view, and setContentView is skipped
				// when that view is already installed; focus is still requested on the item's own
				// content.
				if( content instanceof BaseView )
					content = ((BaseView)content).getActiveView();
				if(this.contentView != content){
					activity.setContentView(content);
					contentView = content;
				}
				((View)view).requestFocus();
			}
		}
		else if(!this.dialogsDisabled){
			if( view instanceof Dialog){
				if(MIDlet.b != focusedItem)
					MIDlet.b = focusedItem; 
				if(MIDlet.b != null){
					// A dialog that is already shown only has its model view redrawn, so focusing
					// the same dialog again does not open it twice.
					if(MIDlet.b.isShown()){
						Object content = MIDlet.b.getModel();
						if(content != null)
							((View)content).invalidate();
					}
					else
						activity.showDialog(0);
				}
			}
		}
	}
	
	public void setFocusWithNext(AlertDialogForm focusedItem, Displayable next){
   		setFocusedItem((Displayable) focusedItem);
   		// Assigned after the switch is requested, so a synchronous run on the UI thread still sees
   		// the previous nextFocus.
   		nextFocus = next; 
	}

	public void setHandler(MenuItem4 menuItem){
	}
	
	public void runOnUi(Runnable runnable){
        activity.runOnUiThread(runnable);
	}

    public boolean setWakeState(int pulse){
    	// 0 releases both locks, 1 keeps only the dim lock and 2 only the bright one; the held
    	// checks keep each lock acquired at most once. Other values change nothing, and the result
    	// is always true.
    	switch (pulse) { 
    		case 0: { // alle Sperren lösen
    			if(this.dimLock.isHeld())
    				dimLock.release();
                if(this.brightLock.isHeld())
        			brightLock.release();
    			break; 
    		} 
    		case 1: { // gedimmt wach halten
   				if(this.brightLock.isHeld())
   					brightLock.release();
   				if(!this.dimLock.isHeld())
   					dimLock.acquire();
           	break; 
    		} 
    		case 2: { // hell wach halten
   				if(this.dimLock.isHeld())
   					dimLock.release();
   				if(!this.brightLock.isHeld())
   					brightLock.acquire();
    			break; 
    		} 
    	} 
    	return true;
    }
    
    public boolean vibrate(int milliseconds){
    	vibrator.vibrate(milliseconds);
    	return true;
    }

    public int getScreenWidth(int ignore){
    	return display.getWidth(); 
    }

    public int getScreenHeight(int ignore){
    	return display.getHeight();
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
    	// Also called from the location provider's thread: the view changes on the UI thread.
    	if ( contentView instanceof OverlayPanel ) {
    		final OverlayPanel panel = (OverlayPanel)contentView;
    		runOnUi(new Runnable() {
    			public void run() {
    				panel.setActiveVisibility(visible);
    			}
    		});
    	}
    }
    
    @Override
    public void onFocusChanged(boolean hasWindowFocus) {
    	if ( contentView instanceof OverlayPanel )
    		((OverlayPanel)contentView).setControllerFlag(hasWindowFocus);
    }
    
    public void showItem(Playback item, boolean centered){
    	// Any non-null item passes this test. Its content is the item itself when it is a View,
    	// otherwise its Displayable content.
    	if(item instanceof Playback){
        	View content = null;
        	if(item instanceof View){
        		content = (View)item;
        	}
        	else if(item instanceof Displayable){
        		content = (View)((Displayable)item).getContent();
        	}
        	if(content != null)
        		if( this.contentView instanceof OverlayPanel ){
        			OverlayPanel container = (OverlayPanel)this.contentView;
		    		container.addItem(content, centered);
		        	if(focusListener != null)
		        		focusListener.onValueChanged(container.tabBar.currentView());
        		}
    	}
    }
    
	public void removeItem(Playback item) {
    	if(item instanceof Playback){
        	View content = null;
        	if(item instanceof View){
        		content = (View)item;
        	}
        	else if(item instanceof Displayable){
        		content = (View)((Displayable)item).getContent();
        	}
        	if(content != null)
        		if( this.contentView instanceof OverlayPanel ){
        			OverlayPanel container = (OverlayPanel)this.contentView;
		    		container.removeItem(content);
		        	if(focusListener != null)
		        		focusListener.onValueChanged(container.tabBar.currentView());
        		}
        }
	}

	public boolean containsItem(Playback child) {
		boolean result = false;
    	if( this.contentView instanceof OverlayPanel ){
    		OverlayPanel container = (OverlayPanel)this.contentView;
    		// Without an OverlayPanel as the content view, the item is reported as absent.
    		result = container.isInTabBar(child);
		}
		return result;
	}

	@Override
	public void onIndexChanged(int index) {
    	if( this.contentView instanceof OverlayPanel )
    		((OverlayPanel)this.contentView).switchMode(index);
	}

}
