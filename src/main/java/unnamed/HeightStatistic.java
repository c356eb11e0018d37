/*
 * Altitude statistic: it truncates the position's altitude to an int, clamps negative values to 0
 * and publishes the result, with -3000000 marking no value.
 */
package unnamed;

public class HeightStatistic extends StatisticValue {
    public static int currentHeight= -3000000;

    private static String titleText=GermanUiStrings.AltitudeLabel;
    private static String unitText=GermanUiStrings.AltitudeDescription;

    private StatisticFilter filter=null;

    private int value=-3000000;
    private int lastValue=-3000000;
    private int difference=-3000000;

    public HeightStatistic(int slot) {
        super(slot, titleText, unitText, "statistic_hohe.png");

        HeightStatistic.currentHeight=slot;

        this.filter=new AdaptiveStepFilter();
    }

    @Override
    public void refresh(LocationInfo info, int streamType) {
        if (info!=null) {
            refreshAt(info.getPosition(), streamType);
        }
    }

    @Override
    public void refreshAt(Coordinate location, int streamType) {

        this.value=(int)location.getAltitude();

        // Stream type 4 publishes the clamped altitude directly, without the filter.
        if (4==streamType) {
            if (value<0) {
                value=0;
            }

            super.value=value;
        }
        else {

            if (value<0) {
                value=0;
            }

            // When the filter accepts the position, the reading is discarded: the previous
            // published altitude stays and no difference is reported.
            if (this.filter.acceptPosition(location)) {
                changed=false;

                this.value=this.lastValue;
                difference= -3000000;
            }
            else {
                // A difference exists only from the second kept reading on; 120 followed by 125
                // gives 5.
                if (lastValue!= -3000000) {
                    this.difference=this.value-this.lastValue;
                    this.changed=true;
                }

                this.lastValue=this.value;

                if (value!= -3000000) {
                    super.value=value;
                }
                else {
                    super.value=0;
                }
            }

        }

        this.publish();
    }
}
