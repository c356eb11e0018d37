/*
 * Base for a component that keeps a style-ordered list of sub items and turns the selected ones
 * into a horizontal row of buttons. Items are added with addSubItem, and onEvent then builds one
 * button per selected item into the lazily created button row. Clicks on those buttons, and on the
 * root view once setOwner has wired it, go to the ActionListener. The source passed along is
 * getOwner2, which is the parent when one is set and otherwise this component. Subclasses supply
 * the view through getView.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public abstract class ComponentBase implements MenuItem4, Paginator {
	Vector items = new Vector();
	protected MenuItem4 parent;
	protected OptionDialog getHeader() {
		return header;
	}
	public void setParent(MenuItem4 parent) {
		this.parent = parent;
	}
	@Override
	public void addSubItem(MenuItem2 item) {
		// Null is rejected before the contains check, so a null item never reaches the list.
		if (item == null) {
			throw new NullPointerException();
		}
		// Insertion keeps items sorted by ascending getStyle. The item goes before the first
		// element with a larger style, so equal styles keep the order they were added in. Example:
		// with styles 1 and 3 stored, a new 2 gives 1,2,3, and a new 3 goes after the existing 3.
		// An item already in the list is ignored.
		if (!items.contains(item)) {
			boolean added = false;
			for (int i = 0; i < items.size(); i++) {
				if (item.getStyle() < ((MenuItem2) items.elementAt(i)).getStyle()) {
					items.insertElementAt(item, i);
					added = true;
					break;
				}
			}
			if (!added) {
				items.addElement(item);
			}
		}
	}
	@Override
	public Vector getSubItems() {
		return items;
	}
	private Event showListener;
	@Override
	public void setListener(Event event) {
		this.showListener = event;
	}
	public MenuItem4 getOwner2() {
		// The parent takes precedence when set, so listeners are told about the enclosing item
		// rather than this component.
		return this.parent != null ? this.parent : this;
	}
	@Override
	public String getLabelText() {
		return null;
	}
	protected View getRootView() {
		return getView();
	}
	ActionListener listener;
	@Override
	public void setOwner(ActionListener list) {
		this.listener = list;
		View rootView = getRootView();
		if (rootView != null && !(rootView instanceof AdapterView)) {
			// The click listener is attached only if the root view exists when setOwner runs. If
			// it does not exist yet, clicks on the root view stay unhandled; a list or dropdown
			// takes no click listener (its picks are item events).
			rootView.setOnClickListener(new PanelClickListener(this));
		}
	}
	@Override
	public ActionListener getOwner() {
		return listener;
	}
	@Override
	public void select() {
		if (showListener != null) {
			// The show listener receives getOwner2, which is not necessarily this component.
			showListener.onEvent(getOwner2());
		}
	}
	private LinearLayout buttonRow;
	protected LinearLayout getButtonRow() {
		// Built once and then reused, so getView implementations and addButtons all work on the
		// same row.
		if (buttonRow == null) {
			buttonRow = new LinearLayout(MIDlet.a());
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return buttonRow;
	}
	private OptionDialog header;

	@Override
	public void onEvent(OptionDialog head) {
		// Each call appends a new set of buttons for the currently selected items to the same row;
		// the header is stored only after the buttons are built.
		addButtons(this.items);
		this.header = head;
	}

	private void addButtons(Vector list) {
		
		LinearLayout buttonRow = getButtonRow();
		for (int i = 0; i < list.size(); i++) {
			MenuItem2 button = (MenuItem2) list.elementAt(i);
			// Items that are not selected stay in the list but get no button.
			if (button.isSelected()) {
				Button action = new Button(MIDlet.a());
				String title = button.getLabel();
				// Labels shorter than two characters get a fixed width, and longer ones wrap their
				// text. From API level 16 the height is fixed; below that it fills the parent.
				// Example: a label "X" gets the fixed width, while "OK" wraps.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(title
						.length() < 2 ? MIDlet.a(36) : LinearLayout.LayoutParams.WRAP_CONTENT,
						Build.VERSION.SDK_INT >= 16 ? MIDlet.a(36) : LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(MIDlet.a(2), 0, 0, 0);
				action.setLayoutParams(params);
				action.setText(title);
				action.setBackgroundResource(R.drawable.custom_button);
				action.setTextColor(Color.WHITE);
				action.setPadding(MIDlet.a(2), MIDlet.a(2), MIDlet.a(2), MIDlet.a(2) );
				action.setOnClickListener(new ActionButtonListener(this, button));
				buttonRow.addView(action);
			}
		}
	}
	@Override
	public void setLabelText(String newLabel) {
		
	}
	@Override
	public void setState(int state) {
		
	}
	@Override
	public int getState() {
		return 0;
	}
	@Override
	public void setCurrentPage(int color) {
		// Here the int is treated as a color and applied to the root view.
		applyBackground(getView(), color);
	}
	/**
	 * A Button gets a generated drawable for the color so it keeps a button background; any other
	 * view gets a plain background color.
	 */
	static void applyBackground(View target, int color) {
		if (target instanceof Button) {
			target.setBackgroundDrawable(ButtonDrawables.createButtonBackground(color));	
		}
		else {
			target.setBackgroundColor(color);
		}
		
	}
	@Override
	public abstract View getView();
	@Override
	public void setPageCount(int count) {
		
	}
}
