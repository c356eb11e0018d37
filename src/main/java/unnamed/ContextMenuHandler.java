package unnamed;

import android.view.ContextMenu;
import android.view.View;

/**
 * A view that builds its own context menu; the dialog or activity it is registered with hands the
 * call on to it.
 */
public interface ContextMenuHandler {
	void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
