/*
 * Contract for items that can be reset, given a listener and a named value, and report their
 * content, model, width and whether they are shown.
 */
package unnamed;

public interface Displayable {

    MenuItem2 fallback = GameMain.menuEntry;

    void reset();

    void setListener(MenuActionListener cb);

    void setNamedValue(NamedValue cmd);

    Object getContent();

    Object getModel();

    int getWidth();

    boolean isShown();

}
