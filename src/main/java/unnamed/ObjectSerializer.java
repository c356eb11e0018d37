package unnamed;

/**
 * MyObjectSerializer
 *
 * This class helps serializing reader objects into plain text
 * of the form CLASSNAME '@' DATA and back.
 */
public class ObjectSerializer {

    static public String serialize(TextWriter reader) {
        // The data part comes from toString and must be readable by write.
        return reader.getClass().getName() + "@" + reader.toString();
    }

    static public TextWriter deserialize(String dataString)
            throws RuntimeException {

        if (dataString == null) {
            throw new RuntimeException("MyObjectSerializer.doString2Object(null) No String passed!");
        }
        // Splits at the first '@', so the data part may itself contain '@'.
        String[] split = StringUtils.splitFirst(dataString, '@');
        if (split.length != 2) {
            throw new RuntimeException("Invalid string representation, " + dataString);
        }
        try {
            TextWriter vRet = instantiate(split[0]);
            vRet.write(split[1]);
            return vRet;
        } catch (Exception e) {
            // The cause is flattened to a message; the original exception type is lost.
            throw new RuntimeException(e.toString());
        }
    }


    private static TextWriter instantiate(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // This stored class name maps to BtGpsReader instead of being loaded by reflection.
        if (name.equals("fendelor.bluetooth.BtReaderMe")) {
            return new BtGpsReader();
        } else {
            return instantiateByName(name); //just use java reflection
        }

    }


    private static TextWriter instantiateByName(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Needs a public no-argument constructor.
        return (TextWriter) (Class.forName(name)).newInstance();
    }
}
