package unnamed;

/**
 * A row child and its share of the row width.
 */
public class WeightedWidget {
	ScreenItem widget;
	int weight;

	/**
	 * Vertically aligned item with relative weighted width compared to the other items of a {@link WidgetRow}
	 */
	public WeightedWidget(ScreenItem widget, int weight) {
		this.widget = widget;
		this.weight = weight;
	}
}
