/*
 * Numeric helpers built on plain double and int arithmetic. Arctangent comes from a rational
 * approximation with range reduction, and atan2, asin and acos build on it. log and exp are
 * computed from series. The rest are rounding, integer distance checks, decimal string parsing,
 * and a stable merge sort over Object arrays driven by an ObjectComparator.
 */
package unnamed;

public class MathUtils {
    // Rational approximation of atan for small arguments
    private static double atanSeries(double x) {
        // The polynomial ratio approximates atan(x)/x in terms of x squared. Callers keep |x| at
        // or below about 0.4142 (tan(pi/8)), where the approximation is used.
        double x2 = x * x;
        double ratio = ((((16.15364129822302D * x2 + 268.42548195503974D) * x2 + 1153.029351540485D) * x2 + 1780.406316433197D) * x2 + 896.7859740366387D) / (x2 * ((((x2 + 58.95697050844462D) * x2 + 536.2653740312153D) * x2 + 1666.7838148816338D) * x2 + 2079.33497444541D) + 896.7859740366387D);
        return ratio * x;
    }

    private static double atanReduce(double x) {
        // Range reduction uses the bounds tan(pi/8) and tan(3pi/8). Large x uses atan(x) = pi/2 -
        // atan(1/x), and middle x uses atan(x) = pi/4 + atan((x-1)/(x+1)). Example: x = 1 gives
        // pi/4 + atanSeries(0) = pi/4.
        return x < 0.41421356237309503D ? atanSeries(x) : (x > 2.414213562373095D ? 1.5707963267948966D - atanSeries(1.0D / x) : 0.7853981633974483D + atanSeries((x - 1.0D) / (1.0D + x)));
    }

    public static double atan(double x) {
        // Odd symmetry: a non-positive x is handled as -atan(-x), so atanReduce only sees
        // non-negative input.
        return x > 0.0D ? atanReduce(x) : -atanReduce(-x);
    }

    public static double atan2(double y, double x) {
        double angle;
        // When x is too small to change y (for example x = 0), the angle is straight up or down. y
        // = 0 counts as up, so atan2(0, 0) returns pi/2.
        if(y + x == y) {
            if(y >= 0.0D) {
                angle = 1.5707963267948966D;
            } else {
                angle = -1.5707963267948966D;
            }
        } else {
            angle = atan(y / x);
            // atan(y/x) lies in (-pi/2, pi/2), so for x < 0 it is shifted by pi into the left
            // half-plane. Example: y = 1, x = -1 gives atan(-1) = -pi/4, plus pi = 3pi/4.
            if(x < 0.0D) {
                if(angle <= 0.0D) {
                    angle += 3.141592653589793D;
                } else {
                    angle -= 3.141592653589793D;
                }
            }
        }

        return angle;
    }

    public static double asin(double x) {
        boolean negative = false;
        if(x < 0.0D) {
            x = -x;
            negative = true;
        }

        double result;
        if(x > 1.0D) {
            result = Double.NaN;
        } else {
            double root = Math.sqrt(1.0D - x * x);
            // Above 0.7 the root gets small, so the form pi/2 - atan(root/x) avoids dividing by
            // it. At x = 1 the root is 0 and the result is pi/2. Inputs beyond plus or minus 1
            // return NaN above.
            if(x > 0.7D) {
                result = 1.5707963267948966D - atan(root / x);
            } else {
                result = atan(x / root);
            }

            if(negative) {
                result = -result;
            }
        }

        return result;
    }

    public static double acos(double x) {
        double result;
        // Uses acos(x) = pi/2 - asin(x). Inputs outside [-1, 1] return NaN without calling asin.
        if(!(x > 1.0D) && !(x < -1.0D)) {
            result = 1.5707963267948966D - asin(x);
        } else {
            result = Double.NaN;
        }
        return result;
    }

    /**
     * Rounds halves toward positive infinity: 2.5 gives 3. For -2.5 the floor is -3 with fraction
     * 0.5, so ceil gives -2.
     */
    static public int roundToInt(double value) {
        double floor = Math.floor(value);
        double fraction = value - floor;
        return fraction >= 0.5D ? (int) Math.ceil(value) : (int) floor;
    }

    public static int abs(int value) {
        return value < 0 ? value * -1 : value;
    }

    // Squared distance, capped at 2000000000
    public static int distanceSquared(int x1, int y1, int x2, int y2) {
        long dx = (long) (x1 - x2);
        long dy = (long) (y1 - y2);
        long squared = dx * dx + dy * dy;
        // The cap keeps the result inside int range. Example: (0,0) to (3,4) gives 25.
        return squared > 2000000000L ? 2000000000 : (int) squared;
    }

    public static boolean withinRange(int x1, int y1, int x2, int y2, int range) {
        // The check is inclusive: a point exactly range away, such as (3,4) with range 5, counts
        // as within range.
        return range * range >= distanceSquared(x1, y1, x2, y2);
    }

