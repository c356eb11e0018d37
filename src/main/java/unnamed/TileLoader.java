package unnamed;

/** Verwaltet Befehlsschlange zum Laden des Inhaltes */
public class TileLoader implements Runnable {

    /**
     * Warteschlange der angeforderten Kacheln. Zugriffe darauf erfolgen unter der Sperre dieses
     * Objekts.
     */
    private ObjectVector queue;

    /** Karte, deren Kacheln geladen werden sollen  */
    private MapDescriptor[] tiles;

    /** true: Ladevorgang gestoppt */
    private boolean stopRequested;

    /** Reduktionsfaktor der Auflösung beim Dekodieren */
    private int sampling;

    private boolean urgent;

    private int zoomLevel;

    private int[] pointBuffer;

    public TileLoader(MapBundle mapSource) {
        queue = new ObjectVector();
        urgent = false;
        pointBuffer = new int[2];
        setMap(mapSource);
    }

    /**
     * Übernimmt die Karten des Kartensatzes und bestimmt die Auflösungsreduktion
     *
     * @param mapSource Kartensatz
     */
    public void setMap(MapBundle mapSource) {

        // Bei null Karten bleibt zoomLevel unverändert. Weiter unten wird Karte 0 trotzdem gelesen
        // und würde fehlschlagen.
        tiles = new MapDescriptor[mapSource.getMapCount()];

        if (tiles.length > 0) {
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = mapSource.getMapDescriptor(i);
            }

            tiles[0].getDisplayName(true);
            // Packdateien verwenden Stufe 2, andere 16; der Wert geht an PackFileDatabase.open.
            zoomLevel = tiles[0].isPackFile() ? 2 : 16;
        }

        int gMemory = DeviceInfo2.getMemTotal();
        // Die Frequenz wird durch 1000 geteilt; meldet das Gerät nichts, wird der BogoMIPS-Wert
        // genommen.
        float maxFrequency = DeviceInfo2.getMaxCpuFreq() / 1000.0F;

        if (maxFrequency == 0)
            maxFrequency = DeviceInfo2.getBogoMips();

        // Längere Bildschirmseite
        int maxSide = GameMain.instance.getScreenWidth();
        int otherSide = GameMain.instance.getScreenHeight();
        if (maxSide <= otherSide)
            maxSide = otherSide;

        // Senke Auflösung, wenn die Mindestverarbeitungsleistung nicht erreicht wird
        if (gMemory < 240000)
            sampling = 4;
        else
            if (maxFrequency >= 799 && maxSide > 512)
                sampling = 1;
            else
                if (maxFrequency >= 299 && maxSide > 256)
                    sampling = 2;
                else
                    sampling = 4;

        int textureWidth = mapSource.getMapDescriptor(0).getDetails().tiledWidth;

        // Kleine Texturen weniger stark reduzieren
        if (textureWidth <= 256 && sampling > 1) {
            // Halbiert die Reduktion: 4 wird 2, 2 wird 1.
            sampling >>= 1;
        }

