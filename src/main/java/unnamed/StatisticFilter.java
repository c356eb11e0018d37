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
    public abstract boolean accept(float speedValue);
    
    public abstract boolean accept(Coordinate location);
    
    public abstract boolean accept(int value);
    
}
