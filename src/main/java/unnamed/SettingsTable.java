/*
 * A Hashtable of name/value pairs with typed getters. Some throw on a missing or bad entry, while
 * others fall back to an empty string, zero or false. Entries can be parsed from "a=b;c=d" text or
 * from a stream of line pairs, and written back as text, lines or a console dump. Checked
 * exceptions from stream work are rethrown unchanged through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SettingsTable
 *
 * This table stores Name/Value string pairs.
 * It can assemble an array from a string or read a property file.
 */
public class SettingsTable extends Hashtable {

    public SettingsTable(int capacity) {
        super(capacity);
    }

    public SettingsTable() {
    }

    /**
     * Splits on ';' and skips blank segments. Every remaining segment must contain '=', or putPair
     * throws IllegalArgumentException. The int parameter only tells this constructor apart from
     * the others.
     */
    public SettingsTable(String data, int useless) {
        String[] pair = StringUtils.split(data, ';', 999);
        for (int i = 0; i < pair.length; i++) {
            if (pair[i].trim().length() > 0) {
                putPair(pair[i]);
            }
        }
    }

    /**
     * Missing keys throw a RuntimeException with a localized message. Any present value is
     * returned through toString.
     */
    public String getRequired(String key) {
        Object vRet = this.get(key);
        if (vRet == null) {
            throw new RuntimeException(GermanUiStrings.PropertyTitle + " \""+key+"\" " + GermanUiStrings.NotFoundLabel + "!");
        } else {
            return vRet.toString();
        }
    }

    public String getOrEmpty(String key) {
        Object value = this.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Hashtable.contains(Object) tests values. This String overload tests keys instead, and a call
     * with a String argument resolves to it.
     */
    public boolean contains(String key) {
        return this.get(key) != null;
    }

    /**
     * A missing key fails in getRequired. A value that is not an integer fails with a separate
     * message.
     */
    public int getInt(String key) {
        String value = getRequired(key);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            throw new RuntimeException(GermanUiStrings.PropertyTitle + " \""+key+"\" " + GermanUiStrings.NotIntegerMessage + "!");
        }
    }

    /**
     * Missing, empty or non-numeric values all give 0.
     */
    public int getIntOrZero(String key) {
        int result = 0;
        String value = this.getOrEmpty(key);
        if (value != null && value.length() != 0) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                ;
            }
        }
        return result;
    }

    public boolean getBoolean(String key) {
        String value = this.getOrEmpty(key);
        // The match ignores case, so "TRUE" and "True" count as true. Anything else, or a missing
        // key, gives false.
        return value != null && value.length() != 0 ? value.toLowerCase().equals("true") : false;
    }

    public void putPair(String pair) {
        String[] parts = StringUtils.splitFirst(pair, '=');
        if (parts.length != 2) {
            throw new IllegalArgumentException("MyHashtable.setValueString(\"" + pair + "\") missing \"=\"?");
        } else {
            // Only the key is trimmed. Example: "x = 5" stores key "x" with value " 5".
            put(parts[0].trim(), parts[1]);
        }
    }

    public void dump(PrintStream console) {
        try {
            Enumeration enum1 = this.keys();

            while (enum1.hasMoreElements()) {
                Object key = enum1.nextElement();
                console.println(key + "=" + get(key));
                // PrintStream does not throw on write errors, so checkError after each line turns
                // a failure into an IOException.
                if (console.checkError()) {
                    throw new IOException("Hash writing error!");
                }
            }

        } catch (Throwable te) {
            throw sneakyThrow(te);
        }
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        Enumeration enum1 = keys();
        while (enum1.hasMoreElements()) {
            Object key = enum1.nextElement();
            // Each pair ends with ';', so {a=1} gives "a=1;". Key order follows the Hashtable
            // enumeration.
            buff.append(key + "=" + get(key) + ";");

        }
        return buff.toString();
    }

    public void write(OutputStreamWriter writer) throws IOException {
        String line;
        Enumeration enum1 = keys();

        while (enum1.hasMoreElements()) {
            Object key = enum1.nextElement();
            line = key + "=" + get(key);
            writer.write(line, 0, line.length());
            // Every pair, including the last, ends with CRLF.
            line = "\r\n";
            writer.write(line, 0, 2);
        }
    }

    public void load(InputStream inReader) {

        String[] record = null;
        try {

            LineReader lineReader = new LineReader(inReader);

            record = lineReader.readPair();
            while (record != null) {
                // Pairs are read until readPair returns null. A later pair with the same key
                // replaces the earlier one.
                this.put(record[0], record[1]);
                record = lineReader.readPair();
            }
        } catch (Throwable te) {
            throw sneakyThrow(te);
        }
    }

    // Rethrows the exception unchanged, also when it is checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
