/*
 * List screen shown either as an AlertDialog (MenuDialog) or as a panel (MenuPanel). It holds
 * either a flat ItemAdapter list or, for style 5, an ExpandableItemAdapter behind an ItemScreen.
 * The constructor decodes the style bits, may override the panel choice from a stored per-title
 * property, and builds exactly one of dialog and viewContainer; most methods branch on which one
 * exists. Menu items are kept in menuItems sorted by style, while cancel-type commands are held
 * apart in cancelItem. Every chosen item ends in handleItemAction, which switches the stored view
 * mode for the two view items and passes anything else to actionListener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class ListScreen implements MenuItem.OnMenuItemClickListener, ChoiceModel, Displayable, TreeHost {

	public static final MenuItem2 DEFAULT_SELECT_ITEM = new MenuItem2("Select", 1,
			0);
	/**
	 * handleItemAction recognises the two view items by identity, so callers must pass these exact
	 * instances.
	 */
	public static final MenuItem2 VIEW_DIALOG_ITEM = new MenuItem2("Ansicht -> Dialog",
			1, 122);
	public static final MenuItem2 VIEW_FUNCTION_ROW_ITEM = new MenuItem2(
			"Ansicht -> Funkionszeile", 1, 123);
	ListView listView = null;
	ItemAdapter listAdapter = null;
	ExpandableItemAdapter groupAdapter = null;
	Vector menuItems = new Vector();
	private Vector pendingItems = new Vector();
	MenuItem2 defaultItem = DEFAULT_SELECT_ITEM;
	int selectedIndex = -1;
	/**
	 * Replaced by addMenuItem for commands 3, 2 and 7. The dialog's back key sends it, and
	 * updateButtons shows it as the negative button's label.
	 */
	MenuItem2 cancelItem = Displayable.fallback;

	/**
	 * MenuDialog.onCreate calls the superclass onCreate only while this is still true.
	 */
	boolean firstOpen = true;
	ListScreen self = this;
	MenuActionListener actionListener = new ItemActionHandler(this);
	String viewTitle;
	private Visualisation viewModeHolder;

	int viewStyle;

	ProgressTitleView titleBar;
	boolean titleShown;

	public ListScreen(String acTitle, int aStyle) {
		viewTitle = acTitle;
		// the low four bits choose the list kind, the higher bits the presentation
		boolean viewAsPanel = (aStyle & 0x10) != 0;
		boolean fillWidth = (aStyle & 0x20) != 0;
		boolean wrapPanelWidth = (aStyle & 0x40) != 0;
		boolean selectable = (aStyle & 0x80) != 0;
		// With bit 0x80 set, the property stored for this title overrides bit 0x10; when nothing
		// is stored, the bit's value is saved as "true" or "false". Example: style 0x95 with a
		// stored "false" gives a dialog holding list kind 5. Errors from the property store leave
		// the bit's choice in place.
		if (selectable) {
			try {
				String mode = PropertyManager.getInstance().getValue(
						"PROPERTY_VIEW_MODE" + viewTitle);
				if (mode == null) {	
					PropertyManager.getInstance().setValue(
							"PROPERTY_VIEW_MODE" + viewTitle, viewAsPanel + "");
				}
				else if (mode.equals("true")) {
					viewAsPanel = true;
				}
				else {
					viewAsPanel = false;
				}
			} catch (Exception ex) {
		
			}
		}
		if (viewAsPanel) {
			viewModeHolder = Visualisation.DISPLAY_AS_WIDGET.withFlags(aStyle);
			viewContainer = new MenuPanel(this, acTitle, fillWidth, wrapPanelWidth, this.getClass().getName());
			// This creates titleBar, but since no dialog exists titleShown stays false.
			setNamedValue((NamedValue)null);
		}
		else {
			viewModeHolder = Visualisation.NONE;
			dialog = new MenuDialog(this, acTitle);
		}
		
		// The low four bits select the list kind; 5 builds the grouped ItemScreen, and any other
		// value builds a flat list.
		viewStyle = (aStyle & 0x0f);
		if (5 == viewStyle) {
			ItemScreen groupStyle = new ItemScreen(this, MIDlet.a());
			groupAdapter = new ExpandableItemAdapter(MIDlet.a(), groupStyle);
			groupStyle.setAdapter(groupAdapter);
			groupStyle.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			groupStyle.setItemsCanFocus(false);
			groupStyle.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			groupStyle.setGroupIndicator(null);
			listView = groupStyle;
		} else {
			listView = new TouchAwareListView(this, MIDlet.a());
			listAdapter = new ItemAdapter(MIDlet.a(), listView);	
			listView.setAdapter(listAdapter);
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			listView.setItemsCanFocus(false);
			// Kinds 1, 2 and 3 set single, multiple and no choice mode; other flat kinds keep the
			// ListView default.
			switch(viewStyle) {
			case 1: 
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				break;
			case 2:
				listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				break;
			case 3:
				listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
				break;			
			}
		}
		listView.setBackgroundColor(0xffdfdfdf);
		listView.setCacheColorHint(Color.TRANSPARENT);
		defaultItem = DEFAULT_SELECT_ITEM;
		// With no dialog this is panel mode: the list goes into viewContainer, and its context
		// menu is registered with the activity.
		if (dialog == null) {
			setViewContainer(viewContainer);
			viewContainer.addView(this.listView);
			((Activity) MIDlet.a())
					.registerForContextMenu(listView);
		} else {
			dialog.setView(listView);
			// The negative button uses DialogPositiveListener, which always sends fallback. The
			// positive button uses DialogButtonListener2, which acts on the number of menu items.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, fallback,
					new DialogPositiveListener(this));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					GermanUiStrings.OptionsLabel, new DialogButtonListener2(this));
			dialog.registerForContextMenu(listView);			
		}
		if (selectable) {
			if (viewAsPanel) {
				addMenuItem(VIEW_DIALOG_ITEM);
			} else {
				addMenuItem(VIEW_FUNCTION_ROW_ITEM);
			}
		}
	}

	public Vector collectItems(ItemViewHolder selectedItem) {
		// The screen's command-8 items come first, followed by the selected node's own items in
		// their order; a null holder or node adds nothing more.
		Vector result = getItemsByType(8);

		if (selectedItem != null && selectedItem.item != null && selectedItem.item.items != null) {
			for (MenuItem2 menuItem : selectedItem.item.items) {
				result.addElement(menuItem);
			}
		}
		return result;
	}

	public Vector getItemsByType(int aType) {
		Vector result = new Vector();
		for (MenuItem2 menuItem: (Vector<MenuItem2>) menuItems) {
			if (menuItem.command == aType) {
				result.addElement(menuItem);
			}
		}
		return result;
	}

	public void fillContextMenu(ContextMenu menu, View anchor, ContextMenu.ContextMenuInfo anchorInfo) {
		Vector list;
		
		int i;
		menu.setHeaderTitle(GermanUiStrings.OptionsLabel);
		// Items prepared by showMenuFor take priority over the screen's command-1 items. Because
		// pendingItems is cleared below, a menu opened without showMenuFor falls back to the
		// command-1 items.
		if (pendingItems != null && pendingItems.size() > 0) {
			list = pendingItems;
		} else {
			list = getItemsByType(1);
		}
		for (i = 0; i < list.size(); i++) {
			// The MenuItem2 itself is passed as the title, and onMenuItemClick relies on reading
			// that object back.
			menu.add(0, i, 0, (MenuItem2) list.elementAt(i)).setOnMenuItemClickListener(this);
		}
		pendingItems = null;
		// Every menu ends with a fallback entry, which onMenuItemClick ignores.
		menu.add(0, 0, 0, fallback).setOnMenuItemClickListener(this);
	}

	public void showMenuFor(ItemViewHolder selectedItem) {
		// More than one item, or any item in style 5, opens a context menu (the dialog's or the
		// activity's). Exactly one item runs directly. No items runs defaultItem when an
		// actionListener is set. Example: a single command-8 item in a flat list runs at once.
		pendingItems = collectItems(selectedItem);
		int pending = pendingItems.size();	
		if (pending > 0) {
			if (pending > 1 || viewStyle == 5) {
				if (this.dialog != null) {
					dialog.openContextMenu(listView);
				} else {
					((Activity) MIDlet.a()).openContextMenu(listView);
				}
			} else {
				handleItemAction((MenuItem2) pendingItems.firstElement(), self);
				pendingItems = null;
			}
		} else if (actionListener != null) {
			handleItemAction(this.defaultItem, self);
		}
	}


	public boolean onMenuItemClick(MenuItem item) {
		if (item != null) {
			CharSequence title = item.getTitle();
			// Compared by identity, so the fallback entry only closes the menu.
			if (title instanceof MenuItem2 && fallback != title) {
				handleItemAction(((MenuItem2) title), self);
			}
		}
		return (true);
	}

	MenuDialog dialog;

	public void setViewContainer(ViewGroup viewContainer) {
		
	}

	public ListScreen(String title, int style, String[] labels, BitmapImage[] icons) {
		this(title, style);
		// icons must have at least as many entries as labels.
		for (int i = 0; i < labels.length; i++)  {
			addItem(labels[i], icons[i]);
		}
	}
	
	
	public int addItem(String label, BitmapImage icon) {
		return indexOfNode(new MenuEntry(label, icon));
	}


	/**
	 * Despite its name this adds the entry and returns whatever the active adapter returns, or 0
	 * when neither adapter exists. forceVisible makes the entry start expanded.
	 */
	public int indexOfNode(MenuEntry item) {
		if (forceVisible) {
			item.expanded = true;
		}
		return listAdapter != null ? listAdapter.addEntry(item) : 
										groupAdapter != null ? groupAdapter.addChildItem(item) : 0;
	}

	public void removeItemAt(int i) {
		if (listAdapter != null) {
			listAdapter.removeItem(i);
		}
		else if (groupAdapter != null) {
			groupAdapter.removeItemAt(i);
		}
	}

	public void clear() {
		if (listAdapter != null) {
			listAdapter.clear();
		}
		else if (groupAdapter != null) {
			groupAdapter.clearItems();
		}
	}

	public boolean isShown() {
		// Panel mode asks whether the container is shown; dialog mode asks whether the dialog is
		// showing.
		return dialog == null ? viewContainer.isShown() : dialog.isShowing();
	}

	public int getWidth() {
		return listView.getWidth();
	}

	public Playback getPlayback() {
		return viewContainer instanceof Playback ? (Playback)viewContainer : null;
	}

	public Object getModel() {
		return listView;
	}

	public int findSelected(boolean[] selections) {
		return -1;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getItemText(int itemIndex) {
		// The flat list reads the name at that index, while the grouped list treats the int as an
		// id to look up.
		return this.listAdapter != null ? ((MenuItem3)listAdapter.items.get(itemIndex)).name : groupAdapter != null ? 
				groupAdapter.findTextById(itemIndex) : null;
	}

	public int indexOfName(String value) {
		// The flat search relies on MenuItem3 equality with a probe built from the name only.
		// Without an adapter the result is -1.
		return this.listAdapter != null ? listAdapter.items.indexOf(new MenuItem3(value, null)) :
			groupAdapter != null ? groupAdapter.findIdByText(value)	: -1;
	}

	public void insertItem(int i, String string, BitmapImage bitmapImage) {
		if (listAdapter != null) {
			listAdapter.insertItem(i, string, bitmapImage);
		}
		else if (groupAdapter != null) {
			groupAdapter.insertItem(i, string, bitmapImage);
		}
	}

	public void setItem(int aIndex, String string, BitmapImage bitmapImage) {
		if (listAdapter != null) {
			listAdapter.updateItem(aIndex, string, bitmapImage);
		}
		else if (groupAdapter != null) {
			groupAdapter.updateItem(aIndex, string, bitmapImage);
		}
	}

	public boolean isSelectedAt(int aIndex) {
		// In multiple-choice style 2 an entry's hasHandler flag serves as its checked state; in
		// other styles only the stored selectedIndex matches.
		return viewStyle == 2 ? ((MenuItem3)((ListScreen)self).listAdapter.items.get(aIndex)).hasHandler : selectedIndex == aIndex;
	}

	public void removeItem(MenuItem2 item) {
		// Buttons are refreshed only when something was actually removed and a dialog exists.
		if (menuItems.remove(item)) {
			if (dialog != null) {
				dialog.updateButtons();
			}
		}		
	}

	private boolean forceVisible;

	public void addMenuItem(MenuItem2 item) {
		if (item == null) {
			throw new NullPointerException();
		}
		if (!menuItems.contains(item)) {
			boolean added = false;
			// Commands 3, 2 and 7 replace cancelItem instead of joining menuItems, so only the
			// latest such item is kept.
			if (item.command == 3 
					|| item.command == 2 
					|| item.command == 7) {
				cancelItem = item;
			} else {
				// The flag is set inside the loop, so it ends true only for a command-8 item added
				// while menuItems already holds at least one item.
				forceVisible = false;
				for (int i = 0; i < menuItems.size(); i++) {
					if (item.command == 8) {
						forceVisible = true;
					}
					// The same ascending-style insertion as ComponentBase.addSubItem: before the
					// first element with a larger style, otherwise at the end.
					if (item.getStyle() < ((MenuItem2) menuItems.elementAt(i)).getStyle()) {
						menuItems.insertElementAt(item, i);
						if (dialog != null) {
							dialog.updateButtons();
						}
						added = true;
						break;
					}
				}
				if (!added) {
					menuItems.addElement(item);
					if (dialog != null) {
						dialog.updateButtons();
					}
				}				
			}
			// The list is redrawn after any new item, including a new cancel item.
			listView.invalidate();
		}
	}


	public void setListener(MenuActionListener cb) {
		actionListener = cb;
	}

	public void setHeight(int i) {
		
	}

	public void setCustomTitleBar(int i,Font aFont) {
		
	}

	public void setDefaultItem(MenuItem2 item) {
		defaultItem = item;
	}

	public void setSelections(boolean[] selections) {
		
	}

	public void setSelected(int i, boolean b) {
		// The index becomes the selection only when there is at most one menu item; with more,
		// only the list's own selection moves.
		if (b && menuItems.size() <= 1) {
			selectedIndex = i;
		}
		listView.setSelection(i);
		listView.postInvalidate();
	}

	public void setNamedValue(NamedValue aValue) {
		// The first call builds the title bar. In dialog mode it becomes the custom title, and
		// later calls update its progress. In panel mode titleShown stays false, so each call
		// builds a new bar that is not attached anywhere.
		if (titleShown) {
			titleBar.updateProgress(aValue);
		}
		else {
			titleBar = new ProgressTitleView(viewTitle);
			if (dialog != null) {
				dialog.setCustomTitle(titleBar);
				titleShown = true;
			}
		}
	}

	public int getItemCount() {
		return listView.getCount();
	}

	private boolean isDialogMode() {
		return dialog != null;
	}

	public boolean hasChildren() {
		boolean out = false;
		try {
		String mode = PropertyManager.getInstance().getValue("PROPERTY_VIEW_MODE" + viewTitle);
		if (mode != null) {
			// True when the stored mode differs from the mode this screen was built in. Example: a
			// dialog screen with "true" stored gives true. No stored value, or an error, gives
			// false.
			out = isDialogMode() == mode.equals("true");
		}
		} catch (Exception ex) {}
		return out;
	}

	public void setStyle(Visualisation aModel) {
	}
	public Visualisation getStyle() {
		return viewModeHolder;
	}
	public void setDialogTitle(String aTitle) {
		if (this.dialog != null) {
			dialog.setTitle(aTitle);
		}
	}

	@Override
	public void reset() {
		// The dialog is closed, while a panel is only paused when it is a Playback.
		if (dialog != null) {
			dialog.closeMenu();
		}
		else if (viewContainer instanceof Playback)  {
			((Playback) viewContainer).pause();
		}
	}

	private ViewGroup viewContainer;
	@Override
	public Object getContent() {
		return dialog != null ? dialog : viewContainer;
	}

	void handleItemAction(MenuItem2 item, Displayable source) {
		MenuActionListener listener = actionListener;
		try {
		// Without a listener nothing happens, not even the view switches. Exceptions from the
		// listener or the property store are swallowed.
		if (listener != null) {
			if (item == VIEW_DIALOG_ITEM) {
				// The dialog item stores "false" and the function-row item stores "true"; the
				// choice is read only by constructors, so it applies to screens built later.
				PropertyManager.getInstance().setValue("PROPERTY_VIEW_MODE" + viewTitle, "false");
				toggleViewMode();
			}
			else if (item == VIEW_FUNCTION_ROW_ITEM) {				
				PropertyManager.getInstance().setValue("PROPERTY_VIEW_MODE" + viewTitle, "true");
				toggleViewMode();
			}
			else {
				actionListener.onMenuAction(item, source);
			}
		}
		} catch (Exception ex) {
			
		}
	}

	private void toggleViewMode() {
		// The current host is closed or paused first, then a long toast tells the user the view
		// has to be reopened for the change.
		reset();
		Toast.makeText(MIDlet.a, "Für die Änderung ist die Ansicht erneut zu öffnen.", Toast.LENGTH_LONG).show();
	}
}
