// Stand-in for the keyboard-detector library's keyboard state.
package co.kyash.rkd;

public enum KeyboardStatus {
    OPENED, CLOSED
}
