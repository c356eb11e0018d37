/*
 * Reads a settings file line by line and switches section on the marker lines. In the template
 * section, each line becomes an NmsMessage that is saved, after existing messages with flag 256
 * are deleted. In the properties section, each "name=value" line updates the PropertyManager only
 * when the value differs from the current one and the field has non-zero flags.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class PropertyLoader
        extends FileTask {

    PropertyLoader(String settingsFile, int method2) {
        super(settingsFile, method2);
    }

    protected void process(InputStream in, OutputStream out, Object param) {
        try {
            LineReader reader = new LineReader(in); //read the file line by line
            String line = null;
            // State 0 means no marker has been seen yet, so lines before the first marker are
            // ignored.
            int state = 0;
            line = reader.readLine();
            while (line != null) {
                if (line.equals(PropertyFiles.templateMarker)) {
                    // Deletion runs each time the template marker appears, before any template
                    // line that follows it is saved.
                    NmsMessage.deleteWithFlags(256);
                    state = 2;
                } else if (line.equals(PropertyFiles.propertiesMarker)) {
                    state = 1;
                } else if (state == 2) {
                    NmsMessage message = new NmsMessage(line);
                    try {
                        message.save();
                    } catch (Exception e) {
                        // A failed save is printed and skipped, and reading continues with the
                        // next line.
                        e.printStackTrace();
                    }
                } else if (state == 1) {
                    String[] pair = StringUtils.split(line, '=', 2);
                    if (pair != null && pair.length == 2) {
                        String myPropValue = PropertyManager.getInstance().getValue(pair[0]);
                        if (myPropValue == null || !myPropValue.equals(pair[1])) {
                            FormField myFormField = PropertyManager.getInstance().getInfo(pair[0]);
                            // Keys without a defined field get getInfo's defaultInfo, so its flags
                            // decide whether they are set.
                            if (myFormField != null && myFormField.flags != 0) {
                                PropertyManager.getInstance().setValue(pair[0], pair[1]);
                            }
                        }
                    }
                }
                line = reader.readLine();
            }

        } catch (Throwable ex) {
            // Any Throwable, checked or not, is rethrown unchanged to the caller.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows the exception unchanged, also when it is checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
