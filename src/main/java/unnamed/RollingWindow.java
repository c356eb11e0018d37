package unnamed;

/**
 * Optimized rolling window for storing combined sums. 
 */
public class RollingWindow {
    

    /**
     * One row per sample; column 0 and 1 are kept as running sums in sums.
     */
    private int[][] samples;//[windowsize][width]
    private int[] sums;//[width]
    private int index;
    
    /**
     * Constructor
     * @param samples the number of samples in the window.
     * @param width the number of columns per sample
     */
    public RollingWindow(int samples, int width) {
        
        // Rows start at zero, so sums are correct from the first add and the window fills by
        // replacing zeros.
        this.samples = new int[samples][];
        for (int i = 0; i < samples; i++) {
            this.samples[i] = new int[width];
        }
        this.sums = new int[width];

        index = 0;
    }
    
    /**
     * Adds a set of samples to the window, replacing the oldest one.
     * Updates the corresponding sums.
     * 
     * @param a value for column 0
     * @param b value for column 1
     */
    public void add(int a, int b) {
        
    	// The sum is updated incrementally by subtracting the value being overwritten, so no loop
    	// over the window is needed; int sums can overflow with large values.
    	sums[0] -= samples[index][0];
    	sums[0] += a;
    	samples[index][0] = a;
    	sums[1] -= samples[index][1];
    	sums[1] += b;
    	samples[index][1] = b;
        // Circular index, e.g. with 3 samples it runs 0, 1, 2, 0.
        index = (index + 1) % samples.length;
    }
    
    /**
     * Returns the current sum of the given column. 
     * @param width the column
     * @return the current sum
     */
    public int getSum(int width) {

        // Only columns 0 and 1 are written by add().
        return sums[width];
    }
}
