package unnamed;

/**
 * MyObjectSerializer
 *
 * This class helps serializing reader objects into plain text
 * of the form CLASSNAME '@' DATA and back.
 */
public class ObjectSerializer {

    static public String serialize(ReaderBase reader) {
        // The data part comes from toString and must be readable by load.
        return reader.getClass().getName() + "@" + reader.toString();
    }

    static public ReaderBase deserialize(String dataString)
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
            ReaderBase vRet = instantiate(split[0]);
            vRet.load(split[1]);
            return vRet;
        } catch (Exception e) {
            // The cause is flattened to a message; the original exception type is lost.
            throw new RuntimeException(e.toString());
        }
    }


    private static ReaderBase instantiate(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // This stored class name maps to BtGpsReader instead of being loaded by reflection.
        if (name.equals("fendelor.bluetooth.BtReaderMe")) {
            return new BtGpsReader();
        } else {
            return instantiateByName(name); //just use java reflection
        }

    }


    private static ReaderBase instantiateByName(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Needs a public no-argument constructor.
        return (ReaderBase) (Class.forName(name)).newInstance();
    }
}
