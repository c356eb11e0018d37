/*
 * Fixed set of view identities compared by reference; the private constructor makes the six
 * constants below the only instances.
 */
package unnamed;

public class ViewKind
{
	public static final ViewKind	overview	= new ViewKind();
	public static final ViewKind	details		= new ViewKind();
	public static final ViewKind	mapView		= new ViewKind();
	public static final ViewKind	trackList	= new ViewKind();
	public static final ViewKind	settings	= new ViewKind();
	public static final ViewKind	about		= new ViewKind();
	
	private ViewKind()
	{
	}
}
