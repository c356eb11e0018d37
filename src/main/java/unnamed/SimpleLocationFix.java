/*
 * Immutable fix built by xf.createFix from a raw LocationFix; isValid is always true. Its quality
 * grade and printed state come from the owner's current fixQuality, not from the stored state. The
 * same object can therefore grade differently as the owner's state changes.
 */
package unnamed;

class SimpleLocationFix implements LocationInfo {
	
	final xf owner;

	final long timestamp;

	final float accuracy;

	final float verticalAccuracy;

	final Coordinate position;

	final float course;

	final float speed;

	final int satellites;

	/**
	 * The raw LocationFix state, such as 0x20000, as passed by createFix.
	 */
	final int state;


	SimpleLocationFix(xf owner, long timestamp, float accuracy, float verticalAccuracy, Coordinate position, float course, float speed, int satellites,
			int state) {
		this.owner = owner;
		this.timestamp = timestamp;
		this.accuracy = accuracy;
		this.verticalAccuracy = verticalAccuracy;
		this.position = position;
		this.course = course;
		this.speed = speed;
		this.satellites = satellites;
		this.state = state;
	}


  @Override
  public long getTimestamp() {
		return timestamp;
	}


	@Override
	public float getAccuracy() {
		return accuracy;
	}


	@Override
	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}


	@Override
	public Coordinate getPosition() {
		return position;
	}


	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public float getCourse() {
		return course;
	}


	@Override
	public float getSpeed() {
		return speed;
	}



	/**
	 * Grades 1 to 4 by horizontal accuracy and, when known, satellite count; it gives 0 if no band
	 * matches and -1 unless the owner is in STATE_GPS. For example, accuracy 40 with 5 satellites
	 * gives 4, and with 3 satellites gives 2. With the count known, 3 or more satellites give at
	 * least 1 even without accuracy. An accuracy of 0 counts as none.
	 */
	@Override
	public int getQuality() {
		int returnValue = 0;
		boolean hasAccuracy = false;

		if ( accuracy > 0 ) {
			hasAccuracy = true;
		}

		if ( satellites != -1 ) {
			if ( owner.fixQuality == LocationProvider.STATE_GPS ) {
				if ( hasAccuracy && accuracy < 50 && satellites > 4 ) {
					returnValue = 4;
				} else if ( hasAccuracy && accuracy < 150 && satellites > 3 ) {
					returnValue = 3;
				} else if ( hasAccuracy && accuracy < 300 && satellites > 2 ) {
					returnValue = 2;
				} else if ( (hasAccuracy && accuracy < 1500) || satellites > 2 ) {
					returnValue = 1;
				}

				return returnValue;
			}

		} else {
			if ( owner.fixQuality == LocationProvider.STATE_GPS ) {
				if ( hasAccuracy && accuracy < 50 ) {
					returnValue = 4;
				} else if ( hasAccuracy && accuracy < 150 ) {
					returnValue = 3;
				} else if ( hasAccuracy && accuracy < 300 ) {
					returnValue = 2;
				} else if ( hasAccuracy && accuracy < 1500 ) {
					returnValue = 1;
				}

				return returnValue;
			}
		}
		return -1;
	}


	@Override
	public int getSatellites() {
		return satellites;
	}


	@Override
	public int getState() {
		return state;
	}


	@Override
	public String toString() {
		return "lat=" + position.getLatitude() + ";lon=" + position.getLongitude() + ";alt=" + position.getAltitude() + ";accuracy=" + accuracy + ";course=" + course + ";speed=" + speed
				+ ";satellites=" + satellites + ";state=" + owner.fixQuality + ";vertical_accuracy=" + verticalAccuracy;
	}

}
