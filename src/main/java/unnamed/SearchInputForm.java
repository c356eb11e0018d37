/*
 * Text form for the contact search: any command, back included, stores the trimmed, lowercased
 * input in the shared ContactSearchScreen and starts a new search there. Lowercasing here matches
 * the lowercased keys that searchContacts compares against.
 */
package unnamed;

class SearchInputForm extends OptionDialog implements MenuActionListener
{

  final ContactSearchScreen owner;
  private TextInputItem searchField;

  public SearchInputForm(ContactSearchScreen screen)
  {
    super(GermanUiStrings.SearchLabel);
    owner = screen;
    setNamedValue((NamedValue) null);
    addOption(ContactSearchScreen.backCommand);
    setListener(this);
    searchField = new TextInputItem(GermanUiStrings.SearchTermLabel, "", 32,
        1);
    addItem(searchField);
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable screen)
  {
    ContactSearchScreen.instance.searchText = searchField.getValue2().trim().toLowerCase();
    ContactSearchScreen.instance.refreshOrSearch(true, 0);
  }
}