    static public void copyElements(ObjectVector vIn, ObjectVector vOut) {
        // Only the first size() slots of the backing array are read. Elements are appended to
        // vOut, which is not cleared first.
        int count = vIn.size();
        Object[] elements = vIn.getElementData();

        for (int i = 0; i < count; i++) {
            vOut.addElement(elements[i]);
        }
    }

    // Parses a decimal number; at most nine fraction digits are used
    public static double parseDouble(String text) {
        // divisor becomes 10 to the power of the number of fraction digits used. Using at most
        // nine digits keeps both it and the parsed fraction inside int.
        int divisor = 1;
        int digits = 9;
        int sign;
        if (text.length() > 0 && text.charAt(0) == '-') {
            sign = -1;
            text = text.substring(1);
        } else {
            sign = 1;
        }

        double result;
        int dot = text.indexOf('.');
        if (dot < 0) {
            result = sign * (double) Integer.parseInt(text);
        } else {
            // fractionLength counts the dot too, so it is one more than the number of fraction
            // digits. Example "-3.25": sign -1, text "3.25", dot 1, fractionLength 3, digits 2,
            // divisor 100, result (25/100 + 3) * -1 = -3.25.
            int fractionLength = text.length() - dot;
            // An empty integer or fraction part, as in ".5" or "3.", makes Integer.parseInt throw
            // NumberFormatException.
            double whole = (double) Integer.parseInt(text.substring(0, dot));
            String fraction;
            if (fractionLength > 9) {
                fraction = text.substring(dot + 1, dot + 10);
            } else {
                fraction = text.substring(dot + 1);
                digits = fractionLength - 1;
            }

            // Leading zeros in the fraction are kept through the digit count: "3.05" parses "05"
            // as 5 and divides by 100.
            double fractionValue = (double) Integer.parseInt(fraction);

            for (int k = digits; k > 0; --k) {
                divisor *= 10;
            }

            // Only the first minus sign is stripped above, so a second one reaching the integer
            // part is handled by subtracting the fraction.
            if (whole < 0.0D) {
                result = whole - fractionValue / (double) divisor;
            } else {
                result = fractionValue / (double) divisor + whole;
            }

            result *= (double) sign;
        }

        return result;
    }

    // Parses a decimal number; at most nine fraction digits are used
    public static float parseFloat(String text) {
        // Same steps as parseDouble, but in float arithmetic, so results carry float precision.
        int divisor = 1;
        int digits = 9;
        int sign;
        if (text.length() > 0 && text.charAt(0) == '-') {
            sign = -1;
            text = text.substring(1);
        } else {
            sign = 1;
        }

        float result;
        int dot = text.indexOf('.');
        if (dot < 0) {
            result = sign * (float) Integer.parseInt(text);
        } else {
            int fractionLength = text.length() - dot;
            float whole = (float) Integer.parseInt(text.substring(0, dot));
            String fraction;
            if (fractionLength > 9) {
                fraction = text.substring(dot + 1, dot + 10);
            } else {
                fraction = text.substring(dot + 1);
                digits = fractionLength - 1;
            }

            float fractionValue = (float) Integer.parseInt(fraction);

            for (int k = digits; k > 0; --k) {
                divisor *= 10;
            }

            if (whole < 0.0F) {
                result = whole - fractionValue / (float) divisor;
            } else {
                result = fractionValue / (float) divisor + whole;
            }

            result *= (float) sign;
        }

        return result;
    }

    static public void mergeSort(Object[] vArr1, Object[] vArr2, int start, ObjectComparator comparator) {
        // vArr2 must be at least as long as vArr1. It receives a full copy, so the prefix before
        // start keeps its input order and only [start, length) gets sorted.
        System.arraycopy(vArr1, 0, vArr2, 0, vArr1.length);
        // A start past the end is clamped to the last index, which leaves a one-element range to
        // sort.
        if (start >= vArr1.length) {
            start = vArr1.length - 1;
        }

        for (int i = 0; i < start; ++i) {
            vArr2[i] = vArr1[i];
        }

        // vArr1 serves as scratch space, and the sorted range ends up in vArr2.
        mergeSortRange(vArr1, vArr2, start, vArr1.length, 0, comparator);
    }

