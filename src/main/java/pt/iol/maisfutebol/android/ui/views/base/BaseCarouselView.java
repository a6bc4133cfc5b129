/*
 * Horizontal carousel base built on RecyclerView. Both constructors run init, which sets the
 * minimum height and equal left and right padding, paints a fixed dark background, and then
 * installs a horizontal layout manager, the adapter built by the subclass, a divider and a
 * start-aligned snap helper. Item clicks reach itemClickListener, which forwards them to whatever
 * listener setOnClickListener stored, so the adapter can be wired before any outside listener
 * exists. setCurrentItem smooth-scrolls to an item through the inner layout manager, whose
 * scroller lines the target up with the start edge.
 */
package pt.iol.maisfutebol.android.ui.views.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.BaseCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.helpers.StartSnapHelper;

public abstract class BaseCarouselView<T extends PublicationDTO> extends RecyclerView {

    public BaseCarouselViewRecyclerViewAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SnapHelper snapHelper;

    public GenericClickListener onClickListener;

    /**
     * The adapter always holds this one instance, and it reads onClickListener at click time, so a
     * listener set after construction still receives clicks, while a null listener drops them.
     */
    public final GenericClickListener itemClickListener = new GenericClickListener<T>() {
        @Override
        public void onClick(PublicationDTO item) {
            if (onClickListener != null) {
                onClickListener.onClick(item);
            }
        }
    };

    ////////////////////////////////
    // Constructors
    ////////////////////////////////

    public BaseCarouselView(Context context) {
        super(context);
        // init runs inside the constructor, so createAdapter is called before subclass field
        // initializers have run, and implementations can rely only on their arguments.
        init();
    }

    public BaseCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    ////////////////////////////////
    // Setup Methods
    ////////////////////////////////

    private void init() {
        setupDimensions();
        setupBackground();
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        // The assignment inside the call keeps the field and the attached manager as the same
        // object, which setCurrentScrollX depends on.
        setLayoutManager(layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // On the first call from init the field is still null, so the subclass adapter is created
        // once and reused if this method runs again.
        if (adapter == null) {
            adapter = createAdapter(getContext(), itemClickListener);
        }
        setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_white_divider_horizontallist));
        addItemDecoration(divider);

        // The null check keeps the snap helper from being created and attached a second time.
        if (snapHelper == null) {
            snapHelper = new StartSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    public final void setupBackground() {
        ColorDrawable backgroundColor = new ColorDrawable(Color.parseColor("#11181e"));
        setBackground(backgroundColor);
    }

    public final void setupDimensions() {
        int minHeight = getResources().getDimensionPixelSize(R.dimen.view_video_carousel_container_height);
        setMinimumHeight(minHeight);

        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin_0dp);
        // Top and bottom padding are kept, and only the sides change; with clipping off, items
        // scroll through the side padding instead of being cut at its edge.
        setPadding(horizontalMargin, getPaddingTop(), horizontalMargin, getPaddingBottom());
        setClipToPadding(false);
    }

    ////////////////////////////////
    // Abstract Methods
    ////////////////////////////////

    public abstract BaseCarouselViewRecyclerViewAdapter createAdapter(Context context, GenericClickListener clickListener);


    ////////////////////////////////
    // Lifecycle Methods
    ////////////////////////////////

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    ////////////////////////////////
    // Public Methods
    ////////////////////////////////

    public void setCurrentItem(T item) {
        // indexOf matches with equals and returns -1 when the item is absent, which equals
        // RecyclerView.NO_POSITION, so a missing item causes no scroll.
        int position = adapter.getItems().indexOf(item);

        if (position != RecyclerView.NO_POSITION) {
            // Detach the SnapHelper while the smooth scroll is started
            snapHelper.attachToRecyclerView(null);

            // Scroll to position
            smoothScrollToPosition(position);

            // Re-add the SnapHelper
            snapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * The offset is measured from the list's start edge, so a value of 40 places item 0 forty
     * pixels in from that edge.
     */
    public void setCurrentScrollX(int scrollX) {
        // Scroll to the first position, using the given value as offset
        layoutManager.scrollToPositionWithOffset(0, scrollX);
    }

    public void setOnClickListener(GenericClickListener<T> clickListener) {
        this.onClickListener = clickListener;
    }

    ////////////////////////////////
    // Inner classes
    ////////////////////////////////

    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Replacing the default scroller means every smoothScrollToPosition on this list uses the
         * start-aligned scroller below.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Both preferences are SNAP_TO_START, and in this horizontal manager only the horizontal
         * one takes effect, so the target ends with its left edge at the list start. Scroll
         * direction comes from the outer manager, so the scroller also works when the target is
         * not laid out yet.
         */
        public class TopSnappedSmoothScroller extends LinearSmoothScroller {

            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }
}
