package unnamed;

/**
 * Ring buffer of the last capacity samples, stored times 100 as integers with running sum and sum
 * of squares.
 */
public class IntMovingAverage {
private int[] samples=null;
private int capacity=0;

private int index=0;
private int count=0;
private int lastIndex=0;

private long sum=0;
private long sumSquares=0;

    public IntMovingAverage(int size) {
        this.capacity=size;
        this.samples=new int[this.capacity];

        for (int i=0; i<this.capacity; i++) {
            samples[i]=0;
        }
    }

    /**
     * Returns true if the moving average container is empty.
     */
    public boolean isEmpty() {
        return count==0;
    }

    /**
     * Adds indicator value to queue.  
     */
    public void add(int value) {
        push(value*100); // shift value over two decimal places
    }

    /**
     * Overloaded method.
     */
    public void add(float f) {
        // Casting truncates towards zero, so 1.239 is stored as 123.
        push((int)(100f*f)); // shift over value over two decimal places
    }

    /**
     * Returns sample standard deviation of moving average values.
     */
    public int getStdDev() {
        int result=0;

        if (count>1) {
            // Uses sum of squares minus sum squared over n, divided by n minus 1; the result is
            // divided by 100 to undo the scaling.
            long delta=sumSquares-square(sum)/count;
            long value=delta/(count-1);

            result=(int)(Math.sqrt(value)/100.0);
        }

        return result;
    }

    /**
     * Returns current moving average.
     */
    public float getAverage() {
        // Integer division happens first, so anything below 0.01 is lost.
        return count>0?(sum/count)/100f:0.f;
    }

    /**
     * Returns current moving average rounded down as int.
     */
    public int getAverageInt() {
        return count>0?(int)((sum/count)/100):0;
    }

    /**
     * Resets object.
     */
    public void reset() {
        this.count=0;
        this.index=0;
        this.lastIndex=0;

        this.sum=0;
        this.sumSquares=0;
    }

    private void push(int value) {
        if (this.count!=this.capacity) {
            this.count++;
        }
        else {
            // When full, the oldest sample at index is removed from both running totals before it
            // is overwritten.
            sum-=this.samples[index];
            sumSquares-=square(this.samples[index]);
        }

        samples[index]=value;

        sum+=value;
        sumSquares+=square(value);

        lastIndex=index;
        index++;

        if (index==this.capacity) {
            index=0;
        }
    }

    private long square(long value) {
        return value*value;
    }

}
