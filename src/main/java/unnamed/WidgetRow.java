package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class WidgetRow extends ComponentBase {
	private LinearLayout layout;
	public WeightedWidget[] items;

	public void addTo(OptionDialog screen) {
		screen.addItem(this);
	}

	/**
	 * Horizontal layout of widgets
	 * 
	 * @param items
	 *            List of {@link WeightedWidget}s that are to be added to the view
	 */
	public WidgetRow(WeightedWidget[] items) {

		// The -1 and -2 values are the match-parent and wrap-content size codes.
		this.layout = new LinearLayout(MIDlet.a());
		this.items = items;

		layout.setOrientation(LinearLayout.HORIZONTAL);

		// match the parent's width, wrap the content's height
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 1);

		layout.setLayoutParams(params);

		// add items to layout
		for (int i = 0; i < items.length; i++) {
			WeightedWidget item = items[i];
			View view = item.widget.getView();

			// wrap the content's width, match the parent's height
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -1, item.weight);

			// margin left for all but first item
			itemParams.leftMargin = MIDlet.a(i == 0 ? 0 : 2);

			// margin top for all
			itemParams.topMargin = MIDlet.a(3);

			// set layout params for item
			view.setLayoutParams(itemParams);

			// add item to layout
			layout.addView(view);

		}

	}

	/**
	 * Passes the event on to every child so the whole row reports to one listener.
	 */
	@Override
	public void setListener(Event event) {
		super.setListener(event);
		for (int i = 0; i < items.length; i++) {
			items[i].widget.setListener(event);
		}

	}

	@Override
	public View getView() {
		return layout;
	}

}
