package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * The state images of a ToggleButtonItem. A toggle button is drawn fully opaque while checked and
 * slightly translucent while not; a disabled button keeps the alpha its owner set.
 */
class SelectedAlphaDrawable extends StateListDrawable {
	private static final int[] CHECKED = { android.R.attr.state_checked };

	final ToggleButtonItem owner;
	final boolean toggle;
	final Drawable defaultDrawable;

	SelectedAlphaDrawable(ToggleButtonItem owner, boolean toggle, Drawable defaultDrawable) {
		this.owner = owner;
		this.toggle = toggle;
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean changed = super.onStateChange(states);
		if (toggle && owner.enabled) {
			setAlpha(StateSet.stateSetMatches(CHECKED, states) ? 0xff : 208);
			changed = true;
		}
		return changed;
	}

	/**
	 * Draws the default image while no state image applies.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (getCurrent() != null) {
			super.draw(canvas);
		} else {
			defaultDrawable.setBounds(getBounds());
			defaultDrawable.draw(canvas);
		}
	}
}
