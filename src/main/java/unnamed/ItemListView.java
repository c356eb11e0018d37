package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.midlet.MIDlet;

/**
 * Panel that lays out ListItem2 entries in a vertical scrolling column, two half-width items per
 * row unless an item is full width.
 */
public class ItemListView extends ActionPanel2 {

	private ScrollView scrollView;
	private LinearLayout column;
	private ArrayList items;
	
	static int screenWidth;
	
	public ItemListView() {
		super(GermanUiStrings.TrackStatisticsLabel, false, false);

		// Create frame
		scrollView = new ScrollView(MIDlet.a());
		column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(5,5,5,5);

		// Create frame hierarchy
		scrollView.addView(column);
		items = new ArrayList();

		// Measure screen to adjust for width changes
		screenWidth = OverlayPanel.getScreenWidth();
		setContent(scrollView);
	}

	public void addItem(ListItem2 item) {
		items.add(item);
	}
	
	public void clearItems() {
		items.clear();	
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		// The x passed here becomes the width used by ListItem2.play to size items.
		screenWidth = x;
		layoutItems();
	}

	public void layoutItems() {
		// Sort items by priority
		Collections.sort(items);

		column.removeAllViews();
		ListItem2 leftItem = null;
		for (Iterator it = items.iterator(); it.hasNext();) {

			// Get next item
			ListItem2 item = (ListItem2) it.next();
			View view = (View) item.pause();

			// Remove view from foreign parents
			if(view.getParent() instanceof LinearLayout) {
				((LinearLayout)view.getParent()).removeView(view);
			}

			// Add immediately?
			if (item.fullWidth) {
				item.play();
				column.addView(view);
			} else {

				// Save first in line
				if (leftItem == null) {
					// A half-width item waits for a partner; an unpaired trailing item is added
					// on its own line after the loop.
					leftItem = item;
				}

				// Add both in line?
				else {

					// Create line
					LinearLayout holder = new LinearLayout(getContext());

					// Add both
					leftItem.play();
					holder.addView((View) leftItem.pause());
					item.play();
					holder.addView((View) item.pause());

					// Add line and close
					column.addView(holder);
					leftItem = null;
				}
			}
		}

		// Add unpaired trailing item
		if (leftItem != null) {
			LinearLayout holder = new LinearLayout(getContext());
			leftItem.play();
			holder.addView((View) leftItem.pause());
			column.addView(holder);
		}
	}
}
