package unnamed;

/**
 * This class represents a two-dimensional affine transform that performs a linear mapping from 2D coordinates to other 2D coordinates that preserves the "straightness" and "parallelness" of lines.
 */
public class AffineMatrix {
    /**
     * This is the value for the transform matrix: <br> [ m00 m01 (tx) ] <br> [ m10 m11 (ty) ]
     */
    float m11 = 1.0f, m00 = 1.0f, m01, m10, tx, ty;
    /**
     * transformType selects the branch in transform(). Bit 1 means translation, bit 2 means scale,
     * and bit 4 means shear or quarter-turn.
     */
    int transformType;
    /**
     * Kept next to transformType but never read by transform().
     */
    int typeMask;

    private static final int[] STATE_TABLE = {
      4,
      5,
      4,
      5,
      2,
      3,
      6,
      7
    };

    private void throwUnknownState() {
        throw new Error("missing case in transform state switch");
    }

    /**
     * Sets this transform to a translation.
     * @param x the distance to translate along the x-axis.
     * @param y the distance to translate along the y-axis.
     */
    public void setTranslate(float x, float y) {
        m00 = 1.0f;
        m10 = 0.0f;
        m01 = 0.0f;
        m11 = 1.0f;
        tx = x;
        ty = y;
        if (x != 0.0f || y != 0.0f) {
            // An identity matrix with no offset stays type 0, so transform() copies the points
            // without changing them.
            transformType = 1;
            typeMask = 1;
        } else {
            transformType = 0;
            typeMask = 0;
        }
    }

    /**
     * Sets this transform to a rotation around the origin (0, 0).
     * @param angle the angle of rotation in radians.
     */
    public void setRotate(float angle) {
        float sin = (float) Math.sin(angle);
        float cos;
        // At exactly ±90° cos is forced to 0, so transform() can use the swap-only branch (type 4)
        // without rounding error.
        if (sin == 1.0f || sin == -1.0f) {
            cos = 0.0f;
            transformType = 4;
            typeMask = 8;
        } else {
            cos = (float) Math.cos(angle);
            // At exactly 180° the matrix is a pure scale by -1, which transform() treats as type
            // 2.
            if (cos == -1.0) {
                sin = 0.0f;
                transformType = 2;
                typeMask = 8;
            } else if (cos == 1.0) {
                sin = 0.0f;
                transformType = 0;
                typeMask = 0;
            } else {
                transformType = 6;
                typeMask = 16;
            }
        }
        m00 = cos;
        m10 = sin;
        m01 = -sin;
        m11 = cos;
        tx = 0.0f;
        ty = 0.0f;
    }

    /**
     * Sets this transform to a rotation around the specified center coordinates.
     * @param angle the angle of rotation in radians.
     * @param x the x coordinate of the rotation center.
     * @param y the y coordinate of the rotation center.
     */
    public void rotate(float angle, float x, float y) {
        setRotate(angle);
        float sin = m10;
        // Rotating about (x,y) equals rotating about the origin and then translating by
        // (I−R)·(x,y). For example, 180° about (1,0) gives tx=2.
        float oneMinusCos = 1.0f - m00;
        tx = oneMinusCos * x + sin * y;
        ty = oneMinusCos * y - sin * x;
        if (tx != 0.0f || ty != 0.0f) {
            // Adds the translation bit, so for example type 6 becomes 7.
            transformType |= 1;
            typeMask |= 1;
        }
    }

    /**
     * Sets this transform to a scale.
     * @param sx the the factor by which coordinates are scaled along the x-axis direction.
     * @param sy the the factor by which coordinates are scaled along the y-axis direction.
     */
    public void setScale(float sx, float sy) {
        m00 = sx;
        m10 = 0.0f;
        m01 = 0.0f;
        m11 = sy;
        tx = 0.0f;
        ty = 0.0f;
        if (sx != 1.0f || sy != 1.0f) {
            // A scale other than 1 is type 2. A scale of 1 on both axes is the identity.
            transformType = 2;
            typeMask = -1;
        } else {
            transformType = 0;
            typeMask = 0;
        }
    }

