/*
 * Callback that receives the item of type T that was clicked.
 */
package pt.iol.maisfutebol.android.models.interfaces;

public interface GenericClickListener<T> {
    void onClick(T t);
}
