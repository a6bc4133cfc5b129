package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.event.core.type.EventType2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The base implementation for dispatching events. Takes care of registering event listeners,
 * removing event listeners, and firing events on the given {@link Handler}.
 *
 * @param <T> The type of event fired by this class. Must be a subclass of {@link Enum}.
 */
public abstract class BaseEventDispatcher<T extends Enum<T> & EventType2> implements EventDispatcher<T> {

    /**
     * Keys are enum ordinals and values are CopyOnWriteArraySets; this class never removes a set,
     * so a type whose listeners were all removed keeps an empty set.
     */
    public final Map listenersByType = new HashMap();
    public final Handler handler;

    /**
     * Instantiate a new instance.
     *
     * @param handler The {@link Handler} on which events are fired.
     */
    public BaseEventDispatcher(Handler handler) {
        // Every delivery is posted here, so listeners run on this handler's thread and never on
        // the stack of the dispatch caller.
        this.handler = handler;
    }

    /**
     * Ensures that a listener implements the listener interface of the event type.
     *
     * @param eventType       The type of event
     * @param eventListenerCl The listener
     * @throws RuntimeException If the listener does not implement the listener interface of the type
     */
    public static void checkListener(Enum eventType, EventListener eventListenerCl) {
        // The type constant must implement EventType2. A null listener fails isInstance and then
        // throws NullPointerException while the message is built.
        Class typeListener = ((EventType2) eventType).getListenerClass();
        if (typeListener.isInstance(eventListenerCl)) {
            return;
        }
        throw new RuntimeException(
                eventListenerCl.getClass().getSimpleName()
                        + " must implement the "
                        + typeListener.getSimpleName()
                        + " interface!");
    }

    /**
     * Ensures a listener set is created for the event type
     *
     * @param type The ordinal of the event type
     */
    private void ensureListenerSet(int type) {
        if (this.listenersByType.get(type) == null) {
            this.listenersByType.put(type, new CopyOnWriteArraySet());
        }
    }

    /**
     * Dispatches the event to all given listeners.
     *
     * @param type     The type of event
     * @param listener The listeners registered for the type
     * @param event    The event
     */
    private void dispatchToListeners(
            T type,
            Set<? extends EventListener> listener,
            Event event) {
        dispatchEvent(type, listener, event);
    }

    @Override
    public final boolean addListener(T type, EventListener listener) {
        checkListener(type, listener);
        // Ordinals are unique only within one enum, so one instance must serve a single enum type.
        int index = type.ordinal();
        ensureListenerSet(index);
        // CopyOnWriteArraySet ignores duplicates: adding the same listener twice returns false,
        // and the listener is still called once per event.
        return ((CopyOnWriteArraySet) Objects.requireNonNull(this.listenersByType.get(index))).add(listener);
    }

    @Override
    public final boolean removeListener(T type, EventListener listener) {
        // The interface check also runs on removal, so removing a listener of the wrong interface
        // throws rather than returning false.
        checkListener(type, listener);
        int index = type.ordinal();
        // Removing from a type that has no set yet creates an empty set first, and the call then
        // returns false.
        ensureListenerSet(index);
        return ((CopyOnWriteArraySet) Objects.requireNonNull(this.listenersByType.get(index))).remove(listener);
    }

    /**
     * Posts the event to the listeners registered for its type on {@link BaseEventDispatcher#handler},
     * if there are any.
     *
     * @param type  The type of event
     * @param event The event
     */
    @Override
    public final void dispatch(T type, Event event) {
        // This is the live set, not a copy. Listeners added or removed before the posted task runs
        // are reflected in it. Each iteration walks a snapshot, so changes made during delivery
        // don't affect that pass.
        Set<? extends EventListener> listeners = (Set) this.listenersByType.get(type.ordinal());

        // With no listeners the event is dropped rather than queued, and a listener registered
        // afterwards never sees it.
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // dispatch returns before any listener runs. Posts to one handler are delivered in posting
        // order.
        handler.post(() -> this.dispatchToListeners(type, listeners, event));
    }

    /**
     * This method needs to be overridden by subclasses to correctly cast the event and
     * dispatch the event to all listeners
     *
     * @param type      The type of event
     * @param listeners The listeners registered for the type
     * @param event     The event, to be cast according to the type
     */
    public abstract void dispatchEvent(
            T type,
            Set<? extends EventListener> listeners,
            Event event
    );
}
