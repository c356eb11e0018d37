package unnamed;

/**
 * Implements StatisticFilter to smooth step values.
 * Implements an adaptive filter (only accept a certain interval around the average of the last measurement).
 */
public class AdaptiveStepFilter extends AbstractStatisticBase implements StatisticFilter {

    //values

    private Coordinate lastSample;
    
    /**
     * -333333333 marks "not set yet"; acceptInt() checks lastValue against it.
     */
    private int lastValue = -333333333;
    private int previousValue = -333333333;

    private int skipCount = 0;

    private int threshold = -333333333;
    private int currentType = -333333333;
    private int walkType = -333333333;
    private int runType = -333333333;
    private int cycleType = -333333333;
    private long lastTime = -333333333L;
    private long startTime = -333333333L;
    //objects
    private Rated movementType = null;
    private IntMovingAverage buffer = null;

    public AdaptiveStepFilter() {
        
        buffer = new IntMovingAverage(10);

        walkType = 1;
        runType = 2;
        cycleType = 3;
    }

    @Override
    public boolean acceptPosition(Coordinate coord) {

        int altitude;
        double horizontal, lapse, factor;
        boolean result = false;
        
        altitude = (int) coord.getAltitude();

        // The first sample is compared with itself, giving a distance of 0 and a slope of 0.
        if (lastSample == null) lastSample = coord;
        
        //distance of the two last positions
        horizontal = coord.greatCircleDistance(lastSample);
        //difference of the two last altitude values
        lapse = Math.abs(altitude - lastSample.getAltitude());

        //compute slope between the two positions
        factor = (horizontal > 0) ? lapse / horizontal : 0;

        // A slope of 1 or more (altitude change at least the horizontal distance) does not update
        // lastSample or the buffer.
        if (factor < 1)
        {
            lastSample = coord;
            result = acceptInt(altitude);
        }
        else {
            skipCount++;
            
            // Steep samples are reported as true without being filtered.
            result = true; //skip values above a limit
        }
        
        return result;
    }

    @Override
    public boolean acceptInt(int number) {
        
        int average;
        boolean result = false;
        
        lastTime = System.currentTimeMillis();
         
        average = buffer.getAverageInt();

        // Until a first value is stored and the buffer has a nonzero average, the sample is taken
        // as the new baseline.
        if (lastValue != -333333333 && average != 0) {

            lastValue = average;
            
            if (movementType == null) {
                movementType = ((MovementManager)MovementManager.getInstance()).getMovementType();
                if (movementType == null) {
                    Logger.logLine("ERROR: " + this.getClass().getName() + " no instance of MovementType!");
                    // Without a movement type nothing is filtered.
                    return true;
                }
            }

            currentType = movementType.getRating();

            //depending on the movement, we will use different thresholds
            if (currentType == walkType) {
                this.threshold = 12;
            }
            else if (currentType == runType) {
                this.threshold = 14;
            }
            else if (currentType == cycleType) {
                this.threshold = 20;
            }
            else {
                this.threshold = 12;
            }

            //match: accept the new element
            if ((lastValue - threshold < number) &&
                 (number < lastValue + threshold)) {
                
                buffer.add(number);

                skipCount = 0;
            }
            else {
                
                // Outliers still enter the buffer, so a lasting change pulls the average towards
                // it.
                skipCount++;

                //reset on the 4th outlier in a row
                if (skipCount == 4) {
                    buffer.reset();
                    skipCount = 0;
                }

                buffer.add(number);

                result = true;
            }
        }
        else {
            lastValue = number;

            startTime = lastTime;
                
            // -1 is never stored as a baseline sample.
            if (number != -1) buffer.add(number);

            result = true;
        }

        return result;
    }

    @Override
    public boolean acceptFloat(float number) {

        //no filtering
        return true;
    }
}
