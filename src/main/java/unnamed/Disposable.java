package unnamed;

/**
 * Component that releases all its resources in disposeAll().
 */
public interface Disposable {

	void disposeAll();
}
