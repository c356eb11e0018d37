package unnamed;

/**
 * Implements StatisticFilter in order to smooth speed values.
 * Stores a set number of values in a moving window and compares
 * the average of this window with the incoming sample.
 */
public class DeviationFilter extends AbstractStatisticBase implements StatisticFilter {
    //values
    private int outlierCount = 0;
    private int currentType = -333333333;
    private int walkType = -333333333;
    private int runType = -333333333;
    private int cycleType = -333333333;
    // objects
    private IntMovingAverage buffer = null;
    private float lastAverage = -3.3333334E08F;
    private float windowCount = -3.3333334E08F;
    private float threshold = -3.3333334E08F;
    private float minSamples = -3.3333334E08F;
    private Rated movementType = null;

    public DeviationFilter() {
        buffer = new IntMovingAverage(10);

        threshold = 10;

        walkType = 1;
        runType = 2;
        cycleType = 3;
    }

    @Override
    public boolean acceptPosition(Coordinate coord) {
        return false;
    }

    @Override
    public boolean acceptInt(int data) {

        return false;
    }

    @Override
    public boolean acceptFloat(float number) {

        boolean result = false;
        if (buffer.isEmpty()) {
            lastAverage = number;
            buffer.add(number);

            // The first value only seeds the buffer and the average.
            result = false;
        }
        else {
            if (movementType == null) {
                movementType = ((MovementManager)MovementManager.getInstance()).getMovementType();
                if (movementType == null) {
                    return true;
                }
            }
            
            currentType = movementType.getRating();

            //depending on the movement, we will use different thresholds
            if (currentType == walkType) {
                threshold = 10;
                minSamples = 3;
            }
            else if (currentType == runType) {
                threshold = 25;
                minSamples = 8;
            }
            else if (currentType == cycleType) {
                threshold = 35;
                minSamples = 10;
            }
            // Add in the new sample
            buffer.add(number);

            // Return the standard deviation of the buffer's content
            windowCount = buffer.getStdDev();

            // Get new average of the buffer
            lastAverage = buffer.getAverage();

            // accept while the standard deviation is small
            if (windowCount < minSamples) {

                result = false;

                if (outlierCount > 0) outlierCount--;
            }
            // else accept if the incoming sample is between lastAverage - threshold
            // and lastAverage + threshold
            else if ((lastAverage - threshold < number) &&
                     (number < lastAverage + threshold)) {

                result = false;

                if (outlierCount > 0) outlierCount--;
            }
            // on the 4th outlier clear out and start the buffer again
            else {
                outlierCount++;
                if (outlierCount == 4) {
                    buffer.reset();
                    buffer.add(number);
                    outlierCount = 0;
                }

                result = true;
            }
        }

        return result;
    }
}
