package unnamed;

/**
 * Request handed to a ShareHandler along with the share.
 */
public interface ShareRequest {
}
