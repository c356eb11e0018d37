package unnamed;

/**
 * Handed along when a track file is loaded.
 */
public interface LoadListener {
}
