/*
 * Supplies the main looper and a background looper through a static factory that can be replaced.
 * The default factory returns the platform main looper and keeps one named HandlerThread, started
 * on the first backgroundLooper call and reused while it is alive.
 */
package com.longtailvideo.jwplayer.metadata.parser;

import android.os.HandlerThread;
import android.os.Looper;

public abstract class LooperProvider {

    public static LooperFactory factory = new DefaultLooperFactory((byte) 0);

    public static Looper mainLooper() {
        return factory.mainLooper();
    }

    public static Looper backgroundLooper() {
        return factory.backgroundLooper();
    }

    public static final class DefaultLooperFactory implements LooperFactory {
        /**
         * Null until the first backgroundLooper call.
         */
        public HandlerThread backgroundThread;

        // The byte argument is ignored.
        public DefaultLooperFactory(byte b) {
            this();
        }

        public DefaultLooperFactory() {
            this.backgroundThread = null;
        }

        @Override
        public final Looper mainLooper() {
            return Looper.getMainLooper();
        }

        // Starts a new handler thread if there is none or the previous one has died.
        @Override
        public final Looper backgroundLooper() {
            HandlerThread handlerThread = this.backgroundThread;
            if (handlerThread == null) {
                this.backgroundThread = new HandlerThread("JWPlayerHandlerThread");
                this.backgroundThread.start();
            } else if (!handlerThread.isAlive()) {
                this.backgroundThread.quitSafely();
                this.backgroundThread = new HandlerThread("JWPlayerHandlerThread");
                this.backgroundThread.start();
            }
            // HandlerThread.getLooper waits until the started thread has prepared its looper.
            return this.backgroundThread.getLooper();
        }
    }

    public interface LooperFactory {
        Looper mainLooper();

        Looper backgroundLooper();
    }
}
