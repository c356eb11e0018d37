/*
 * Holds the semicolon-separated extra fields of a track point, unescaping each field on
 * construction and escaping them again when toString joins them with ';'. A single field equal to
 * START or END sets flag 1, and a single field starting with #CMD sets flag 2. The static
 * factories return null for a null array or a negative field count, and readFrom returns null for
 * an empty string, so callers must check for null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class TrackExtensions {
  public String text;
  public String[] parts = null;
  public int flags = 0;

  public TrackExtensions(String[] list, int startIndex, int offset) {
    // Copies list[offset] up to list[startIndex - 1]; a list of 4 with offset 1 and startIndex 4
    // gives 3 parts.
    int length = startIndex - offset;
    parts = new String[length];
    for (int i = offset; i < startIndex; i++) {
      parts[i - offset] = unescapeText(list[i]);
    }
    // Flags are set only when there is exactly one field.
    if (parts.length == 1) {
      if (parts[0].equals("START") || parts[0].equals("END")) {
        flags |= 1; // segment point
      }
      if (parts[0].startsWith("#CMD")) {
        flags |= 2; // command point
      }
    }
  }

  public TrackExtensions(String[] list, int num) {
    this(list, list.length, num);
  }

  public TrackExtensions(String ext) {
    this(new String[]{ext}, 0);
  }

  /**
   * ';' becomes \x and a newline becomes \n, so a field can't split the joined record or break a
   * line; a backslash is left as it is.
   */
  private static String escapeText(String text) {
    int i;
    StringBuffer escaped = new StringBuffer();
    int length = text.length();
    for (i = 0; i < length; i++) {
      char next = text.charAt(i);
      switch (next) {
        default:
          escaped.append(next);
          break;
        case ';':
          escaped.append("\\x");
          break;
        case '\n':
          escaped.append("\\n");
          break;
      }
    }
    return escaped.toString();
  }

  /**
   * Scans up to the second-last character so every backslash has a character after it, then
   * appends the last character only if no escape consumed it. For "a\x" the escape takes index 2,
   * i ends at 3, and the result is "a;"; for "ab" the loop stops at 1 and 'b' is appended. Unknown
   * escapes keep both characters.
   */
  private static String unescapeText(String escaped) {
    int i;
    StringBuffer text = new StringBuffer();
    int length = escaped.length() - 1;
    for (i = 0; i < length; i++) {
      char next = escaped.charAt(i);
      if (next == '\\') {
        char escape = escaped.charAt(i + 1);
        switch (escape) {
          default:
            text.append('\\');
            text.append(escape);
            break;
          case 'n':
            text.append("\n");
            break;
          case 'x':
            text.append(";");
            break;
        }
        i++;
      } else {
        text.append(next);
      }
    }
    if (i == length) {
      text.append(escaped.charAt(length));
    }
    return text.toString();
  }

  public int size() {
    return parts.length;
  }

  public String get(int offset) {
    // An index past the end gives null, but a negative index still throws.
    return offset >= parts.length ? null : parts[offset];
  }

  public String toString() {
    StringBuffer ext = new StringBuffer();
    int length = size();
    for (int i = 0; i < length; i++) {
      if (i != 0) {
        ext.append(";");
      }
      ext.append(escapeText(get(i)));
    }
    return ext.toString();
  }

  static TrackExtensions fromParts(String[] parts, int offset) {
    // Uses every entry of parts from offset to the end.
    return parts != null && parts.length - offset >= 0 ? new TrackExtensions(
        parts, offset) : null;
  }

  static TrackExtensions fromPartsRange(String[] parts,
                                        int fieldCount, int offset) {
    return parts != null && fieldCount - offset >= 0 ? new TrackExtensions(
        parts, fieldCount, offset) : null;
  }

  static TrackExtensions readFrom(DataInputStream in) throws IOException {
    String data = in.readUTF();
    // readUTF yields a string here, and an empty one gives null instead of a single empty field.
    return data != null && data.length() > 0 ? fromParts(StringUtils
        .split(data, ';', -1), 0) : null;
  }

  public static TrackExtensions of(String ext) {
    return new TrackExtensions(ext);
  }
}
