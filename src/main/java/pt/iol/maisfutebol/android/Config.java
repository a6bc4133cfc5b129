/*
 * Holds one mutable static flag, enabled, which starts as true.
 */
package pt.iol.maisfutebol.android;

public abstract class Config {
    public static boolean enabled = true;
}
