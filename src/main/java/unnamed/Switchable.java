/*
 * Enabled and selected state, whose setters and reset report a boolean.
 */
package unnamed;

public interface Switchable
{
    boolean isEnabled();
    boolean setEnabled(boolean value);
    boolean isSelected();
    boolean setSelected(boolean value);
    boolean reset();
}
