package unnamed;

/**
 * Filters that decide which inputs a statistic counts.
 */
public interface StatisticFilter {
    
    /**
     * <p>Achtung diese Methode sollte nur einsetzbar sein für Statistiken,
     *      welche die Pace oder Geschwindigkeit mit einschließen!</p>
     * 
     */
    public abstract boolean acceptFloat(float speedValue);
    
    public abstract boolean acceptPosition(Coordinate location);
    
    public abstract boolean acceptInt(int value);
    
}
