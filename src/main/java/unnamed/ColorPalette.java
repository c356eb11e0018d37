package unnamed;

/**
 * The table of named colours that colour settings choose from; a setting stores the index of its
 * colour as text.
 */
public class ColorPalette {

    private static ColorPalette instance = null;

    private final NamedInt[] colors = new NamedInt[] {
            new NamedInt(GermanUiStrings.ColorMagenta, 0xffff00ff),
            new NamedInt(GermanUiStrings.ColorRed, 0xffff0000),
            new NamedInt(GermanUiStrings.ColorBlue, 0xff0000ff),
            new NamedInt(GermanUiStrings.ColorGreen, 0xff00ff00),
            new NamedInt(GermanUiStrings.ColorYellow, 0xffffff00),
            new NamedInt(GermanUiStrings.ColorOrange, 0xffff8000),
            new NamedInt(GermanUiStrings.ColorBlack, 0xff000000),
            new NamedInt(GermanUiStrings.ColorWhite, 0xffffffff),
            new NamedInt(GermanUiStrings.ColorTurquoise, 0xff00c0c0),
            new NamedInt(GermanUiStrings.ColorLightTurquoise, 0xff00ffff),
            new NamedInt(GermanUiStrings.ColorYellowGreen, 0xff9acd32),
            new NamedInt(GermanUiStrings.ColorPurple, 0xff800080)
    };

    /**
     * The colour used when a setting holds no colour or one that is not in the table.
     */
    public static final NamedInt defaultColor = new NamedInt(GermanUiStrings.ColorBlue, 0xff0000ff);

    public static ColorPalette getInstance() {
        if (instance == null) {
            instance = new ColorPalette();
        }
        return instance;
    }

    /**
     * The colour whose index the text holds; text that is no index of the table throws.
     */
    public NamedInt colorFromString(String text) {
        return colors[Integer.parseInt(text.trim())];
    }
}
