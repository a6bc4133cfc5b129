/*
 * Creates Handlers bound to the main looper through a static factory that can be replaced; the
 * default factory builds a plain Handler for the given looper, and each call returns a new
 * Handler.
 */
package com.longtailvideo.jwplayer.metadata.parser;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerProvider {

    /**
     * Read on each obtainMainHandler call, so replacing it affects only later calls.
     */
    public static HandlerFactory factory = new DefaultHandlerFactory((byte) 0);

    public static Handler obtainMainHandler() {
        return factory.create(LooperProvider.mainLooper());
    }

    public static final class DefaultHandlerFactory implements HandlerFactory {
        // The byte argument is ignored.
        public DefaultHandlerFactory(byte b) {
            this();
        }

        @Override
        public final Handler create(Looper looper) {
            return new Handler(looper);
        }

        public DefaultHandlerFactory() {
        }
    }

    public interface HandlerFactory {
        Handler create(Looper looper);
    }
}
