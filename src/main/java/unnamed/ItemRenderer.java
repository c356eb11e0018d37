/*
 * Adapts one MenuItem5 to CachedDrawable: painting a cell hands the position and selection flag to
 * that item's drawItem.
 */
package unnamed;

class ItemRenderer extends CachedDrawable {

    final MenuItem5 item;

    ItemRenderer(MenuItem5 item, boolean horizontal) {
        super(horizontal);
        this.item = item;
    }

    @Override
    protected void paintCell(int margin, int y, boolean selected, CanvasPainter canvasPainter) {
        item.drawItem(selected, margin, y, canvasPainter);
    }
}
