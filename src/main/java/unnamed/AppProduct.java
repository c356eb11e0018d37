package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AppProduct {

    public ItemInfo productInfo;

    public byte[] primaryBytes;

    public byte[] secondaryBytes;

    public String appName;

    public TileInfo license;

    public String title;

    public String description;

    public String url;

    public BoundingBox signature;

    public static String EMPTY = "";

    public AppProduct(
            TileKey primary,
            String appName,
            String title,
            String description,
            String url,
            BoundingBox signature,
            TileKey secondary) {

        if (primary != null) {
            this.primaryBytes = primary.data;
        }

        this.appName = appName;
        this.title = title;
        this.description = description;
        this.url = url;
        this.signature = signature;
        // Without a secondary key, secondaryBytes falls back to the primary key's bytes, so it
        // stays null only when both keys are null.
        if (secondary != null) {
            this.secondaryBytes = secondary.data;
        } else if (primary != null) {
            this.secondaryBytes = primary.data;
        }
    }

    /**
     * Both branches use secondaryBytes; only the true branch appends the signature, so false gives
     * a key ending in "_null".
     */
    public String getCacheKey(boolean secondary) {

        return secondary
                ? buildCacheKey(secondaryBytes, signature)
                : buildCacheKey(secondaryBytes, null);
    }

    public static String cacheKey(TileInfo info) {

        BoundingBox signature = null;

        // A failing getBounds is ignored, which leaves the key with a "_null" suffix.
        try {
            signature = info.getBounds();
        } catch (Exception ex) {
        }

        return buildCacheKey(info.getPayload(), signature);
    }

    private static String buildCacheKey(byte[] bytes, BoundingBox signature) {

        return StringUtils.bytesToHex(bytes) + "_" + signature;
    }

    public String readInfo() {

        String info = "";

        try {
            byte[] byt = readResource("info.txt");
            // Any failure, such as a missing resource, leaves info as the empty string.
            info = new String(byt, "ISO-8859-1");

        } catch (Exception ex) {
        }

        return info;
    }

    public BitmapImage readImage() {

        BitmapImage img = null;

        try {
            byte[] bytes = readResource("image.png");

            if (bytes != null) {
                InputStream is = new ByteArrayInputStream(bytes);
                img = BitmapImage.decodeStream(is);
            }

        } catch (Exception ex) {
        }

        return img;
    }

    private byte[] readResource(String name) {
        return FileTask.readBytes("res://" + appName.toLowerCase() + "_" + name);
    }
}
