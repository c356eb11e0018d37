package unnamed;

/**
 * Displays GPS attributes of a specific session. Updates view on each fix
 * passed to setData.
 */
public abstract class GpsDataForm extends OptionDialog implements MenuActionListener,
		Runnable {

	private boolean visible;

	
	/**
	 * This field is static, so every form shows the most recent data passed to any instance.
	 */
	private static LocationInfo currentData;

	private static MenuItem2 backCommand = new MenuItem2("Back", 2, 1);
	private static MenuItem2 tttCommand = new MenuItem2("Tttt", 2, 1);
	private ActionButtonItem infoRows[];

	@Override
	public abstract void hide();

	public abstract void updateButtons();

	public GpsDataForm() {
		super("GPS Daten");
		addOption(backCommand);
		this.setListener(this);
		
	}

	public void setVisible(boolean visible) {
		
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * A null data value leaves the last display unchanged. Redrawing is posted to the UI thread
	 * instead of being done on the caller's thread.
	 */
	public void setData(LocationInfo data) {
		if (data != null) {
			currentData = data;
			// update view in UI thread
			GameMain.getDisplay().screen.runOnUi((Runnable) this);
		}
	}

	/**
	 * formats the label and value text that can be placed in a link-list
	 */
	private static String[] formatRows(LocationInfo data) {
		String[] res;
		Coordinate coord = data.getPosition();
		//interpolate parts of the position info
		res = StringUtils.interpolate(currentData.getPosition().toStringParts(),
				new String[] { 
					"H\u00f6he", coord.getAltitude() + "m", 
					"Gesw.",
					(currentData.getSpeed() * 3.6f) + "km/h",
					"Sat.",""+currentData.getSatellites(),
					"Pr\u00e4zision",currentData.getAccuracy() + "m"
					 } );
		return res;
	}

	/**
	 * updates the currently displayed GPS data
	 */
	@Override
	public void run() {
		if (currentData != null) {
			LocationInfo curFix = currentData;
			if (curFix != null) {
				String[] infoRowTexts = formatRows(curFix);
				// When the row count is unchanged, the existing items are updated in place.
				// Otherwise all items are rebuilt with one row per label and value pair.
				if (infoRows != null && infoRows.length == infoRowTexts.length / 2 ) {
					for (int i = 0; i < infoRows.length; i++) {
						infoRows[i].setLabelText(infoRowTexts[i * 2 + 0]);
						infoRows[i].setText(infoRowTexts[i * 2 + 1]);
					}
				} else {
					infoRows = new ActionButtonItem[infoRowTexts.length / 2];
					clearItems();
					for (int i = 0; i < infoRows.length; i++) {
						infoRows[i] = new ActionButtonItem(infoRowTexts[i * 2 + 0],
								infoRowTexts[i * 2 + 1]);
						infoRows[i].applyTextStyle(GameMain.fontSmall);
						addItem(infoRows[i]);
					}
				}
			}
		}
	}

	/**
	 * callback for the same action in the cmd handler
	 */
	@Override
	public void onMenuAction(MenuItem2 action, Displayable d) {
		hide();
	}
}
