package unnamed;

class SearchCallback extends MapRectangle {
  final MapLayer2D owner;
  SearchCallback(MapLayer2D owner, ProgressListener listener) {
    super(listener);
    this.owner = owner;
  }

  public void showPrompt(String msg) {
    // Messages stay on screen, with -1 passed as the duration.
    this.owner.screen.showMessageSticky(msg, -1, false);
  }
}
