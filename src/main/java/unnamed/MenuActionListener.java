package unnamed;

/**
 * Receives the command chosen on a screen, together with the screen it was chosen on (null when
 * it comes from no screen).
 */
public interface MenuActionListener {
	void onMenuAction(MenuItem2 item, Displayable source);
}
