/*
 * Holds one lazily created catalog with a fixed product table and prepares it for display.
 * matchProducts attaches license tiles from a TileKeys source to the table entries in place.
 * sortProducts builds the display order: it drops licensed entries and groups the rest by whether
 * they match a key file and cover the current location. productNames extracts the labels.
 */
package unnamed;

import java.util.Hashtable;

public class ProductCatalog {
    private static ProductCatalog instance;
    private ProductListPage session;
    /**
     * Ten entries, each built from a key, an identifier, a display name, a description, a link, a
     * bounding box and a further key. The first two entries pass null as the further key, and the
     * first three use an empty box.
     */
    private AppProduct[] products = {
            new AppProduct(TileKeys.NET_KEY_1, "P01", "Trailview Pro",
                    "Offline Karten mit Vorladen, alle Zoomstufen, 3D",
                    "http://trailview.example/wiki/index.php/Produkt_Trailview_Vollversion",
                    BoundingBox.EMPTY, null
            ),
            new AppProduct(TileKeys.NET_KEY_2, "P05", "Trailview Tourenservice",
                    "mehr als 70.000 Touren ", "http://trailview.example/wiki/index.php/Produkt_Trailview_Tourenservice",
                    BoundingBox.EMPTY, null
            ),
            new AppProduct(TileKeys.BASE_KEY_5, "P07", "Kompass Komplett",
                    "Kompass Wanderkarte von Deutschland, Österreich, Nord-Italien",
                    "http://trailview.example/wiki/index.php/Produkt_Kompass_Karte_Komplett",
                    BoundingBox.EMPTY, TileKeys.BASE_KEY_1
            ),
            new AppProduct(TileKeys.BASE_KEY_2, "P08", "Kompass Deutschland",
                    "Kompass Wanderkarte von Deutschland", "http://trailview.example/wiki/index.php/Produkt_Kompass_Karte_Deutschland",
                    new BoundingBox(5.240f, 47.100f, 18.0f, 55.00f), TileKeys.BASE_KEY_1
            ),
            new AppProduct(TileKeys.BASE_KEY_3, "P09", "Kompass Österreich",
                    "Kompass Wanderkarte von Österreich", "http://trailview.example/wiki/index.php/Produkt_Kompass_Karte_Österreich",
                    new BoundingBox(9.249f, 46.328f, 18.0f, 48.983f), TileKeys.BASE_KEY_1
            ),
            new AppProduct(TileKeys.BASE_KEY_4, "P10", "Kompass Nord-Italien",
                    "Kompass Wanderkarte von Nord-Italien", "http://trailview.example/wiki/index.php/Produkt_Kompass_Karte_Italien",
                    new BoundingBox(6.718f, 43.373f, 18.0f, 47.043f), TileKeys.BASE_KEY_1
            ),
            new AppProduct(TileKeys.ALT_KEY_2, "P11", GermanUiStrings.SwissMapNorthWestName,
                    GermanUiStrings.SwissMapNorthWestDescription, "http://trailview.example/wiki/index.php/Produkt_SwissMap_NW",
                    new BoundingBox(5.0f, 46.78f, 8.32f, 48.0f), TileKeys.ALT_KEY_1
            ),
            new AppProduct(TileKeys.ALT_KEY_3, "P12", GermanUiStrings.SwissMapNorthEastName,
                    GermanUiStrings.SwissMapNorthEastDescription, "http://trailview.example/wiki/index.php/Produkt_SwissMap_NE",
                    new BoundingBox(8.18f, 46.78f, 11.0f, 48.0f), TileKeys.ALT_KEY_1
            ),
            new AppProduct(TileKeys.ALT_KEY_4, "P13", GermanUiStrings.SwissMapSouthEastName,
                    GermanUiStrings.SwissMapSouthEastDescription, "http://trailview.example/wiki/index.php/Produkt_SwissMap_SE",
                    new BoundingBox(8.18f, 45.0f, 11.0f, 46.92f), TileKeys.ALT_KEY_1
            ),
            new AppProduct(TileKeys.ALT_KEY_5, "P14", GermanUiStrings.SwissMapSouthWestName,
                    GermanUiStrings.SwissMapSouthWestDescription, "http://trailview.example/wiki/index.php/Produkt_SwissMap_SW",
                    new BoundingBox(5.0f, 45.0f, 8.32f, 46.92f), TileKeys.ALT_KEY_1
            )
    };

