package unnamed;

/**
 * UTM position: northing and easting in metres, zone number and latitude band letter.
 */
public class UtmCoordinate
{
	public float northing;
	public float easting;
	public int zone;
	public char band;

	public UtmCoordinate(float northing, float easting, int zone, char band)
	{
		this.northing = northing;
		this.easting = easting;
		this.zone = zone;
		this.band = band;
	}
}
