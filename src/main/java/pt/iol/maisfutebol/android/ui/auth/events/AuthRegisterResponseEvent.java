/*
 * Carries the result of a register request, with an optional message.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

/**
 * Event for register process
 */
public class AuthRegisterResponseEvent {

    public boolean success;
    public String message;

    /**
     * Leaves message null, so getMessage returns null for events built this way.
     */
    public AuthRegisterResponseEvent(boolean success) {
        this.success = success;
    }

    public AuthRegisterResponseEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() { return success; }
}
