/*
 * Builds an AlertDialog whose scrollable vertical container holds items, images and text, while
 * commands added through addOption are kept in a list sorted by style. The positive button shows
 * the single option's label or opens a context menu listing every option plus the active item's
 * sub-items. The negative button shows the back-bound label. Focus tracking walks from the focused
 * view up its parents to an item, which becomes the active item. When the style marks widget
 * display, getPlayback wraps the same scroll view in a DialogContentView that routes menu work
 * back here.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

/**
 * Items and option commands drawn as an android {@link AlertDialog}.
 */
public class OptionDialog extends AlertDialog implements Displayable,StyledHost {

	/**
	 * Item whose sub-items are appended to the context menu; set by focus changes or
	 * setActiveItem.
	 */
	private MenuItem4 activeItem;
	/**
	 * View of the item last resolved by updateFocus, or null when the focused view maps to no
	 * item; focus is put back on it when the window regains focus.
	 */
	private View focusedView;
	/**
	 * Becomes true in addOption and is never cleared here; dismiss() checks it.
	 */
	private boolean locked;
	private ProgressTitleView titleView;
	/**
	 * True once setNamedValue has installed the custom title view.
	 */
	private boolean titleCreated;
	private Visualisation session;
	private ActionPanel2 contentView;
	MenuActionListener listener;
	/**
	 * Listener handed to each item added after setItemStyle; items added earlier keep theirs.
	 */
	private Event itemStyle=null;
	public ScrollView scrollView=null;
	public LinearLayout itemContainer=null;
	/**
	 * Commands offered through the positive button and context menu, in ascending getStyle()
	 * order; package access lets the click listeners read it.
	 */
	Vector<MenuItem2> options=new Vector<MenuItem2>();
	/**
	 * Items added through addItem, in order; getItem and getItemCount read it.
	 */
	private Vector<MenuItem4> entries=new Vector<MenuItem4>();
	OptionDialog self = this;
	private boolean firstCreate=true;
	/**
	 * Label and command reported by the negative button; starts as fallback and is replaced by any
	 * option with command 3, 2 or 7.
	 */
	MenuItem2 cancelLabel=fallback;
	private String title;

	public OptionDialog(String title){
		super(MIDlet.a());
		setInverseBackgroundForced(true);
		this.title=title;
		this.applyTitle(title);
		this.setCancelable(true);
		this.itemContainer=new LinearLayout(getContext());
		this.itemContainer.setOrientation(LinearLayout.VERTICAL);
		this.itemContainer.setScrollContainer(true);
		this.scrollView=new ScrollView(getContext());
		this.scrollView.addView(itemContainer);
		this.scrollView.setBackgroundResource(R.drawable.gradient_box_nocorner);
		this.scrollView.setPadding(MIDlet.a(5), 0, MIDlet.a(5), MIDlet.a(5));
		this.setView(scrollView);
		// The negative button gets PositiveClickListener and the positive button gets
		// NegativeClickListener; updateButtons later adjusts the labels set here.
		setButton(DialogInterface.BUTTON_NEGATIVE, cancelLabel, new PositiveClickListener(this));
		setButton(DialogInterface.BUTTON_POSITIVE, GermanUiStrings.OptionsLabel, new NegativeClickListener(this));
		// Registering the container lets showContextMenu open the menu built in
		// onCreateContextMenu.
		this.registerForContextMenu(itemContainer);
	}

	/**
	 * Calls the framework's onCreate only once, refreshes the buttons on every call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(firstCreate){
			firstCreate=false;
			super.onCreate(savedInstanceState);
		}
		// Buttons exist only after the first create, so this picks up options added before the
		// dialog was shown.
		updateButtons();
	}

	/**
	 * Chooses the positive button from the option count: hidden for zero, the single option's own
	 * text unless its command is 5 (then hidden), or the options label for two or more. For
	 * example, {Save} shows "Save" and {Save, Open} shows the options label.
	 */
	private void updateButtons() {
		Button b2=getButton(BUTTON_POSITIVE);
		// getButton returns null before the dialog is created, so nothing changes until onCreate.
		if(b2!=null){
			if(options.size()==0){
				b2.setText("");
				b2.setVisibility(View.INVISIBLE);
			}else{
				if(options.size()==1){
					if(options.lastElement().getCommand()!=5){
						b2.setText(options.lastElement());
						b2.setVisibility(View.VISIBLE);
					}else{
						b2.setVisibility(View.INVISIBLE);
					}
				}else{
					b2.setText(GermanUiStrings.OptionsLabel);
					b2.setVisibility(View.VISIBLE);
				}
			}
			// Refreshes the negative label in case addOption replaced cancelLabel.
			getButton(BUTTON_NEGATIVE).setText(cancelLabel);
		}
	}

