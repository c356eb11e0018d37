/*
 * Evaluates a fixed nine-term polynomial in x and y. Coefficients 0 to 8 multiply 1, x, y, x², y²,
 * xy, x²y, xy² and x²y². The array is kept as given and must hold at least nine values; for
 * example, {1, 2, 0, …} at x=3 gives 7.
 */
package unnamed;

/**
 * Polynom in 2 Variablen mit 9 Koeffizienten (bis zum Grad 2 je Variable).
 */
class PolynomialFunction
{

	private double[] coefficients = null;

	public PolynomialFunction(double[] coefficients)
	{
		this.coefficients = coefficients;
	}

	public double evaluate(double x, double y)
	{
		double v = coefficients[0] + (coefficients[1] * x) + (coefficients[2] * y)
				+ (coefficients[3] * x * x) + (coefficients[4] * y * y) + (coefficients[5] * x * y)
				+ (coefficients[6] * x * x * y) + (coefficients[7] * x * y * y)
				+ (coefficients[8] * x * x * y * y);

		return v;
	}
}
