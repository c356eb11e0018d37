/*
 * Runs a search in the directory entry picked in the owner's choice list. perform opens an Archive
 * for that entry and the query into owner.resultIterator. finish clears the status text, then
 * shows either a no-results row or the first page; on any failure it hides the form and reports
 * the error.
 */
package unnamed;

import java.io.IOException;

class SearchTask2 extends StepTask {
   final BaseSearchForm owner;
   final String queryText;
   String resolvedUrl;

   SearchTask2(BaseSearchForm form, String text) {
      owner = form;
      queryText = text;
   }

   @Override
   public void perform() throws IOException {
      // The index works only because filterEntries keeps filteredEntries in the same order as
      // choiceList.
      String entry = (String)owner.filteredEntries.elementAt(owner.choiceList.getSelectedIndex());
      // A '/' is added unless the entry already ends in "/", "pk" or "PK": "maps/berlin" becomes
      // "maps/berlin/".
      if (!entry.endsWith("/") && !entry.endsWith("pk") && !entry.endsWith("PK")) {
         entry = entry + "/";
      }

      resolvedUrl = entry;
      owner.resultIterator = ArchiveOpener.open(entry, queryText);
   }

   @Override
   public void finish() {
      owner.setNamedValue(null);
      if (failure == null) {
         if (!owner.resultIterator.hasMainEntry()) {
            owner.displayList.clear();
            owner.displayList.addItem(GermanUiStrings.NoResultsMessage + "'" + queryText + "'", null);
            GameMain.getDisplay().setCurrent(owner.displayList);
         } else {
            try {
               owner.populateList(true);
            } catch (Exception e) {
               // Errors raised while building the page join the same failure path as errors from
               // perform.
               failure = e;
            }
         }
      }

      if (failure != null) {
         owner.hide();
         // The error text is chosen by whether the resolved entry contains "net".
         if (resolvedUrl != null && resolvedUrl.indexOf("net") != -1) {
            Logger.showError("Netz/Verbindungsfehler:", failure);
         } else {
            Logger.showError(GermanUiStrings.LocationDataSearchError, failure);
         }
      }
   }
}
