/*
 * Finishes one fix for an xf. The constructor converts the raw fix at once, and run merges any
 * attached NMEA sentences into a GpsFix. run then stores the result in the owner, applies
 * processFix and dispatches it through the global instance. Runs without a fix are counted, so a
 * stale last fix is dropped after a series of misses.
 */
package unnamed;

import java.util.Date;

class NmeaFixParser implements Runnable {

	final xf owner;

	private LocationInfo fix;
	private String nmeaSentence;


	public NmeaFixParser(xf owner, LocationFix ljrcFix) {
		this.owner = owner;
		this.fix = null;
		this.nmeaSentence = null;

		if (ljrcFix != null) {
			fix = owner.createFix(ljrcFix);
		} else {
			return;
		}

		// NMEA is read only for fixes that have a quality grade, or whose raw state is 0x20000;
		// otherwise no fix is reported.
		if (fix != null && (fix.getQuality() != -1 || ljrcFix.getState() == 0x20000)) {
			nmeaSentence = ljrcFix.getExtra("application/X-jsr179-location-nmea");
		} else {
			fix = null;
			return;
		}

	}


	@Override
	public void run() {

		if (fix != null) {
			Object nmeaFix = null;
			try {
				if (nmeaSentence != null && nmeaSentence.length() > 10) {

					Logger.writeNmeaLine(nmeaSentence);

					// Each "$"-separated piece becomes one sentence for parseBatch.
					CodePointTokenizer tokenizer = new CodePointTokenizer(nmeaSentence, "$");
					int s = tokenizer.countTokens();
					String[] sentenceArray = new String[s];
					int cCount = 0;

					while (tokenizer.hasMoreTokens()) {
						String sen = tokenizer.next();
						sentenceArray[cCount] = sen;
						cCount++;
					}
					nmeaFix = owner.nmeaParser.parseBatch(sentenceArray);

					if (fix != null && nmeaFix != null) {
						fix = owner.applyFixDetails(fix, (GpsFix)nmeaFix);
					}
				}

			} catch (Exception e) {
				Logger.logErrorWithTrace("ERROR:", e);
				fix = null;
			}

			if (Logger.isNmeaLogging()) {
				Logger.writeNmeaLine(DateUtil.formatDateTime(new Date()) + " LOC: " + fix);
			}

			// The result is then the owner's last GpsFix object itself, so the identity check
			// below skips processFix for it.
			if (!(fix instanceof GpsFix) && owner.lastFix instanceof GpsFix) {
				fix = owner.applyFixDetails(fix, (GpsFix)owner.lastFix);
			}

		}

		if (fix != null) {
			owner.noFixCount = 0;
			// processFix runs once per new object, so an altitude already filtered and offset is
			// not processed again.
			if (owner.lastFix != fix) {
				owner.lastFix = fix;

				LocationProvider.instance.processFix(fix);
			}
			CompassHeading.onSensorUpdate(fix);
			LocationProvider.instance.dispatchFix(fix);

		} else {
			owner.noFixCount++;
			// After 11 misses in a row (the count runs 1 to 11) the last fix is dropped; until
			// then the old fix is dispatched again.
			if (owner.noFixCount > 10) {
				owner.noFixCount = 0;
				owner.lastFix = null;
			}

			LocationProvider.instance.dispatchFix(owner.lastFix);
		}

	}


}
