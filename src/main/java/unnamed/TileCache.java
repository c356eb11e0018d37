/*
 * A fixed-size cache of tile images keyed by column and row, with a sequence number in the third
 * key slot; -1 in the first slot marks a free entry. put fills a free entry, or when none is left
 * it empties every entry and tries again. evictOutside drops entries outside a window around a
 * center. When the pending queue is on, put hands each new image to any waiting ImageSlot at the
 * same position and notifies the listener. Every public method is synchronized on the cache.
 */
package unnamed;

public class TileCache {

    private final int[][] keys;

    private final BitmapImage[] images;

    public TileListener listener;

    private int rangeX;
    private int rangeY;

    boolean notified;

    final TileGrid owner;

    /**
     * This is a ring of waiting slots. pendingWrite counts every add, so once the ring is full the
     * oldest entry is overwritten; with 8 slots, the ninth add lands in index 0.
     */
    private ImageSlot[] pendingSlots;
    private int pendingWrite;
    private int sequence;

    public TileCache(TileGrid owner, int size, int posEx, int posEy) {
        this.owner = owner;
        this.keys = new int[size][3];
        this.images = new BitmapImage[size];
        this.rangeX = posEx;
        this.rangeY = posEy;

        for (int i = 0; i < this.keys.length; i++) {
            keys[i][0] = -1;
            keys[i][1] = -1;
            keys[i][2] = -1;
        }
    }

    public synchronized void setQueueEnabled(boolean value) {
        pendingSlots = value ? new ImageSlot[images.length] : null;
    }

    public synchronized void addPending(ImageSlot item) {
        if (pendingSlots != null) {
            pendingSlots[pendingWrite % pendingSlots.length] = item;
            pendingWrite++;
        }
    }

    public synchronized void put(int x, int y, BitmapImage image) {

        int free = -1;

        // An x,y that is already present returns without replacing its image. free keeps the last
        // free index seen in the scan.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i][0] == x && keys[i][1] == y)
                return;
            else
                if (keys[i][0] == -1)
                    free = i;
        }

        if (free != -1) {
            keys[free][0] = x;
            keys[free][1] = y;
            keys[free][2] = sequence++;
            images[free] = image;

            if (pendingSlots != null) {
                for (int i = 0; i < pendingSlots.length; i++) {
                    if (pendingSlots[i] != null &&
                        pendingSlots[i].col == x &&
                        pendingSlots[i].row == y) {
                        pendingSlots[i].image = image;
                        pendingSlots[i] = null;
                        // notified limits listener calls to one per put, even when several pending
                        // slots match. It is reset after the scan.
                        if (!notified) {
                            if (listener != null)
                                listener.notifyChanged();
                            notified = true;
                        }
                    }
                }

                notified = false;
            }
        }
        else {
            // Kein freier Platz: gesamten Cache leeren und erneut einfügen
            for (int i = 0; i < keys.length; i++) {
                keys[i][0] = -1;
                keys[i][1] = -1;
                keys[i][2] = -1;

                if (images[i] != null &&
                    images[i] != owner.placeholder)
                    images[i].recycle();

                images[i] = null;
            }

            put(x, y, image);
        }
    }

    public synchronized BitmapImage get(int x, int y) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i][0] == x && keys[i][1] == y)
                return images[i];
        }

        return null;
    }

    public synchronized boolean evictOutside(int x, int y) {
        boolean removed = false;
        for (int i = 0; i < keys.length; i++) {
            // An entry survives only if it lies strictly within rangeX and rangeY of the center.
            // With rangeX 2 and x 10, columns 9 to 11 stay, while 8 and 12 are evicted.
            if (keys[i][0] != -1 && (keys[i][0] >= x + rangeX || keys[i][0] <= x - rangeX || keys[i][1] >= y + rangeY || keys[i][1] <= y - rangeY)) {
                keys[i][0] = -1;
                keys[i][1] = -1;

                if (images[i] != null &&
                    images[i] != owner.placeholder)
                    images[i].recycle();

                images[i] = null;

                removed = true;
            }
        }

        return removed;
    }

    public synchronized void clear() {
        notified = false;
        for (int i = 0; i < keys.length; i++) {
            keys[i][0] = -1;
            keys[i][1] = -1;
            keys[i][2] = -1;

            if (images[i] != null)
                images[i].recycle();

            // Unlike put and evictOutside, clear also recycles the placeholder and drops the
            // grid's reference to it.
            if (owner.placeholder != null)
                owner.placeholder.recycle();

            owner.placeholder = null;
            images[i] = null;
        }
    }

    public synchronized boolean contains(int x, int y) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i][0] == x && keys[i][1] == y)
                return true;
        }

        return false;
    }
}
