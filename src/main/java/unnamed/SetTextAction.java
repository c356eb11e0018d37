/*
 * Dialog action that fills a text input in its dialog with the brace-expanded value.
 */
package unnamed;

class SetTextAction extends DialogAction {
	private String targetId;
	private String value;

	public SetTextAction(String title, String id, String val) {
		super();
		super.title = title;
		targetId = id;
		value = val;
	}

	@Override
	public void detectDecimalSeparator() {
		FormItem2 item = dialog.findInput(targetId);
		// A missing target, or one that is not a TextInput, is skipped without any error.
		if (item != null && (item instanceof TextInput)) {
			((TextInput) item).setValue(expandBraces(value));
		}
	}
}
