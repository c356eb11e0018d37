package unnamed;

/**
 * Shows one module and stores its priority and enlargement in the module's settings.
 */
public class ModuleListItem extends ListItem2 implements ModuleListener, Runnable {

    private static int DEFAULT_PRIORITY = 20;
    private static String PRIORITY_KEY = "Priority";
    private static String ENLARGEMENT_KEY = "Enlargement";

    
    private StatisticValue module;
    private ModuleListView moduleList;
    
    public ModuleListItem(StatisticValue module, ModuleListView lst) {

        // The superclass setters are called in the constructor so loading saved values does not
        // write them back.
        super(module.getIcon(), module.getName());


        //register for changes
        module.addListener(this);

        this.module = module;
        moduleList = lst;

        //get the default priority or the one saved in the settings
        super.setPriority(getStatus());

        //get whether the module is displayed enlarged or not
        super.setFullWidth(getTitle());

        //update the state
        onNotify(0);
    }

    /**
     * Setter for the enlarged display.
     * 
     * @param title true if the module is displayed enlarged
     */
    @Override
    public void setFullWidth(boolean title) {

        super.setFullWidth(title);
        
        // Each change is stored as a string and saved immediately.
        module.settings.put(ENLARGEMENT_KEY, "" + super.fullWidth);        
        module.save();
    }
    
    /**
     * Getter for the enlarged display.
     * 
     * @return the saved enlargement flag of the module
     */
    public boolean getTitle() {

        return module.settings.getBoolean(ENLARGEMENT_KEY);

    }

    @Override
    public void setPriority(int priority) {
        super.setPriority(priority);

        module.settings.put(PRIORITY_KEY, "" + priority);        
        module.save();
    }

    /**
     * Getter for the priority.
     * 
     * @return the saved priority of the module.
     *         If not available, return the default priority.
     */
    public int getStatus() {

        if (module.settings.contains(PRIORITY_KEY)) {
            // Defaults to 20 when nothing is saved.
            return module.settings.getInt(PRIORITY_KEY);
        }
        //default priority
        return DEFAULT_PRIORITY;
    }


    @Override
    public void onNotify(int signal) {

        // Only signal 0 triggers a UI refresh, which shows the module's current value.
        if (signal == 0) {
            GameMain.runOnUi(this);
        }
    }

    /**
     * Reflows the owning list.
     */
    public void getPanelWidth() {

        moduleList.refreshBase();
    }

    @Override
    public void run() {
        setPrice(module.format());
    }

    @Override
    public String toString() {
        return module.getName();
    }

    @Override
    public void openMenu() {

        TextInputItem textInputValue = new TextInputItem(
                GermanUiStrings.PriorityValueLabel, "",
                4, 12290);
                
        MenuActionListener onCompleted;
        onCompleted = new PriorityResultHandler(this, textInputValue, this);

        Event onChange;
        onChange = new PriorityChangeListener(this, textInputValue, this);
        
        ChoiceItem choiceDisplay    = new ChoiceItem(GermanUiStrings.DisplayPriorityLabel,   1);
        choiceDisplay.addItem(GermanUiStrings.PriorityVeryHighOption, null);
        choiceDisplay.addItem(GermanUiStrings.PriorityHighOption, null);
        choiceDisplay.addItem(GermanUiStrings.PriorityMediumOption, null);
        choiceDisplay.addItem(GermanUiStrings.PriorityLowOption, null);
        
        int selection = getStatus();
        // Priority bands of 10 map to the choices in reverse: 0–9 low, 10–19 medium, 20–29 high,
        // 30–39 very high; other values leave no choice selected.
        switch (selection / 10) {
        case 0: choiceDisplay.setSelected(3, true);
            break;
        case 1: choiceDisplay.setSelected(2, true);
            break;
        case 2: choiceDisplay.setSelected(1, true);
            break;
        case 3: choiceDisplay.setSelected(0, true);
            break;
        default:
        }
        textInputValue.setValue(selection + "");
        
        ChoiceItem choiceTitleBar    = new ChoiceItem(GermanUiStrings.DisplaySizeLabel,  2);
        choiceTitleBar.addItem(GermanUiStrings.LargeDisplayLabel, null);
        choiceTitleBar.setSelected(0, getTitle());
        
        MenuItem4[] items = new MenuItem4[] {new ActionButtonItem(null, module.getIconName(), 1), choiceDisplay, textInputValue, choiceTitleBar};
        
        Dialogs.showFormWithCommands(module.getName(), items, module.getIcon(), onCompleted, onChange,
                        new MenuItem2[] {GameMain.menuEntry, Dialogs.continueCommand});
    }

}
