/*
 * Inverts the order given by a wrapped ObjectComparator by negating its result.
 */
package unnamed;

public class ReverseComparator implements ObjectComparator {

	private ObjectComparator delegate;

	public ReverseComparator(ObjectComparator delegate) {
		this.delegate = delegate;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return delegate.compare(o1, o2) * -1;
	}
}
