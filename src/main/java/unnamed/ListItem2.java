/*
 * Builds one list tile: a badge image beside a vertical box holding a large value text and a
 * title, with all sizes derived from the image height. ItemListView sorts tiles with compareTo,
 * where higher priority comes first. It then takes each tile's root view from pause() and calls
 * play() to size it from ItemListView.screenWidth, so that width must be set before play runs.
 * Clicking the badge calls openMenu.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class ListItem2 implements Comparable {

	public int priority = 1;
	public boolean fullWidth;

	private MaskedTextView priceView;
	private TextView titleView;
	private QuickContactBadge badge;
	private LinearLayout container = new LinearLayout(MIDlet.a());
	private int largeSize, smallSize, padding;
	
	public ListItem2(BitmapImage photoSrc, String title) {
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		priceView = new MaskedTextView();
		titleView = new TextView(MIDlet.a());
		
		// Calculate sizes from scaled bitmap
		int h = photoSrc.getHeight();
		// Division happens first, so a height of 42 gives 10 * 5 = 50, 10 * 3 = 30 and a padding
		// of 10.
		largeSize = h / 4 * 5;
		smallSize = h / 4 * 3;
		padding = h / 4;

		//Create text box
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout box = new LinearLayout(MIDlet.a());
		box.setLayoutParams(layout);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Create photo badge
		badge = new ItemBadge(this, MIDlet.a());
		badge.setImageBitmap(photoSrc.bitmap);
		badge.setPadding(padding/2, 4, 0, 4);
		container.addView(badge);

		// Create price
		priceView.setText("00.00");
		priceView.setTextSize(smallSize);
		priceView.setAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		priceView.setTextColor(-16435096);
		priceView.setEnabledFlag(false);
		priceView.setPadding(0, 0, 0, 0);
		box.addView(priceView);

		// Create title
		titleView.setText(title);
		// The title is sized in pixels to one quarter of the image height.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setTextColor(-16435096);
		titleView.setIncludeFontPadding(false);
		box.addView(titleView);
		
		// Add main container
		container.addView(box);
		container.setBackgroundResource(R.drawable.gradient_box);
		container.setClickable(true);
	}
	
	public void setPrice(String price) {
		priceView.setText(price);
	}
	
	@Override
	public int compareTo(Object o) {
		return addItem((ListItem2) o);
	}

	public void openMenu() {
		Dialogs.showMessage("Konfig", "Item");
	}

	public void setFullWidth(boolean value) {
		fullWidth = value;
		// Full-width tiles double the value text, so a smallSize of 30 becomes 60.
		int size = fullWidth ? smallSize * 2 : smallSize;
		priceView.setTextSize(size);
	}

	public void setPriority(int newPriority) {
		priority = newPriority;
	}
	
	/**
	 * Returns -1 when this item has the higher priority, so an ascending sort puts higher
	 * priorities first: this priority 3 against 1 gives -1, and equal priorities give 0.
	 */
	public int addItem(ListItem2 item) {

		// Ignore null
		if (item == null)
			return 1;

		// Higher priority wins
		else if (item.priority == priority)
			return 0;
		else if (item.priority > priority)
			return 1;
		else if (item.priority < priority)
			return -1;
		else
			return 1;
	}

	public void play() {

		// Measure container
		int h = priceView.getTextHeight() + titleView.getLineHeight() + 6;
		// A screenWidth of 480 gives 470 for a full-width tile, or 235 for a half tile plus a
		// 6-pixel right margin.
		int w = (fullWidth ? ItemListView.screenWidth - 10 : ItemListView.screenWidth / 2 - 5);

		// Set item dimensions
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.rightMargin = (fullWidth ? 0 : 6);
		params.topMargin = 6;
		container.setLayoutParams(params);
	}

	public Object pause() {
		return container;
	}
}