    private ProductCatalog() {
    }

    /**
     * Returns the table itself, so license changes made by matchProducts persist and every caller
     * sees them.
     */
    public AppProduct[] getProducts() {
        return this.products;
    }

    /**
     * Replaces any earlier session page with a new one and loads products into it.
     */
    public void startSession(TileKeys base, ByteHolder[] mapFiles) {
        this.session = new ProductListPage();
        session.loadProducts(base, mapFiles);
    }

    public void onReady() {
    }

    /**
     * Leaves every license unchanged when parsing yields null, and when tiles share a cache key
     * the last one put wins. Each product tries getCacheKey(true), then getCacheKey(false); if
     * neither is found, its license is reset to null.
     */
    public void matchProducts(TileKeys keys) {
        TileInfo[] tiles = keys.parseTiles(null);
        if (tiles != null) {
            Hashtable tileMap = new Hashtable();
            for (int i = 0; i < tiles.length; i++) {
                tileMap.put(AppProduct.cacheKey(tiles[i]), tiles[i]);
            }
            AppProduct[] products = getProducts();
            for (int i = 0; i < products.length; i++) {
                AppProduct p = products[i];
                p.license = (TileInfo) tileMap.get(p.getCacheKey(true));
                if (p.license == null) {
                    p.license = (TileInfo) tileMap.get(p.getCacheKey(false));
                }
            }
        }
    }

    public static ProductCatalog getInstance() {
        if (instance == null) {
            instance = new ProductCatalog();
        }
        return instance;
    }

    /**
     * Skips null products and those without appName and keeps table order; the first pass only
     * sizes the result array.
     */
    public static String[] productNames(AppProduct[] products) {
        ObjectVector v = new ObjectVector();
        for (int i = 0; i < products.length; i++) {
            AppProduct p = products[i];
            if (p != null && p.appName != null) v.addElement(p);
        }
        String[] names = new String[v.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((AppProduct) v.elementAt(i)).appName;
        }
        return names;
    }

    /**
     * The result runs: the unlock label, then matching products that cover location, then a blank
     * spacer and the customers-also-bought label. After those come matching products outside
     * location, then products matching no key file. Licensed products are left out. With location
     * null, or for a product without a signature, nothing counts as outside, so every matching
     * product joins the first group.
     */
    public static AppProduct[] sortProducts(AppProduct[] list, ByteHolder[] keyFiles, Coordinate location, boolean noFiles) {
        ObjectVector v = new ObjectVector();
        ObjectVector head = new ObjectVector();
        ObjectVector tail = new ObjectVector();
        head.addElement(new EmptyProduct(GermanUiStrings.UnlockLabel, ""));
        v.addElement(new EmptyProduct("", ""));
        v.addElement(new EmptyProduct(GermanUiStrings.CustomersAlsoBoughtLabel, ""));

        for (int productIndex = 0; productIndex < list.length; productIndex++) {
            AppProduct p = list[productIndex];
            boolean match = matchesMap(p.secondaryBytes, keyFiles);
            if (p.license != null) continue;
            boolean clipped = location == null || p.signature == null ? false : !p.signature.contains(location);
            if (match) {
                if (!clipped) {
                    head.addElement(p);
                } else {
                    v.addElement(p);
                }
            } else {
                tail.addElement(p);
            }
        }
        for (int i = 0; i < v.size(); i++) {
            head.addElement(v.elementAt(i));
        }
        for (int i = 0; i < tail.size(); i++) {
            head.addElement(tail.elementAt(i));
        }
        AppProduct[] r = new AppProduct[head.size()];
        for (int i = 0; i < head.size(); i++) {
            r[i] = (AppProduct) head.elementAt(i);
        }
        return r;
    }

    /**
     * Compares the first id.length bytes of id with the start of each non-null key file's data; a
     * null keyFiles array matches nothing.
     */
    private static boolean matchesMap(byte[] id, ByteHolder[] keyFiles) {
        if (keyFiles != null) {
            for (int i = 0; i < keyFiles.length; i++) {
                if (keyFiles[i] != null &&
                        StringUtils.regionMatches(id, 0, keyFiles[i].data, 0, id.length)) {
                    return true;
                }
            }
        }
        return false;
    }
}
