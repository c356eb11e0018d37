/*
 * Writes a settings file in the layout PropertyLoader reads. Flag bit 2 writes the template marker
 * and each message with flag 256. Flag bit 1 writes the properties marker and "name=value" lines.
 * Templates come first when both bits are set.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

final class PropertySaver
        extends FileTask {

    final int flags2;

    PropertySaver(String settingsFile, int method2, int flags) {
        super(settingsFile, method2);
        flags2 = flags;
    }

    protected void process(InputStream in, OutputStream out, Object param) {

        PrintStream printStream = new PrintStream(out);

        if ((flags2 & 2) > 0) {
            printStream.println(PropertyFiles.templateMarker);
            NmsMessage[] loadTemplates = NmsMessage.loadAll();
            for (int i = 0; i < loadTemplates.length; i++) {
                if (loadTemplates[i].isFlag256()) {
                    String serializedMessage = loadTemplates[i].serialize(true, false);
                    printStream.println(serializedMessage);
                }
            }
        }
        if ((flags2 & 1) > 0) {
            String pair;
            String pre;
            // Selects keys whose field flags share any of the low 24 bits. Keys without a defined
            // field are judged by the default field info.
            Enumeration ser = PropertyManager.getInstance().getPropertiesByFlags(16777215);
            if (ser != null) {
                printStream.println(PropertyFiles.propertiesMarker);
                while (ser.hasMoreElements()) {
                    pre = (String) ser.nextElement();
                    pair = PropertyManager.getInstance().getValue(pre);
                    // Keys with no stored value are left out of the file.
                    if (pair != null) {
                        printStream.println(pre + "=" + pair);
                    }
                }
            }
        }
    }

}
