/*
 * Text field that checks its value against an expected value when it is read: * demands any
 * non-empty text, any other non-empty value must match exactly, and an empty or absent one accepts
 * anything.
 */
package unnamed;

class TextInput extends TextInputItem implements FormItem2 {
	public String id;
	private String title;
	private String label;
	public String expectedValue;

	public TextInput(String id, String title, String aLabel, String expectedValue, String text) {
		super(title, aLabel, 256, 1);
		this.id = id;
		this.title = title;
		// label receives the fifth argument and names the field in error messages.
		this.label = text;
		this.expectedValue = expectedValue;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getValue() {
		try {
			String value = getValue2();
			if (expectedValue != null && expectedValue.length() > 0) {
				if (expectedValue.equals("*")) {
					if (value.length() == 0) {
						throw new Exception((new StringBuilder())
								.append("Bitte gib für \"").append(label)
								.append("\" einen Wert ein!").toString());
					}
				} else if (!expectedValue.equals(value)) {
					// Example: expected 1234 with 123 entered throws, and the message quotes both
					// values.
					throw new Exception((new StringBuilder())
							.append("Der eingegebene Wert \"")
							.append(value).append("\" für \"")
							.append(label).append("\" stimmt nicht mit dem erwarteten Wert \"")
							.append(expectedValue).append("\" überein!").toString());
				}
			}
			return value;
		} catch (Throwable thrown) {
			// Lets the checked Exception reach callers such as LicenseDialog.onMenuAction without
			// a throws clause.
			throw rethrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
