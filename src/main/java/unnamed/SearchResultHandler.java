/*
 * Receives the contact search screen through reset and copies its matches into the
 * ConnectionDialog: one match fills the number or address field and sets the type, several fill
 * the contact list with every entry checked. The dialog is redrawn in every case.
 */
package unnamed;

class SearchResultHandler extends DataHolder {
  final SearchListener listener;

  SearchResultHandler(SearchListener listener) {
    this.listener = listener;
  }

  @Override
  public void reset() {
    ContactSearchScreen dialog = (ContactSearchScreen)getValue();
    listener.owner.searchResults = dialog.getMatches();
    if (listener.owner.searchResults != null)
      if (listener.owner.searchResults.size() == 1) {
        NameValuePair nv = (NameValuePair)listener.owner.searchResults.elementAt(0);
        // A dotted contact becomes an address: type 1, flag bit 1 cleared and bit 2 set.
        if (nv.hasDottedValue()) {
          listener.owner.typeChoice.setSelected(1, true);
          listener.owner.addressField.setValue(nv.value);
          listener.owner.dialogFlags &= -2;
          listener.owner.dialogFlags |= 2;
        } else {
          listener.owner.typeChoice.setSelected(0, true);
          // A leading plus becomes 00, as loadInfo does, e.g. "+12345" turns into "0012345".
          if (nv.value.startsWith("+"))
            listener.owner.phoneField.setValue("00" + nv.value.substring(1));
          else {
            listener.owner.phoneField.setValue(nv.value);
          }
          listener.owner.dialogFlags &= -3;
          listener.owner.dialogFlags |= 1;
        }
      } else if (listener.owner.searchResults.size() > 1) {
        listener.owner.deviceList.clear();
        int cnt = listener.owner.searchResults.size();
        for (int i = 0; i < cnt; i++) {
          NameValuePair nv = (NameValuePair)listener.owner.searchResults.elementAt(i);
          // Items keep the order of searchResults, which SaveTask relies on when it reads checks
          // by index.
          listener.owner.deviceList.addItem(nv.key, null);
          listener.owner.deviceList.setSelected(i, true);
        }
      }
    ConnectionDialog.instance.redraw();
  }
}
