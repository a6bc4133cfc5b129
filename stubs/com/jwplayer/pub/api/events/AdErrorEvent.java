// Stand-in for the video player SDK's ad error event.
package com.jwplayer.pub.api.events;

public class AdErrorEvent {
    private final String message;

    public AdErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
