package unnamed;

/**
 * Turns a file name into the text a file browser shows for it: the displayed name, a detail line,
 * and the file name to use when a file is renamed.
 */
public interface Translator {

    /**
     * The name to display for the file name.
     */
    String translate(String fileName);

    /**
     * The detail line to display for the file name.
     */
    String format(String fileName);

    /**
     * The file name for the new name when the file named dir is renamed.
     */
    String translate(String fileName, String dir);
}
