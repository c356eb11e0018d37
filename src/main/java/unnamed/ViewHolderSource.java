package unnamed;

/**
 * The owner of drawn items that supplies the font they are drawn with.
 */
public interface ViewHolderSource {
	void setView(Font font);

	Font getView();
}
