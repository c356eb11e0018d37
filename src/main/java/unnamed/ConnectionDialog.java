/*
 * Holds one reusable form for composing a navigation message: a text, a phone number or address, a
 * type choice, a help-call toggle and three template fields. openAt resets every field and picks
 * starting flags by whether a location is given, loadInfo fills the form from an existing
 * NmsMessage, and refresh rebuilds the visible items and options from the type, the toggle and the
 * location. Menu actions hand the work to SaveTask, ApplyTask or the list screen, and the busy
 * flag blocks further actions while a send waits. Helper listeners change dialogFlags and
 * searchResults directly through package access.
 */
package unnamed;

import java.util.Vector;

public class ConnectionDialog extends OptionDialog implements MenuActionListener {
  /**
   * Shared instance, created lazily by openAt; clearInstance drops it so the next open builds a
   * fresh one.
   */
  static ConnectionDialog instance;
  private static final MenuItem2 connectButton;
  private static final MenuItem2 cancelButton;
  private static final MenuItem2 applyButton;
  private static final MenuItem2 searchButton;
  private static final MenuItem2 browseButton;
  /**
   * Bit set handed to NmsMessage: TypeChangeListener sets bits 1, 2 and 4 from the type choice,
   * and openAt sets bit 256 when no location is given.
   */
  int dialogFlags;
  DataHolder callback;
  /**
   * Contacts picked in the search screen; with more than one, deviceList replaces the address
   * field and SaveTask sends to each checked one.
   */
  Vector searchResults;
  /**
   * The stored message being edited, or null when a new one is composed.
   */
  NmsMessage currentInfo;
  /**
   * Set by startSearch and cleared by SaveTask.finish; while true, every menu action is ignored
   * except the back command and the case of a missing list screen.
   */
  boolean busy = false;
  private ActionButtonItem statusLabel = new ActionButtonItem(GermanUiStrings.CoordinatesLabel, "");
  TextInputItem addressField = new TextInputItem(GermanUiStrings.AddressLabel, "", 48, 17);
  TextInputItem phoneField;
  private ActionListener searchListener;
  TextInputItem nameField;
  ChoiceItem typeChoice;
  ChoiceItem authCheck;
  ChoiceItem deviceList;
  private TextInputItem[] paramFields;
  private ChoiceItem paramChecks;
  /**
   * Can be null after openAt without a location, so getParams and refresh test for null before
   * isDefined.
   */
  Coordinate location;

  private ConnectionDialog() {
    super(GermanUiStrings.NavMessageLabel);
    // The address-book button and search listener are attached to both fields only when
    // NmsMessage.isEnabled is true.
    if (NmsMessage.isEnabled()) {
      phoneField = new TextInputItem(GermanUiStrings.NumberLabel, "", 16, 3);
      phoneField.addSubItem(browseButton);
      addressField.addSubItem(browseButton);
      searchListener = new SearchListener(this);
      phoneField.setOwner(searchListener);
      addressField.setOwner(searchListener);
    } else {
      phoneField = new TextInputItem(GermanUiStrings.NumberLabel, "", 16, 3);
    }
    nameField = new TextInputItem(GermanUiStrings.MessageLabel, "", 120, 1);
    typeChoice = new ChoiceItem(GermanUiStrings.TypeFieldLabel, 4, NmsMessage.types, null);
    authCheck = new ChoiceItem(null, 2, new String[] { GermanUiStrings.AsHelpCallLabel}, null);
    deviceList = new ChoiceItem(null, 2);
    paramFields = new TextInputItem[3];
    for (int i = 0; i < paramFields.length; i++) {
      // Labels read "1.", "2." and "3." followed by the template label.
      paramFields[i] = new TextInputItem(i + 1 + "." + GermanUiStrings.TextTemplateLabel, "", 32, 1);
    }
    // The three check labels start empty and get the template texts in loadInfo.
    paramChecks = new ChoiceItem(GermanUiStrings.TextTemplateLabel, 2, new String[] { "", "", ""}, null);
    setItemStyle(new TypeChangeListener(this));
    addOption(cancelButton);
    addOption(applyButton);
    addOption(searchButton);
    setListener(this);
    // Undefined default coordinate; openAt later replaces it, possibly with null.
    location = new Coordinate(0.0, 0.0, -1.0F);
  }

  public static void clearInstance() {
    instance = null;
  }

  public static ConnectionDialog open(DataHolder callback) {
    return openAt(callback, null);
  }

