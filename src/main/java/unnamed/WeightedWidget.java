package unnamed;

/**
 * A row child and its share of the row width.
 */
public class WeightedWidget {
	MenuItem4 widget;
	int weight;

	/**
	 * Vertically aligned item with relative weighted width compared to the other items of a {@link WidgetRow}
	 */
	public WeightedWidget(MenuItem4 widget, int weight) {
		this.widget = widget;
		this.weight = weight;
	}
}
