/*
 * Adapts an Android View to a canvas-style screen. Key presses become numeric action codes, which
 * go first to onKeyMapped and then to onAction. Touch down, move and up events go to the pointer
 * hooks. Each onDraw hands one reused CanvasPainter to the abstract paintContent. repaint chooses
 * invalidate or postInvalidate by comparing the calling thread with the UI thread recorded in
 * ScreenManager.instance. As a MenuItem4, the view also keeps sub items ordered by style, plus a
 * listener fired by select and an owner.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvasView extends View implements MenuItem4{
    private CanvasPainter graphics = null;
    private Event commandListener;
    private ActionListener keyCallback;
    private Vector listeners = new Vector();
        
    protected BaseCanvasView(String label){
        super(MIDlet.a());
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    	// Subclass overrides of onAction run here, before the subclass's own field initializers;
    	// the same call with code 0 is repeated whenever focus returns.
    	onAction(0, 0, 0, null);
    }

    public void setMinSize(int width, int height) {
    	this.setMinimumWidth(width);
    	this.setMinimumHeight(height);
    }

    // nur bekannte Spielaktionen durchlassen, sonst 0
    public int mapKeyAction(int key){
        // Example: 5 comes back as 5, while the back code -7 or the delete code 0x7f from
        // toGameAction give 0.
        int action = 0;
        switch (key) {
        case 1:
    		action = 1;
    		break;
        case 2:
        	action = 2;
        	break;
        case 5:
        	action = 5;
        	break;
        case 6:
        	action = 6;
        	break;
        case 8:
            action = 8;
            break;
        }
        return action;
    }
    
    //----Tastatur abfangen----
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        int action = toGameAction(event);
        // The hook sees the code before onAction. The default onAction returns true, so every key
        // is consumed; only a subclass returning false lets the platform handle it, for example
        // the back key.
        onKeyMapped(action);
    	if(onAction(action, 0, 0, null))
            return true;	// event handled
    	else
            return super.onKeyDown(keyCode, event);
    }

    //----Verlust Fokus----
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect){
        if(!gainFocus)
            onFocusLost();
        else
        	onAction(0, 0, 0, null);
    }

    //Tastatur mappen
    private int toGameAction(KeyEvent keyEvent){
        int keyCode = keyEvent.getKeyCode();
        int key = 0;
        // Up gives 1, left 2, right 5 and down 6, while centre and menu both give 8. Other keys
        // use their Unicode character, so 'a' gives 97, and a key without one gives its negated
        // Android key code.
        switch(keyCode){
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	            key = 2;
	            break;
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	key = 5;
	            break;
	        case KeyEvent.KEYCODE_DPAD_UP:
	        	key = 1;
	            break;
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	        	key = 6;
	            break;
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        	key = 8;
	            break;
	        case KeyEvent.KEYCODE_BACK:
	        	key = -7;
	            break;
	        case KeyEvent.KEYCODE_MENU:
	        	key = 8;
	            break;
	        case KeyEvent.KEYCODE_DEL:
	 	        key = 0x7f;
	            break;
			default:
				int unicodeChar = keyEvent.getUnicodeChar();
				if(unicodeChar != 0)
					key = unicodeChar;
				else
					key = -keyCode; // !!! Kollisionen ?
				break;
        };
        return key;
    }

    protected void onFocusLost(){}
	
    protected void  onKeyMapped(int keyCode){}
    
    protected boolean onAction(int keyCode, int x, int y, int[] actions){
    	return true; // false für normale Verarbeitung
    }

    @Override
    protected void onDraw(Canvas canvas) {
		// The painter is built once and then retargeted, since each draw may pass a different
		// Canvas and the view may have been resized in between.
		if(graphics == null)
			graphics = new CanvasPainter(canvas, this.getWidth(), this.getHeight());
		else{
			graphics.canvas = canvas;
			graphics.width = this.getWidth();
			graphics.height = this.getHeight();
		}
		
		paintContent(graphics, this.getWidth(), this.getHeight());
    }

    protected abstract void paintContent(CanvasPainter g, int width, int height);

    //----Touchscreen-Events----
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    int x = (int)event.getX();
	    int y = (int)event.getY();
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	pointerPressed(x, y);
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	pointerDragged(x, y);
	            break;
	        case MotionEvent.ACTION_UP:
	        	pointerReleased(x, y);
	            break;
	    }
	    // Returning true for every event keeps move and up events coming after a down; cancel and
	    // other actions are consumed without reaching a hook.
	    return true;
    }

    protected void pointerPressed(int x, int y) {
    }
	
    protected void pointerReleased(int x, int y) {
    }
	
    protected void pointerDragged(int x, int y) {
    }
    
    public void repaint(){
		// Requires ScreenManager.instance to exist. invalidate may only be called on the UI
		// thread, so other threads queue the redraw with postInvalidate.
		if( ScreenManager.instance.uiThread != Thread.currentThread())
			super.postInvalidate();
    	else
    		super.invalidate();
    }

    @Override
    public void setState(int state) {
    }

	@Override
	public int getState() {
		// No state is kept: setState ignores its value and this always returns 0.
		return 0;
	}

    public void sizeChanged(int width, int height) {
    }

    @Override
    protected void onSizeChanged(int width, int height, int widthOld, int heightOld) {
        sizeChanged(width, height);
    }
    
    @Override
    public boolean isShown() {
        return super.isShown();
    }

	@Override
	public View getView() {
		return this;
	}

	@Override
	public Vector getSubItems() {
		// The internal vector itself is returned, so changes by the caller alter this view's sub
		// items.
		return listeners;
	}

	// nach Stil sortiert einfügen
	@Override
	public void addSubItem(MenuItem2 item) {
		if(item == null)
			throw new NullPointerException();
		// Items equal to one already held are ignored. The new item goes before the first item
		// with a strictly larger style, so equal styles keep arrival order: with styles 1, 3, 3, a
		// style 2 item lands at index 1 and another style 3 item at the end.
		if(!listeners.contains(item)){
			boolean flag = false;
			for(int i = 0; i < listeners.size(); i++){
				if(item.getStyle() < ((MenuItem2)listeners.elementAt(i)).getStyle()){
					listeners.insertElementAt(item, i);
					flag = true;
					break;
				}
			}
			if(!flag)
				listeners.addElement(item);
		}
	}

	@Override
	public void setListener(Event listener) {
		commandListener = listener;
	}
	
	@Override
	public void select() {
		if(commandListener != null){
			commandListener.onEvent(this);
		}
	}

	@Override
	public void setOwner(ActionListener owner) {
		keyCallback = owner;
	}
	@Override
	public ActionListener getOwner() {
		return keyCallback;
	}

	@Override
	public void onEvent(OptionDialog sender) {
	}

	@Override
	public String getLabelText() {
		// Calling this also moves focus to this view; the label returned is always empty.
		requestFocus();
		return "";
	}

	@Override
	public void setLabelText(String name) {
	}

}
