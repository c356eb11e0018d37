/*
 * Calibrates pixels against three reference points. computeScale derives pixels per world-distance
 * unit and separate x and y scales from the side lengths and the angle at point 0. computeSkew
 * then derives a shear from the path from point 1 to point 2 in pixel and UTM space. toPixels
 * places a coordinate from its distances to points 0 and 1. Scale must be computed before skew,
 * because skew divides by unitX and the scales.
 */
package unnamed;

/**
 * Referenzdreieck aus drei Referenzpunkten
 * 
 */
public class ReferenceTriangle
{
	/**
	 * Pixel pro Welt-Distanzeinheit (P0-P2)
	 */
	private double unitX;

	/**
	 * Scale of triangle in X (Maßstab)
	 */
	private double scaleX;

	/**
	 * Scale of triangle in Y
	 */
	private double scaleY;

	/**
	 * World distance of P0-P1
	 */
	private double referenceDistance;

	private double skew;

	private double orthoFactor;

	public int sectionIndex = 0;

	public ReferencePoint points[] = new ReferencePoint[3];

	public ReferenceTriangle(int[] px, int[] py, Coordinate[] coordinates)
	{
      for(int i = 0; i < 3; i++
            ) {
          points[i] = new ReferencePoint((int) px[i], (int) py[i], coordinates[i]);
      }
      computeScale();
      computeSkew();
   }
   
	public ReferenceTriangle(String current)
	    throws Exception
	{  
      // Expects 12 comma fields: x, y, latitude and longitude for each of the three points.
      String[] rp = StringUtils.split(current, ',','c');
      if (rp.length!=12) {
			throw new Exception("Invalid ReferenceSection \""+current+"\"");
      }
		for (int i = 0; i < 3; i++)
		{
			int baseIndex = i * 4;
			int x = Integer.parseInt(rp[baseIndex + 0].trim());
			int y = Integer.parseInt(rp[baseIndex + 1].trim());
			double lat = Double.valueOf(rp[baseIndex + 2].trim());
			double lon = Double.valueOf(rp[baseIndex + 3].trim());
			points[i] = new ReferencePoint(x, y, new Coordinate(lat,lon, 0));
		}
		// Only this constructor sets sectionIndex, to the UTM zone of point 0; the array
		// constructor leaves it 0.
		this.sectionIndex = points[0].screenPoint.zone;
      
		computeScale();
			
		computeSkew();
  }

	private void computeSkew()
	{
		int dx = points[2].pixelX - points[1].pixelX;
		int dy = points[2].pixelY - points[1].pixelY;

		double sx = dx / (unitX * scaleX);
		double sy = dy / (unitX * scaleY);

		double dh = points[2].screenPoint.northing - points[1].screenPoint.northing;
		double dr = points[2].screenPoint.easting - points[1].screenPoint.easting;
		this.skew = (dr * sx - dh * sy) / (sx * sx + sy * sy);
		// Needs |skew| ≤ 1; otherwise orthoFactor is NaN.
		this.orthoFactor = Math.sqrt(1 - skew * skew);
	}

	public int[] toPixels(Coordinate c, int[] out)
	{
		if (out == null)
		{
			out = new int[2];
		}
		double b = this.referenceDistance;
		double c0 = points[0].worldCoordinate.distance(c);
		double a0 = points[1].worldCoordinate.distance(c);

		// Law of cosines for the angle at point 0 between point 1 and c. Example: b=3, c0=4, a0=5
		// gives (16+9-25)/24 = 0, a right angle, so scaledX is 0 and scaledY is 4·unitX.
		double cosAlpha = (c0 * c0 + b * b - a0 * a0) / (b * (2 * c0));

		// Both offsets are taken as absolute values and added to point 0's pixel position.
		double scaledX = Math.abs(cosAlpha * c0) * this.unitX;
		double scaledY = Math.abs(Math.sin(MathUtils.acos(cosAlpha)) * c0) * this.unitX;

		double x = (scaledX * this.scaleX);
		double y = (scaledY * this.scaleY);
		// The (int) cast truncates rather than rounds.
		out[0] = (int) x + points[0].pixelX;
		out[1] = (int) y + points[0].pixelY;

		return out;
	}
	
	private void computeScale()
	{
		double b = this.points[0].worldCoordinate.distance(this.points[2].worldCoordinate);
		double a = this.points[0].distanceTo(this.points[2]);
		double c = this.points[0].distanceTo(this.points[1]);
		double d = this.points[1].distanceTo(this.points[2]);
		double c0 = this.points[0].worldCoordinate.distance(this.points[1].worldCoordinate);
		double a0 = this.points[1].worldCoordinate.distance(this.points[2].worldCoordinate);
		// Angle at point 0 between side b, to point 2, and side c0, to point 1.
		double cosAlpha = (b * b + c0 * c0 - a0 * a0) / (2 * b * c0);
		this.referenceDistance = c0;
		// Example: 500 pixels over a world distance of 1000 gives 0.5 pixels per unit.
		this.unitX = a / b;

		// Each scale is the actual pixel length divided by the pixel length expected from the
		// world triangle at unitX.
		this.scaleY = d / (Math.abs(Math.sin(MathUtils.acos(cosAlpha)) * b) * this.unitX);
		this.scaleX = c / (Math.abs(b * cosAlpha) * this.unitX);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(points[0].toString());
		sb.append(", ");
		sb.append(points[1].toString());
		sb.append(", ");
		sb.append(points[2].toString());
		return sb.toString();
	}

}
