/*
 * OpenGL ES helpers for decoding a bitmap with a sample scale and for creating a new bound
 * texture.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureUtil {
	public static BitmapImage loadBitmap(InputStream is, int scale) {
		return BitmapImage.decodeStreamSampled(is, scale);
	}

	public static void releaseBitmap(BitmapImage bitmap) {
		bitmap.buildScaledBitmaps();
	}

	public static int createTexture(GL10 gl10) {
		// glGenTextures writes the new texture name into this one-element array.
		int[] texArray = new int[1];
		gl10.glGenTextures(1, texArray, 0);
		int resourceID = texArray[0];

		gl10.glBindTexture(3553, resourceID);

		// These parameter calls act on the texture bound just above, so they must follow the bind.
		gl10.glTexParameterf(3553, 10241, 9985.0F);
		gl10.glTexParameterf(3553, 10240, 9729.0F);

		gl10.glTexParameterf(3553, 10242, 33071.0F);
		gl10.glTexParameterf(3553, 10243, 33071.0F);

		gl10.glTexEnvf(8960, 8704, 8449.0F);

		return resourceID;
	}
}
