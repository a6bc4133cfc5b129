/*
 * Base for presenters: start receives the view of type T that the presenter drives.
 */
package pt.iol.maisfutebol.android;

public abstract class BasePresenter<T> {

    public abstract void start(T view);
}
