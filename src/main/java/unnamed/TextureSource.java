/*
 * Supplies a bitmap texture and accepts a dirty flag.
 */
package unnamed;

public interface TextureSource
{
	BitmapImage getTexture();

	void setDirty(boolean dirty);
}
