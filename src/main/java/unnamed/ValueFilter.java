/*
 * Filter that accepts objects, can be inverted, checks whether it applies, and reports a float
 * value range.
 */
package unnamed;

public interface ValueFilter {

	public abstract void setInverted(boolean flag);

	public abstract boolean accepts(Object obj);

	public abstract boolean canHandle(Object obj);

	public abstract float getMinValue();

	public abstract float getMaxValue();
}
