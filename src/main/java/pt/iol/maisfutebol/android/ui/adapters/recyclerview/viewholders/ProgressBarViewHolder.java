/*
 * Shows a progress bar row in a list; it has no data to bind and no views to look up, so its setup
 * does nothing.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.view.ViewGroup;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class ProgressBarViewHolder extends BaseViewHolder<Void> {
    public ProgressBarViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_list_item_progressbar);
    }

    @Override
    public void setupViews() {

    }
}
