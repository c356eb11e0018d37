/*
 * Holds one Drawable as its constant state; newDrawable returns that same instance each time, not
 * a copy.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class DrawableState extends Drawable.ConstantState {
	Drawable drawable;

	public DrawableState(Drawable drawable2) {
		drawable = drawable2;
	}

	public Drawable newDrawable() {
		return drawable;
	}

	public int getChangingConfigurations() {
		return 0;
	}
}
