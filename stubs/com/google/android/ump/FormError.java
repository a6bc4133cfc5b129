// Stand-in for the User Messaging Platform's error; the stand-in reports none.
package com.google.android.ump;

public final class FormError {

    private FormError() {
    }
}
