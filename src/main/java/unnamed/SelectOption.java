package unnamed;

/**
 * One option of a server licence dialog's select; index is the position SelectInput gave it.
 */
class SelectOption {
	public String id;
	public String text;
	public int index;
	public boolean notAllowed;

	public SelectOption(String id, String text, boolean notAllowed) {
		this.id = id;
		this.text = text;
		this.notAllowed = notAllowed;
	}
}
