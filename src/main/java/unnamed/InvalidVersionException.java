/*
 * Reports a version mismatch for a named file, keeping expected and actual versions as public
 * fields for callers.
 */
package unnamed;

public class InvalidVersionException extends Exception {

    public int expected;
    public int actual;

    public InvalidVersionException(String file, int expected_version, int read_version) {
        super("InvalidVersion: "+expected_version+"!="+read_version+" file: "+file);
        expected = expected_version;
        actual = read_version;
    }


}
