package unnamed;

/**
 * Task to load a track
 */
class NavOpenTask extends ThreadLight {

	/**
	 * Reference to the handler
	 */
	final NavBrowserHandler owner;

	/**
	 * Track to load
	 */
	final Track request;

	/**
	 * if true, the points of the pending trail are merged into the track
	 */
	final boolean replace;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param errorText
	 * @param request
	 * @param replace
	 */
	NavOpenTask(NavBrowserHandler owner, String errorText, Track request, boolean replace) {
		super(errorText);
		this.owner = owner;
		this.request = request;
		this.replace = replace;
	}
	
	@Override
	public void execute() {
		// Runs on the task thread; the replace flag decides whether the pending trail is merged in.
		owner.browser.navigateTo(request, replace);
	}
}
