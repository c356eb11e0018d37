/*
 * Logo whose onAttach passes each attached animation to the owning map layer's startAnimation.
 */
package unnamed;

class OverlayAdapter extends Logo {
  final MapLayer2D owner;
  OverlayAdapter(MapLayer2D owner, String first, String second, int firstNumber, int secondNumber) {
    super(first, second, firstNumber, secondNumber);
    this.owner = owner;
  }

  public void onAttach(TweenAnimation anim) {
    this.owner.startAnimation(anim);
  }
}
