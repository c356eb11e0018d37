/*
 * Dialog that lets the user type a position in one of seven formats: four degree notations, UTM
 * with a zone, Swiss grid or MGRS. Whenever the format choice changes, rebuildFields reads the
 * current text in the old format through buildPosition, rewrites it in the new format and
 * recreates every item, so a typed position survives the switch. onEvent reacts to the format
 * choice and to the two coordinate fields, echoing the parsed degree value after each field's
 * caption. updatePosition parses the fields in the selected format into position, which
 * updateButtons returns and subclasses can vet through validatePosition. Extra caller fields added
 * with addField are carried across every rebuild.
 */
package unnamed;

/**
 * Allow user to enter a position into the map.
 */
public abstract class CoordinateInput extends OptionDialog
        implements MenuActionListener, Event {
    /** Input format codes; each is the index of the format choice plus one.
     */
    final private static int FORMAT_DEGREES_MINUTES = 1;
    /**
     * Format codes double as the style codes given to Coordinate.formatCoordinate and
     * parseCoordinate, so their values must stay in step with the choice list order.
     */
    final private static int FORMAT_DEGREES_MINUTES_SECONDS = 2;
    final private static int FORMAT_DECIMAL_DEGREES = 3;
    final private static int FORMAT_DEGREES_DECIMAL_MINUTES = 4;
    /**
     * Codes 5 to 7 are grid formats: parseCoordinate has no case for them, buildPosition converts
     * them through Utm and Ch1903Projection, and onEvent skips the label echo for them.
     */
    final private static int FORMAT_UTM = 5;
    final private static int FORMAT_SWITZERLAND = 6;
    final private static int FORMAT_MGRS = 7;

    public final static MenuItem2 DEG_MIN_FORMAT =
            new MenuItem2(GermanUiStrings.BackLabel,2,0);
    public final static MenuItem2 DEG_MIN_SEC_FORMAT =
            new MenuItem2(GermanUiStrings.OkButton,4,1);

    /**
     * position holds the outcome of the last updatePosition call, null after a failed parse or
     * after close; defaultPosition seeds the fields when nothing readable has been typed.
     */
    private Coordinate position, defaultPosition;
    private ChoiceItem formatChoice, zoneChoice;
    /**
     * northField and eastField are replaced on every rebuild; in MGRS mode eastField is created
     * but never added to the dialog.
     */
    private TextInputItem northField,eastField;
    /**
     * fields holds the caller's extra inputs in the order fieldIndex fills them; format records
     * the format the current coordinate fields were built in, which rebuildFields reads before
     * switching.
     */
    private TextInputItem[] fields;
    private int fieldIndex, format;

    public CoordinateInput (String title, Coordinate defaultPosition, int numFields) {
        super(title);
        this.defaultPosition = defaultPosition;
        position=null;
        formatChoice=null;
        northField=eastField=null;
        fields = null;
        fieldIndex = 0;
        // This value only reaches the first buildPosition call, which returns null anyway because
        // no coordinate fields exist yet, so the initial text comes from defaultPosition.
        format = FORMAT_DEGREES_MINUTES;
      	addOption(DEG_MIN_FORMAT);
		addOption(DEG_MIN_SEC_FORMAT);
	    setItemStyle((Event)this);
	    setListener((MenuActionListener)this);
        // The array must exist before rebuildFields runs, because rebuildFields walks it to re-add
        // the extra fields.
        fields=new TextInputItem[numFields];
        rebuildFields(Coordinate.defaultFormat);
    }

    /**
     * Returns the position from the most recent updatePosition call; null if that call failed, was
     * never made, or close has run since.
     */
    public Coordinate updateButtons() {
        return position;
    }
    /**
     * Slots never filled by addField come back as null; the array length is the numFields given to
     * the constructor.
     */
    public String[] getFieldValues() {
        String[] ret=new String[fields.length];
        for(int i=0; i<ret.length; i++) {
            TextInputItem item= fields[i];
            ret[i]=null;
            if(item!=null)
                ret[i]=item.getValue2();
        }
        return ret;
    }

	// 1 based format code of the current choice
    private int selectedFormat() {
        // A missing choice item and a choice with no selection (index -1) both fall back to code
        // 1, degrees-minutes.
        int tem=1;
        if (formatChoice != null) {
            if ((tem= formatChoice.getSelectedIndex()) >=0)
            	tem++;
            else
            	tem =1;
        }
        return tem;
    }

    /**
     * On devices with flag 32 a decimal comma is accepted by turning it into a point before
     * parsing, e.g. "4830,5" becomes "4830.5".
     */
    private String fieldText(TextInputItem f) {
    	if (DeviceInfo2.getInstance().hasFlag(32))
	            return f.getValue2().replace(',','.');
	    return f.getValue2();
    }

    /** drop the decimal point on devices with flag 32, parsing puts it back */
    private String normalizeDecimal(String the) {
    	if (the==null)
    		return null;
	    DeviceInfo2 di=DeviceInfo2.getInstance();
	    if (di.hasFlag(32)) {
    		// Only strings longer than three characters lose their point, e.g. "4830.0" becomes
    		// "48300", which parseCoordinate in format 2 turns back into "4830.0" by inserting the
    		// point at index 4; "-" and other short strings pass unchanged.
    		if (the.length()>3) {
	        	int i=the.indexOf('.');
    	    		if(i!=-1) {
    				return (the.substring(0,i)).concat(the.substring(i+1));
    		      	}
    	   		}
      	}
      	return the;
    }

    @Override
    public void onEvent (MenuItem4 item) {
        if (item == formatChoice) {
            // rebuildFields replaces both coordinate fields, so the two recursive calls below
            // refresh the captions of the new items, not the old ones.
            rebuildFields(selectedFormat());
            onEvent((MenuItem4) northField);
            onEvent((MenuItem4) eastField);
        }
        else if (item == northField) {
            String tmp=null;
            try {
                int f=selectedFormat();
                // Only degree formats echo a value: the typed text is parsed and formatted back,
                // e.g. in format 2 typing "48055" shows "4805.5" after the caption, revealing
                // where the missing point was assumed.
                if(f!=FORMAT_UTM&&f!=FORMAT_SWITZERLAND&&f!=FORMAT_MGRS) {
	                tmp = fieldText(northField);
	                double tmp1=parseCoordinate(tmp,f);
	    			northField.setLabelText(GermanUiStrings.LatitudeLabel + " " +
	    						Coordinate.formatCoordinate(tmp1,f));
                }
    		} catch (Exception e) {Logger.logErrorMessage("Latitude: setLabel"+e+" val="+tmp);
    		    // On a parse failure the caption falls back to the bare label so no stale value
    		    // stays visible; the inner try guards the label update itself.
    		    try{northField.setLabelText(GermanUiStrings.LatitudeLabel);} catch (Exception e1){}}
    	} else if (item == eastField) {
            try {
                int f=selectedFormat();
                if(f!=FORMAT_UTM&&f!=FORMAT_SWITZERLAND&&f!=FORMAT_MGRS) {
	                double tmp=parseCoordinate(fieldText(eastField),f);
    				eastField.setLabelText(GermanUiStrings.LongitudeLabel + " " +
    							Coordinate.formatCoordinate(tmp,f));
    			}
    		} catch (Exception e) {Logger.logErrorMessage("Longitude: setLabel"+e);
    		try{eastField.setLabelText(GermanUiStrings.LongitudeLabel);} catch (Exception e1){}}
    	}
    }

    private void rebuildFields (int newFormat) {
        String pn="", pe="";
        StringBuffer xt=new StringBuffer();
        // buildPosition must run with this.format, the format the existing fields were typed in,
        // and before clearItems discards them; format is only updated near the end.
        Coordinate tp=buildPosition(this.format,xt);

        // When the fields are empty or unparsable, the default position is shown instead.
        if(tp==null)
            tp=this.defaultPosition;
        // /display values from earlier position or default Position
        if(tp!=null) {
        	try{
        		// Any conversion error leaves the east text empty, so the degree branch below
        		// skips its caption echo.
        		String[] prenext=formatPair(tp,newFormat);
                pn=prenext[0];
                pe=prenext[1];
        	}catch (Exception e) {Logger.logErrorWithTrace("Prozessing presetValue",e);
        		pe="";}
	    }
	    // if still no position use the map center
	    if(tp==null) {
		    // The map center is used only when there is neither a typed nor a default position; pn
		    // and pe stay empty, so it affects only the UTM zone preselection.
		    try{
		        tp=AppState.getInstance().getMapView().getCenter();
			}catch (Exception e) {Logger.logErrorWithTrace(
				"Position von Karte holen fehlgeschlagen!",e);}
		}
        // clearItems also removes the caller's extra fields, which is why they are re-added at the
        // end.
        clearItems();
        formatChoice = new ChoiceItem("Format",4,Coordinate.formatNames,null);
        // Choice indexes are format codes minus one, so code 5 (UTM) selects index 4.
        formatChoice.setSelected(newFormat-1, true);
        addItem(formatChoice);

        if (newFormat == FORMAT_UTM) {
	        northField = new TextInputItem("N",normalizeDecimal(pn),13,12290);
	        eastField = new TextInputItem("E",normalizeDecimal(pe),13,12290);
	        northField.setState(2048);
	        eastField.setState(2048);
	        addItem(northField); addItem(eastField);
	        //Zonenangabe
	        String[] zones = new String[60];
	        int i;
	        // Zone labels run from "1" to "60", so zone number z is stored at index z-1; e.g. zone
	        // 32 is preselected as index 31.
	        for(i=0; i < zones.length; i++)
	        	zones[i] = ""+(i+1);
	        zoneChoice = new ChoiceItem("Zone",4,zones,null);
	        zoneChoice.setState(2048);
	        if (tp != null) {
		        i = Utm.zoneNumber(tp.getLongitude());
		        zoneChoice.setSelected(i-1, true);
	  		}
	        addItem(zoneChoice);
		} else if(newFormat==FORMAT_SWITZERLAND) {
	        northField = new TextInputItem("N",normalizeDecimal(pn),13,12290);
	        eastField = new TextInputItem("E",normalizeDecimal(pe),13,12290);
	        northField.setState(2048);
	        eastField.setState(2048);
	        addItem(northField); addItem(eastField);
		} else if(newFormat==FORMAT_MGRS) {
	        northField = new TextInputItem("Coord (MGRS).",normalizeDecimal(pn),
	        20,1);
	        // The east field holds "-" so buildPosition's non-empty check on it passes; the whole
	        // MGRS reference is read from the north field.
	        eastField = new TextInputItem("E",normalizeDecimal("-"),
	        20,1);
	        northField.setState(2048);
	        eastField.setState(2048);
	        addItem(northField);
		} else {
			String northAdd="",eastAdd="";
			// Both texts need at least two characters before they are parsed back for the
			// captions, which keeps the empty strings of a missing or failed position out of
			// parseCoordinate.
			if (pn!=null&&pe!=null&&pn.length() > 1 && pe.length() > 1) {
	            double tmpLat = parseCoordinate(pn, newFormat);
	            double tmpLon = parseCoordinate(pe, newFormat);
	            northAdd = " " + Coordinate.formatCoordinate(tmpLat,newFormat);
	            eastAdd = " " + Coordinate.formatCoordinate(tmpLon,newFormat);
	     	}
	        // Decimal degree text keeps its point because that parser would reinsert one after
	        // exactly two digits, so "8123" would read as 81.23 for a position at 8.123.
	        northField = new TextInputItem(GermanUiStrings.LatitudeLabel + northAdd, newFormat==FORMAT_DECIMAL_DEGREES ? pn : normalizeDecimal(pn),13,12290);
	        eastField = new TextInputItem(GermanUiStrings.LongitudeLabel + eastAdd,newFormat==FORMAT_DECIMAL_DEGREES ? pe : normalizeDecimal(pe),13,12290);

	        northField.setState(2048);
	        eastField.setState(2048);
	        addItem(northField);
	        addItem(eastField);
        }
        // Set only now, after the old fields were read, so the next rebuild reads these fields in
        // the right format.
        format = newFormat;
        if (fields != null)
	        for (int i=0; i<fields.length; i++)
		        if (fields[i] != null) { // copy the previous contents to the new types of TextFields
			        // Each extra field is recreated with its label, value, width and input type
			        // and added after the coordinate items, so caller input survives a format
			        // switch.
			        fields[i] = new TextInputItem(fields[i].getLabelText(),
									      	  fields[i].getValue2(),
									          fields[i].getInputWidth(),
									          fields[i].getInputType());
			        addItem(fields[i]);
	        }
      if (northField != null)
          GameMain.getDisplay().getScreen().setHandler(northField);
 	}

	/**
	 * Appends a caller field below the coordinate items; calls beyond numFields are ignored.
	 */
	public void addField (String label, String presetValue, int len, int type) {
		if (fieldIndex < fields.length) {
		 	fields[fieldIndex]=new TextInputItem(label,presetValue,len,type);
			addItem(fields[fieldIndex]);
			fieldIndex++;
  		}
  	}

    /**
     * Digits are counted from the right with no separators between parts; a leading minus negates
     * the whole value, and an empty string throws from charAt. Grid and unknown codes return 0.
     */
    private static double parseCoordinate(String coord, int format) {
	    coord = coord.trim(); // strip surrounding spaces
	    double result;
	    int poz = coord.indexOf('.'), tLen=coord.length();
	    boolean negative = coord.charAt(0)=='-';
	    switch (format) {
		    case FORMAT_DEGREES_MINUTES: {
			    String secondsString,minutesString,degreesString;
			    // Format 1 allows whole seconds only and needs at least one degree digit: five
			    // characters, six with a minus.
			    if(poz>=0) throw new IllegalArgumentException(GermanUiStrings.CoordinateSecondsDecimalError);
			    if((!negative && tLen<5) || (negative && tLen<6))
			       	throw new IllegalArgumentException(GermanUiStrings.CoordinateSecondsLengthError);
			    // e.g. "480530" splits into seconds "30", minutes "05" and degrees "48", giving 48
			    // + 5/60 + 30/3600 = 48.0916...
			    secondsString = coord.substring(tLen - 2);
			    minutesString = coord.substring(tLen - 4,tLen - 2);
			    degreesString = negative ? coord.substring(1,tLen - 4): coord.substring(0,tLen - 4);
			    result = Double.valueOf(degreesString).doubleValue();
			    result+=Double.valueOf(minutesString).doubleValue()/(double)60;
			    result+=Double.valueOf(secondsString).doubleValue()/(double)3600;
			    if(negative) result *= -1;
			}
			    break;
		    case FORMAT_DEGREES_MINUTES_SECONDS: {
			    if((!negative && tLen < 5) ||	(negative && tLen < 6))
					throw new IllegalArgumentException(GermanUiStrings.CoordinateMinutesLengthError);
			    // Without a point, one is assumed after the fourth character (fifth with a minus):
			    // "48055" becomes "4805.5", minutes "05.5", degrees "48", giving 48 + 5.5/60. tLen
			    // and poz keep their values from before the insertion.
			    int polUzeu = poz < 0 ? (negative ? 5 : 4) : poz; // index to the point
			    if (poz < 0) {// not found, try to correct this:
			    	StringBuffer bufor = new StringBuffer(coord);
			    	coord = bufor.insert(polUzeu,'.').toString();
			    }
			    // /fetch minutes
			    String secondsString = coord.substring(polUzeu - 2);// minutes are 2 digits
			    String degreesString = negative ? coord.substring(1,polUzeu - 2) :
			    					coord.substring(0,polUzeu - 2);// skip negative sign if presents
			    result = Double.valueOf(degreesString).doubleValue();
			    result+=Double.valueOf(secondsString).doubleValue()/(double)60;
			    if(negative) result *= -1;
			}
			    break;
		    case FORMAT_DEGREES_DECIMAL_MINUTES: {
		        	if(( !negative && tLen < 7) || (negative && tLen < 8))
						throw new IllegalArgumentException(GermanUiStrings.CoordinateSecondsFractionLengthError);
			    // The point defaults to after the sixth digit: "4805301" becomes "480530.1", split
			    // into degrees 48, minutes 05 and seconds 30.1, giving 48 + 5/60 + 30.1/3600.
			    int polUzeu = poz < 0 ? (negative ? 7 : 6) : poz; // index to the point
			    if (poz < 0) { // not found, try to correct this:
			    	StringBuffer bufor = new StringBuffer(coord);
			    	coord = bufor.insert(polUzeu,'.').toString();
			    }
			    // /fetch fractions
			    String secondsString = coord.substring(polUzeu - 2);// seconds
			    String minutesString = coord.substring(polUzeu - 4,polUzeu - 2);
			    String degreesString = negative ? coord.substring(1,polUzeu -4) :
			    					coord.substring(0,polUzeu - 4);// skip negative sign if presents
			    result = Double.valueOf(degreesString).doubleValue();
			    result += Double.valueOf(minutesString).doubleValue()/(double)60;
			    result += Double.valueOf(secondsString).doubleValue()/(double)3600;
			    if(negative) result *= -1;}
				break;
		    case FORMAT_DECIMAL_DEGREES:
		    	// Without a point, two integer digits are assumed: "48123" reads as 48.123 and
		    	// "-48123" as -48.123.
		    	if (poz < 0) {
			    	int polUzeu=(negative?3:2);
			    		// not found, try to correct this:
			    	StringBuffer bufor = new StringBuffer(coord);
			    	coord = bufor.insert(polUzeu,'.').toString();
			    }
		       	result=Double.valueOf(coord).doubleValue();
			   	break;
		    default:
		       	result = 0; // this value is returned when format code invalid
	    }
   	return result;
    }

    private static void appendTwoDigits(int value,StringBuffer buffer) {// like sprintf ("%02d", value)
	    if(value<10) buffer.append("0");
	    buffer.append(String.valueOf(value));
    }

    /**
     * Rounds half up by adding 0.5 and truncating through long, e.g. roundTo(1.23456, 4) gives
     * 12345.6 + 0.5 = 12346.1, then 12346, then 1.2346. formatCoordinate strips the sign before
     * calling, so values here are magnitudes.
     */
    private static double roundTo(double value, int digits){
	    double  tmp=1;
	    for (int i=0; i < digits;i++) tmp*= 10;
	    return ((long) ((value)*tmp+0.5))/tmp;
    }

    /**
     * Pads values below 10 with one zero so minutes and seconds keep two integer digits, e.g. 5.5
     * appends "05.5".
     */
    private static void appendRounded(double value, int digits, StringBuffer buffer) {
	    value=roundTo(value,digits);
	    if(value<10) buffer.append("0");
   	buffer.append(String.valueOf(value));
    }


    /**
     * Returns the north text and then the east text. Grid values are cut to whole units by the int
     * cast, with index 1 of the converted array going to the north field and index 0 to the east
     * field.
     */
    private static String[] formatPair(Coordinate tmp,int format) {
		String[] prenext=new String[2];
		if (format == FORMAT_UTM) {
	        double [] utm = Utm.toUtm(tmp.getLatitude(),tmp.getLongitude());
	        prenext[0]=String.valueOf((int) utm[1]);
	        prenext[1]=String.valueOf((int) utm[0]);
	    } else if (format == FORMAT_SWITZERLAND) {
	        double [] utm = Ch1903Projection.toSwiss(tmp.getLatitude(),tmp.getLongitude());
	        prenext[0]=String.valueOf((int) utm[1]);
	        prenext[1]=String.valueOf((int) utm[0]);
	    } else if (format == FORMAT_MGRS) {
	        // An MGRS reference fits in one field, so the east slot stays empty.
	        prenext[0]=Utm.formatUtmRef(
        		tmp.getLatitude(),tmp.getLongitude(),true,' ');
	        prenext[1]="";
	    } else {
	        prenext[0]=formatCoordinate(tmp.getLatitude(), format);
	        prenext[1]=formatCoordinate(tmp.getLongitude(), format);
	    }
	    return prenext;
    }

    /**
     * Builds the text from the magnitude and puts any minus in front at the end, in the same digit
     * layout that parseCoordinate reads back; unsupported codes throw.
     */
    private static String formatCoordinate(double value, int outputStyle) {
	    boolean negative=value<0;
	    StringBuffer ret=new StringBuffer();
	    long temp;
	    int minutes,seconds;
	    if(negative) value*=-1;
	    switch(outputStyle) {
		    case FORMAT_DECIMAL_DEGREES:
			    // At most four decimal places, e.g. -48.5 prints "-48.5".
			    return (negative ? "-" : "") + String.valueOf(roundTo(value,4));
		    case FORMAT_DEGREES_MINUTES:
		    	// Format 1 truncates each part rather than rounding it, e.g. 48.5 gives "48",
		    	// minutes "30" and seconds "00", so "483000".
		    	temp=(int) value;
			    ret.append(String.valueOf(temp));
			    value=(value-temp)*60;//now purefied fraction
			    minutes=(int)value;
			    appendTwoDigits(minutes,ret);
			    value-=minutes;
			    value*=60;//seconds now the whole number
		        appendTwoDigits((int)value,ret);
			    break;
		    case FORMAT_DEGREES_MINUTES_SECONDS:{
		       	// e.g. 48.5 gives "48" followed by minutes rounded to four places, "30.0", so
		       	// "4830.0".
		       	temp=(int) value;
			    ret.append(String.valueOf(temp));
			    appendRounded((value-temp)*60,4,ret);//minutes with fraction
		    	break;}
		    case FORMAT_DEGREES_DECIMAL_MINUTES:{
		       	// e.g. 48.5 gives "48", "30" and seconds rounded to two places as "00.0", so
		       	// "483000.0", which parses back to 48.5.
		       	temp=(int) value;
			    ret.append(String.valueOf(temp));
			    value=(value-temp)*60;//now purefied fraction
			    minutes=(int)value;
			    appendTwoDigits(minutes,ret);
			    value-=minutes;
			    value*=60;//seconds now the whole number
		        appendRounded(value,2,ret);
		    	break;}
	        default: throw new IllegalArgumentException("convertCoordinate2String, " +
	        			"unsupported format " + outputStyle);
	    }
	    if (negative) ret.insert(0,"-");
	    return ret.toString();
    }

    // Builds a position from the input fields in the given format;
    //  problems are written to errorBuffer and null is returned.
    private Coordinate buildPosition(int inputStyle, StringBuffer errorBuffer) {
        // Seeded from defaultPosition when there is one; each branch overwrites only latitude and
        // longitude. On any failure the result is null, and the message goes to errorBuffer if one
        // is given.
        Coordinate ret= new Coordinate(0,0,-1);
        String tmp=null;
        if(defaultPosition!=null)
        	ret.copyFrom(defaultPosition);
        // Empty north or east text fails before any parsing is tried.
        if (northField == null || (tmp=northField.getValue2()).length() == 0) {
            if (errorBuffer != null) errorBuffer.append(GermanUiStrings.NoValueError);
            ret=null;
        } else if (eastField == null || (tmp=eastField.getValue2()).length() == 0) {
            if (errorBuffer != null) errorBuffer.append(GermanUiStrings.NoValueError);
            ret=null;
        } else if (inputStyle == FORMAT_UTM) {
            try {
    			// Grid values pass through Float, so they keep only float precision; Utm.fromUtm
    			// receives the east value first, then the north value and the zone number (choice
    			// index plus one).
    			double n=Float.valueOf(fieldText(northField)).floatValue();
    			double utm[] =Utm.fromUtm(
                     	Float.valueOf(fieldText(eastField)).floatValue(),
                     	n,
                     	zoneChoice.getSelectedIndex()+1);
    			ret.setLatitude(utm[0]);
    			ret.setLongitude(utm[1]);
            } catch (Exception e) {
                if (errorBuffer != null)
                    errorBuffer.append(GermanUiStrings.InvalidUtmError + "\n" + e.getMessage());
                ret=null;
            }
        } else if (inputStyle == FORMAT_SWITZERLAND) {
            try {
    			double n=Float.valueOf(fieldText(northField)).floatValue();
    			double swiss[]=Ch1903Projection.fromSwiss(
	                     	Float.valueOf(fieldText(eastField)).floatValue(),
	                     	n);
    			ret.setLatitude(swiss[0]);
    			ret.setLongitude(swiss[1]);
            } catch (Exception e) {
                if (errorBuffer != null)
                    errorBuffer.append(GermanUiStrings.InvalidUtmError + "\n" + e.getMessage());
                ret=null;
            }
        } else if (inputStyle == FORMAT_MGRS) {
            try {
    			// MGRS text is read as typed, without the comma-to-point conversion of fieldText.
    			double []utm=Utm.parseUtm(northField.getValue2());
                ret.setLatitude(utm[0]);
                ret.setLongitude(utm[1]);
       		} catch (Exception e) {
                if (errorBuffer != null)
                    errorBuffer.append(GermanUiStrings.InvalidUtmError + "\n" + e.getMessage());
                ret=null;
            }
        } else {
            try {
                ret.setLatitude(parseCoordinate(fieldText(northField), inputStyle));
            } catch (Exception e) {
                if (errorBuffer != null) {
                    errorBuffer.append(StringUtils.interpolate(
                            GermanUiStrings.InvalidWidthError,
                            new String[] {fieldText(northField)}) +
                            			"\n" + e.getMessage());
                }
                // A bad latitude returns at once, so only its message is reported; a longitude
                // error is reported only after the latitude has parsed.
                return null;
            }
            try {
                ret.setLongitude(parseCoordinate(fieldText(eastField), inputStyle));
            } catch (Exception e) {
                if (errorBuffer != null) {
                    errorBuffer.append(StringUtils.interpolate(
                            GermanUiStrings.InvalidLengthError,
                            new String[] {eastField.getValue2()}) + "\n" +
                            e.getMessage());
                }
                ret=null;
            }
        }

        return ret;
    }

    /**
     * Parses in the currently selected format and stores the outcome in position even when it is
     * null. On failure the collected error text is logged as a hint and false is returned;
     * otherwise the result of validatePosition is returned.
     */
    public boolean updatePosition() {
        StringBuffer errorBuffer = new StringBuffer();
        this.position = buildPosition(selectedFormat(), errorBuffer);
        if (position == null)
            Logger.logHint(errorBuffer.toString());
        else
            return validatePosition(position);
        return false;
    }

    // Returns true if the position is acceptable; subclasses may
    //  override this to check the position.
    protected boolean validatePosition(Coordinate p) { return true; }

    /**
     * Clearing position first makes updateButtons report no position once the dialog is dismissed.
     */
    public void close() {
        position = null;
        GameMain.getDisplay().dismiss(this);
    }
}
