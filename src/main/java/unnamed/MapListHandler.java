package unnamed;

/**
* Assigns a map to the group picked by the user.
*/
class MapListHandler extends GroupPickerDialog {
	final MapsScreen screen;
	final int index;

	MapListHandler(MapsScreen screen, ObjectVector items, int index) {
		super(items);
		this.screen = screen;
		this.index = index;
	}

	/**
	 * Assigns the map shown at the stored index to the picked group, then redraws the list.
	 */
	@Override
	public void onGroupSelected(String item) {
		screen.putGroup(item, screen.getItemText(index));
		screen.displayable.finishLoading(true);
	}

	@Override
	public void hide() {
		GameMain.getDisplay().setCurrent(screen.displayable);		
	}

}
