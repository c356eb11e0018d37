package unnamed;

/**
 * Owner of a message connection (the SMS session). Incoming messages are not delivered through
 * it: the PushRegistry broadcast receiver takes them and saves them in the NMS folder.
 */
public interface MessageListener {
}
