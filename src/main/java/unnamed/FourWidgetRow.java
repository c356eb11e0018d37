/*
 * Widget row holding four widgets that all have weight 1, so each gets an equal share of the spare
 * row width.
 */
package unnamed;

public class FourWidgetRow extends WidgetRow {

	public FourWidgetRow(WeightedWidget[] widgets) {
		super(widgets);
	}

	public static FourWidgetRow of(MenuItem4 w1, MenuItem4 w2, MenuItem4 w3, MenuItem4 w4) {
		return new FourWidgetRow(new WeightedWidget[] { new WeightedWidget(w1, 1), new WeightedWidget(w2, 1),
				new WeightedWidget(w3, 1), new WeightedWidget(w4, 1) });
	}
}
