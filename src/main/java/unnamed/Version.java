package unnamed;

/**
 * A version number "major.minor.micro", as stored in the "version" property. Missing or
 * unreadable parts count as 0, so a property that was never stored reads as 0.0.0.
 */
public class Version {

	private final int[] parts = new int[3];

	public Version(String text) {
		int part = 0;
		for (int i = 0; text != null && i < text.length() && part < parts.length; i++) {
			char c = text.charAt(i);
			if (c == '.') {
				part++;
			}
			else if (c >= '0' && c <= '9') {
				parts[part] = parts[part] * 10 + (c - '0');
			}
		}
	}

	/** True when any of the three parts differs. */
	public boolean differs(Version other) {
		return differsInMajorMinor(other) || parts[2] != other.parts[2];
	}

	public boolean differsInMajorMinor(Version other) {
		return parts[0] != other.parts[0] || parts[1] != other.parts[1];
	}
}
