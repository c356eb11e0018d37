/*
 * Holds a two-level list of MenuItem3 groups, each with an optional list of children, and serves
 * it to an expandable list view. Every mutating method is synchronized and ends with
 * notifyOnUiThread. That call notifies the list directly on the thread that built the adapter, and
 * otherwise posts this Runnable to anchorView. The id and text lookups scan each group first and
 * then that group's children. For row views, a recycled view is reused only when its holder's
 * state matches the item's kind; otherwise createItemView inflates a layout for that kind, and
 * bindItemView then fills in the title, icons, subtitle and rating.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import fendelor.apps.navBrowser.R;

public class ExpandableItemAdapter extends BaseExpandableListAdapter
        implements Runnable {

    LayoutInflater inflater;
    /**
     * Top-level groups only; children live in each group's own children list.
     */
    ArrayList items = new ArrayList();
    Context context;
    /**
     * ARGB colour for normal titles and subtitles; items with a handler use their own link colour
     * instead.
     */
    int textColor = 0xf0053868;
    View anchorView;
    /**
     * The thread that constructed the adapter, taken as the UI thread; notifyOnUiThread compares
     * the caller against it.
     */
    Thread uiThread = Thread.currentThread();

    public ExpandableItemAdapter(Context ctx, View anchor) {
        anchorView = anchor;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Runs on anchorView's handler when posted by notifyOnUiThread, so change notification always
     * reaches the list on the UI thread.
     */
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

    /**
     * Files the entry under its parent's group when one is found, else at top level. An entry that
     * equals an existing one is not added again, but the result is still the last index. For
     * example, a group with 3 children given a duplicate returns 2.
     */
    public synchronized int addChildItem(MenuEntry entry) {
        MenuItem3 item = new MenuItem3(entry);
        MenuEntry parent = entry.parent;
        MenuItem3 parent2 = null;
        if (parent != null && parent.label != null) {
            // A probe item built from the parent's label is matched through MenuItem3 equality in
            // indexOf, so the parent group must have been added earlier.
            int idx = items.indexOf(new MenuItem3(parent.label, null));
            if (idx != -1) {
                parent2 = (MenuItem3) items.get(idx);
            }
        }
        int result;
        if (parent2 != null) {
            // The child list is created lazily; null means "no children" to getChildrenCount and
            // getChildView.
            if (parent2.children == null) {
                parent2.children = new ArrayList();
            }
            if (!parent2.children.contains(item)) {
                parent2.children.add(item);
            }
            result = parent2.children.size() - 1;
        } else {
            if (!items.contains(item)) {
                items.add(item);
            }
            result = items.size() - 1;
        }
        notifyOnUiThread();
        return result;
    }

    /**
     * ArrayList.add throws when position exceeds the group count. The result is the last index,
     * which equals position only when inserting at the end.
     */
    public synchronized int insertItem(int position, String label, BitmapImage cached) {
        items.add(position, new MenuItem3(label, cached));
        notifyOnUiThread();
        return items.size() - 1;
    }

    /**
     * Returns the name of the first match, checking each group before its children in list order,
     * or null when no item has that index.
     */
    public String findTextById(int id) {
        String found = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MenuItem3 item = (MenuItem3) items.get(i);
            if (item.index == id) {
                found = item.name;
                break;
            } else if (item.children != null) {
                int childCount = item.children.size();
                for (int j = 0; j < childCount; j++) {
                    MenuItem3 child = (MenuItem3) item.children.get(j);
                    if (child.index == id) {
                        return child.name;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Same scan as findTextById, keyed on name; returns -1 when nothing matches.
     */
    public int findIdByText(String label) {
        int retVal = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MenuItem3 item = (MenuItem3) items.get(i);
            if (item.name.equals(label)) {
                retVal = item.index;
                break;
            } else if (item.children != null) {
                int childCount = item.children.size();
                for (int j = 0; j < childCount; j++) {
                    MenuItem3 child = (MenuItem3) item.children.get(j);
                    if (child.name.equals(label)) {
                        return child.index;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Replaces name and image of the first group or child with that index and notifies only on a
     * match; the result is 0 whether or not anything changed.
     */
    public synchronized int updateItem(int id, String text, BitmapImage cached) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MenuItem3 item = (MenuItem3) items.get(i);
            if (item.index == id) {
                item.name = text;
                item.target = cached;
                notifyOnUiThread();
                break;
            } else if (item.children != null) {
                int childCount = item.children.size();
                for (int j = 0; j < childCount; j++) {
                    MenuItem3 child = (MenuItem3) item.children.get(j);
                    if (child.index == id) {
                        child.name = text;
                        child.target = cached;
                        notifyOnUiThread();
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Removing a group also drops all of its children; an out-of-range index throws from
     * ArrayList.
     */
    public synchronized void removeItemAt(int index) {
        items.remove(index);
        notifyOnUiThread();
    }

    public synchronized void clearItems() {
        items.clear();
        notifyOnUiThread();
    }

    /**
     * Throws for an invalid groupPosition; returns null when the group has no child list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        MenuItem3 item = (MenuItem3) items.get(groupPosition);
        return item.children != null
                ? (MenuItem3) item.children.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Out-of-range positions fall back to childPosition as the id instead of throwing.
        if (items.size() > groupPosition) {
            MenuItem3 item = (MenuItem3) items.get(groupPosition);
            if (item.children != null && item.children.size() > childPosition) {
                return ((MenuItem3) item.children.get(childPosition)).index;
            }
        }
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (items.size() > groupPosition) {
            MenuItem3 item = (MenuItem3) items.get(groupPosition);
            if (item.children != null) {
                count = item.children.size();
            }
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the items' index values, which hasStableIds below reports as stable.
        return items.size() > groupPosition
                ? ((MenuItem3) items.get(groupPosition)).index : groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    private View createItemView(MenuItem3 entry) {
        View v = null;
        ItemViewHolder holder = new ItemViewHolder(entry);
        // Recording the kind lets getGroupView and getChildView recycle this view only for items
        // of the same kind.
        holder.state = entry.kind;
        // Only kinds 0, 1, 2, 4, 5, 6 and 7 have a layout (7, a rated row with sub items, takes that
        // of 5, without the rating). Any other kind leaves v null for the lines below.
        switch (entry.kind) {
            case 0:
                v = inflater.inflate(R.layout.list_item_text, null);
                break;
            case 1:
                v = inflater.inflate(R.layout.list_item_icon_text, null);
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                break;
            case 2:
                v = inflater.inflate(R.layout.list_item_icon_text_text, null);
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                holder.subtitleView = (TextView) v.findViewById(R.id.text2);
                break;
            case 4:
                v = inflater.inflate(R.layout.list_item_icon_text_icon, null);
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                holder.actionIconView = (ImageView) v.findViewById(R.id.icon2);
                break;
            case 5:
            case 7:
                v = inflater.inflate(R.layout.list_item_icon_text_icon_text, null);
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                holder.actionIconView = (ImageView) v.findViewById(R.id.icon2);
                holder.subtitleView = (TextView) v.findViewById(R.id.text2);
                break;
            case 6:
                // A negative level picks the two-text layout without a rating bar, so
                // bindItemView's rating branch sees ratingBar null and skips it.
                if (entry.level >= 0) {
                    v = inflater.inflate(R.layout.list_item_icon_text_text_rat, null);
                    holder.ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
                } else {
                    v = inflater.inflate(R.layout.list_item_icon_text_text, null);
                }
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                holder.subtitleView = (TextView) v.findViewById(R.id.text2);
                break;
        }
        // Every layout above must contain R.id.text, since the title view is looked up here for
        // all kinds.
        holder.titleView = (TextView) v.findViewById(R.id.text);
        v.setTag(holder);
        return v;
    }

    private void bindItemView(MenuItem3 item, ItemViewHolder holder, View convertView) {
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG and -9 clears it. Both branches set colour and
        // underline so a recycled row never keeps the previous item's styling.
        if (item.hasHandler) {
            holder.titleView.setTextColor(0xf079a9ff);
            holder.titleView.setPaintFlags(
                    holder.titleView.getPaintFlags() | 8);
        } else {
            holder.titleView.setTextColor(textColor);
            holder.titleView.setPaintFlags(
                    holder.titleView.getPaintFlags() & -9);
        }
        if (item.target != null && holder.iconView != null) {
            holder.iconView.setImageBitmap(item.target.bitmap);
            int h = item.target.bitmap.getHeight();
            int ht = (int) holder.titleView.getTextSize();
            // A bitmap taller than the text pushes the title down by a third of the difference: a
            // 48 px icon with 24 px text gives a top padding of 8.
            if (h > ht) {
                int p3 = (h - ht) / 3;
                holder.titleView.setPadding(2, p3, 2, 2);
            }
        } else if (holder.iconView != null) {
            holder.iconView.setImageDrawable(null);
        }
        // The action icon shows the secondary bitmap, or the stock "more" icon for items with sub
        // items. Only a secondary bitmap can raise the padding, because h2 stays 0 otherwise.
        if ((item.secondary != null || item.hasItems)
                && holder.actionIconView != null) {
            int h = (int) holder.titleView.getTextSize();
            int h2 = 0;
            if (item.secondary != null) {
                holder.actionIconView.setImageBitmap(item.secondary.bitmap);
                h2 = item.secondary.bitmap.getHeight();
            } else {
                holder.actionIconView.setImageResource(
                        android.R.drawable.ic_menu_more);
            }
            if (h2 > h) {
                int p3 = (h2 - h) / 3;
                holder.titleView.setPadding(2, p3, 2, 2);
            }
        }
        if (item.label != null && holder.subtitleView != null) {
            holder.subtitleView.setText(item.label);
            holder.subtitleView.setTextColor(textColor);
            // A positive level is drawn on 3 stars. Otherwise the bar is hidden with INVISIBLE, so
            // it still takes its space in the row.
            if (holder.ratingBar != null) {
                if (item.level > 0) {
                    holder.ratingBar.setNumStars(3);
                    holder.ratingBar.setRating(item.level);
                    holder.ratingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.ratingBar.setNumStars(3);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.titleView.setText(item.name);
        // The holder keeps the item and its index, so code holding only the row view can find what
        // it shows.
        holder.position = item.index;
        holder.item = item;
    }

    @Override
    public synchronized View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        }
        MenuItem3 entry = (MenuItem3) items.get(groupPosition);
        // A tag that is null or built for another kind forces a fresh view; otherwise the recycled
        // view is rebound in place.
        if (holder == null || holder.state != entry.kind) {
            convertView = createItemView(entry);
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindItemView(entry, holder, convertView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // When the group has no child list, the group item itself is drawn as the child.
        MenuItem3 entry = (MenuItem3) items.get(groupPosition);
        if (entry.children != null) {
            entry = (MenuItem3) entry.children.get(childPosition);
        }
        if (holder == null || holder.state != entry.kind) {
            convertView = createItemView(entry);
            holder = (ItemViewHolder) convertView.getTag();
            // Children are indented by half the icon width, or by 16 px without an icon, and only
            // when a new view is created. For example, an icon 40 px wide gives an indent of 20.
            convertView.setPadding(
                    entry.target != null ? entry.target.getWidth() / 2 : 16, 0, 0, 0);

        }
        bindItemView(entry, holder, convertView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
