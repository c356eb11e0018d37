package unnamed;

/**
 * Implements StatisticFilter in order to smooth step values.
 * Stores a set number of values in a moving window and rejects a sample
 * if both the standard deviation of the window and the cadence exceed
 * limits that depend on the movement type. On the 4th outlier the buffer
 * is reset to the current sample.
 */
public class CadenceFilter extends AbstractStatisticBase implements StatisticFilter {

    //values
    // the current time in ms
    private long lastTime = -333333333L;
    // the time of the last accepted sample
    private long previousTime = -333333333L;
    // the difference of the lastTime from the previousTime
    private long elapsed = -333333333L;
    // the current cadence number
    private float cadence = -3.3333334E08F;
    // the cadence limit value for the movement type
    private float cadenceLimit = -3.3333334E08F;
    // the max threshold for windowCount
    private int windowLimit = -333333333;
    // the standard deviation of the buffer
    private int windowCount = -333333333;
    // the counter of outlier values
    private int outlierCount = 0;
    // the current type of moving mode
    private int currentType = -333333333;
    // the walk type
    private int walkType = -333333333;
    // the run type
    private int runType = -333333333;
    // the cycle type
    private int cycleType = -333333333;

    //objects
    // the buffer for the samples
    private IntMovingAverage buffer = null;
    // the movement types
    private Rated movementType = null;
    private StatisticStore manager = null;

    public CadenceFilter() {
        //the amount of window items of the buffer
        buffer = new IntMovingAverage(10);
        //the maximum window threshold for the standard deviation
        windowLimit = 4;
        walkType = 1;
        runType = 2;
        cycleType = 3;
        manager = MovementManager.getInstance();
    }

    @Override
    public boolean acceptPosition(Coordinate coord) {
        return false;
    }

    @Override
    public boolean acceptInt(int data) {

        boolean accepted = false;
        // Get the current time for the new sample
        lastTime = System.currentTimeMillis();

        // If the buffer is empty then insert this sample and set the previous time as the
        // the current time
        if (buffer.isEmpty()) {
            buffer.add(data);
            previousTime = lastTime;

            // The first sample only seeds the buffer; false appears to mean "not filtered out"
            // throughout these filters.
            accepted = false;
        }
        else {

                if (movementType == null) {
                    movementType = ((MovementManager)MovementManager.getInstance()).getMovementType();
                    if (movementType == null) {
                        Logger.logLine("ERROR: " + this.getClass().getName() + " no instance of MovementType!");
                        return true;
                    }
                }

                // Get the current type of movement
                currentType = movementType.getRating();

                // Determine the type of moving category and assign appropriate filter values to it
                if (currentType == walkType) {
                    cadenceLimit = 30;
                    windowLimit = 4;
                }
                else if (currentType == runType) {
                    cadenceLimit = 50;
                    windowLimit = 8;
                }
                else if (currentType == cycleType) {
                    cadenceLimit = 200;
                    windowLimit = 36;
                }
                else {
                    Logger.logLine("FILTER: UNDIFIENED " + this.getClass().getName() +
                                   ", MovementType was = " + currentType);
                }

                // Obtain the time difference
                elapsed = lastTime - previousTime;

                // Add the new sample into the buffer
                buffer.add(data);

                // Compute the new cadence value
                updateCadence(data);

                // standard deviation of the buffer's content
                windowCount = buffer.getStdDev();

                // scale the limit with the elapsed seconds
                if (elapsed > 1000) {
                    // windowLimit is not restored here, so multiplications accumulate until the
                    // next known movement type resets it, e.g. 4 becomes 8 after a 2.5 s gap and
                    // 16 if repeated.
                    windowLimit *= (int)(elapsed / 1000);
                }
                
                // accept if the standard deviation or the cadence is within its limit
                if (windowCount <= windowLimit) {
                    accepted = false;
                    // A good sample lowers the outlier count by one rather than clearing it, so
                    // four outliers need not be in a row.
                    if (outlierCount > 0) outlierCount--;
                    // Keep updating the previous sample time
                    previousTime = lastTime;
                }
                else if (cadence <= cadenceLimit) {
                    accepted = false;
                    if (outlierCount > 0) outlierCount--;
                    // Keep updating the previous sample time
                    previousTime = lastTime;
                }
                // on the 4th outlier clear out and start the buffer again
                else {
                    outlierCount++;
                    if (outlierCount == 4) {
                        buffer.reset();
                        buffer.add(data);
                        outlierCount = 0;
                    }
                    accepted = true;
                }
        }
        
        return accepted;
    }

    @Override
    public boolean acceptFloat(float number) {
        return false;
    }
    
    /**
     * Updates the current cadence value for the step sample.
     * @param data the step count data sample
     */
    private void updateCadence(int data) {
        
        // if the time difference is greater than 1
        // then update the cadence value, else 0.0f
        if (elapsed > 1) {
            // Scales the sample to a per-hour rate, e.g. 10 steps over 2000 ms gives 18 per hour
            // units of 3600/ms ratio: 10 × 3600 / 2000 = 18.
            cadence = data * 3600.0f / (float)elapsed;
        }
        else {
            // For gaps of 0 or 1 ms the cadence is 0, which always passes the cadence limit.
            cadence = 0.0f;
        }
        
    }

}
