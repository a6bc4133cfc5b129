/*
 * Builds its view in code rather than from a layout: a LinearLayout that fills its parent and uses
 * gravity to center the single ProgressBar obtained from Utils.
 */
package pt.iol.maisfutebol.android.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Placeholder fragment showing a centered progress bar.
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both views are created with the host activity as context, so this must run while the
        // fragment is attached.
        LinearLayout parentLayout = new LinearLayout(getActivity());
        ProgressBar pb = Utils.getMyProgressBar(getActivity());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setLayoutParams(params);
        parentLayout.addView(pb);

        return parentLayout;
    }


}
