/*
 * Posted to the UI by AutoNameRunnable; opens a NameChooserForm over the looked-up names, linked
 * back through this runnable.
 */
package unnamed;

class NameResultRunnable implements Runnable {
  final AutoNameRunnable parent;
  final NamedItem[] names;

  NameResultRunnable(AutoNameRunnable parent, NamedItem[] names) {
    this.parent = parent;
    this.names = names;
  }

  public void run() {
    new NameChooserForm(this, names).show();
  }
}
