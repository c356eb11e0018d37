/*
 * Base for panels that supply a label and apply a state.
 */
package unnamed;

abstract class AbstractPanel
{
    protected abstract String getLabel();

    protected abstract boolean applyState(boolean enable, GameStateProvider provider, int x, int y, int value);
}
