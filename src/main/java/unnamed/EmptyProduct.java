/*
 * Product holding just a name and description; every other field is null or empty.
 */
package unnamed;

public class EmptyProduct extends AppProduct {

    public EmptyProduct(String name, String description)	{
    	super(null, null, name,	description, "", null, null);
    }
}
