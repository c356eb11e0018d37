package unnamed;

import android.text.Html;
import android.text.Spanned;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HtmlPage {

    Spanned text;
    /**
     * The URL up to its last '/' for "file:" and "res:" pages, or the stored "touren" text
     * otherwise; DocumentDialog's link movement and ImageLoader resolve paths against it.
     */
    String baseUrl;
    BitmapImage icon;
    String toastText;
    String title;
    /**
     * Set only the first time showDialog runs, so a cached page shown again still returns to the
     * screen it was first opened from.
     */
    Displayable previousScreen;
    private String url;

    /**
     * Cleared by DocumentDialog when the user goes to the overview or leaves the dialog chain.
     */
    static HashMap cache = new HashMap();

    public static void showPage(String url, int flags,
                                BitmapImage icon, String toastText,
                                String title) {
        TaskExecutor.execute(new PageLoadTask(url, icon,
                                              toastText, title));

    }

    public void showDialog() {
        DocumentDialog dialog = new DocumentDialog(this);
        // Records the screen that was current before the dialog replaces it.
        if (previousScreen == null) {
            previousScreen = GameMain.getDisplay().getCurrent();
        }
        GameMain.getDisplay().setCurrent(dialog);
    }

    public static HtmlPage load(String url)
            throws IOException, FormattedException {
        // The key is the URL as passed in, before normalisation; if the constructor throws,
        // nothing is cached.
        HtmlPage page = (HtmlPage) cache.get(url);
        if (page == null) {
            page = new HtmlPage(url);
            cache.put(url, page);
        }
        return page;
    }

    private HtmlPage(String url) throws IOException, FormattedException {
        InputStream stream = null;
        StringBuffer buffer = new StringBuffer();
        if (url.startsWith("file:")) {
            baseUrl = url.substring(0, url.lastIndexOf('/'));
            this.url = url;
        }
        else {
            if (url.startsWith("res:")) {
                if (url.startsWith("res://")) url = "res:" + url.substring(5);
                baseUrl = url.substring(0, url.lastIndexOf('/'));
                this.url = url;
            } else {
                // Cuts everything up to and including the last "./"; for example,
                // "../../t1/info.html" has "./" at 1 and 4, leaving "t1/info.html". That rest is
                // then appended straight onto the "touren" text.
                int index = url.indexOf("./");
                int prev = -1;
                while (index != -1) {
                    int i = url.indexOf("./", index + 2);
                    prev = index;
                    index = i;
                }
                if (prev != -1) {
                    url = url.substring(prev + 2);
                }
                baseUrl = AppState.getInstance().readText("touren");
                this.url = baseUrl + url;
                url = this.url;
            }
        }

        // Reading happens only when a '/' comes after any ".pk"; with no ".pk" any slash is
        // enough. Otherwise the text stays empty. Flag 2 marks a ".pk" URL and is passed on,
        // together with 8, to every pack-file open.
        int lastIndex = url.lastIndexOf('/');
        int pakIndex = url.indexOf(".pk");
        int flags = (pakIndex != -1) ? 2 : 0;
        if (lastIndex > pakIndex) {
            try {
                if (url.startsWith("res:")) {
                    // The "res:" prefix is removed, so "res:/x/y.html" is read as the class
                    // resource "/x/y.html".
                    stream = getClass().getResourceAsStream(url.substring(4));
                } else {
                    // open stream from pak file
                    stream = PackFileDatabase.open(url, null,
                            flags | 8);
                }
                LineReader lr = new LineReader(stream);
                String line;
                // Counts consecutive lines starting with "<br>", and any other line resets it; of
                // five such lines in a row, only the first three are kept.
                int countBR = 0;
                while ((line = lr.readLine()) != null) {
                    if (line.startsWith("<br>")) {
                        countBR += 1;
                    } else {
                        countBR = 0;
                    }
                    if (line.startsWith("/*") || countBR >= 4) {
                        // skip comment lines and long runs of line breaks
                    } else {
                        buffer.append(line);
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            finally {
                // Errors while closing are ignored so that they cannot replace the result of the
                // read.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Formatting Meta Text //
        Track track = AppState.getInstance().getMapLayer().getTo();
        // The loader gets the same flags so that images open from the pack file the same way the
        // page did.
        ImageLoader loader = new ImageLoader(this, track, flags);
        text =
            Html.fromHtml(formatHtml(buffer, track), loader, null);
    }

    private String formatHtml(StringBuffer buffer, Track track) {
        // Without a target track, the text is left unpatched. The distance is replaced only when
        // the ascent was found, and each replacement covers the whole span between its markers, so
        // "meter: 0 HM" becomes "meter:850HM".
        if (track != null) {
            int lowerZ = buffer.indexOf("meter:");
            int upperZ = buffer.indexOf("HM", lowerZ);

            if (lowerZ != -1 && upperZ != -1) {
                buffer.replace(lowerZ + 6, upperZ,
                        String.valueOf((int)track.stats.getAscent()));
                lowerZ = buffer.indexOf("nge:");
                upperZ = buffer.indexOf("km", lowerZ);
                if (lowerZ != -1 && upperZ != -1) {
                    // Integer division and then a division by 100.0; for example, a distance of
                    // 12345 becomes 1234 and then "12.34".
                    String dist = String.valueOf((int)track.stats.getDistance() / 10 / 100.0);
                    buffer.replace(lowerZ + 4, upperZ, dist);
                }
            }
        }
        // Removes every '|' and puts a line break before each "<sep". Pages containing "WEGPUNKT"
        // get their first wp.jpg image moved to its own line after the first "</b><br>"; other
        // pages get a break before the first "#p" image.
        String string = buffer.toString().replace("|", "").replace("<sep", "<br><sep");
        return string.contains("WEGPUNKT")
            ? string.replaceFirst("<img src=wp.jpg align=right>", "").replaceFirst("</b><br>", "</b><br><img src=wp.jpg align=right><br>")
            : string.replaceFirst("<img src=#p", "<br><img src=#p");
    }
}
