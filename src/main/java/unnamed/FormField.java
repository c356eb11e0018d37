package unnamed;

public class FormField {
    public static final InputValidator NO_VALIDATOR = null;

    public static final FormField EMPTY =  new FormField(0, 1, 4, "","");
    /** A field with no flags, so the property is left out of settings backup and restore. */
    public static final FormField NO_FLAGS = new FormField(0, 1, 0, "", "");
    public static int[] ids = new int[0];
    public static MenuItem2[] entries = new MenuItem2[0];
   
    
    public static FormField ofType(int type, StringListener listener) {
        return new FormField(0, type, 2, "", "",NO_VALIDATOR, listener);
    }

    
  
    public static void clear() {
        ids = new int[0];
        entries = new MenuItem2[0];
    }
    private static IntRangeValidator  defaultValidator = new IntRangeValidator();
    public int id;
    public int type;
    public int flags;
    public String defaultText;
    public String label;
    InputValidator validator;
    StringListener listener;
    public FormField(int id, int type, int flags, String label, String defaultText, InputValidator validator, StringListener listener) {
        super();
        this.id = id;
        this.type = type;
        this.flags = flags;
        if ((flags & (0xe0)) != 0 && (flags & 0x20) == 0) {
            this.flags |= 1;
        }
        this.defaultText = defaultText;
        this.label = label;
        this.validator = validator;
        
        // type 3 fields fall back to the shared range validator
        if (this.validator == null && this.type == 3) {
            this.validator = defaultValidator;
        }
        this.listener = listener;
    }

    public FormField(int id, int type, int flags, String label, String defaultText, InputValidator validator) {
       this(id,type, flags, label, defaultText, validator, null);
    }

    public FormField(int id, int type, int flags, String label, String defaultText) {
        this(id, type, flags, label, defaultText, null);
    }

    public FormField() {
        this(0, 1, 4, "","");
    }
    

    public InputValidator getValidator() {
       return this.validator;
    }
    
    public boolean validate(String value) {
        return this.validator == null || this.validator.validate(value);
    }
}
