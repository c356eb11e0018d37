/*
 * Holds user settings as public fields that are loaded from PropertyManager through
 * accept(namespace). register defines each property with a default and a FormField that gets this
 * object as its StringListener, then calls accept for that property at once, so the field holds
 * the stored value before any change arrives. getInstance creates the single instance and
 * registers it. AbstractChartModule reads enabled and intervalMillis to decide on timed paging.
 */
package unnamed;

public class Preferences implements StringListener {

    private static Preferences instance = null;

    /** duration of the pagechange interval, in millis. */
    public long intervalMillis;

    /** flag for automated forward motion */
    public boolean enabled;

    /**
     * Filled from the BodyWeightLabel property, which defaults to 75.
     */
    public int lowThreshold;

    /**
     * Filled from the BodyHeightLabel property, which defaults to 180.
     */
    public int highThreshold;
    
    /**
     * Filled from the AgeLabel property, which defaults to 25.
     */
    public int sensitivity;
    
    /**
     * Filled from ActivityLabel; negative values are clamped to 0.
     */
    public int offset;
    
    /**
     * Set from the GenderLabel property by comparing it with defaultString.
     */
    public boolean debugEnabled;


    /**
     * Default for the gender property, the index of MaleOption as its OptionValidator takes it;
     * the debug flag (male) is set when the stored value equals it.
     */
    private static String defaultString = "0";

    /**
     * Method from interface StringListener.
     * @param namespace the parameter namespace
     */
    @Override
    public void accept(String namespace) {

        // Any exception is printed and leaves the affected field at its previous value. This
        // includes a NumberFormatException for a null or non-numeric stored number and a
        // NullPointerException for a null gender value.
        try {
            if (namespace.equals(GermanUiStrings.ActivityLabel)) {
                offset = PropertyManager.getInstance().getInt(GermanUiStrings.ActivityLabel);
                if (offset < 0) offset = 0;
            }
            else if (namespace.equals(GermanUiStrings.AutoPageSwitchLabel)) {

                // Both branches make enabled mirror the stored boolean.
                boolean value = PropertyManager.getInstance().getBoolean(GermanUiStrings.AutoPageSwitchLabel);
                    if (value) {
                        enabled = true;
                    }
                    else {
                        enabled = false;
                    }

            }
            else {
                // All remaining namespaces are read as raw strings and parsed per field; an
                // unknown namespace reads its value and changes nothing.
                String value = PropertyManager.getInstance().getValue(namespace);
                
                // convert seconds to milliseconds
                if (namespace.equals(GermanUiStrings.PageSwitchSpeedLabel)) {
                
                    // The value is stored in seconds, so 20 gives 20000 ms; a missing value falls
                    // back to 15000 ms.
                    if (value != null) {
                        intervalMillis = Long.parseLong(value) * 1000;
                    }
                    else intervalMillis = 15000;
                }
                else if (namespace.equals(GermanUiStrings.BodyWeightLabel)) {
                    lowThreshold = Integer.parseInt(value);
                }
                else if (namespace.equals(GermanUiStrings.BodyHeightLabel)) {
                    highThreshold = Integer.parseInt(value);
                }
                else if (namespace.equals(GermanUiStrings.AgeLabel)) {
                    sensitivity = Integer.parseInt(value);
                }
                else if (namespace.equals(GermanUiStrings.GenderLabel)) {
                    if (value.equals(defaultString)) {
                        debugEnabled = true;
                    }
                    else debugEnabled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creation uses a double check, and register runs inside the lock right after construction, so
     * the first caller already sees loaded values.
     */
    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();

                    instance.register();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the parameters at the PropertyManager in order
     * to get their values when updated.
     */
    public void register() {
       // Each property is defined and then read back with accept, in this order. An exception
       // part-way skips every later property, and those fields stay at their Java defaults of 0 or
       // false unless they were set earlier.
       try {
           // One range check from 0 to 100000 is shared by the speed, weight, height and age
           // fields.
           IntRangeValidator rangeValidator = new IntRangeValidator(0, 100000, false);
           OptionValidator genderValidator = new OptionValidator();
           genderValidator = new OptionValidator(new String[] {GermanUiStrings.MaleOption,
                                                 GermanUiStrings.FemaleOption});

           // The default of 0 seconds leaves intervalMillis at 0, and AbstractChartModule.onNotify
           // only pages when the interval is above 0, so timed paging stays off until a positive
           // value is stored.
           PropertyManager.getInstance().defineProperty(GermanUiStrings.PageSwitchSpeedLabel, "0",
                                             new FormField(512, 3,
                                                           2,
                                                           GermanUiStrings.PageSwitchSpeedLabel,
                                                           GermanUiStrings.PageSwitchSpeedDescription,
                                                           rangeValidator, this));
           accept(GermanUiStrings.PageSwitchSpeedLabel);

           // Auto paging starts disabled; refreshIfDue in AbstractChartModule checks this flag.
           PropertyManager.getInstance().defineProperty(GermanUiStrings.AutoPageSwitchLabel, "false",
                                             new FormField(512, 2, 2,
                                                           GermanUiStrings.AutoPageSwitchLabel,
                                                           GermanUiStrings.AutoPageSwitchDescription,
                                                           FormField.NO_VALIDATOR, this));
           accept(GermanUiStrings.AutoPageSwitchLabel);
           
           // With the default left unchanged, accept sets debugEnabled to true.
           PropertyManager.getInstance().defineProperty(GermanUiStrings.GenderLabel, defaultString,
                                             new FormField(512, 1,
                                                           2,
                                                           GermanUiStrings.GenderLabel,
                                                           GermanUiStrings.GenderDescription,
                                                           genderValidator, this));
           accept(GermanUiStrings.GenderLabel);
           
           PropertyManager.getInstance().defineProperty(GermanUiStrings.BodyWeightLabel, "75",
                                             new FormField(512, 3,
                                                           2,
                                                           GermanUiStrings.BodyWeightLabel,
                                                           GermanUiStrings.BodyWeightDescription,
                                                           rangeValidator, this));
                   accept(GermanUiStrings.BodyWeightLabel);
           
           PropertyManager.getInstance().defineProperty(GermanUiStrings.BodyHeightLabel, "180",
                                             new FormField(512, 3,
                                                           2,
                                                           GermanUiStrings.BodyHeightLabel,
                                                           GermanUiStrings.BodyHeightDescription,
                                                           rangeValidator, this));
                   accept(GermanUiStrings.BodyHeightLabel);
           
           PropertyManager.getInstance().defineProperty(GermanUiStrings.AgeLabel, "25",
                                             new FormField(512, 3,
                                                           2,
                                                           GermanUiStrings.AgeLabel,
                                                           GermanUiStrings.AgeDescription,
                                                           rangeValidator, this));
           accept(GermanUiStrings.AgeLabel);
           
                   // Uses the short FormField.ofType form, which still passes this object as the
                   // listener.
                   PropertyManager.getInstance().defineProperty(GermanUiStrings.ActivityLabel, "0",
                                                     FormField.ofType(3, this));
           accept(GermanUiStrings.ActivityLabel);
       }
       catch (Exception ex) {
           ex.printStackTrace();
       }
    }
}
