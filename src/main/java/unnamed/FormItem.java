/*
 * Labelled form component: a vertical PanelLayout with an optional title TextView on top, followed
 * by the inherited button row, which also receives a single content widget. Color, text-style and
 * value calls act on that widget only when it is a TextView. Clicks wired by setOwner go to the
 * widget. The title view is created on the first non-empty label and reused after that.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class FormItem extends ComponentBase {

	private TextView titleView;
	private LinearLayout container;
	private View contentView;

	public FormItem(String title) {
		super();

		container = new PanelLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		container.setLayoutParams(new LinearLayout.LayoutParams(
									  LinearLayout.LayoutParams.MATCH_PARENT,
									  LinearLayout.LayoutParams.MATCH_PARENT));
		
		// This runs before the button row is added, yet the title still ends up on top because
		// setLabelText inserts it at index 0.
		setLabelText(title);
		container.addView(getButtonRow());
		container.invalidate();
	}
	
	protected void setWidget(View view) {
		if (contentView != null) {
			// Without this guard, a second widget would sit in the button row beside the first
			// while getWidget reported only the new one.
			throw new RuntimeException("#setWidget should only be called once.");
		}
		this.contentView = view;
		getButtonRow().addView(view);
	}
	public View getWidget() {
		return this.contentView;
	}
	@Override
	public void setCurrentPage(int color) {
		ComponentBase.applyBackground(getWidget(), color);
	}
	@Override
	protected View getRootView() {
		// Clicks wired by setOwner land on the content view, so setWidget must run before
		// setOwner.
		return getWidget();
	}

	@Override
	public void setLabelText(String title) {
		// A null or empty label creates nothing while no title exists. Once the view exists, such
		// a label is written into it and clears the shown text.
		if (titleView == null &&  title != null && !title.equals("")) {
			titleView = new TextView(MIDlet.a());
			titleView.setTextColor(0xF0000000);
			titleView.setLayoutParams(new LinearLayout.LayoutParams(
										  LinearLayout.LayoutParams.MATCH_PARENT,
										  LinearLayout.LayoutParams.WRAP_CONTENT));
			container.addView(titleView, 0);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public String getLabelText() {

		// Returns null when no title view was ever created, even after setLabelText was called
		// with empty text.
		return this.titleView != null ? this.titleView.getText().toString() : null;
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void setPageCount(int color) {
		// Here the int is used as a text color for a TextView widget; other widgets are left
		// unchanged.
		View content = getWidget();
		if (content instanceof TextView) {
			((TextView) content).setTextColor(color);
		}
	}

	public void applyTextStyle(Font newFont) {
		View contentView = getWidget();
		if (contentView instanceof TextView) {
			((TextView)contentView).setTypeface(newFont.getTypeface());
			((TextView)contentView).setTextSize(newFont.getTextSize());
		}
	}

	public String getValue() {
		View contentView = getWidget();
		// A missing widget and a widget that is not a TextView both yield an empty string, never
		// null.
		String value = "";
		if (contentView instanceof TextView) {
			CharSequence text = ((TextView)contentView).getText();
			value = (text != null ? text.toString() : "");
		}
		return value;
	}

	public void setText(String value) {
		View contentView = getWidget();
		if (contentView instanceof TextView) {
			((TextView)contentView).setText(value);
		}
	}

}
