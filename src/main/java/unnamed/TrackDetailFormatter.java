/*
 * Turns track file names that carry '#'-separated values before the extension into a display name
 * and a detail text. translate drops everything from the first '#' up to the last '.'. format
 * labels up to three of those values as length, elevation and duration. The two-argument translate
 * copies the '#' part of another name onto a base name.
 */
package unnamed;

public class TrackDetailFormatter implements Translator {

    @Override
    public String translate(String fileName) {

    	String name;
    	if (fileName == null) {
    		name = "";
    	} else {
			int begin = fileName.indexOf('#');
			int end = fileName.lastIndexOf('.');
			if(begin == -1 || end == -1) {
				name = fileName;
			} else {
				// Example: "tour#12#300.trk" becomes "tour" + ".trk" = "tour.trk".
				name = fileName.substring(0, begin) + fileName.substring(end);
			}
    	}
		return name;
    }
    
    /**
     * builds the detail text from the '#' separated values of the file name
     */
    @Override
    public String format(String fileName) {
    	String detail;
    	if (fileName == null) {
    		detail = "";
    	} else {
    		try {
    			int begin = fileName.indexOf('#');
    			int end = fileName.lastIndexOf('.');
    			if(begin != -1 && end != -1) {
    				// For "tour#12#300.trk" the tokenized text is "#12#300". Each value present is
    				// appended with its label, and missing ones are simply left out.
    				CodePointTokenizer tokens = new CodePointTokenizer(fileName.substring(begin, end), "#");
    				StringBuffer buffer = new StringBuffer();
    				if(tokens.hasMoreTokens()) {
    					buffer.append(GermanUiStrings.LengthLabel);
    					buffer.append(":");
    					buffer.append(tokens.nextToken());
    				}
    				if(tokens.hasMoreTokens()) {
    					buffer.append(" ");
    					buffer.append(GermanUiStrings.ElevationShortLabel);
    					buffer.append(":");
    					buffer.append(tokens.nextToken());
    				}
    				if(tokens.hasMoreTokens()) {
    					buffer.append(" ");
    					buffer.append(GermanUiStrings.DurationLabel);
    					buffer.append(":");
    					buffer.append(tokens.nextToken());
    				}
    				return buffer.toString();
    			}
    		} catch (Exception e) {
    			Logger.logErrorWithTrace("TrackDetailView.getDetail()" + fileName, e);
    		}
    		detail = "";
    	}
    	return detail;
    }
    
    
    @Override
    public String translate(String fileName, String dir) {

		int start = fileName.lastIndexOf('.');
		int end = dir.indexOf('#');
		// fileName is returned unchanged when it has no '.' or dir has no '#'. Otherwise "a.trk"
		// with "b#5.trk" gives "a" + "#5.trk" = "a#5.trk".
		if(end == -1 || start == -1) {
			return fileName;
		}
		return fileName.substring(0, start) + dir.substring(end);
    	
    }

}
