/*
 * Compares one int or float sample against a fixed limit: mode 1 checks ints, mode 2 checks
 * floats, and any other mode makes both methods return true.
 */
package unnamed;

public class ModeFilter extends AbstractStatisticBase implements StatisticFilter {
         
    private int mode = -333333333;
    
    private int intLimit = -333333333;
    
    private float floatLimit = -3.3333334E08F;

    private StatisticStore manager = null;

    public ModeFilter() {
        
        manager = MovementManager.getInstance();
    }
    
    public ModeFilter(float limit, int mode) {
        
        floatLimit = limit;
        this.mode = mode;
    }
    
    public ModeFilter(int limit, int mode) {
        
        intLimit = limit;
        this.mode = mode;
    }
    
    @Override
    public boolean acceptPosition(Coordinate coord) {
        return false;
    }

    @Override
    public boolean acceptInt(int number) {

        // With ModeFilter(100, 1), 50 returns true and 150 returns false; the no-argument
        // constructor leaves mode at its sentinel, so every sample returns true.
        return mode != 1 || number < intLimit;    
    }

    @Override
    public boolean acceptFloat(float number) {

        return mode != 2 || (number < floatLimit);
    }
}
