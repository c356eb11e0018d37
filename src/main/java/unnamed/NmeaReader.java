package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads NMEA text and turns GGA and RMC sentences into fixes, parsing at most every 200 ms.
 */
public class NmeaReader implements GpsProtocolHandler {
    private int badChecksumCount;
    private InputStream is;
    private GpsReader lineSource = null;
    private LineReader reader = null;
    private GpsFix lastFix = null;
    /**
     * Holds at most 16 comma-separated fields; further fields are ignored.
     */
    private String[] rowValues = new String[16];
    /**
     * Only the latest sentence of each type is kept, and older unparsed ones are dropped.
     */
    private String pendingGga = null;  // Last GGA (position) sentence
    private String pendingRmc = null;  // Last RMC sentence
    private long lastEmitTime = 0;

    /**
     * Creates a new NMEA reader.
     */
    public NmeaReader() {
		try {
			PropertyManager.getInstance().defineProperty("blocking read", "true", new FormField(8, 2,
					162, "Blockierendes Lesen", "Blockierendes Lesen", null,
					PropertyManager.defaultHandler));
		} catch (Exception ex) {
			Logger.logErrorWithTrace("", ex);
		}
	}

    /**
     * Assigns the source to read sentences from. A source that is not
     * ready is read through its input stream.
     *
     * @param r GPS source to read from
     */
    @Override
    public void setReader(GpsReader r) {
        // A ready source is read sentence by sentence; otherwise its raw stream is used.
        if (r.isReady()) {
            lineSource = r;
        } else {
            setInputStream(r.getInputStream());
        }
    }

    /**
     * Assigns the source to read bytes from. Whether reads block is
     * taken from the "blocking read" property.
     *
     * @param s input stream to read from when GPS is started
     */
    public void setInputStream(InputStream s) {
        is = s;

		boolean blocking;
		try {
			blocking = PropertyManager.getInstance().getBoolean("blocking read");
		} catch (Exception ex) {
			Logger.logErrorWithTrace("", ex);
			// Reads block when the property cannot be read.
			blocking = true; // default
		}
		if (blocking) {
			// Lines are read in 160-character chunks; the non-blocking reader also takes the
			// stream itself.
			reader = new LineReader(new InputStreamReader(is), 160);
        } else {
            reader = new LineReader(new InputStreamReader(is), is,
                    160);
        }
    }

    // Reads one line and returns the updated fix, or null at end of input
    private GpsFix readNextFix() throws IOException {
        String line;

        // The stream reader takes priority when both sources are set.
        if (reader != null) {
            line = reader.readLine();
        } else {
            line = lineSource.readSentence();
        }

        GpsFix res;

        if (line != null) {
            Logger.writeNmeaLine(line);
            res = parseLine(line);
        } else {
            res = null;
        }

        return res;
    }

    // Remembers the latest GGA or RMC sentence
    private void storeSentence(String line) {
        if (line != null) {
            if (line.startsWith("$")) {
                line = line.substring(1);
            }
            // Store for later parsing
            if (line.startsWith("GPGGA")) {
                pendingGga = line;
            } else if (line.startsWith("GPRMC")) {
                pendingRmc = line;
            }
        }
    }

