/*
 * Inclusive pixel rectangle from (minX, minY) to (maxX, maxY) that ZoneChecker tests positions
 * against. owner links back to the checker that created it.
 */
package unnamed;

/**
 * Rectangle of pixel positions.
 */
class Zone {
    final ZoneChecker owner;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

    public Zone(ZoneChecker owner, int x1, int y1, int x2, int y2) {
        this.owner = owner;
        this.minX = x1;
        this.minY = y1;
        this.maxX = x2;
        this.maxY = y2;
    }


}
