package unnamed;

/**
 * Float version of the ring-buffer average without value scaling.
 */
public class FloatMovingAverage {
    private float[] samples=null;
    private int capacity=0;

    private int index=0;
    private int count=0;
    private int lastIndex=0;

    private float sum=0;
    private float sumSquares=0;
    private boolean pending=false;

    public FloatMovingAverage(int size) {
        this.capacity=size;
        this.samples=new float[this.capacity];

        for (int i=0; i<this.capacity; i++) {
            samples[i]=0.f;
        }
    }

    /**
     * Adds indicator value to queue. It counts in the average at once, but until commit() the
     * next add replaces it.
     */
    public void add(float value) {
        if (pending) {
            // drop the uncommitted sample at lastIndex
            sum-=this.samples[lastIndex];
            sumSquares-=square(this.samples[lastIndex]);
            this.count--;
            index=lastIndex;
        }
        push(value);
        pending=true;
    }

    /**
     * Keeps the last added value.
     */
    public void commit() {
        pending=false;
    }

    /**
     * Returns sample standard deviation of moving average values.
     */
    public float getStdDev() {
        float result=0.f;

        if (count>1) {
            // has some float accuracy limitations
            result=(float)Math.sqrt((sumSquares-square(sum)/count)/(count-1));
        }

        return result;
    }

    /**
     * Returns current moving average.
     */
    public float getAverage() {
        return count>0?sum/(float)count:0.f;
    }

    private void push(float value) {
        if (this.count!=this.capacity) {
            this.count++;
        }
        else {
            // When full, the oldest sample is subtracted before being replaced.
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

    private float square(float value) {
        return value*value;
    }

}
