/*
 * The constructor checks that the value fits the unsigned 32-bit range, 0 to 4294967295, and
 * throws IllegalArgumentException otherwise. The value itself is not stored.
 */
package unnamed;

/**
 * This class represents an Universal Unique Identifier (UUID).
 */
public class Uuid {
	public Uuid(long uuidValue) {
		if (uuidValue < 0 || uuidValue > 4294967295L) {
			throw new IllegalArgumentException("uuidValue is not in the range [0, 2^32 -1]");
		}
	}

	@Override
	public String toString() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && !(o instanceof Uuid)) {

		}
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
