/*
 * LinearLayout that keeps a reference to its component, so code holding only the view can reach
 * the component's getOwner2 through getItem.
 */
package unnamed;

import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class PanelLayout extends LinearLayout implements ItemSupplier {
	private ComponentBase owner;
	public PanelLayout(ComponentBase item) {
		super(MIDlet.a());		
		this.owner = item;
	}
	@Override
	public MenuItem4 getItem() {
		return this.owner.getOwner2();
	}
}
