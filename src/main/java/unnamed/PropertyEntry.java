package unnamed;

class PropertyEntry
        extends NamedInt {

    /**
     * The form description; null for entries loaded from storage until they are defined.
     */
    FormField info = null;

    /**
     * The value given when the property was defined; the settings viewer resets to it.
     */
    String defaultValue = null;

    public PropertyEntry(FormField info) {
        // The value -1 marks an entry with no record in storage yet.
        super(null, -1);
        this.info = info;
    }

    public PropertyEntry(String data, int serial) {
        super(data, serial);
    }
}