  /**
   * Returns the shared dialog reset for a new message: with a null location the flags become 257
   * (bits 256 and 1) and the status shows the template title, otherwise the flags become 1 and the
   * coordinates are shown.
   */
  public static ConnectionDialog openAt(DataHolder callback, Coordinate location) {
    if (instance == null) {
      instance = new ConnectionDialog();
    }
    instance.callback = callback;
    instance.currentInfo = null;
    instance.location = location;
    if (location == null) {
      instance.dialogFlags = 257;
      instance.statusLabel.setText(GermanUiStrings.NmsTemplateTitle);
    } else {
      instance.dialogFlags = 1;
      instance.setLocation(location);
    }
    instance.applyTitle(GermanUiStrings.NavMessageLabel);
    instance.typeChoice.setSelected(0, true);
    instance.authCheck.setSelected(0, false);
    for (int i = 0; i < instance.paramFields.length; i++) {
      instance.paramChecks.setSelected(i, false);
      instance.paramFields[i].setValue("");
    }
    instance.phoneField.setValue("");
    instance.addressField.setValue("");
    instance.nameField.setValue("");
    // refresh only rebuilds the items; the dialog is shown by callers, e.g. through redraw.
    instance.refresh();
    return instance;
  }

  /**
   * Returns one slot per template field. Without a defined location every field's value is copied;
   * with one, only checked slots are filled and the rest stay null, e.g. with only the second
   * check set the result is {null, "b", null}.
   */
  public String[] getParams() {
    String[] params = new String[paramFields.length];
    if ((location == null) || (!location.isDefined())) {
      for (int i = 0; i < paramFields.length; i++) {
        params[i] = paramFields[i].getValue2();
      }
    } else {
      // with a known position only the checked templates are used
      for (int i = 0; i < paramFields.length; i++) {
        if (paramChecks.isSelectedAt(i)) {
          params[i] = paramFields[i].getValue2();
        }
      }
    }
    return params;
  }

  public void setLocation(Coordinate location) {
    // A null argument is replaced by an undefined coordinate, so the location field is never null
    // after this call.
    if (location == null) {
      location = new Coordinate(0.0, 0.0, -1.0F);
    }
    statusLabel.setText(location.formatAs(1));
    this.location = location;
  }

  /**
   * A template (flag-256 test true) opened without a location is edited in place. Opened with a
   * location, the template only seeds the form: bit 256 is cleared, currentInfo is dropped so
   * saving makes a new message, and the dialog's location is kept. Other messages bring their own
   * location.
   */
  public void loadInfo(NmsMessage info) {
    currentInfo = info;
    String name;
    if (info.isFlag256()) {
      if (location == null) {
        statusLabel.setText(GermanUiStrings.NmsTemplateTitle);
        dialogFlags = info.getFlags();
      } else {
        dialogFlags = info.getFlags();
        dialogFlags &= -257;
        setLocation(location);
        currentInfo = null;
      }
    } else {
      dialogFlags = info.getFlags();
      setLocation(info.getLocation());
    }
    nameField.setValue(info.getMessage());
    // Index 2 is tested first, so a message with both flag 4 and flag 1 shows as index 2, matching
    // TypeChangeListener, which sets bits 4 and 1 for that choice.
    if (info.isFlag4()) {
      typeChoice.setSelected(2, true);
    } else if (info.isFlag1()) {
      typeChoice.setSelected(0, true);
    } else if (info.isFlag2()) {
      typeChoice.setSelected(1, true);
    }
    if (info.isFlag2()) {
      addressField.setValue(info.getAddress());
    } else {
      // name holds the stored phone number here.
      name = info.getAddress();
      StringBuffer number = new StringBuffer();

      // phone numbers are edited with 00 instead of + and without dashes
      for (int i = 0; i < name.length(); i++)
      {
        char ch = name.charAt(i);
        if (ch == '+')
          number.append("00");
        else if (ch != '-')
          number.append(ch);
      }
      phoneField.setValue(number.toString());
    }
    // A named message shows "NMS (name)" as title.
    if (info.name != null) {
      name = "NMS (" + info.name + ")";
      applyTitle(name);
    } else {
      applyTitle(GermanUiStrings.NavMessageLabel);
    }
    // Template texts are restored only for templates with the help-call flag; both the check
    // labels and the fields take the stored texts, at most three.
    if ((info.isFlag512()) && (info.isFlag256())) {
      if (info.channels != null) {
        String[] channels = info.channels;
        for (int i = 0; i < channels.length && i < paramFields.length; i++) {
          paramChecks.setItem(i, channels[i], null);
          if (i < paramFields.length)
            paramFields[i].setValue(channels[i]);
        }
      } else {
        for (int i = 0; i < instance.paramFields.length; i++) {
          instance.paramChecks.setSelected(i, false);
          paramFields[i].setValue("");
        }
      }
      authCheck.setSelected(0, true);
    } else {
      authCheck.setSelected(0, false);
    }
    redraw();
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable displayable) {
    NmsListScreen listScreen = NmsListScreen.getInstance();
    // Command value 2, as given to cancelButton, or a missing list screen closes the form through
    // the callback without sending.
    if ((listScreen == null) || (command.getCommand() == 2)) {
      this.callback.reset();
      if (listScreen == null) {
        Dialogs.showInfoAlert("NMS", "Verbindung nicht verfügbar!");
      }
    } else {
      if (busy) {
        return;
      }
      if (command == connectButton) {
        // startSearch swaps the form for a waiting view and sets busy until SaveTask finishes.
        startSearch();
        listScreen.setListener((Coordinate) null);
        String text = this.nameField.getValue2();
        String[] channels = getParams();
        if (text == null) {
          return;
        }
        StringBuffer buf = new StringBuffer(text.trim());
        // Template texts are appended only when the help-call toggle is on, in the same
        // "text(a,b)" form ApplyTask builds.
        if ((text != null) && (channels != null) && (authCheck.isSelectedAt(0)) && (channels.length > 0)) {
          buf.append('(');
          for (int i = 0; i < channels.length; i++) {
            if ((channels[i] == null) || (channels[i].length() <= 0)) continue;
            buf.append(channels[i]);
            buf.append(',');
          }
          // without a chosen channel the "(" is dropped again
          if (buf.charAt(buf.length() - 1) == '(') buf.setLength(buf.length() - 1);
          else buf.setCharAt(buf.length() - 1, ')');
        }
        String message = buf.toString();
        // SaveTask copies searchResults in its constructor, before the null assignment at the end
        // of this method.
        TaskExecutor.execute(new SaveTask(this, message));
      } else if (command == applyButton) {
        listScreen.setListener((Coordinate) null);
        TaskExecutor.execute(new ApplyTask(this));
      } else if (command == searchButton) {
        // The template option hands the dialog's location to the list screen and starts its load
        // with value 256.
        listScreen.setListener(this.location);
        listScreen.startLoad(256, true, this);
      } else {
        this.callback.reset();
      }
    }
    // Reached after every branch except the busy and null-text returns, so a picked contact list
    // serves one send.
    searchResults = null;
  }

