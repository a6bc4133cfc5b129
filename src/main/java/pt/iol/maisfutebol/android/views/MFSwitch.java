/*
 * A Switch whose constructor binds its two color fields from resources, orange into checkedColor
 * and cinzaMedio into notCheckedColor.
 */
package pt.iol.maisfutebol.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import butterknife.BindColor;
import butterknife.ButterKnife;

import pt.iol.maisfutebol.android.R;

public class MFSwitch extends Switch {

    @BindColor(R.color.orange)
    int checkedColor;
    @BindColor(R.color.cinzaMedio)
    int notCheckedColor;


    public MFSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
    }

}
