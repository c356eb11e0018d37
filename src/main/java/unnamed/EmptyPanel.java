package unnamed;

/**
 * Item that draws nothing and measures 0. It is used as a not-found result.
 */
final class EmptyPanel extends ListItem {
    @Override
    public void draw(int panelX, int panelY, CanvasPainter canvas) {
    }

    @Override
    public int measure(int maxTextWidth) {
        return 0;
    }
}
