/*
 * Declares an empty abstract base type with no fields or methods.
 */
package markers;

public abstract class BaseMarker {}
