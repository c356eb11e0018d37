/*
 * Maps in both directions with four independent polynomials taken from a "POLY" definition: x and
 * y from latitude and longitude, and longitude and latitude from pixel x and y. No equation is
 * inverted, so the two directions agree only as far as the coefficients do. The reference
 * triangles are just passed to the base class.
 */
package unnamed;

public class PolynomialProjection extends Projection
{
	private PolynomialFunction mLon, mLat, mX, mY;

	/**
	 * Reads the nine consecutive tokens that start at startIndex.
	 */
	private double[] parseCoefficients(String[] tokens,int startIndex)
	{
		double[] coefficients = new double[9];
		if (tokens.length < startIndex + 9) {
			throw new IllegalArgumentException("Not enough parts!");
		}
		for (int i = startIndex; i < startIndex + 9; i++) {
			coefficients[i - startIndex] = Double.parseDouble(tokens[i]);
		}
		return coefficients;
	}

	public PolynomialProjection(String [] projectionInfo,
			ReferenceTriangle[] references) throws Exception
	{
		super(references);
		// Needs exactly 37 tokens: the name, then blocks of nine at 1, 10, 19 and 28 for
		// longitude, latitude, x and y.
		if (projectionInfo==null ||projectionInfo.length!=9*4+1) {
			throw new Exception("PolynomProjection requires 37 parameters, UTM and 4x9 polynomial coefficients!");
		}
		mLon = new PolynomialFunction(parseCoefficients(projectionInfo,1));
		mLat = new PolynomialFunction(parseCoefficients(projectionInfo,10));
		mX = new PolynomialFunction(parseCoefficients(projectionInfo,19));
		mY = new PolynomialFunction(parseCoefficients(projectionInfo,28));
	}

	public int [] projectToPixels(final Coordinate src) {
		return new int [] {
				(int) roundToInt(mX.evaluate(src.getLatitude(), src.getLongitude())),
				(int) roundToInt(mY.evaluate(src.getLatitude(), src.getLongitude()))
		};
	}
	
	public int [] projectInto(final Coordinate src,int pixelCoordinates[]) {
		if (pixelCoordinates==null) {
			pixelCoordinates=new int[2];
		}
		// Latitude is passed as the polynomial's x variable and longitude as y.
		pixelCoordinates[0]=(int) roundToInt(mX.evaluate(src.getLatitude(), src.getLongitude()));
		pixelCoordinates[1]=(int) roundToInt(mY.evaluate(src.getLatitude(), src.getLongitude()));
		return pixelCoordinates;
	}
	
	@Override
	public Coordinate toWorldCoordinate(int x, int y)
	{
		return new Coordinate(mLat.evaluate(x, y),mLon.evaluate(x, y),0);
	}

 @Override
   protected double [] projectRaw(double a,double b) {
      return null;
   }
   
   protected double [] unprojectRaw(double a,double b) {
      return null;
   }
   

}
