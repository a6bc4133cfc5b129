/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package pt.iol.maisfutebol.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pt.iol.maisfutebol.android.permission.C2D_MESSAGE";
    }
}
