/*
 * Shows a timeline entry with a fixed label and its headline, and reports row clicks. A click
 * passes from rowClickListener to forwardingListener to the listener given at construction,
 * carrying the item stored by the latest bind.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.OnTimelineClickListener;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class TimelineViewHolder extends BaseViewHolder<Pagina.Destaque> {

    public Pagina.Destaque destaque;
    public TextView titleView;
    public TextView headlineView;
    public OnTimelineClickListener timelineListener;


    public TimelineViewHolder(ViewGroup parent, OnTimelineClickListener timelineListener) {
        super(parent, R.layout.timeline_row);
        this.timelineListener = timelineListener;
    }

    @Override
    public void setupViews() {
        this.titleView = itemView.findViewById(R.id.title_timeline);
        this.headlineView = itemView.findViewById(R.id.amr_titulo);
    }

    /**
     * When data is null, the stored item becomes null and the texts are left unchanged. The
     * headline is set only when the timeline and its title exist, and the click listener is
     * attached on every bind, null data included.
     */
    @Override
    public void bind(Pagina.Destaque data) {
        this.destaque = data;

        if (data != null) {
            titleView.setText("AO MINUTO");
            if (data.getTimeLine() != null && data.getTimeLine().getTitulo() != null)
                headlineView.setText(data.getTimeLine().getTitulo());
        }

        itemView.setOnClickListener(rowClickListener);
    }

    public final View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // getDestaque is read at click time, so the item from the most recent bind is passed
            // on, possibly null.
            if(forwardingListener != null)
                forwardingListener.onTimelineClickListener(getDestaque());
        }
    };

    public final OnTimelineClickListener forwardingListener = new OnTimelineClickListener() {
        @Override
        public void onTimelineClickListener(Pagina.Destaque destaque) {
            // With a null listener, clicks do nothing.
            if(timelineListener != null) {
                timelineListener.onTimelineClickListener(destaque);
            }
        }
    };

    public final Pagina.Destaque getDestaque() {
        return destaque;
    }
}
