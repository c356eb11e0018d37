/*
 * Routes each paintCell request from the cached-drawable base to the owning ScaleBarView's
 * drawScaleBar, ignoring the dynamic flag.
 */
package unnamed;

class ScaleBarRenderer extends CachedDrawable {

    final ScaleBarView owner;

    ScaleBarRenderer(ScaleBarView bar, boolean dynamic) {
        super(dynamic);
        owner = bar;
    }

    @Override
    protected void paintCell(int x, int y, boolean dynamic, CanvasPainter painter) {
        owner.drawScaleBar(x, y, painter);
    }
}
