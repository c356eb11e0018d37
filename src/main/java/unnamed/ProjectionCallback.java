/*
 * Receives the layer picked for a chosen point. A layer shows the loading state and starts
 * MapDisplayTask, which reads owner and origin from here; null returns to the search form.
 */
package unnamed;

class ProjectionCallback extends MapListMenu {
   final BaseSearchForm owner;
   final Coordinate origin;

   ProjectionCallback(BaseSearchForm form, Coordinate coord) {
      owner = form;
      origin = coord;
   }

   @Override
   public void onLayerSelected(int index, MapDescriptor2 layer) {
      if (layer != null) {
         owner.rootForm.showLoading();
         TaskExecutor.execute(new MapDisplayTask(this, layer));
      } else {
         returnToForm();
      }

   }

   public void returnToForm() {
      owner.rootForm.showSearchForm();
   }
}
