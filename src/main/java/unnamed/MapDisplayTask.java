/*
 * Last step after a map layer is picked. perform narrows a MapBundle to the map covering the
 * chosen point and reports the layer and point to the root form. finish clears the list's status
 * text, then hides the form on success or shows the failure.
 */
package unnamed;

class MapDisplayTask extends StepTask {
   final ProjectionCallback parent;
   final MapDescriptor2 result;

   MapDisplayTask(ProjectionCallback proj, MapDescriptor2 layer) {
      parent = proj;
      result = layer;
   }

   @Override
   public void perform() {
      if (result instanceof MapBundle) {
         ((MapBundle)result).selectMapCovering(parent.origin);
      }

      parent.owner.rootForm.onLocationChosen(result, parent.origin);
   }

   @Override
   public void finish() {
      parent.owner.displayList.setNamedValue(null);
      if (failure == null) {
         parent.owner.rootForm.hide();
      } else {
         Logger.showError("ERR:", failure);
      }
   }
}
