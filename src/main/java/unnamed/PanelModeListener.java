/*
 * Forwards the split layout's mode changes to its OverlayPanel's switchMode.
 */
package unnamed;

class PanelModeListener extends SplitLayout {

    final OverlayPanel outer;

    PanelModeListener(OverlayPanel outer) {
        this.outer = outer;
    }

    @Override
    public void onModeChanged(int mode) {
        outer.switchMode(mode);
    }

}
