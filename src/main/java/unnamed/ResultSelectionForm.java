/*
 * Manual coordinate entry opened by a search with blank text. DEG_MIN_FORMAT returns to the search
 * form. DEG_MIN_SEC_FORMAT, once updatePosition succeeds, passes the coordinate from updateButtons
 * to selectLocation with no name, or returns to the form when that coordinate is null.
 */
package unnamed;

class ResultSelectionForm extends CoordinateInput {
   final BaseSearchForm owner;

   ResultSelectionForm(BaseSearchForm form, String title, Coordinate coord, int state) {
      super(title, coord, state);
      owner = form;
   }

   @Override
   public void onMenuAction(MenuItem2 item, Displayable screen) {
      CoordinateInput coordInput = (CoordinateInput)screen;
      if (item == CoordinateInput.DEG_MIN_FORMAT) {
         owner.rootForm.showSearchForm();
      } else if (item == CoordinateInput.DEG_MIN_SEC_FORMAT && coordInput.updatePosition()) {
         if (coordInput.updateButtons() != null) {
            owner.rootForm.selectLocation(null, coordInput.updateButtons());
         } else {
            owner.rootForm.showSearchForm();
         }
      }

   }
}