	public String getClassName(){
		return getClass().getName();
	}

	@Override
	public Playback getPlayback(){
		// Only widget-style display gets a panel; otherwise this returns null.
		if(!Visualisation.DISPLAY_AS_WIDGET.isSameBase(getStyle())){
			return null;
		}
		// Built lazily once; later listener changes reach it through setListener.
		if(contentView==null){
			contentView=new DialogContentView(this,title,true,locked,getClassName());
			contentView.setBackgroundColor(0xFF808080);
			contentView.setContent(this.scrollView);
			contentView.setListener(this);
			if(listener!=null){
				contentView.setMenuCallback(listener);
			}
		}
		return contentView;
	}
	@Override
	public void setStyle(Visualisation style){
		session=style;
	}
	@Override
	public Visualisation getStyle(){
		return session;
	}

	public void setActiveItem(MenuItem4 menuItem) {
		this.activeItem = menuItem;
	}
	public void showContextMenu(){
		this.self.openContextMenu(this.self.itemContainer);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Before any item is tracked, the tracked item comes from the current focus; afterwards
		// focus is put back on the tracked item view.
		if (focusedView == null) {
			updateFocus(self.getCurrentFocus());
		} else {
			focusedView.requestFocus();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports fallback to the listener before the framework handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null) {
				listener.onMenuAction(Displayable.fallback, self);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return super.onKeyUp(keyCode, event);
		}
		// Catches up with focus moves made by this key before acting on it.
		View view = self.getCurrentFocus();
		if (focusedView != view) {
			updateFocus(view);
		}
		// A centre press on an ActionButtonItem, such as text added by addText, opens the options
		// menu.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			MenuItem4 item = findItemInHierarchy(focusedView);
			if (item instanceof ActionButtonItem) {
				self.showContextMenu();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	// resolves the item a view stands for, directly or through its supplier
	private static MenuItem4 findItem(View item) {
		if (item == null)
			return null;
		if (item instanceof ItemSupplier) {
			return ((ItemSupplier) item).getItem();
		}
		if (item instanceof MenuItem4)
			return (MenuItem4) item;
		return null;
	}

	/**
	 * Climbs from the view through its parents until one resolves to an item, and returns null at
	 * a parent that is not a View, such as the window root.
	 */
	private static MenuItem4 findItemInHierarchy(View view) {
		while (view != null) {
			MenuItem4 candidate = findItem(view);
			if (candidate != null)
				return candidate;
			if (!(view.getParent() instanceof View))
				return null;
			view = (View) view.getParent();
		}
		return null;
	}


	public void updateFocus(View last) {
		if (last == null)
			return;
		MenuItem4 item=findItemInHierarchy(last);
		MenuItem4 item1=findItemInHierarchy(focusedView);
		// Clears the highlight on the previous view when it belongs to an ActionButtonItem.
		if (item1 != null && item1 instanceof ActionButtonItem) {
			focusedView.setBackgroundColor(0);
		}
		// activeItem keeps its old value when the new view has no item, but focusedView becomes
		// null.
		if(item!=null)activeItem=item;
		focusedView = (item!=null)?item.getView():null;
		updateButtons();
	}

	@Override
	public void reset(){
		// Drops any progress indicator and restores the plain title before closing; super.dismiss
		// does not check the lock.
		if(this.titleView!=null){
			this.titleView.updateProgress(null);
		}
		super.dismiss();
	}
	// ignored once options have been added; reset() closes anyway
	@Override
	public void dismiss(){
		if(!locked){
			reset();
		}
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menu order: the dialog's options, then the active item's sub-items tagged with that
		// item, then the fallback entry.
		menu.setHeaderTitle(GermanUiStrings.OptionsLabel);
		for(MenuItem2 item:options ){
			// Each title is an OptionMenuItem so onMenuItemSelected can recover the option and its
			// source.
			menu.add(new OptionMenuItem(this,item,null));
		}
		if(this.activeItem!=null){
			for(MenuItem2 item:(Vector<MenuItem2>) activeItem.getSubItems() ){
				menu.add(new OptionMenuItem(this,item,activeItem));
			}
		}
		menu.add(fallback);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true without acting; selections are dispatched in onMenuItemSelected.
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		CharSequence name=item.getTitle();
		// Only entries built in onCreateContextMenu carry an OptionMenuItem title; the fallback
		// entry is consumed without dispatch.
		if(name instanceof OptionMenuItem){
			OptionMenuItem option=(OptionMenuItem)name;
			if(listener!=null){
				if(option.dispatch(this, listener)){
				}
			}
		}
		return true;
	}

	public int addItem(MenuItem4 item){
		View target=item.getView();
		// Top and side padding separates stacked items.
		target.setPadding(MIDlet.a(1), MIDlet.a(5), MIDlet.a(1), 0);
		this.entries.add(item);
		this.itemContainer.addView(target);
		if(this.itemStyle!=null)item.setListener(this.itemStyle);
		// The first child added becomes the tracked focus, so the buttons and active item are set
		// before any key press.
		if(this.itemContainer.getChildCount()==1){
			updateFocus(this.itemContainer.getChildAt(0));
		}
		item.onEvent(this);
		// Returns the child index, for example 0 for the first child; the count includes images.
		return this.itemContainer.getChildCount()-1;
	}

	/**
	 * Adds a view without an entry, so getItemCount does not count images.
	 */
	public int addImage(BitmapImage image){
		ImageView result=new ImageView(this.getContext());
		result.setPadding(3, 0, 3, 0);
		result.setImageBitmap(image.bitmap);
		this.itemContainer.addView(result);
		return this.itemContainer.getChildCount()-1;
	}

	public int addText(String name){
		// The text becomes an ActionButtonItem, so centre-pressing it opens the options menu.
		ActionButtonItem superItem= new ActionButtonItem(null,name);
		superItem.setText(name);
		return addItem(superItem);
	}

	public void removeItem(int idx) {
		entries.removeElementAt(idx);
		this.itemContainer.removeViewAt(idx);
	}

	public void clearItems() {
		this.itemContainer.removeAllViews();
		this.entries.removeAllElements();
	}

	public MenuItem4 getItem(int id){
		return this.entries.elementAt(id);
	}

	/**
	 * Height of the focused view, falling back to the display height when nothing has focus or the
	 * view reports height 0 because it has not been laid out yet.
	 */
	public int getFocusHeight(){
		int result=0;
		View focus=this.getCurrentFocus();
		if (focus!=null){
			result=focus.getHeight();
			if(result==0){
				result=ScreenManager.instance.display.getHeight();
			}
		}else{
			result=ScreenManager.instance.display.getHeight();
		}
		return result;
	}

	@Override
	public int getWidth() {
		int result=0;
		View focus=this.getCurrentFocus();
		if (focus!=null){
			result=focus.getWidth();
			if(result==0){
				result=ScreenManager.instance.display.getWidth();
			}
		}else{
			result=ScreenManager.instance.display.getWidth();
		}
		return result;
	}

	public void setItemStyle(Event style){
		this.itemStyle=style;
	}

	public int getItemCount() {
		return this.entries.size();
	}

	@Override
	public boolean isShown() {
		return isShowing();
	}

	public void applyTitle(String title) {
		super.setTitle(title);
	}



	public void addOption(MenuItem2 item) {
		// Null is rejected up front, and items already in the list are ignored.
		if(item==null) throw new NullPointerException();
		if(!options.contains(item)){
			// Commands 3, 2 and 7 replace the negative button's label instead of joining the
			// options list.
			if(item.command==3||item.command==2||item.command==7){
				this.cancelLabel=item;//BIND BACK event
			}else{
				boolean inserted = false;
				this.locked = true;
				// Inserts before the first option with a larger style, so equal styles keep
				// insertion order. For example, styles [1,4] plus a new 4 give [1,4,4], and plus a
				// new 2 give [1,2,4].
				for(int i=0;i<this.options.size();i++){
					if(item.getStyle()<this.options.elementAt(i).getStyle()){
						inserted=true;
						options.insertElementAt(item, i);
						break;
					}
				}
				if(!inserted) options.addElement(item);
			}
			// Only the container is redrawn; the button labels catch up on the next onCreate or
			// focus change.
			itemContainer.invalidate();
		}
	}

	public void removeOption(MenuItem2 cmd) {
		// Leaves locked and the button labels as they are.
		options.removeElement(cmd);
	}

	@Override
	public void setListener(MenuActionListener l) {
		this.listener=l;
		// Also updates the widget panel if getPlayback has already built it.
		if(contentView!=null)contentView.setMenuCallback(l);
	}

	public NamedValue getProgress() {
		return this.titleView!=null?this.titleView.getProgress():null;
	}

	@Override
	public void setNamedValue(NamedValue progress) {
		// The first call only installs the custom title view and does not use the given value;
		// later calls pass it to updateProgress.
		if(this.titleCreated){
			this.titleView.updateProgress(progress);
		}else{
			this.titleView=new ProgressTitleView(this.title);
			this.setCustomTitle(this.titleView);
			this.titleCreated=true;
		}
	}

	@Override
	public Object getContent() {
		// The widget panel once it is built, otherwise the dialog itself.
		return this.contentView!=null?this.contentView:this;
	}

	@Override
	public Object getModel(){
		return this.scrollView;
	}
}
