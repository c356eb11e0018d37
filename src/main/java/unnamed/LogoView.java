/*
 * Map view for the logo screen, passing every argument unchanged to MapView.
 */
package unnamed;

public class LogoView extends MapView {

    public LogoView(ProgressListener progressListener, MapDescriptor proj, InputHandler par) {
        super(progressListener, proj, par);
    }
}
