/*
 * Opens the contact search screen from the address-book button of the number or address field,
 * passing a SearchResultHandler that fills the owning dialog; errors are only logged.
 */
package unnamed;

class SearchListener implements ActionListener {
  final ConnectionDialog owner;

  SearchListener(ConnectionDialog owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(MenuItem2 cmd, MenuItem4 item) {
    try {
      ContactSearchScreen dialog = ContactSearchScreen.open(new SearchResultHandler(this));
      dialog.restartSearch();
    } catch (Exception ex) {
      Logger.logErrorWithTrace("can't cerate NmsAdrSearchDialog", ex);
    }
  }
}
