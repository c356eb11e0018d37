/*
 * Undo action that puts a removed point back into a track: appended when the stored index is
 * negative, otherwise inserted there; the pane then re-anchors and reports completion.
 */
package unnamed;

class RestoreSegmentCommand implements Action {

	private TrackPane trackPane;
	
	private Track route;
	
	private TrackPoint segment;
	
	private int index;

	public RestoreSegmentCommand(TrackPane trackPane, Track route, TrackPoint segment,
			int index) {
		this.trackPane = trackPane;
		this.route = route;
		this.segment = segment;
		this.index = index;
	}
	
    public void perform() {
		if(index < 0)
    		route.addPoint(segment);
    	else
    		route.insertEntry(segment, index);
		trackPane.applyAnchor();
		trackPane.parent.onDone();
    }

}
