/*
 * Menu title object that carries an option and, for sub-items, the item it came from; its
 * characters are the option's own, so the menu shows the option's text.
 */
package unnamed;

class OptionMenuItem implements CharSequence {
	final OptionDialog owner;

	public MenuItem2 option;
	public MenuItem4 source;

	public OptionMenuItem(OptionDialog optionDialog, MenuItem2 item,
			MenuItem4 activeItem) {
		this.owner=optionDialog;
		this.option = item;
		this.source = activeItem;
	}

	/**
	 * Sub-item choices go to the source item's owner and plain options go to the listener; returns
	 * false when that receiver is null.
	 */
	public boolean dispatch(Displayable host,MenuActionListener listener) {
		boolean result=true;
		if (source != null) {
			ActionListener x = source.getOwner();
			if (x != null) {
				x.handleEvent(this.option, this.source);
				return result;
			}
		}else{
			if(listener!=null){
				listener.onMenuAction(option,host);
				return result;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return option.toString();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return option.subSequence(start, end);
	}

	@Override
	public char charAt(int index) {
		return option.charAt(index);
	}

	@Override
	public int length() {
		return option.length();
	}

}
