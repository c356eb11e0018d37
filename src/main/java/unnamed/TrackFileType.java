/*
 * Base for track file browsers, opened under the given root with the select-track title and a
 * track detail formatter, and listing .trk, .pk and .gpx files.
 */
package unnamed;

public abstract class TrackFileType extends FileBrowser {
  private static final String[] FILE_EXTENSIONS = {".trk", ".pk", ".gpx"};
  private static final String[] GPX_EXTENSIONS = {".trk", ".gpx"};

  public TrackFileType(String rootDirectory, MenuItem2[] commands) {
    super(GermanUiStrings.SelectTrackLabel, rootDirectory, 31, FILE_EXTENSIONS, new TrackDetailFormatter(), commands);
  }
}