  public void startSearch() {
    clearItems();
    addImage(IconLoader.loadIcon("hourglass.png"));
    addText(GermanUiStrings.WaitingMessage);
    GameMain.getDisplay().setCurrent(this);
    busy = true;
  }

  /**
   * Rebuilds the items in display order. The contact list takes the place of the address or number
   * field when several contacts were picked. With a defined location the send option is offered
   * and the template checks show only with the help-call toggle on; without one, the toggle and
   * editable template fields show and sending is removed. The template option shows only for a new
   * message at a defined location.
   */
  public void refresh() {
    int j;
    clearItems();
    addItem(nameField);
    if ((searchResults != null) && (searchResults.size() > 1)) {
      addItem(deviceList);
    } else if (typeChoice.isSelectedAt(1)) {
      addressField.setLabelText(GermanUiStrings.AddressLabel);
      addItem(addressField);
    } else {
      phoneField.setLabelText(GermanUiStrings.NumberLabel);
      addItem(phoneField);
    }
    addItem(typeChoice);
    boolean enabled = authCheck.isSelectedAt(0);
    if ((location != null) && (location.isDefined())) {
      if (enabled) {
        addItem(paramChecks);
        addOption(connectButton);
      } else {
        addOption(connectButton);
      }
    } else {
      addItem(authCheck);
      if (enabled) {
        for (j = 0; j < paramFields.length; j++) {
          addItem(paramFields[j]);
        }
      }
      removeOption(connectButton);
    }
    if ((location != null) && (location.isDefined()) && (currentInfo == null))
      addOption(searchButton);
    else {
      removeOption(searchButton);
    }
    addItem(statusLabel);
  }

  public void redraw() {
    refresh();
    GameMain.getDisplay().setCurrent(this);
  }

  static {
    connectButton = new MenuItem2(GermanUiStrings.SendLabel, 4, 1);
    cancelButton = new MenuItem2(GermanUiStrings.BackLabel, 2, 2);
    applyButton = new MenuItem2(GermanUiStrings.SaveLabel, 8, 4);

    searchButton = new MenuItem2(GermanUiStrings.UseTemplateLabel, 8, 5);

    browseButton = new MenuItem2(GermanUiStrings.AddressesLabel, 8, 3);
  }
}
