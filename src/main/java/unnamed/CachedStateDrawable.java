/*
 * Abstract Drawable base that reports itself as opaque, ignores alpha and colour filters, and
 * hands out a new DrawableState wrapping this instance as its constant state.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class CachedStateDrawable extends Drawable {

    @Override
    public ConstantState getConstantState() {
        return new DrawableState(this);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setAlpha(int alpha) {
    }
}
