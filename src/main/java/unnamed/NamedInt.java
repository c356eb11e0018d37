package unnamed;

public class NamedInt {
    public String name;
    public int value;

    public NamedInt(String inName, int inValue) {
        name = inName;
        value = inValue;

    }
    @Override
    public String toString() {
        return "s=" + name + " i=" + value;
    }
}