    /**
     * Transforms an array of point coordinates by this transform, and stores the results into a destination array. Each point is represented by two float precision coordinates. The two float coordinates are stored in adjacent elements with the first coordinate stored at the lower array index.
     * @param srcPts the array containing the source point coordinates.
     * @param srcOff the offset to the first point to be transformed in srcPts.
     * @param dstPts the destination array, which can be the same array as srcPts.
     * @param dstOff the offset to the location of the first transformed point in the destination array dstPts.
     * @param numPts the number of points to be transformed.
     */
    public void transform(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
        // If dst overlaps src further along the same array, the points are first moved to dstOff
        // so they are not overwritten while being read, and then transformed in place.
        if (dstPts == srcPts && dstOff > srcOff && dstOff < srcOff + numPts * 2)
            System.arraycopy(srcPts, srcOff, dstPts, srcOff = dstOff, numPts * 2);
        switch (transformType) {
        case 0:
            if (srcPts != dstPts || srcOff != dstOff)
                System.arraycopy(srcPts, srcOff, dstPts, dstOff, numPts * 2);
            break;
        case 1:
            float tx = this.tx;
            float ty = this.ty;
            while (--numPts >= 0) {
                dstPts[dstOff++] = srcPts[srcOff++] + tx;
                dstPts[dstOff++] = srcPts[srcOff++] + ty;
            }
            break;
        case 2:
            float m00 = this.m00;
            float m11 = this.m11;
            while (--numPts >= 0) {
                dstPts[dstOff++] = srcPts[srcOff++] * m00;
                dstPts[dstOff++] = srcPts[srcOff++] * m11;
            }
            break;
        case 3:
            m00 = this.m00;
            tx = this.tx;
            m11 = this.m11;
            ty = this.ty;
            while (--numPts >= 0) {
                dstPts[dstOff++] = srcPts[srcOff++] * m00 + tx;
                dstPts[dstOff++] = srcPts[srcOff++] * m11 + ty;
            }
            break;
        case 4:
            float m01 = this.m01;
            float m10 = this.m10;
            while (--numPts >= 0) {
                float x = srcPts[srcOff++];
                // Both coordinates are read before any write, so transforming in place is correct.
                dstPts[dstOff++] = srcPts[srcOff++] * m01;
                dstPts[dstOff++] = x * m10;
            }
            break;
        case 5:
            m01 = this.m01;
            tx = this.tx;
            m10 = this.m10;
            ty = this.ty;
            while (--numPts >= 0) {
                float x = srcPts[srcOff++];
                dstPts[dstOff++] = srcPts[srcOff++] * m01 + tx;
                dstPts[dstOff++] = x * m10 + ty;
            }
            break;
        case 6:
            m00 = this.m00;
            m01 = this.m01;
            m10 = this.m10;
            m11 = this.m11;
            while (--numPts >= 0) {
                float x = srcPts[srcOff++];
                float y = srcPts[srcOff++];
                dstPts[dstOff++] = x * m00 + y * m01;
                dstPts[dstOff++] = x * m10 + y * m11;
            }
            break;
        case 7:
            m00 = this.m00;
            m01 = this.m01;
            tx = this.tx;
            m10 = this.m10;
            m11 = this.m11;
            ty = this.ty;
            while (--numPts >= 0) {
                float x = srcPts[srcOff++];
                float y = srcPts[srcOff++];
                dstPts[dstOff++] = x * m00 + y * m01 + tx;
                dstPts[dstOff++] = x * m10 + y * m11 + ty;
            }
            break;
        default:
            // Any transformType outside 0–7 throws an Error.
            throwUnknownState();
            break;
        }
    }

    /**
     * Compares two instances of {@link AffineMatrix} for equality.
     * @param obj the {@link AffineMatrix} instance being compared to the current instance
     * @return {@code true} if all the elements of this transformation are the same as those of the supplied {@link AffineMatrix} object, {@code false} otherwise.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AffineMatrix) {
            AffineMatrix t = (AffineMatrix) obj;
            // transformType is ignored, so matrices built along different paths compare equal. No
            // matching hashCode is defined.
            return (m00 == t.m00 && m01 == t.m01 && tx == t.tx && m10 == t.m10 && m11 == t.m11 && ty == t.ty);
        }
        return false;
    }

}
