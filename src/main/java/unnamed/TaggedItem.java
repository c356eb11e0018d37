/*
 * Menu item that also keeps an integer tag given at construction.
 */
package unnamed;

public class TaggedItem extends MenuItem2 {

	private int tag;
	
	public TaggedItem(String text, int id, int type, int tag) {
		super(text, id, type);
		this.tag = tag;
	}
}
