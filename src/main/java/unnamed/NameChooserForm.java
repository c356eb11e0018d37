/*
 * Writes the chosen name into the TrackNameScreen that started the lookup, reached through the
 * NameResultRunnable's parent.
 */
package unnamed;

class NameChooserForm extends NameChooserBase {
  final NameResultRunnable result;

  NameChooserForm(NameResultRunnable result, NamedItem[] names) {
    super(names);
    this.result = result;
  }

  protected void onNameChosen(final String name) {
    result.parent.screen.setValue(name);
  }
}
