/*
 * Resolves icon names to images. Names starting with '/' are opened as files, and other names as
 * class-path resources in a drawable folder chosen by screen density. Every loadIcon variant ends
 * in loadIconInternal, which checks the cache, decodes a stream, can substitute "dot.png" for a
 * missing icon and can convert the result to a texture copy. loadIcon first tries a "dlg/"
 * prefixed variant when GameMain.forcedFlag is set. loadMapIcon builds one of several map icon
 * names from three flags.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Caches loaded icons by name; texture conversions are cached under the name plus "_g". The cache
 * is shared by all callers; clearCache empties it when the map is released.
 */
public class IconLoader {

	public static Class resourceClass = (new IconLoader()).getClass();

	private static Hashtable iconCache = new Hashtable();

	public static BitmapImage loadIcon(String iconName) {
		return loadIcon(iconName, true);
	}

	public static void clearCache() {
		iconCache.clear();
	}

	public static BitmapImage loadIcon(String iconName, boolean useCache) {
		if (GameMain.forcedFlag) {
			// The prefixed variant is cached under its own "dlg/" key. When it is missing, the
			// plain icon is stored under that key too, so later calls skip the failed lookup.
			String cacheKey = "dlg/" + iconName;
			// Without the fallback a missing "dlg/" icon comes back as null, not as "dot.png".
			BitmapImage image = loadIconOptions(cacheKey, useCache, false, false);
			if (image == null) {
				image = loadRawIcon(iconName, false);
				if (image != null && useCache) {
					iconCache.put(cacheKey, image);
				}
			}
			return image;
		}
		return loadRawIcon(iconName, useCache);
	}

	public static BitmapImage loadRawIcon(String iconName, boolean useCache) {
		return loadIconInternal(iconName, useCache, true, false, false);
	}

	public static BitmapImage loadIconFallback(String iconName) {
		return loadIconInternal(iconName, true, true, false, false);
	}

	public static BitmapImage loadIconOptions(String iconName, boolean useCache, boolean fallback, boolean texture) {
		return loadIconInternal(iconName, useCache, fallback, texture, false);
	}

	public static BitmapImage loadIconInternal(String iconName, boolean useCache,
			boolean fallback, boolean texture, boolean ignoreDensity) {
		BitmapImage image = null;

		BitmapImage ref = null;
		if (texture) {
			ref = (BitmapImage) iconCache.get(iconName + "_g");
		} else {
			ref = (BitmapImage) iconCache.get(iconName);
		}
		image = ref;
		if (image == null) {
			InputStream stream = null;
			try {
				stream = openIconStream(iconName, ignoreDensity);
				if (stream != null) {
					image = BitmapImage.decodeStream(stream);
					// The decoded image is cached under the bare name even when a texture is
					// requested. With texture and useCache both true, both the bare key and the
					// "_g" key end up filled.
					if (useCache) {
						iconCache.put(iconName, image);
					}
				} else if (useCache) {
					if (fallback) {
						image = loadIconOptions("dot.png", true, false, false);
						if (image != null) {
							iconCache.put(iconName, image);
						}
					} else {
						return null;
					}
				}
			} catch (Exception e) {
				// Open and decode failures are reported to the user rather than thrown.
				Logger.showError("Icon " + iconName + " not found!", e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ignored) {
					}
				}
			}

			// Only freshly loaded images are converted; cached ones are returned as they are
			if (texture && image != null) {
				BitmapImage resolvedTexture = null;
				// An image that can supply its own texture is reused. Otherwise it is copied by
				// drawing it onto a new blank image of the same size.
				if (image instanceof TextureSource) {
					TextureSource ts = (TextureSource) image;
					resolvedTexture = ts.getTexture();
				}
				if (resolvedTexture == null) {
					resolvedTexture = BitmapImage.createImage(image.getWidth(), image.getHeight());
					ImageBuffer.drawImage(resolvedTexture.getCanvas(), image, 0, 0, 20);
				}
				// The source is recycled only if no cache entry refers to it, so a plain image
				// still cached under the bare name survives the conversion.
				if (!iconCache.containsValue(image)) {
					image.recycle();
				}
				if (useCache) {
					iconCache.put(iconName + "_g", resolvedTexture);
				}
				return resolvedTexture;
			}
		}

		return image;
	}

	/**
	 * Reads the whole icon in 512-byte chunks and returns null when the icon cannot be opened.
	 */
	public static byte[] readIconBytes(String iconName, boolean ignoreDensity) throws IOException {
		byte[] result = null;
		byte[] buffer = new byte[512];
		InputStream stream = openIconStream(iconName, ignoreDensity);
		if (stream != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				int count = stream.read(buffer);
				if (count < 0) {
					break;
				}
				out.write(buffer, 0, count);
			}
			stream.close();
			result = out.toByteArray();
		}
		return result;
	}

	public static InputStream openIconStream(String iconName, boolean ignoreDensity) throws IOException {
		// indexOf(47) tests for a leading '/'. Such names go to ConnectionFactory as file paths
		// and return null if the file does not exist. Other names are lower-cased and read as
		// class-path resources.
		if (iconName.indexOf(47) != 0) {
			int density;
			// ignoreDensity forces level 2, the plain drawable folder, and unknown levels yield
			// null. Example: screenSize 4 and "Pin.PNG" open /res/drawable-hdpi/pin.png.
			density = ignoreDensity ? 2 : ScreenManager.instance.screenSize;
			switch (density) {
			case 1:
				return resourceClass.getResourceAsStream("/res/drawable-ldpi/" + iconName.toLowerCase());
			case 2:
				return resourceClass.getResourceAsStream("/res/drawable/" + iconName.toLowerCase());
			case 3:
				return resourceClass.getResourceAsStream("/res/drawable-mdpi/" + iconName.toLowerCase());
			case 4:
				return resourceClass.getResourceAsStream("/res/drawable-hdpi/" + iconName.toLowerCase());
			case 5:
				return resourceClass.getResourceAsStream("/res/drawable-xhdpi/" + iconName.toLowerCase());
			default:
				return null;
			}

		} else {
			TrackSource file = (TrackSource) ConnectionFactory.openConnection(
					iconName, 1);
			if (file.exists()) {
				return file.openInputStream();
			}
		}

		return null;
	}

	/**
	 * detailed is used only when map is false. Examples: map with terrain gives e_atlas.png, and
	 * not map, detailed and not terrain gives ad_map.png.
	 */
	public static BitmapImage loadMapIcon(boolean map, boolean terrain, boolean detailed) {
		StringBuffer buf = new StringBuffer();
		if (map) {
			if (terrain) {
				buf.append("e_atlas.png");
			} else {
				buf.append("d_atlas.png");
			}
		} else {
			if (detailed) {
				buf.append("a");
			}
			if (terrain) {
				buf.append("e");
			} else {
				buf.append("d");
			}
			buf.append("_map.png");
		}

		return IconLoader.loadIcon(buf.toString());
	}
}
