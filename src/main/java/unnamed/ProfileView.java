/*
 * Paints a route profile chart on a white background inside the view. Each paint compares the view
 * size with the size stored by the previous paint. The chart object is rebuilt from the current
 * profile only when that size changed or when setPendingProfile has queued a track; otherwise the
 * existing chart is drawn again. showPoint moves the chart's marker to a location and does nothing
 * until a paint has built a chart.
 */
package unnamed;

/**
 * Zeichnet das Profil einer Route. Die letzte Größe wird gespeichert, damit das
 * Diagramm nur bei einer Größenänderung oder einem neuen Profil neu aufgebaut wird.
 */
public class ProfileView extends BaseView {  

	/**
	 * Size seen by the last paint or rebuild; zero until the first one.
	 */
	private int width, height;
	private Track profile;
	/**
	 * Track queued by setPendingProfile; the next paint adopts it as the profile and then clears
	 * it.
	 */
	private Track pendingProfile;
	private TrackProfileChart profileDrawer;
	
	private CanvasPainter canvas2 = null;
	
	
	public Track getProfile() {
		return this.profile;
	}
	
	public void setPendingProfile(Track profile) {
		this.pendingProfile = profile;
	}
	
	@Override
	protected void paint(CanvasPainter g) {
		int lastWidth = this.width;
		int lastHeight = this.height;

		this.width = this.getWidth();
		this.height = this.getHeight();
		boolean resized = ((this.width != lastWidth) || (this.height != lastHeight));
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.width, this.height);
		
		// The chart is rebuilt only on a size change or a pending profile, not on every paint.
		if(resized || this.pendingProfile != null) {
			if(this.pendingProfile != null && this.pendingProfile != this.profile) {
				this.profile = this.pendingProfile;
			} else if(this.profile == null && this.pendingProfile != null) {
				this.profile = this.pendingProfile;
			}

			this.rebuildDrawer(this.width, this.height);
			// Cleared even when rebuildDrawer returned early, so a rejected track still becomes
			// the profile while the previous chart stays on screen.
			this.pendingProfile = null;
		}
		if(this.profileDrawer != null) {
			this.profileDrawer.drawChart(g);
		}
	}

	public void rebuildDrawer(int w, int h) {
		// Tracks without points, without speed data or not yet complete are refused, and any
		// earlier chart is kept.
		if(this.profile == null || this.profile.getPointCount() <= 0 || !this.profile.hasSpeed() || this.profile.isComplete() == false) {
			return;
		}
		this.width = (w == 0) ? this.getWidth() : w;
		this.height = (h == 0) ? this.getHeight() : h;
		// The chart's height leaves room for two lines of the default font below it.
		this.profileDrawer = new TrackProfileChart(this.profile
									, 0, 0, this.width, this.height - Font.getDefault().getHeight() * 2
									, 0
									, null);
		this.profileDrawer.setTrackInfo(this.profile);
	}

	public boolean hasProfile(){
		// True once a size has been recorded and a profile is set; a null profile always gives
		// false.
		if(((this.width != 0) || (this.height != 0)) && (this.profile != null)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void showPoint(Coordinate location) {
		if(this.profileDrawer == null || this.profile == null) {
			return;
		}
		if(location != null) {
			// Looks the location up in the profile statistics; a null result or a null location
			// resets the cursor to 0.
			int[] r = this.profile.stats.getPointPosition(location);
			if(r != null) {
				profileDrawer.setPosition(r[0]
										, TrackStatistics.getAscentBelow(this.profile.state.smoothed, r[0])
										, r[1]);
			} else {
				this.profileDrawer.setCursor(0.0f);
			}
		} else {
			this.profileDrawer.setCursor(0.0f);
		}
	}
}