    /**
     * Each recursion level swaps the roles of src and dest, so the children sort into the array
     * this level then merges from. This works because both arrays start with the same contents.
     * offset is 0 on every call reached from mergeSort.
     */
    static private void mergeSortRange(Object[] src, Object[] dest, int low, int high, int offset, ObjectComparator comparator) {
        if (high - low < 7) {
            // insertion sort for small ranges
            for (int i = low; i < high; ++i) {
                // Insertion sort works in place in dest and swaps only on compare > 0, so equal
                // elements keep their order.
                for (int j = i; j > low && comparator.compare(dest[j - 1], dest[j]) > 0; --j) {
                    swap(dest, j, j - 1);
                }
            }
        } else {
            int srcLow = low + offset;
            int srcHigh = high + offset;
            // + binds tighter than >>>, so this is (srcLow + srcHigh) / 2 using an unsigned shift.
            // Example: 0 and 10 give 5.
            int mid = srcLow + srcHigh >>> 1;
            mergeSortRange(dest, src, srcLow, mid, -offset, comparator);
            mergeSortRange(dest, src, mid, srcHigh, -offset, comparator);
            int left = srcLow;
            int right = mid;

            for (int i = low; i < high; ++i) {
                // Takes from the right run only when the left run is used up or its head compares
                // greater. Ties therefore favor the left run, which keeps the sort stable.
                if (right < srcHigh && (left >= mid || comparator.compare(src[left], src[right]) > 0)) {
                    dest[i] = src[right++];
                } else {
                    dest[i] = src[left++];
                }
            }

        }
    }

    static private void swap(Object[] objarr, int first, int second) {
        Object temp = objarr[first];
        objarr[first] = objarr[second];
        objarr[second] = temp;
    }

    /**
     * Returns the index of the highest set bit by shifting right until the value reaches 0.
     * Example: 8 shifts to 4, 2, 1, 0 and returns 3. Both 1 and 0 return 0. Values above
     * 2000000000 get up to 64 shifts, others 32.
     */
    static private int highestBit(long value) {
        int bits = 32;
        if (value > 2000000000L) {
            bits = 64;
        }

        for (int i = 0; i < bits; ++i) {
            value >>= 1;
            if (value == 0L) {
                return i;
            }
        }

        // Reached only when the value never reaches zero, as with a negative input, whose
        // arithmetic shift stops at -1.
        return 1;
    }

    static private double logSeries(double x) {
        // Uses ln x = 2 artanh((x-1)/(x+1)), summing 2(r + r^3/3 + ... + r^17/17) over nine terms.
        // For x in [1, 2), r stays below 1/3.
        double ratio = (x - 1.0D) / (x + 1.0D);
        double sum = ratio * 2.0D;
        double power = ratio;

        for (int i = 0; i < 8; ++i) {
            power *= ratio * ratio;
            sum += 2.0D / ((double) (2 * (i + 1)) + 1.0D) * power;
        }

        return sum;
    }

    static public double log(double x) {
        if (x > 0.0D && x < 1.0D) {
            return -log(1.0D / x);
        }
        // The cast truncates before the bit search. Example: x = 10.5 uses 10, giving shift 3 and
        // a scaled value of 10.5/8 = 1.3125.
        int shift = highestBit((long) x);
        // Scales x into [1, 2). The constant is ln(2)/2, so shift*2 times it equals shift*ln 2.
        // Example: x = 8 gives shift 3, logSeries(1) = 0, so 3 ln 2. Values between 0 and 1 are
        // inverted first, using ln(x) = -ln(1/x).
        return logSeries(x / (double) (1L << shift)) + (double) (shift * 2) * 0.346573590279973D;
    }

    static public double exp(double x) {
        boolean negative = false;
        if (x < 0.0D) {
            x *= -1.0D;
            negative = true;
        }

        // The fraction series runs precision * 10 terms, so 100, 150, 180 or 210 terms depending
        // on the size of x.
        int precision = 10;
        if (x > 1000.0D) {
            precision = 21;
        } else if (x > 100.0D) {
            precision = 18;
        } else if (x > 10.0D) {
            precision = 15;
        }

        // e^x is split into e^whole, built by repeated multiplication with e, times the series for
        // the fractional part in [0, 1). Example: x = 2.5 gives e * e times expSeries(0.5, 10).
        int wholePart = (int) x;
        double wholePower = 1.0D;

        for (int i = 0; i < wholePart; ++i) {
            wholePower *= 2.718281828459045D;
        }

        // A negative input uses e^-x = 1 / e^x.
        return negative ? 1.0D / (expSeries(x - (double) wholePart, precision) * wholePower) : expSeries(x - (double) wholePart, precision) * wholePower;
    }

    public static double expSeries(double x, int precision) {
        double power = 1.0D;
        double factorial = 1.0D;
        double sum = 0.0D;

        for (int i = 0; i < precision * 10; ++i) {
            if (i != 0) {
                // Skipping i = 0 keeps factorial at 1 for 0!, so term i is x^i / i!. Past 170! the
                // double factorial becomes infinite, and later terms add 0.
                factorial *= (double) i;
            }

            sum += power / factorial;
            power *= x;
        }

        return sum;
    }

    /**
     * Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3. Zero takes the else branch and
     * gives 0.
     */
    static public int roundHalfUp(double value) {
        int rounded;
        if (value > 0.0D) {
            rounded = (int)(value + 0.5D);
        } else {
            rounded = (int)(value - 0.5D);
        }
        return rounded;
    }
}
