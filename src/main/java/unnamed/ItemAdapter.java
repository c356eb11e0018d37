package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A flat list of MenuItem3 rows for a ListView or Spinner. The rows are drawn like the groups of
 * ExpandableItemAdapter, which shares this adapter's item list. It is Runnable so other threads
 * can post itself to refresh the list.
 */
public class ItemAdapter extends BaseAdapter implements Runnable {

	private final ExpandableItemAdapter rows;
	ArrayList items;
	View anchorView;
	Thread uiThread = Thread.currentThread();

	public ItemAdapter(Context ctx, View anchor) {
		anchorView = anchor;
		rows = new ExpandableItemAdapter(ctx, anchor);
		items = rows.items;
	}

	@Override
	public void run() {
		this.notifyDataSetChanged();
	}

	private synchronized void notifyOnUiThread() {
		if (Thread.currentThread() == uiThread) {
			notifyDataSetChanged();
		} else {
			anchorView.post(this);
		}
	}

	public void setTextColor(int color) {
		rows.textColor = color;
	}

	/**
	 * Returns the position of the new row.
	 */
	public synchronized int addEntry(MenuEntry entry) {
		items.add(new MenuItem3(entry));
		notifyOnUiThread();
		return items.size() - 1;
	}

	public synchronized int addItem(String label, BitmapImage icon) {
		items.add(new MenuItem3(label, icon));
		notifyOnUiThread();
		return items.size() - 1;
	}

	public synchronized void insertItem(int position, String label, BitmapImage icon) {
		items.add(position, new MenuItem3(label, icon));
		notifyOnUiThread();
	}

	public synchronized void updateItem(int position, String label, BitmapImage icon) {
		MenuItem3 item = (MenuItem3) items.get(position);
		item.name = label;
		item.target = icon;
		notifyOnUiThread();
	}

	public synchronized void removeItem(int position) {
		items.remove(position);
		notifyOnUiThread();
	}

	public synchronized void clear() {
		items.clear();
		notifyOnUiThread();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.getGroupView(position, false, convertView, parent);
	}
}
