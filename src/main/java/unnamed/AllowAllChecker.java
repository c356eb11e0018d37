/*
 * A checker that AnchorValidator treats as never blocking: applyState always allows and the label
 * is empty.
 */
package unnamed;

/**
 * Checker always returning true.
 */
class AllowAllChecker extends AbstractPanel {

    @Override
    public boolean applyState(boolean unlocked, GameStateProvider state, int zoom, int px, int py) {
        return true;
    }

    @Override
    public String getLabel() {
        return "";
    }

}
