package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Licensed area in degrees: x is the longitude, y the latitude. Its text form (toString and the
 * String constructor, as in a licence's "#01#" data) is "minX,minY,maxX,maxY".
 */
public class BoundingBox {

	/**
	 * Box of a product that is not limited to an area: the whole world.
	 */
	public static final BoundingBox EMPTY = new BoundingBox(-180.0f, -90.0f, 180.0f, 90.0f);

	public float minX;
	public float minY;
	public float maxX;
	public float maxY;

	public BoundingBox(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public BoundingBox(String text) {
		String[] parts = StringUtils.split(text.trim(), ',', -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("BoundingBox: " + text);
		}
		minX = Float.parseFloat(parts[0].trim());
		minY = Float.parseFloat(parts[1].trim());
		maxX = Float.parseFloat(parts[2].trim());
		maxY = Float.parseFloat(parts[3].trim());
	}

	public BoundingBox(DataInput in) throws IOException {
		minX = in.readFloat();
		minY = in.readFloat();
		maxX = in.readFloat();
		maxY = in.readFloat();
	}

	public void write(DataOutput out) throws IOException {
		out.writeFloat(minX);
		out.writeFloat(minY);
		out.writeFloat(maxX);
		out.writeFloat(maxY);
	}

	public boolean isSameBox(BoundingBox other) {
		return other != null && minX == other.minX && minY == other.minY && maxX == other.maxX
				&& maxY == other.maxY;
	}

	public boolean contains(Coordinate c) {
		double lon = c.getLongitude();
		double lat = c.getLatitude();
		return minX <= lon && lon <= maxX && minY <= lat && lat <= maxY;
	}

	/**
	 * North-west corner.
	 */
	public Coordinate getMinXMaxY() {
		return new Coordinate(maxY, minX, 0.0f);
	}

	/**
	 * South-east corner.
	 */
	public Coordinate getMinYMaxX() {
		return new Coordinate(minY, maxX, 0.0f);
	}

	@Override
	public String toString() {
		return minX + "," + minY + "," + maxX + "," + maxY;
	}
}
