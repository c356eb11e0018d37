package unnamed;

/**
 * Narrowing helper for optional interfaces.
 */
public class CastHelper {

	/**
	 * Checks whether the passed object is an implementation of the {@link Paginator} interface and casts it accordingly
	 * 
	 * @param object
	 *            the object to check and cast
	 * @return the casted {@link Object}, null if the object does not implement the {@link Paginator} interface
	 */
	public static Paginator asPaginator(MenuItem4 object) {
		// Returns null for a null argument too.
		return (object instanceof Paginator ? (Paginator) object : null);
	}

}
