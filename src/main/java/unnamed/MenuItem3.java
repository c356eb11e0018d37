/*
 * Wraps a menu entry for display and derives a kind code from which parts the entry has. Equality
 * and hash codes depend on the name alone, so two items with the same name count as duplicates.
 */
package unnamed;

import java.util.ArrayList;

public class MenuItem3{
    String name;
    String label;
    int level;
    int kind;
    BitmapImage target;
    BitmapImage secondary;
    MenuItem2[] items;
    boolean hasHandler;
    boolean hasItems;
	ArrayList children;
	int index = -1;

    public MenuItem3(MenuEntry menuItem){
		// A non-negative groupId prefixes the hint with the difficulty label, a colon, the group
		// number and a space; for example, group 2 puts 2 before the space.
		String prefix = menuItem.groupId >= 0 ? GermanUiStrings.DifficultyLabel + ":" + menuItem.groupId + " ": "";
		this.name = menuItem.label;
        this.label = prefix + menuItem.hint;
        this.level = menuItem.priority;
        this.target = menuItem.texture;
        this.secondary = menuItem.icon;
        this.items = menuItem.children;
        kind = target != null ? 1: 0;
        this.index = menuItem.level;
        boolean hasSubItems = items != null && items.length > 0;
        hasItems = menuItem.expanded || hasSubItems;
                
        // The kind starts as 1 with a texture or 0 without. With a label, an icon, sub items or
        // the expanded flag give 7 for level 0 or more and 5 below that. Otherwise enabled gives
        // 3, else 6 or 2 by level. Without a label, an icon or sub items give 4.
        if(label != null && label.length() > 0)
        	if((secondary != null || hasItems))
        		kind = level >= 0 ? 7 : 5;
        	else{
        		if(menuItem.enabled)
        			kind = 3;
        		else
        			kind = level >= 0 ? 6: 2;
        	} 
        else if(secondary != null || hasItems)
       		kind = 4;
	}

	public MenuItem3(String label, BitmapImage image){
        this.name = label;
        this.label = null;
        this.level = -1;
        this.target = image;
        this.secondary = null;
        kind = target != null ? 1: 0;
	}
    
	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if(obj instanceof MenuItem3){
			String name = ((MenuItem3)obj).getName();
			equals = this.name.equals(name);
		}
		return equals;
	}
}
