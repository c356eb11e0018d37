package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Movement method that lets key navigation step between visible clickable spans and open them,
 * falling back to plain scrolling when no link applies.
 */
class LinkScrollMovementMethod extends ScrollingMovementMethod {

	// Marker span set when focus arrives backwards, so link
	// navigation starts at the end of the text
	private static Object focusMarker = new Object();

	// Base URL used for resolving relative link paths of this text
	private String baseUrl;

	// Shared instance
	private static LinkScrollMovementMethod instance = null;

	/**
	 * Handle key events, interpreting DPAD center key as ENTER.
	 */
	@Override
	public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		boolean handled = true;

		// Interpret center
		// key as ENTER
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Only the first press opens a link; key repeats and presses with no selected link
			// fall through to default scrolling.
			if (event.getRepeatCount() == 0 && navigateLinks(1, widget, buffer)) {
				break;
			}
		// Intentional fall-through: ENTER or center that did not open a link is handled as an
		// ordinary key.
		default:
			handled = super.onKeyDown(widget, buffer, keyCode, event);
		}

		return handled;
	}

	/**
	 * Handle key events: Key-release events are not consumed.
	 */
	@Override
	public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		// Returning false leaves every key release to the widget.
		return false;
	}

	/**
	 * Handle scroll event: Change selected link.
	 */
	@Override
	protected boolean up(TextView widget, Spannable buffer) {
		if (navigateLinks(2, widget, buffer)) {
			return true;
		}
		return super.up(widget, buffer);
	}

	/**
	 * Handle scroll event: Change selected link.
	 */
	@Override
	protected boolean down(TextView widget, Spannable buffer) {
		if (navigateLinks(3, widget, buffer)) {
			return true;
		}
		return super.down(widget, buffer);
	}

	/**
	 * Handle scroll event: Change selected link.
	 */
	@Override
	protected boolean left(TextView widget, Spannable buffer) {
		if (navigateLinks(2, widget, buffer)) {
			return true;
		}
		return super.left(widget, buffer);
	}

	/**
	 * Handle scroll event: Change selected link.
	 */
	@Override
	protected boolean right(TextView widget, Spannable buffer) {
		if (navigateLinks(3, widget, buffer)) {
			return true;
		}
		return super.right(widget, buffer);
	}

	/**
	 * Navigate from one link to the next or previous.
	 */
	private boolean navigateLinks(int direction, TextView widget,
			Spannable buffer) {
		// Direction codes: 1 opens the selected link, 2 selects the previous link, 3 selects the
		// next link.
		boolean handled = false;

		// Calculate the visible content range
		Layout layout = widget.getLayout();
		int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
		int areaTop = widget.getScrollY();
		// The visible band is the scroll offset plus the view height minus vertical padding, so
		// only links on lines at least partly on screen become candidates.
		int areaBot = areaTop + widget.getHeight() - padding;
		int lineTop = layout.getLineForVertical(areaTop);
		int lineBot = layout.getLineForVertical(areaBot);
		int first = layout.getLineStart(lineTop);
		int last = layout.getLineEnd(lineBot);
		ClickableSpan[] candidates = buffer.getSpans(first, last, ClickableSpan.class);

		// Check if there is a selected region
		int selStart = Selection.getSelectionStart(buffer);
		int selEnd = Selection.getSelectionEnd(buffer);
		int selMin = Math.min(selStart, selEnd);
		int selMax = Math.max(selStart, selEnd);

		// Focus came backwards: start at the end of the text
		if (selMin < 0 && buffer.getSpanStart(focusMarker) >= 0) {
			selMax = selMin = buffer.length();
		}
		// A selection below the visible lines is treated as lying past every candidate, so
		// direction 2 picks the last visible link.
		if (selMin > last) {
			selMax = selMin = Integer.MAX_VALUE;
		}
		// A selection above the visible lines is treated as lying before every candidate, so
		// direction 3 picks the first visible link.
		if (selMax < first) {
			selMax = selMin = -1;
		}

		// Depending on where we are and where the button was pressed...
		switch (direction) {
		case 1:

			// If there is a region, open the link
			if (selMin != selMax) {
				ClickableSpan[] link = buffer.getSpans(selMin, selMax,
						ClickableSpan.class);
				// Opens only when exactly one clickable span covers the selection; otherwise the
				// selection is kept and nothing opens.
				if (link.length == 1) {
					if (link[0] instanceof URLSpan) {
						String url = ((URLSpan) link[0]).getURL();

						// Open absolute links directly
						if (url.indexOf("http") != -1 || url.indexOf('.') == -1) {
							TourInfo.navigate(url);
						}
						// Resolve relative links against the base URL
						else {
							String target = PackFileDatabase.resolvePath(
									baseUrl, url);
							try {
								TourInfo.showTourInfo(target, 0, null, "");
							} catch (Exception ex) {
								Logger.showError("Fehler", ex);
							}
						}
					}
					// The selection is cleared after any single-link activation, even when the
					// span is not a URLSpan.
					Selection.removeSelection(buffer);
				}
			}
			break;

		// Jump to the next or previous link, if any
		case 2:
			int bestStart = -1;
			int bestEnd = -1;
			for (int i = 0; i < candidates.length; i++) {
				int end = buffer.getSpanEnd(candidates[i]);
				// With a selection, only links ending before its end count; with none, every
				// visible link counts and the one ending last wins.
				if ((end >= selMax) && (selMin != selMax))
					continue;
				if (end <= bestEnd)
					continue;
				bestStart = buffer.getSpanStart(candidates[i]);
				bestEnd = end;
			}
			if (bestStart >= 0) {
				// The anchor is set at the link end, so the cursor rests at the link start.
				Selection.setSelection(buffer, bestEnd, bestStart);
				handled = true;
				break;
			}
			break;
		case 3:
			bestStart = Integer.MAX_VALUE;
			bestEnd = Integer.MAX_VALUE;
			for (int i = 0; i < candidates.length; i++) {
				int start = buffer.getSpanStart(candidates[i]);
				// Mirror of direction 2: with a selection, only links starting after its start
				// count, and the one starting earliest wins.
				if ((start <= selMin) && (selMin != selMax))
					continue;
				if (start >= bestStart)
					continue;
				bestEnd = buffer.getSpanEnd(candidates[i]);
				bestStart = start;
			}
			if (bestEnd < Integer.MAX_VALUE) {
				Selection.setSelection(buffer, bestStart, bestEnd);
				handled = true;
				break;
			}
			break;
		}

		return handled;
	}

	/**
	 * Handle onTouchEvent: Select a link or remove selection.
	 */
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		// Handle press and release only
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Calculate content position
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();

			// Calculate character position
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);

			// Get link at this position
			ClickableSpan[] link = buffer.getSpans(offset, offset,
					ClickableSpan.class);

			// Link found?
			if (link.length != 0) {

				// Open the link on release
				if (action == MotionEvent.ACTION_UP) {
					if (link[0] instanceof URLSpan) {
						String url = ((URLSpan) link[0]).getURL();

						// Open absolute links directly
						if (url.indexOf("http") != -1 || url.indexOf('.') == -1) {
							TourInfo.navigate(url);
						}
						// Resolve relative links against the base URL
						else {
							String target = PackFileDatabase.resolvePath(
									baseUrl, url);
							try {
								TourInfo.showTourInfo(target, 0, null, "");
							} catch (Exception ex) {
								Logger.showError("Fehler", ex);
							}
						}
					}

					// Remove selection
					Selection.removeSelection(buffer);
				}

				// Mark current half-clicked link
				else if (action == MotionEvent.ACTION_DOWN) {
					// On press the touched link is selected as visual feedback; release then opens
					// it.
					int start = buffer.getSpanStart(link[0]);
					int end = buffer.getSpanEnd(link[0]);
					Selection.setSelection(buffer, start, end);
				}

				// Consume event
				return true;
			} else {
				// Remove selection
				Selection.removeSelection(buffer);
			}
		}

		// Let the scrolling handle all other events
		return super.onTouchEvent(widget, buffer, event);
	}

	/**
	 * Initialize this object: Clear selection and marks.
	 */
	@Override
	public void initialize(TextView widget, Spannable buffer) {

		// Remove any existing selection and markings
		Selection.removeSelection(buffer);
		buffer.removeSpan(focusMarker);
	}

	/**
	 * Make this object prepare for take-focus from or lost-focus to view.
	 */
	@Override
	public void onTakeFocus(TextView widget, Spannable text, int dir) {

		// Remove previous selection
		Selection.removeSelection(text);

		// Mark focus arriving backwards, else remove the marking
		if ((dir & View.FOCUS_BACKWARD) != 0) {
			// A zero-length point span marks backward focus; navigateLinks reads it when no
			// selection exists.
			text.setSpan(focusMarker, 0, 0, Spannable.SPAN_POINT_POINT);
		} else {
			text.removeSpan(focusMarker);
		}
	}

	/**
	 * Set the base URL to use when resolving
	 * relative URLs.
	 */
	public void setBaseUrl(String base) {
		baseUrl = base;
	}

	/**
	 * Return the shared LinkScrollMovementMethod, creating it if needed.
	 */
	public static MovementMethod getInstance() {
		if (instance == null)
			instance = new LinkScrollMovementMethod();
		return instance;
	}
}
