/*
 * Classifies movement by speed. On each store notification it averages the positive speed readings
 * over the last 30 samples and maps the average to level 1 below 15, level 2 below 30 and level 3
 * otherwise, so an average of 20 gives level 2.
 */
package unnamed;

public class SpeedRating implements ModuleListener, Rated {

    private float speed=0;
    private int level=-1;

    private StatisticStore state=null;

    private IntMovingAverage speedHistory=null;
    private StatisticSpeed speedStat=null;

    public SpeedRating() {
        this.state=MovementManager.getInstance();
        this.state.addCallback(this);

        speedHistory=new IntMovingAverage(30);

        this.level=1;

        speedStat=(StatisticSpeed)state.getStatistic(StatisticSpeed.slot);

        if (speedStat==null) {
            Logger.logLine("ERROR: "+this.getClass().getName()+", no StatisticValueSpeed available!");
        }
    }

    @Override
    public void onNotify(int context) {
        speed=speedStat.getValue();

        // zero values are not stored
        if (speed>0) {
            this.speedHistory.add(speed);
        }

        // Stopping does not lower the average because zero readings are skipped; an empty history
        // averages 0, which gives level 1.
        speed=this.speedHistory.getAverage();

        if (speed<15f) {
            this.level=1;
        }
        else if (speed<30f) {
            this.level=2;
        }
        else {
            this.level=3;
        }

    }

    /*
     * Returns estimated movement type
     */
    @Override
    public int getRating() {
        return level;
    }
}
