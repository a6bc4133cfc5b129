/*
 * Declares an abstract type with no members, so only subclasses can be instantiated.
 */
package pt.iol.maisfutebol.android.managers.fragments;

public abstract class FragNavTransactionOptions {
}
