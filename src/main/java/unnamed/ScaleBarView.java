package unnamed;

/** Maßstab-Anzeige auf der Karte */
public class ScaleBarView implements InputHandler {

    /** Schriftart für Entfernungsanzeige */
    private Font font = GameMain.fontPlainMedium;

    /** X-Position des linken Rands */
    protected int left;

    /** Y-Position des oberen Rands */
    protected int top;

    /** Breite des skalierten Maßstab-Turms */
    protected int barWidth;

    /** Höhe des ursprünglichen Maßstab-Turms */
    protected int bottomMargin;

    /** ermittelte  Distanz-Sprungbreite */
    private int distance = 0;

    /** Umrechnungsfaktor */
    private float scale = 1;

    /** Projektionsobjekt */
    private Projection lastProjection;

    /** Erzwingt Neuberechnung und Neuaufbau des Maßstabs */
    private boolean needsRedraw = true;

    /** Angezeigte Maßstabslänge */
    private int barLen;

    /** Angezeigte Entfernung im Pfeil */
    private String label;

    /** Einheit der angezeigten Entfernung  */
    private String unit;

    /** Analysierte Bildschirmbegrenzung */
    private int height, width, minDim;

    private BitmapImage cachedBar;
    private boolean isSmall;

    private MapDescriptor2 lastSource;

    private Coordinate lastPoint;

    CachedDrawable renderer = new ScaleBarRenderer(this, false);

    /** Wurde die Komponente eingeblendet */
    private boolean visible;

    private BitmapImage lupeLeft;
    private BitmapImage lupeRight;

    /**
     * Erzeuge das Maßstab-Turm-Lupe für den Bildschirm
     */
    public ScaleBarView(Screen scr) {

        // Die Lupenbilder werden nur bei Perspektivunterstützung geladen; sonst bleiben sie null,
        // und viewSizeChanged wählt dann den Zweig ohne Lupe.
        if (GameMain.perspectiveSupported) {
            lupeLeft = IconLoader.loadIconFallback("lupe1.png");
            lupeRight = IconLoader.loadIconFallback("lupe2.png");
        }

        // Die Bildschirmgröße wird über viewSizeChanged übernommen, das x als Breite und y als Höhe
        // deutet; dort werden auch alle Maße berechnet.
        viewSizeChanged(scr.getWidth(), scr.getHeight());
    }