    // Parses the sentence and updates last fix
    private void parseSentence(String line) {
        if (line.startsWith("$")) {
            line = line.substring(1);
        }

        // Extract sentence type
        GpsFix entry;

        if (line.startsWith("GPGGA")) {
            entry = new GgaSentence();
        } else if (line.startsWith("GPRMC")) {
            entry = new NmeaRmcSentence();
        } else {
            // Ignore other types
            entry = null;
        }

        // Parse sentence
        if (entry != null) {
            char[] chars = line.toCharArray();
            int checkSum = 0;
            int pos = 0;

            // Compute checksum up to the '*'
            while ((pos < chars.length) && (chars[pos] != '*')) {
                // XOR of all characters before '*'; a leading '$' has already been removed, as
                // NMEA requires.
                checkSum ^= chars[pos++];
            }

            // The checksum is only checked when present
            if (pos != chars.length) {
                // Pads to two hex digits, so checksum 0x7 is compared as "07".
                String expected = Integer.toHexString(checkSum);
                if (expected.length() < 2) {
                    expected = "0" + expected;
                }
                // A tail shorter than two characters counts as a bad checksum.
                String given = line.substring(pos + 1, Math.min(pos + 3, line.length()));

                if (!expected.equalsIgnoreCase(given)) {
                    this.badChecksumCount++;
                    return;
                }
            }

            // Update last entry with fresh data
            if (lastFix != null) {
                // Seeds the new entry with known values from the last fix, so fields a sentence
                // lacks carry over.
                entry.copyFrom(lastFix);
            }

            try {
                // Parse data sections
                int entries = StringUtils.splitIntoArray(line, ',', rowValues);

                if (entries > rowValues.length) {
                    entries = rowValues.length;
                }

                // Field 0, the sentence name, is skipped since the type is already known.
                for (int i = 1; i < entries; i++) {
                    entry.setField(i, rowValues[i]);
                }

                entry.setComplete(true);
                lastFix = entry;
            } catch (IllegalArgumentException e) {
                Logger.logInfo("Invalid GPS data: " + line, 10);
            }
        }
    }

    /**
     * Stores the given line and returns the last fix.
     * @param line sentence to store
     * @return last fix or null when empty
     */
    private GpsFix parseLine(String line) {
        storeSentence(line);

        if ((pendingGga != null) || (pendingRmc != null)) {
            // Only process updates every 200ms
            flushPending(false);
        }

        return lastFix;
    }

    // Parses the pending sentences, at most every 200ms unless forced
    private void flushPending(boolean force) {
        long now = System.currentTimeMillis();
        // Within 200 ms of the last parse, pending sentences stay stored and the old fix is
        // returned.
        boolean updateFix = force ? true : ((now - lastEmitTime) > 200L);

        if (updateFix) {
            // GGA sentence first
            if (pendingGga != null) {
                parseSentence(pendingGga);
                pendingGga = null;
            }

            // Then the RMC sentence
            if (pendingRmc != null) {
                parseSentence(pendingRmc);
                pendingRmc = null;
            }

            lastEmitTime = now;
        }
    }

    /**
     * Parses the given sentences at once.
     *
     * @param lines sentences to parse
     * @return copy of the last fix or null when empty
     */
    public GpsFix parseBatch(String[] lines) {
        // Forgets pending sentences but keeps lastFix, so values carry over from earlier batches.
        pendingGga = null;
        pendingRmc = null;

        for (int i = 0; i < lines.length; i++) {
            storeSentence(lines[i]);
        }

        if ((pendingGga != null) || (pendingRmc != null)) {
            // Finished with the entire data set
            flushPending(true);
        }

        return (lastFix != null) ? (GpsFix) lastFix.copy() : null;
    }

    /**
     * Retrieves the next fix data element from the GPS unit. This method
     * is called after setReader or setInputStream.
     * <p>
     * This method will parse the GGA and RMC sentences coming from the GPS
     * device. All other NMEA strings will be ignored.
     * </p>
     *
     * @return  GPS status info
     * @exception  java.io.IOException        if the GPS data could not be read
     * @exception  InterruptedException       if interrupted while waiting
     * @exception  FormattedException if no source is set or no fix could be read
     */
    @Override
    public GpsFixInfo nextFix() throws IOException, InterruptedException,
        FormattedException {
        if ((reader != null) || (lineSource != null)) {
            if (lastFix != null) {
                // Clears the flags so stale validity is not reported while the next fix is read.
                lastFix.reset();
            }

            int missed = 0;

            // Tries up to 101 reads with 60 ms pauses, about 6 seconds, before failing.
            do {
                missed++;

                GpsFix res = readNextFix();

                if (res != null) {
                    // Return copy as actual entry might be modified soon again
                    return res.copy();
                }

                Thread.sleep(60);
            } while (missed <= 100);

            throw new FormattedException(
                GermanUiStrings.InvalidSentencesError, "" + missed);
        } else {
            throw new FormattedException(GermanUiStrings.GpsReaderNullError);
        }
    }
}
