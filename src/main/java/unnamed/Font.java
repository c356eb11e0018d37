/*
 * Acts as a font built on Paint, with pixel metrics. Static small, medium and large sizes are
 * chosen by applySizeLevel, which also rebuilds the default font. getFont turns a face code, a
 * style bitmask and one of those sizes into a Typeface-backed instance.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font extends Paint {

    /**
     * Starts at 12 px; after applySizeLevel it takes that level's small size.
     */
    private static Font defaultFont = new Font(Typeface.DEFAULT, 12, false);

    //--- Size levels (pixel sizes for S/M/L) ---
    public static int smallSize = 10;
    public static int mediumSize = 16;
    public static int largeSize = 24;

    /**
     * The sizes by the names GameMain builds its fonts with: small, medium and large. applySizeLevel
     * sets them too, so fonts built after it get the sizes of its level.
     */
    public static int STYLE_PLAIN = smallSize;
    public static int STYLE_BOLD = mediumSize;
    public static int STYLE_ITALIC = largeSize;

    /**
     * Level 3 and level 2 select the larger size sets; any other value selects 12/16/24 px, so the
     * initial small size of 10 is replaced on the first call.
     */
    public static void applySizeLevel(int level) {
        if (level == 3) {
            smallSize = 34;
            mediumSize = 48;
            largeSize = 60;
        } else if (level == 2) {
            smallSize = 24;
            mediumSize = 32;
            largeSize = 40;
        } else {
            smallSize = 12;
            mediumSize = 16;
            largeSize = 24;
        }
        STYLE_PLAIN = smallSize;
        STYLE_BOLD = mediumSize;
        STYLE_ITALIC = largeSize;
        defaultFont = new Font(Typeface.DEFAULT, smallSize, false);
    }

    //--- Constructor ---
    public Font(Typeface typeface, int size, boolean underline) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        super(1);
        this.setTypeface(typeface);
        this.setTextSize(size);
        this.setUnderlineText(underline);
    }

    //--- Metrics (pixel-based) ---
    public int charWidth(char ch) {
        return (int) this.measureText(
                new char[]{ch}, 0, 1);
    }

    public int getAscentPx() {
        // Ascent is negative above the baseline, so negating it gives a positive pixel height.
        return -this.getFontMetricsInt().ascent;
    }

    /**
     * Fills a metrics object and returns the font's recommended line spacing in pixels.
     */
    public int getHeight() {
        return this.getFontMetricsInt(
                this.getFontMetricsInt());
    }

    public int stringWidth(String text) {
        return (int) this.measureText(text);
    }

    //--- Factory (face, style bitmask, size level) ---
    public static Font getFont(int face, int bitmask, int size) {
        // Face 0 maps to DEFAULT, 32 to MONOSPACE, and any other code to SANS_SERIF.
        Typeface base = Typeface.SANS_SERIF;
        if (face == 0) {
            base = Typeface.DEFAULT;
        } else if (face == 32) {
            base = Typeface.MONOSPACE;
        } else if (face == 64) {
            base = Typeface.SANS_SERIF;
        }

        int style = Typeface.NORMAL;
        if ((bitmask & 1) != 0) {
            style |= Typeface.BOLD;
        }
        if ((bitmask & 2) != 0) {
            style |= Typeface.ITALIC;
        }
        boolean underline = (bitmask & 4) != 0;

        // Size must equal one of the current size fields, else px stays 0. For example, at the
        // default level getFont(32, 5, 16) gives a bold, underlined monospace font at 16 px.
        int px = 0;
        if (size == smallSize) {
            px = smallSize;
        } else if (size == mediumSize) {
            px = mediumSize;
        } else if (size == largeSize) {
            px = largeSize;
        }

        return new Font(
                Typeface.create(base, style),
                px, underline);
    }

    //--- Static accessor ---
    public static Font getDefault() {
        return defaultFont;
    }

}
