package unnamed;

/**
 * Hilfsklasse zum Laden von Hoehen-Tiles (.npg, .loc) im Hintergrund und zum
 * Abfragen von Hoehenwerten.
 */
public class TileElevationLoader implements Runnable {

	/** Anzahl noch ladender Tiles. */
	int pendingCount;

	private MapDescriptor source;
	private String tileBase;
	private String lastFile;
	/**
	 * Bytes of the tile read last, paired with lastFile, so that repeated queries in the same tile
	 * skip reopening it.
	 */
	private byte[] lastCompressedContent;
	private MapDetails namer;
	private ObjectVector pendingTiles = new ObjectVector();

	private boolean cancelled;

	public TileElevationLoader(MapDescriptor source) {
		setSource(source);
	}

	public void setSource(MapDescriptor source) {
		this.source = source;
		namer = this.source.getDetails();
		tileBase = this.source.getDisplayName(true);
	}

	/**
	 * Tracks with fewer than two points, or outside the source area, stay unchanged. A point's
	 * altitude is replaced by the tile height when it is zero or negative, or when the four
	 * surrounding samples span less than 40. Any exception ends the loop, and points already
	 * processed keep their new altitude.
	 */
	public void adjustElevations(Track tr) {
		if (tr == null) {
			return;
		}
		try {
			ObjectVector alTriPnt = tr.getPoints();
			int i, max = alTriPnt.size();
			if (max <= 1) {
				return;
			}
			if (!source.isAreaInside(alTriPnt)) {
				return;
			}
			for (i = 0; i < max; i++) {
				Coordinate trkPt = (Coordinate) alTriPnt.elementAt(i);
				float realH = trkPt.getAltitude();
				int[] diff = heightRange(trkPt);
				int incgh = diff[0];
				int lowest = diff[1];
				if (realH <= 0 || lowest < 40) {
					trkPt.setAltitude(incgh);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ermittelt den Elevations-Wert für einen Punkt unter Berücksichtigung des Tiles.
	 *
	 * @param p Der ursprungsbezogene Punkt
	 * @return Meter
	 */
	public int heightAt(Coordinate p) {
		int ret = 0;
		try {
			float xyf[] = source.toXyFloat(p);
			int tmp[] = loadHeights(xyf[0], xyf[1], true);
			ret = tmp[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * [0] Hoehe, [1] Spanne (Maximum - Minimum) der vier umliegenden Tile-Werte.
	 *
	 * @param p Der ursprungsbezogene Punkt
	 * @return Hoehe und Spanne, bei Fehlern null
	 */
	public int[] heightRange(Coordinate p) {
		int out[] = null;
		try {
			float xyf[] = source.toXyFloat(p);
			out = loadHeights(xyf[0], xyf[1], true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Ermittelt den Elevations-Wert für einen Punkt unter Berücksichtigung des Tiles.
	 * Wie {@link #heightAt}, oeffnet die Tile-Datei aber ohne die zusaetzliche
	 * Lade-Option.
	 * 
	 * @param p Der ursprungsbezogene Punkt
	 * @return Meter
	 */
	public int heightAtRaw(Coordinate p) {
		int ret = 0;
		try {
			float xyf[] = source.toXyFloat(p);
			int tmp[] = loadHeights(xyf[0], xyf[1], false);
			ret = tmp[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Verbindlich fuer Hoehenangaben in diesem Tile.
	 *
	 * @param ox
	 * @param oy
	 * @param interpolate bei true wird die Tile-Datei, sofern Netz vorhanden ist,
	 *                    mit Lade-Option 16 geoeffnet
	 * @return Array mit Meter-Angabe und Spanne der umliegenden Werte
	 * @throws Exception
	 */
	private int[] loadHeights(float ox, float oy, boolean interpolate) throws Exception {
		int x = Projection.roundToInt(ox);
		int y = Projection.roundToInt(oy);

		String file = namer.getTilePathFor(tileBase, x, y, true);
		// Reload only when the tile path changes or the previous read left no data. Clearing the
		// cache first means a failed open keeps nothing from the former tile.
		if (!file.equals(lastFile) || (lastCompressedContent == null)) {
			lastFile = file;
			lastCompressedContent = null;

			PackEntryStream in = PackFileDatabase.open(file, null, ((interpolate && AppState.hasNetwork()) ? 16 : 0));
			if (in == null) {
				throw new Exception("File Not found!");
			}
			lastCompressedContent = in.readAll();
		}

		int out[] = new int[2];
		int xSize = source.getDetails().tiledWidth;
		// Position inside the tile. The same width is used for both axes.
		int lx = x % xSize;
		int ly = y % xSize;

		// Offsets from the rounded grid point serve as bilinear weights; axS+axT and ayS+ayT are
		// each 1.
		float axT = ox - x;
		float ayT = oy - y;

		float axS = 1 - axT;
		float ayS = 1 - ayT;

		int p00 = sampleAt(lx, ly, xSize);
		int p10 = sampleAt(lx + 1, ly, xSize);
		int p01 = sampleAt(lx, ly + 1, xSize);
		int p11 = sampleAt(lx + 1, ly + 1, xSize);

		int kkx[] = { p00, p01, p10, p11 };
		int kky[] = minMax(kkx);
		int fX = kky[0];
		int cX = kky[1];

		// Bilinear blend, truncated toward zero. With p00=p01=100, p10=p11=200 and axT=0.25, the
		// result is 125 for any ayT.
		out[0] = (int) (((p00) * axS + (p10) * axT) * ayS + ((p01) * axS + (p11) * axT) * ayT);
		out[1] = cX - fX;
		return out;
	}

	/**
	 * Liest den 16-Bit-Hoehenwert (High-Byte zuerst) an der Gitterposition aus den
	 * zuletzt geladenen Tile-Daten.
	 */
	private int sampleAt(int x, int y, int size) {
		// Rows hold size+1 samples of two bytes each. Example: size 100, x 3, y 2 gives byte index
		// (3 + 2*101)*2 = 410.
		int index = (x + y * (size + 1)) * 2;
		// The high byte keeps its sign, so samples range from -32768 to 32767. Bytes 0x01 0x2C
		// give 300.
		int high = lastCompressedContent[index] << 8;
		return lastCompressedContent[index + 1] & 0xff | high;
	}

	private int[] minMax(int knty[]) {
		int out[] = new int[2];
		// The start bounds lie outside the 16-bit sample range, so the first value replaces both.
		int fX = 1000000, cX = -1000000;
		for (int i = 0; i < knty.length; i++) {
			if (knty[i] < fX) {
				fX = knty[i];
			}
			if (knty[i] > cX) {
				cX = knty[i];
			}
		}
		out[0] = fX;
		out[1] = cX;
		return out;
	}

	public void notifyTiles(String knt[]) {
		// Ersatz fuer Anmelden im Tile
		for (int i = 0; i < knt.length; i++) {
			System.out.println("notifyTile" + knt[i]);
		}
	}

	// ELEVATION LOADER ------------------------------------------------------

	@Override
	public void run() {
		// The local pass runs first. Tiles whose .npg was found are removed, so the network pass
		// snapshots only the rest.
		loadTiles(true); // lokal
		loadTiles(false); // Netz
	}

	/**
	 * Vom Background-Loader aufgerufen.
	 */
	private void loadTiles(boolean lokal) {

		ObjectVector alInTiles;
		synchronized (this) {
			// Work on a copy so addTile can queue names during the pass. Those names wait for the
			// next run.
			alInTiles = (ObjectVector) pendingTiles.clone();
		}

		String loadTmp[];
		for (int i = 0, max = alInTiles.size(); i < max; i++) {
			// The flag is consumed here, so it ends only the current pass. cancelAndReset also
			// clears the queue, so a following pass snapshots an empty list.
			if (cancelled) {
				cancelled = false;
				break;
			}
			String knt = alInTiles.elementAt(i).toString();
			// Ablauf: der Reihe nach laden, sobald eines auf null gesetzt wird, war
			// das ggf. schon der Fehler
			loadTmp = new String[] { knt + ".npg", knt + ".loc" };
			TrackSource f = null;
			try {
				for (int j = 0; j < loadTmp.length; j++) {
					f = (TrackSource) ConnectionFactory.openConnection(loadTmp[j], 1);
					if (!FileTask.exists(loadTmp[j], f)) {
						// A locally missing file is nulled. A missing .npg keeps the tile queued
						// for the network pass.
						if (lokal) {
							// Als fehlgeschlagen merken
							loadTmp[j] = null;
						} else {
							// Versuchen, die Datei herunterzuladen
							if (loadTmp[j].indexOf("/navbr/net/") > 0) {
								int max2 = j == 0 ? 132000 : 0;
								try {
									if (MapLoader2.getInstance().loadBytesRange(loadTmp[j], max2, 0) == null) {
										// Failed downloads are marked rather than nulled, so the
										// tile still leaves the queue and is reported under the
										// marked name.
										loadTmp[j] = "ERROR " + loadTmp[j];
									}
								} catch (InterruptedException ie) {
									// An interrupt drops every queued tile and ends the pass
									// without notifying this tile.
									pendingTiles.clear();
									loadTmp[j] = "ERROR " + loadTmp[j];
									return;
								} catch (Exception e) {
									Logger.logErrorWithTrace("Laden fehlgeschlagen", e);
									loadTmp[j] = "ERROR " + loadTmp[j];
									e.printStackTrace();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Bei einem Fehler die zuletzt geoeffnete Datei schliessen
				try {
					if (f != null) {
						f.close();
					}
				} catch (Exception e2) {
				}
			}

			// Only the .npg result decides whether the tile leaves the queue. A missing .loc alone
			// still counts as loaded.
			if (loadTmp[0] != null) {
				synchronized (this) {
					pendingTiles.removeElement(knt);
				}
				pendingCount--;
				notifyTiles(loadTmp);
			}
		}
	}

	public String addTile(String knt) {
		synchronized (this) {
			// A duplicate name is neither queued nor counted twice.
			if (!pendingTiles.contains(knt)) {
				pendingCount++;
				pendingTiles.addElement(knt);
			}
		}
		// Scheduled even when the name was already queued.
		TaskExecutor.executeOnKeyDelayedUnique(this, 18, 0, false);
		return knt;
	}

	public String tileName(int x, int y) {
		return namer.getTilePathFor(tileBase, x, y, false);
	}

	public synchronized void cancel() {
		cancelAndReset(false);
	}

	/**
	 * kNet additionally sets a static flag on HttpConnection2, not a field of this loader.
	 */
	public synchronized void cancelAndReset(boolean kNet) {
		pendingTiles.clear();
		cancelled = true;
		if (kNet) {// Cancel Connection
			HttpConnection2.cancelled = true;
		}

	}
}
