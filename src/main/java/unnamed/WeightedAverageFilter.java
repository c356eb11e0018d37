package unnamed;

/**
 * A weighted moving averager for a certain number of samples.
 * The samples are multiplied by their weight before being stored
 * into a rolling window. The result is the weighted moving average.
 */
public class WeightedAverageFilter {

	private int windowLength;
	private RollingWindow window;
	
    /**
     * Constructor
     * @param windowLength the number of samples to store in the RollingWindow
     */
	public WeightedAverageFilter(int windowLength) {
		
		this.windowLength = windowLength;
        window = new RollingWindow(windowLength, 2);
	}
	
	 /**
     * Computes the average value for the sample window.
     * average = SUM(a * weight) / SUM(weight), a weight sum of 0 counts as 1
     * @return the average of the sample window
     */
    public int average() {

        int sum = window.getSum(0);
        int weightsum = window.getSum(1);
        
        // Integer division rounds toward zero; an all-zero weight window returns the sum itself
        // divided by 1.
        return sum/((weightsum > 0) ? weightsum : 1);
    }
    
    public int addSample(int sample, int weight) {
        // Stores the weighted value and weight together so both sums age out of the window in
        // step.
        window.add(sample * weight, weight);
    	
        //return the current average
        return average();
    }

    /**
    *Overrides the Object.toString() method.
    *
    *@return a String containing information about the window
    */
   @Override
   public String toString() {

       return "WeightedAverageFilter(" + "WindowLength: " + windowLength + ")";
   }
}
