/*
 * Supplies images for Html.fromHtml while an HtmlPage is built. A source without a leading '#' is
 * read from the pack file next to the page. "#name.ext" loads an icon, and "#profil…" draws an
 * elevation profile of the target track. If no bitmap results or anything throws, it returns null
 * and the image is left out.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;

class ImageLoader implements Html.ImageGetter {
    final HtmlPage page;
    final Track track;
    /**
     * Combined with 8 on each pack-file open, in the same way as HtmlPage's own read.
     */
    final int flags;

    ImageLoader(HtmlPage doc, Track track, int flags) {
        this.page = doc;
        this.track = track;
        this.flags = flags;
    }

    @Override
    public Drawable getDrawable(String imageSource) {
        InputStream stream = null;
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = null;
        Drawable drawable = null;
        try {
            // An empty source makes charAt throw; the outer catch turns that into a null result.
            if (imageSource.charAt(0) != '#') {
                // resolve relative path and load image from pack file
                stream =
                    PackFileDatabase.open(page.baseUrl + "/" + imageSource,
                        null, flags | 8);
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } else {
                String iconFile = imageSource.substring(1);
                // A dot marks an icon file name; names without a dot give an image only if they
                // start with "profil".
                if (iconFile.indexOf('.') != -1) {
                    BitmapImage icon = IconLoader.loadIconFallback(iconFile);
                    if (icon != null) {
                        bitmap = icon.bitmap;
                    }
                } else if (iconFile.startsWith("profil")) {
                    try {
                        // A chart is drawn only for a complete track that has points and speed
                        // data; otherwise the image is left out.
                        if (track != null && track.getPointCount() > 0
                                && track.hasSpeed() && track.isComplete()) {
                            // The chart size follows the current screen's width w: with w = 480
                            // the chart is 420 wide and 160 high, and 480 is passed as the last
                            // size argument.
                            int displayWidth = GameMain.getDisplay().getCurrent()
                                .getWidth();
                            TrackProfileChart chart =
                                new TrackProfileChart(track, 0, 0,
                                    displayWidth - displayWidth / 8,
                                    displayWidth / 3, displayWidth,
                                    GermanUiStrings.ElevationProfileLabel);
                            chart.gridColor = -268093336;
                            chart.lineColor = 0xff;
                            bitmap = chart.createGraphic().bitmap;
                        }
                    } catch (Exception ex) {
                        // a failed profile chart leaves the image out
                    }
                }
            }
            if (bitmap != null) {
                // The bounds must be set, or Html would lay out the drawable at zero size.
                bitmapDrawable = new BitmapDrawable(bitmap);
                // keep the bitmap's own size
                bitmapDrawable.setBounds(0, 0,
                    bitmap.getWidth(), bitmap.getHeight());
                drawable = bitmapDrawable;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return drawable;
    }
}