        Logger.logLine("CPU-MAXFREQU:" + maxFrequency + " MEM:" + gMemory + " TEX:" + textureWidth + " SAMP: " + sampling);
    }

    public int countLoaded() {
        // Liest das rohe Array bis size(); der Aufrufer muss die Sperre halten.
        Object[] list = queue.getElementData();
        int tm = queue.size();
        int cnt = 0;
        for (int i = 0; i < tm; i++) {
            Tile t = (Tile) list[i];
            if (t != null && t.image != null)
                cnt++;
        }

        return cnt;
    }

    @Override
    public void run() {

        int size = 0;
        int index = 0;

        Tile tile = null;
        boolean cont = false;

        try {

            // Erster Durchlauf: nur Kacheln laden, deren Datei bereits vorhanden ist
            size = queue.size();

            // Die Schleife zählt über index, nicht über i. size wird bei jedem Durchlauf neu
            // gelesen, weil die Warteschlange wächst.
            for (int i = 0; i < size && index < size; ) {

                cont = false;

                synchronized (this) {

                    int loaded = countLoaded();
                    size = queue.size();

                    // Es sind höchstens 4 geladene Kacheln gleichzeitig erlaubt; ist das Limit
                    // erreicht, wird 100 ms gewartet und erneut geprüft.
                    if (size > index && loaded < 4) {
                        tile = (Tile) queue.elementAt(index);

                        // Lade erste Kachel bevorzugt
                        if (urgent) {
                            urgent = false;
                            // Eine dringende Kachel wurde vorn eingefügt, deshalb beginnt der
                            // Durchlauf wieder bei 0.
                            index = 0;
                        }
                        else
                            index++;
                    }
                    else {
                        // Ende der Warteschlange bei freiem Platz: Der erste Durchlauf endet.
                        if (loaded < 4)
                            break;
                        wait(100);
                        cont = true;
                    }
                }

                if (!cont) {
                    if (tile.image == null)
                        loadTileImage(tile, true);

                    synchronized (this) {
                        // Wurde die Kachel während des Ladens entfernt, wird ihr Bild sofort
                        // freigegeben.
                        if (!queue.contains(tile))
                            ((Tile) tile).release();
                    }
                }
            }

            // Zweiter Durchlauf: alle Kacheln laden
            for (int i = 0; i < size; ) {

                // Ein Stopp wird nur im zweiten Durchlauf geprüft und dabei zurückgesetzt.
                if (stopRequested) {
                    stopRequested = false;
                    return;
                }

                cont = false;

                synchronized (this) {
                    int loaded = countLoaded();

                    size = queue.size();

                    if (size > i && loaded < 4) {
                        tile = (Tile) queue.elementAt(i);

                        // Lade erste Kachel bevorzugt
                        if (urgent) {
                            urgent = false;
                            i = 0;
                        }
                        else
                            i++;
                    }
                    else {
                        if (loaded >= 4) {
                            wait(100);
                            cont = true;
                        }
                        else
                            return;
                    }
                }

                if (!cont) {
                    if (tile.image == null)
                        loadTileImage(tile, false);

                    synchronized (this) {
                        if (!queue.contains(tile))
                            ((Tile) tile).release();
                    }
                }
            }

        }
        catch (InterruptedException ex) {
            stop();
        }
        catch (Exception ex) {
            // Bei einem Fehler wird die beteiligte Kachel aus der Warteschlange genommen, damit
            // sie nicht dauernd erneut versucht wird.
            synchronized (this) {
                if (tile != null) {
                    Tile t = (Tile) queue.removeAndReturn(tile);

                    if (t != null)
                        t.release();
                }
            }

            Logger.logErrorWithTrace("Laden fehlgeschlagen:", ex);
        }
    }

    /**
     * Lade Texturs aus Datei in Speicher
     *
     * @param t            Kachel, auf der die Textur gerastert werden soll
     * @param smallestTile true: nur laden, wenn die Datei vorhanden ist
     */
    private void loadTileImage(Tile t, boolean smallestTile) {

        int index = t.mapIndex;

        if (tiles == null || index < 0 || index >= tiles.length)
            return;

        MapDescriptor map = tiles[index];
        MapDetails details = map.getDetails();

        // Die Pixelposition wird in Kachelnummern umgerechnet; die Dateinamen zählen ab einer
        // Nummer weniger.
        int zoomX = t.tileX / details.tiledWidth;
        int zoomY = t.tileY / details.tiledHeight;

        // Tile position into a map number....
        String fileName = map.getTileName(zoomX - 1, zoomY - 1);

        // Im ersten Durchlauf wird nur geladen, was lokal schon vorhanden ist.
        if (!smallestTile || FileTask.exists(fileName)) {

            String localFilename = details.getLocalPath(zoomX - 1, zoomY - 1);

            PackEntryStream textureSource = null;

            String mapFilename = fileName;
            try {
                textureSource = PackFileDatabase.open(fileName, localFilename, map.createLoader(null), this.zoomLevel, details.mapVersion, null);
            }
            catch (InvalidVersionException ve) {
                // Eine Versionsabweichung markiert den Zustand als ungültig; textureSource bleibt
                // null und es wird nichts geladen.
                AppState.getInstance().setMuted(true);
            }

            try {
                if (textureSource != null && !textureSource.isClosed()) {
                    try {
                        BitmapImage textureImage = BitmapUtil.decodeSampled(textureSource, sampling);

                        if (textureImage != null) {
                            // Die Freigabe erfolgt vor der Zuweisung; was TextureUtil damit macht,
                            // ist hier nicht sichtbar.
                            TextureUtil.releaseBitmap(textureImage);

                            // Weise das geladene Bild der Kachel zu
                            t.image = textureImage;
                        }
                    }
                    catch (Exception ex) {
                        Logger.logErrorWithTrace("load Image Error TextureMap (" + mapFilename + ")", ex);
                    }
                }

            }
            catch (Exception ex) {
                Logger.logErrorWithTrace("load Image Err", ex);
                throw ex;
            }
            finally {
                if (textureSource != null)
                    textureSource.close();
            }
        }
    }

    /**
     * Stelle eine Kachel in die Warteschlange (asynchron)
     *
     * @param x Spalte der Kachel
     * @param y Zeile der Kachel
     */
    public void requestTile(int x, int y, int mapIndex) {
        Tile t = new Tile(x, y, mapIndex, this);

        synchronized (this) {
            // Doppelte Kacheln werden über equals (x, y, Karte) erkannt und nicht erneut
            // eingereiht.
            if (!queue.contains(t)) {
                // Index 3 gilt als dringend: Die Kachel kommt an den Anfang, und der Loader
                // beginnt neu.
                if (mapIndex == 3) {
                    queue.insertElementAt(t, 0);
                    urgent = true;
                }
                else {
                    queue.addElement(t);
                }
            }
        }

        TaskExecutor.executeOnKeyLimited(this, 19, 0, false, 1000);
    }

    /**
     * Ermittle die Koordinate für eine Bildschirm-Position
     *
     * @param x        Horizontale Position in Pixel
     * @param y        Vetikale Position in Pixel
     * @param mapIndex Karten-Index
     * @return Koordinate
     */
    public Coordinate pointAt(int x, int y, int mapIndex) {
        // Ein negativer Index wird nicht geprüft.
        return mapIndex < tiles.length ? tiles[mapIndex].getCoordinate(x, y) : null;
    }

    /**
     * Ermittle für eine Koordinate die Entsprechung auf dem Bildschirm
     *
     * @param x        Horizontale Position
     * @param y        Vertikale Position
     * @param mapIndex Karten-Index
     * @return Position
     */
    public int[] pointToTile(float x, float y, int mapIndex) {
        return mapIndex < tiles.length ? tiles[mapIndex].toXyPoint(new Coordinate(x, y, 0)) : null;
    }

    /**
     * Prüfe ob eine neue Kachel fertig geladen ist, Synchronisation auf Warteschlange
     *
     * @return Null bei leerer Warteschlange, sonst die fertige Kachel oder die zuletzt geprüfte
     */
    public synchronized Tile pollReady() {

        Tile tile = null;
        int size = queue.size();

        // Synchronisiere Zugriff auf Warteschlange
        if (size > 0) {
            // Sucht von hinten die letzte fertige Kachel. Gibt es keine, wird die vorderste
            // unfertige zurückgegeben, ohne sie zu entfernen.
            for (int i = size - 1; i >= 0; i--) {
                tile = (Tile) queue.elementAt(i);

                // Entferne letzte fertige Kachel aus Warteschlange
                if (tile.image != null)
                    break;
            }

            if (tile.image != null)
                queue.removeElement(tile);
        }

        return tile;
    }

    public synchronized void stop() {
        shutdown(false);
    }

    public synchronized void shutdown(boolean hard) {
        // Synchronisation sorgt dafür, dass sich Threads nicht gegenseitig unterbrechen
        stopRequested = true;

        // Alle Bilder werden freigegeben und die Warteschlange geleert; hard bricht zusätzlich
        // laufende HTTP-Verbindungen ab.
        int size = queue.size();

        for (int i = 0; i < size; i++) {
            Tile t = (Tile) queue.elementAt(i);
            if (t != null)
                t.release();
        }

        queue.clear();

        if (hard)
            HttpConnection2.cancelled = true;
    }

    public synchronized void cancelTile(int x, int y, int mapIndex) {

        // Die Kachel ohne Loader dient nur für den Vergleich mit equals.
        Tile t = new Tile(x, y, mapIndex);

        if (queue.contains(t)) {
            Tile tile = (Tile) queue.removeAndReturn(t);
            if (tile != null)
                tile.release();
        }
    }
}
