/*
 * List overlay offering three file names built from the first looked-up item's label: the cleaned
 * label, a timestamp plus the label, and the timestamp alone. show remembers the focused item
 * before taking focus, and restore gives it back. Choosing an entry makes its text unique among
 * the .trk files in the tracks directory and passes it to onNameChosen, which subclasses
 * implement. Every action ends in restore, so show must have run first.
 */
package unnamed;

import java.io.IOException;

abstract class NameChooserBase extends TreeAwareList implements MenuActionListener {
  private Displayable previous;

  public NameChooserBase(NamedItem[] names) {
    super(GermanUiStrings.ChooseTrackNameTitle, 1);
    applyStyle(Visualisation.TRANSPARENT_OVERLAY);
    setListener(this);
    // names must hold at least one item; only the first is used.
    String label = cleanName(names[0].getLabel());
    addItem(label, GermanUiStrings.CurrentAddressDescription);
    addItem(TrackUtils.makeTimestampName() + " " + label, GermanUiStrings.DateAndAddressLabel);
    addItem(TrackUtils.makeTimestampName(), GermanUiStrings.DateOnlyLabel);
  }

  private void addItem(String label, String info) {
    insertEntry(new MenuEntry(label, IconLoader.loadIconFallback("track.png"), info));
  }

  public void onMenuAction(MenuItem2 command, Displayable displayable) {
    if (command == DEFAULT_SELECT_ITEM) {
      try {
        // The entry text is the base name; the .trk extension is added only for the existence
        // check.
        String fileName = getItemText(getSelectedIndex());
        fileName = uniqueFileName(fileName);
        onNameChosen(fileName);
      } catch (Exception err) {
        Logger.showError(GermanUiStrings.AutoTrackNameUseError, err);
      }
    }
    restore();
  }

  private static String cleanName(String name) {
    // Removing digits can leave new space or comma pairs that one pass misses: "a 1,b" becomes "a
    // ,b" after the first pass and "a,b" after the second.
    return stripInvalidChars(stripInvalidChars(name));
  }

  static private String stripInvalidChars(String newText) {
    StringBuffer newName = new StringBuffer();
    int end = newText.length();
    char last = 'Z', lookahead = 'Z';
    for (int j = 0; j < end; j++) {
      char c = newText.charAt(j);
      // Keeps German letters and characters from code 20 to 126, except digits, '-' and '/'.
      if (!('0' <= c && c <= '9') && c != '-' && c != '/' && (CharUtil.isGermanLetter(c) || (c < 127 && c >= 20))) {
        if (j + 1 < end) {
          lookahead = newText.charAt(j + 1);
        }
        // Drops a space before a comma or another space, and a comma right after a kept comma;
        // lookahead keeps its previous value at the last character.
        if ((c == ' ' && lookahead == ',') || (c == ' ' && lookahead == ' ')
            || (c == ',' && last == ',')) {
        } else {
          newName.append(c);
          last = c;
        }
      }
    }
    return newName.toString();
  }

  private static String uniqueFileName(String candidate) throws IOException, FormattedException {
    String path = AppState.getInstance().readText("tracks");
    int i = 0;
    String current = candidate;
    // Tries candidate, then candidate(1), candidate(2) and so on; with Home.trk and Home(1).trk
    // present, Home(2) is returned. After 9999 tries the last name is returned without a further
    // check.
    while (i < 9999 && FileTask.exists(FileTask.joinPath(path, current + ".trk"))) {
      current = candidate + "(" + (i + 1) + ")";
      i++;
    }
    return current;
  }

  public void show() {
    // Must run before restore, since previous stays null until then.
    previous = GameMain.getDisplay().getFocusedItem();
    GameMain.getDisplay().setFocusedItem(this);
  }

  public void restore() {
    GameMain.getDisplay().setFocusedItem(previous);
  }

  protected abstract void onNameChosen(String name);
}
