/*
 * Lazily created singleton, guarded by a lock, that builds or refreshes the carousel's tile array.
 * createItems reuses the passed array when its length equals the data length and otherwise
 * allocates a new one. Every tile gets the same rect and an index counting down, so three values
 * give indexes 2, 1, 0.
 */
package unnamed;

public class ItemFactory {
private static ItemFactory instance=null;

    public static ItemFactory getInstance() {
        if (instance==null) {
            synchronized (ItemFactory.class) {
                if (instance==null) {
                    instance=new ItemFactory();
                }
            }
        }

        return instance;
    }

    public CarouselItem[] createItems(CarouselItem[] list, Object[] data, Rect bounds) {
        int pos=data.length;

        if (list==null || list.length!=pos) {
            list=new CarouselItem[data.length];
            for (int i=0; i<data.length; i++) {
                list[i]=new CarouselItem((StatisticValue)data[i], bounds);
                list[i].setIndex(--pos);
            }
        }
        else {
            for (int i=0; i<data.length; i++) {
                list[i].setItem((StatisticValue)data[i], bounds);
                list[i].setIndex(--pos);
            }
        }

        return list;
    }

    private ItemFactory() {
    }

}
