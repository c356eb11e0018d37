/*
 * Background step after a location is chosen. perform passes the point and the owner's
 * updateButtons result to the callback's setTrack; finish refreshes the callback's layers on
 * success or shows the failure.
 */
package unnamed;

class ReverseLookupTask extends StepTask {
   final BaseSearchForm owner;
   final MapListMenu callback;
   final Coordinate point;

   ReverseLookupTask(BaseSearchForm form, MapListMenu callback, Coordinate coord) {
      owner = form;
      this.callback = callback;
      point = coord;
   }

   @Override
   public void perform() {
      callback.setTrack(point, owner.updateButtons());
   }

   @Override
   public void finish() {
      if (failure == null) {
         callback.refreshLayers();
      } else {
         Logger.showError(GermanUiStrings.OpenTrackFailedError, failure);
      }

   }
}
