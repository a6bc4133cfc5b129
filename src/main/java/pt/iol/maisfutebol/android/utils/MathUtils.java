/*
 * Clamps a value into min..max for int, long and float; when min exceeds max the result is min,
 * e.g. clamp(5, 4, 2) gives 4.
 */
package pt.iol.maisfutebol.android.utils;

public final class MathUtils {

    private MathUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
