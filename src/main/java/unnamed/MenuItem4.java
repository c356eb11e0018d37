/*
 * Contract for a menu entry: a label, an owning ActionListener, an Event listener run by select,
 * an integer state, Vector sub-items and its View.
 */
package unnamed;

import android.view.View;

import java.util.Vector;

public interface MenuItem4 {
	
	public void setOwner(ActionListener owner);
    public void setListener(Event listener);
    public void addSubItem(MenuItem2 item);
    public View getView();
    public String getLabelText();
    public ActionListener getOwner();
    public int getState();
    public void setState(int state);
    public Vector getSubItems();
    public void select();
	void onEvent(OptionDialog optionDialog);
	void setLabelText(String itemTitle);
    
}
