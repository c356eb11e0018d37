/*
 * Holds one string and returns it from getText whatever arguments are passed.
 */
package unnamed;

public class TextHolder
{
	String	text;
	
	public TextHolder(String str)
	{
		this.text = str;
	}
	
	public String getText(int i, boolean flag)
	{
		return this.text;
	}
}
