/*
 * Treats two licenses as the same when req's payload is a prefix of rec's and either both lack
 * bounds or both have bounds that isSameBox reports as equal.
 */
package unnamed;

public class LicenseMatcher {
	
	public static boolean sameLicense(TileInfo req, TileInfo rec)	{
		boolean same = false;
		if (StringUtils.startsWithBytes(req.getPayload(), rec.getPayload(), req.getPayload().length))
		{
			if ((req.getBounds() == null) || (rec.getBounds() == null) || (req.getBounds().isSameBox(rec.getBounds())))
			{
				if ((req.getBounds() == null) == (rec.getBounds() == null))
				{
					same = true;
				}
			}
		}
		return same;
	}
}
