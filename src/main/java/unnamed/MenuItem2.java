package unnamed;

/**
 * A menu command in the manner of a J2ME Command: a label, a command type (1 screen, 2 back,
 * 3 cancel, 4 ok, 5 help, 6 stop, 7 exit, 8 item) and a style that orders commands, lower first.
 * It reads as its label, and a toggled command is shown as a button of its form item.
 */
public class MenuItem2 implements CharSequence, Toggleable {

	private final String label;
	final int command;
	private final int style;
	private boolean selected;

	public MenuItem2(String label, int command, int style) {
		this.label = label;
		this.command = command;
		this.style = style;
	}

	public String getLabel() {
		return label;
	}

	public int getCommand() {
		return command;
	}

	public int getType() {
		return command;
	}

	public int getStyle() {
		return style;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setToggled(boolean toggle) {
		this.selected = toggle;
	}

	@Override
	public int length() {
		return label.length();
	}

	@Override
	public char charAt(int index) {
		return label.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return label.subSequence(start, end);
	}

	@Override
	public String toString() {
		return label;
	}
}
