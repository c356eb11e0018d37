/*
 * Menu item built from a label with type 8 and command 0.
 */
package unnamed;

public class ButtonItem extends MenuItem2 {
	public ButtonItem(String label) {
		super(label, 8, 0);
	}
}
