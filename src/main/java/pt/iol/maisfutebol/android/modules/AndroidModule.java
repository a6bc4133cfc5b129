/*
 * Supplies the system InputMethodManager, looked up from the given Context and cast from the
 * generic service lookup.
 */
package pt.iol.maisfutebol.android.modules;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class AndroidModule {

    public InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