    @Override
    public void setEnabled(boolean value) {
        visible = value;
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    /**
     * Wird hier als Größenänderung benutzt: Es berechnet Position, Breite, Schrift und Rand neu
     * und erzwingt den Neuaufbau über needsRedraw.
     */
    @Override
    public void viewSizeChanged(int x, int y) {

        // Bildschirm-Dimensionen übernehmen

        height = y;
        width = x;

        // Maßstabs-Maße bestimmen
        minDim = width > height ? height : width;

        // Dieser Wert wird weiter unten immer durch die zentrierte Position überschrieben.
        left = GameMain.perspectiveSupported ? minDim / 4 - minDim / 5 : minDim / 4 - minDim / 6;
        top = 0;
        // Die Integer-Division kommt zuerst: Bei minDim 500 mit Perspektive ergibt sich 500/5*2 =
        // 200.
        barWidth = GameMain.perspectiveSupported ? minDim / 5 * 2 : minDim / 6 * 2;
        bottomMargin = 0;
        needsRedraw = true;

        int w = 0;

        if (lupeLeft != null) {
            w = lupeLeft.getHeight();

            // Die kursive Schrift wird nur gewählt, wenn sie niedriger als die Lupe ist und
            // viermal in die Balkenbreite passt; sonst fällt die Wahl auf fett und zuletzt auf
            // normal.
            if (GameMain.fontItalicMedium.getHeight() < w && GameMain.fontItalicMedium.getHeight() * 4 < barWidth)
                font = GameMain.fontItalicMedium;
            else if (GameMain.fontBoldMedium.getHeight() < w)
                font = GameMain.fontBoldMedium;
            else
                font = GameMain.fontPlainMedium;

            // Der Rand ist die größere Höhe von Lupe und Schrift, damit beide in die Zeile passen.
            bottomMargin = lupeLeft.getHeight() > font.getHeight() ? lupeLeft.getHeight() : font.getHeight();
        }
        else {
            font = GameMain.fontBoldMedium;
            bottomMargin = font.getHeight();
        }

        // Die Mindestbreite ist fünf Zeichen Text plus zwei Lupenhöhen (w ist 0 ohne Lupe); sie
        // wird nur bei Perspektive erzwungen.
        int minW = font.stringWidth("OOOOo") + 2 * w;

        if (GameMain.perspectiveSupported && barWidth < minW)
            barWidth = minW;

        // Zentriert den Balken nach der endgültigen Breite, die vielleicht eben erst vergrößert
        // wurde.
        left = width / 2 - barWidth / 2;

        // Übernimmt die neuen Maße mit der letzten Quelle und dem alten Faktor; ohne Quelle kehrt
        // update sofort zurück. Ausnahmen werden nur ausgegeben.
        try {
            // Reset Zoomfaktor...
            update(lastSource, scale, null);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Ermittle die 10er-Potenz eines Wertes
     *
     * @param i zu berechnender Wert
     * @return 10er-Potenz
     */
    private int powerOfTen(double i) {
        // Liefert die größte Zehnerpotenz, die nicht größer als der ganzzahlige Teil ist: 3456.7
        // ergibt 1000, Werte unter 10 ergeben 1. Nachkommastellen fallen weg.
        int result = 1;
        int b = (int) i;
        while ((b = b / 10) > 0)
            result *= 10;

        return result;
    }

    /**
     * Aktualisiere den Inhalt der Lupe entsprechend des aktuellen Karteninhalts
     *
     * @param m        Neuer Datensatz
     * @param newScale Umrechnungsfaktor um Weltkoordinaten in Kartenkoordinaten umzurechnen
     * @param point    Bezugspunkt zur Karte
     */
    public void update(MapDescriptor2 m, float newScale, Coordinate point) {

        // Der Cache wird bei jedem Aufruf geleert, auch wenn danach nichts neu berechnet wird.
        renderer.clearCache();
        // Ermittle Bezugspunkte

        if (point != null)
            lastPoint = point;

        // Ohne neue und ohne frühere Quelle gibt es nichts zu berechnen; ein null-Argument nimmt
        // sonst die letzte Quelle wieder auf.
        if (m == null && lastSource == null)
            return;
        else if (m == null)
            m = lastSource;

        // isSmall wird nur bei einem MapBundle gesetzt und behält sonst seinen letzten Wert.
        if (m instanceof MapBundle) {
            isSmall = m.isHidden();
            m = ((MapBundle) m).toMapDescriptor();
        }

        // Setzt voraus, dass m nach dem Auspacken ein MapDescriptor ist; sonst wirft der Cast.
        Projection p = ((MapDescriptor) m).getDetails().projection;

        // Neu berechnet wird nur bei anderem Projektionsobjekt (Vergleich der Referenz), anderem
        // Faktor oder erzwungenem Neuaufbau.
        if (p != lastProjection || newScale != this.scale || needsRedraw) {

            if (p != null) {

                if (isSmall) {
                    int width = barWidth;
                    unit = "m";

                    // Im kleinen Modus zeigt die Beschriftung nur den abgeschnittenen Faktor in
                    // Metern, und barLen bleibt unverändert.
                    label = (int) newScale + unit;
                    cachedBar = null;
                }
                else {
                    int width = barWidth;

                    unit = "m";
                    Coordinate dst = null;
                    Coordinate src = null;
                    if (lastPoint != null) {
                        src = lastPoint;

                        int[] p2 = p.projectToPixels(lastPoint);

                        // Die Messstrecke läuft vom Bezugspunkt um eine Balkenbreite nach links,
                        // ersatzweise nach oben; ist beides wegen Randnähe nicht möglich, bleibt
                        // dst null.
                        if (p2[0] > width)
                            dst = p.toWorldCoordinate(p2[0] - width, p2[1]);
                        else if (p2[1] > width) {
                            dst = p.toWorldCoordinate(p2[0], p2[1] - width);
                        }
                    }

                    // Ersatzstrecke: eine Balkenbreite ab dem Pixelursprung.
                    if (src == null || dst == null) {
                        src = p.toWorldCoordinate(0, 0);
                        dst = p.toWorldCoordinate(width, 0);
                    }

                    // Die Strecke wird mit distance von Coordinate gemessen; die Einheit bestimmt
                    // Coordinate, angezeigt wird sie hier als Meter.
                    double actDist = src.distance(dst);

                    // Gesamtlänge des Maßstabs
                    MapView2.zoomFactor = (float) actDist / width;

                    // Vereinfachte Länge des Plotstreifens und Anzahl
                    distance = (int) (actDist / powerOfTen(actDist)) * powerOfTen(actDist);
                    barLen = (int) (distance / MapView2.zoomFactor);

                    // Maß-Einheit anpassen
                    distance = (int) (distance / newScale);

                    // Die Kilometer entstehen durch Abschneiden, 2500 werden also 2 km. Die
                    // Balkenlänge wird passend zum gekürzten Wert neu berechnet und dabei mit
                    // newScale zurückgerechnet.
                    if (distance >= 1000) {
                        distance = (int) (distance / 1000);
                        barLen = (int) (1000 * distance / MapView2.zoomFactor * newScale);
                        unit = "km";
                    }

                    label = distance + unit;
                    cachedBar = null;
                }
            }

            // Die Werte werden auch bei fehlender Projektion gespeichert, damit derselbe Zustand
            // nicht erneut gerechnet wird.
            lastProjection = p;
            lastSource = m;
            scale = newScale;
        }
    }

    /**
     * Liefert 1 für die linke und -1 für die rechte Hälfte im mittleren Bildschirmstreifen (ohne
     * das äußere Viertel je Seite) unterhalb von top, sonst 0.
     */
    public int sideAt(int x, int y) {
        int border = width / 4;

        if (border <= x && x <= width - border && top <= y && y <= height)
            return x > width / 2 ? -1 : 1;
        else
            return 0;
    }

    @Override
    public boolean mousePressed(int x, int y) {
        return false;
    }

    @Override
    public boolean mouseReleased(int x, int y) {
        return false;
    }

    @Override
    public boolean draw(CanvasPainter g) {

        // Bei top 0 wird der Balken einmalig an den unteren Rand gesetzt, 11 Pixel über Rand plus
        // Balken. Da viewSizeChanged top auf 0 zurücksetzt, wird er danach neu positioniert.
        if (top == 0)
            top = height - bottomMargin - 11;

        int w = barWidth;  // Breite des skalierten Maßstab-Turms
        int h = bottomMargin; // Höhe des ursprünglichen Maßstab-Turms

        // Die Zeichenhöhe wird ungerade gemacht (+1 bei gerade, +6 bei ungerade) und dann um 10
        // für den Streifen unter der Beschriftung erhöht.
        if (h % 2 == 0)
            h += 1;
        else
            h += 6;

        h += 10;

        renderer.drawCached(false, g, left, top, w, h);
        return true;
    }

    /**
     * Wird vom Renderer in seinen Cache gezeichnet. Ohne Projektion bleibt die Fläche leer.
     */
    boolean drawScaleBar(int left, int top, CanvasPainter g) {

        if (lastProjection != null) {
            g.setColor(GameMain.backgroundColor);
            g.setFont(font);

            int bottom = bottomMargin;
            // Ungerade Höhe, damit h/2 eine ganzzahlige Mitte für den Lupenversatz liefert.
            int h = bottomMargin % 2 == 0 ? bottom + 1 : bottom;
            int w = barWidth;
            int xPos = h / 2;

            if (GameMain.backLightSupported) {
                CanvasEffects.paintOverlay(g, 0xC0E0E0E0);
                g.fillRect(xPos + left, 1 + top, w - h, h - 3);
            }
            else if (cachedBar == null || needsRedraw) {
                needsRedraw = false;

                ImageBuffer bars = new ImageBuffer(w, h);
                bars.clear();
                bars.setRgb(0xC0E0E0E0);
                bars.drawRect(0, 0, w - h, h);

                cachedBar = bars.snapshot();
            }

            // Zwischengespeicherten Hintergrundbalken zeichnen

            if (cachedBar != null)
                g.drawImageAnchored(cachedBar, xPos + left, top, 20);


            if (GameMain.perspectiveSupported) {
                // Lupe zeichnen
                CanvasEffects.paintOverlay(g, 0);

                // Die Lupen werden nur bei Perspektive gezeichnet; nur dann sind sie geladen.
                g.drawImageAnchored(lupeLeft, 0 + left, top, 20);

                g.drawImageAnchored(lupeRight, left + w - h, top, 20);
            }

            // Maßstab füllen und umrahmen
            int barW = barLen < 10 ? minDim / 4 : barLen;
            int barH = 6;
            int barBegin = left + (w - barW) / 2;
            // Vier gleiche Felder abwechselnd in Hintergrund und Weiß; der Rest der Division fällt
            // weg, daher umrahmt der Rahmen barPart*4.
            int barPart = barW / 4;

            // Ändert nur den Parameter: Der Maßstabsstreifen beginnt unter der Lupenzeile.
            top = top + h;

            g.setColor(GameMain.backgroundColor);
            g.fillRect(barBegin, top, barPart, barH);
            g.setColor(0xFFFFFF);
            g.fillRect(barBegin + barPart, top, barPart, barH);
            g.setColor(GameMain.backgroundColor);
            g.fillRect(barBegin + barPart * 2, top, barPart, barH);
            g.setColor(0xFFFFFF);
            g.fillRect(barBegin + barPart * 3, top, barPart, barH);

            g.setColor(GameMain.backgroundColor);
            g.strokeRect(barBegin, top, barPart * 4, barH);

            g.drawText(label, barBegin + barW / 2, top, 33);
        }

        return true;
    }
}
