/*
 * Base class for one displayed statistic. It stores an integer value scaled by divisor, where
 * -3000000 marks no value, and turns it into text, an int or a float. The constructor takes the
 * short name from the first line of the name, builds settings from the property stored under the
 * statistic's name, and blanks a stored value that begins with true or false. Subclasses set value
 * in refresh; publish then notifies the single observer only when the value differs from the one
 * last reported.
 */
package unnamed;

public abstract class StatisticValue {

	protected StatisticValue(int key, String n, String d) {
		this.key = key;
		this.name = n;
		this.description = d;
		this.enabled = true;
		this.changed = true;
		
		// short name is the first line of the name
		String[] lines = StringUtils.split(this.name, 40, 99);
		if(lines.length > 0) {
			this.shortName = lines[0];
		} else {
			this.shortName = this.name;
		}
		
		// -3000000 is the unset sentinel for both key and value.
		if (key == -3000000) {
            Logger.logErrorMessage("ERROR: No key value was assigned to the StatisticValue! : "+n);
        }
		
		// Any failure while reading settings is swallowed, which leaves settings null.
		try{
            String properties = PropertyManager.getInstance().getValue(getName());
            if( properties!=null && (properties.startsWith("true") || properties.startsWith("false")) ) {
                PropertyManager.getInstance().setValue(getName(), "");
            }
            this.settings = new SerializableTable(properties);
        }catch(Exception ex) {
        }
	}
	
	public abstract void refresh(LocationInfo location, int flags);
	public void refreshAt(Coordinate location, int flags) {
	}
	
	public void save() {
		try {
            String properties = this.settings.toString();
            PropertyManager.getInstance().setValue(getName(), properties);
        } catch (Exception ex) {
        }
	}
	
	public void addListener(ModuleListener observer) {
		this.observer = observer;
	}
	
	public void publish() {
		 // Comparing with lastReported keeps repeated calls with an unchanged value from notifying
		 // the observer again.
		 if (this.observer != null && this.value != this.lastReported) {
			 this.lastReported = this.value;
			 this.observer.onNotify(0);
		 }
	}
	
	/**
	 * With divisor 100, value 1234 shows 12.34 and value 1200 shows 12.0. With divisor 1000, value
	 * 12345 shows 12.34 after the text is cut to two decimals. The padding branch adds one zero
	 * per digit of the divisor beyond the first, and runs only when the float text has no dot.
	 */
	public String format() {
        String value = "   --:--   ";
        if (this.value != -3000000) {
            value = String.valueOf(this.value);
            if (this.divisor > 1) {
                value = String.valueOf(((float) this.value) / this.divisor);
                int p = value.indexOf('.');
                int d = String.valueOf(this.divisor).length() - 1;
                if (p != -1) {
                    int nachkommastellen = value.length() - p;
                    // The count includes the dot, so a count above 2 means at least two decimal
                    // digits, and the text is cut to keep exactly two.
                    if (nachkommastellen > 2) {
                        value = value.substring(0, p + 3);
                    }
                } else {
                    value += ".";
                    for (int i = 0; i < d; i++) {
                        value += "0";
                    }
                }
            }
        }
        return value;
    }
	
	/**
	 * Integer division truncates: value 1299 with divisor 100 returns 12, and an unset value
	 * returns 0.
	 */
	public int getValue() {
        int value = 0;
        if ( this.value != -3000000) {
            if (this.divisor > 1) {
                value = this.value / this.divisor;
            } else {
                value = this.value;
            }
        }
        return value;
    }
	
	/**
	 * An unset value returns 0, so callers need isAvailable to tell it from a real zero.
	 */
	public float getFloatValue() {
        float value = 0;
        if ( this.value != -3000000) {
            if (this.divisor > 1) {
                value = ((float) this.value) / this.divisor;
            } else {
                value = this.value;
            }
        }
        return value;
    }
	
	/**
	 * Marks the value unset and changed, so format shows the placeholder text.
	 */
	public void reset() {
		this.value = -3000000;
		this.changed = true;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getShortName() {
		return this.shortName;
	}
	
	public boolean isActive() {
		return this.enabled;
	}
	
	public boolean isChanged() {
		return this.changed;
	}
	
	public synchronized BitmapImage getIcon() {
		return this.icon;
	}

	public String getIconName() {
		return this.iconName;
	}

	/**
	 * @return true while the value holds a valid reading
	 */
	public boolean isAvailable() {
		return this.valid && this.value != -3000000;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("name   :").append(this.name).append("\n");
		result.append("short  :").append(this.shortName).append("\n");
		result.append("desc   :").append(this.description).append("\n");
		result.append("enabled:").append(this.enabled).append("\n");
		return result.toString();
	}
	
    protected StatisticValue(int key, String n, String d, String icon) {
        this(key, n, d);
        this.iconName = icon;
        this.icon = IconLoader.loadIconFallback(icon);
    }
    
    protected StatisticValue(int key, String n, String d, int divisor, String icon) {
        this(key, n, d);
        this.divisor = divisor;
        this.iconName = icon;
        this.icon = IconLoader.loadIconFallback(icon);
    }
	
	/**
	 * Shared by all subclasses and fetched from MovementManager when the class is initialised.
	 */
	protected static final StatisticStore store = MovementManager.getInstance();

	/**
	 * Raw value in units of 1/divisor; -3000000 means there is no reading.
	 */
	protected int value = -3000000;
	protected boolean changed = false;
	protected boolean valid = true;
    protected int divisor = 1;
    /**
     * The same text that format returns for an unset value.
     */
    protected final String placeholder = "   --:--   ";
	
	private int key = -3000000;
	private String name;
	private String description;
	private boolean enabled;
	private String shortName;
	
	public SerializableTable settings;
	
	private ModuleListener observer;
	/**
	 * Last value that publish passed on to the observer.
	 */
	private int lastReported;
	private BitmapImage icon;
	private String iconName;
	
	private static int instanceCount = 0;
}
