/*
 * Shows a menu entry as a horizontal row of an optional text label and an icon, each with zero
 * width and weight 1 so they share the row equally. select passes this view to the Event listener
 * when one is set. Sub-items are kept sorted by ascending style. State is fixed at 0, and setState
 * and onEvent do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class MenuItemView extends LinearLayout implements MenuItem4 {

	private TextView label;
	private ImageView icon;
	private ActionListener owner;
	
	private Event listener;
	private Vector subItems = new Vector();

	/**
	 * icon must not be null because its bitmap is read directly. With a null text, no label is
	 * created.
	 */
	public MenuItemView(final String text, final BitmapImage icon, final int style, final String event)  {
		super(MIDlet.a());

		if (text != null) {
			this.label = new TextView(getContext());
			this.label.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			this.label.setTextColor(0xf0000000);
			this.label.setText(text);
		}

		
		this.icon = new ImageView(this.getContext());
		this.icon.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		this.icon.setImageBitmap(icon.bitmap);
		
		// set LinearLayout params
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		if (this.label != null)
			this.addView(this.label);
		this.addView(this.icon);

		setFocusable(true);
		setClickable(true);
	}

	@Override
	public Vector getSubItems() {
		return this.subItems;
	}

	@Override
	public void addSubItem(final MenuItem2 item) {
		if (item == null)
			throw new NullPointerException();
		// Items already present by equals are skipped. A new item goes before the first one with a
		// larger style, so equal styles keep insertion order. Example: styles [1, 3] plus 2 give
		// [1, 2, 3], and another 3 lands after the existing 3.
		if (!subItems.contains(item)) {
			boolean notAdded = true;
			for (int i = 0; i < subItems.size(); i++) {
				if (item.getStyle() < ((MenuItem2) subItems.elementAt(i))
						.getStyle()) {
					subItems.insertElementAt(item, i);
					notAdded = false;
					break;
				}
			}
			if (notAdded) {
				subItems.addElement(item);
			}
		}
	}
	
	@Override
	public String getLabelText() {
		// Returns an empty string when there is no label, whereas toString returns "null" in that
		// case.
		return (label != null) ? label.getText().toString() : "";
	}

	@Override
	public void setListener(Event listener) {
		this.listener = listener;
	}
   
	@Override
	public void select() {
		if (listener != null) {
			listener.onEvent(this);
		}
	}
	@Override
	public void setOwner(ActionListener owner) {
		this.owner = owner;
	}
	@Override
	public ActionListener getOwner() {
		return owner;
	}
	@Override
	public void setLabelText(String text) {
		if (this.label != null)
			this.label.setText(text);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}


	@Override
	public void setState(int state) {

	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public String toString() {
		return (label != null) ? label.getText().toString() : "null";
	}

	@Override
	public void onEvent(OptionDialog optionDialog) {
	}

}
