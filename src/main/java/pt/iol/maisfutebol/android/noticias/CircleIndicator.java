/*
 * Draws one circle per ViewPager page in a horizontal row and marks the selected page's circle.
 * update rebuilds the circles for a page count, and setCurrentItem moves the selection. As a
 * page-change listener, it follows swipes through onPageSelected. circles and currentPosition are
 * shared state: currentPosition must index an existing circle whenever a drawable is set.
 */
package pt.iol.maisfutebol.android.noticias;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.BaseView;
import pt.iol.maisfutebol.android.R;

public class CircleIndicator extends BaseView implements ViewPager.OnPageChangeListener {

    //region Bindings
    @BindView(R.id.circle_indicator)
    LinearLayout circleRoot;

    @BindDrawable(R.drawable.pager_circle_not_selected)
    Drawable notSelectedCircle;

    @BindDrawable(R.drawable.pager_circle_selected)
    Drawable selectedCircle;

    @BindDimen(R.dimen.circle_selected)
    int notSelectedSize;

    @BindDimen(R.dimen.circle_not_selected)
    int selectedSize;
    //endregion

    private List<ImageView> circles;
    private int currentPosition;

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Fills the annotated fields from this view's hierarchy and resources, so circle_indicator
        // must already be present here.
        ButterKnife.bind(this);
        currentPosition = 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_circle_indicator;
    }

    /**
     * The pager must already have an adapter. Its count is read once, so a later change in page
     * count needs another update call.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        update(viewPager.getAdapter().getCount());
    }

    public void update(int count) {
        ensureList(count);

        // Circles are rebuilt from scratch each time and old views are removed, so repeated calls
        // do not stack circles.
        circles.clear();

        if (circleRoot.getChildCount() > 0) {
            circleRoot.removeAllViews();
        }

        int margin = Math.round(getResources().getDimension(R.dimen.margin_default));

        for (int i = 0; i < count; i++) {
            ImageView circle = new ImageView(getContext());
            circle.setImageDrawable(notSelectedCircle);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, 0);

            circles.add(circle);
            circleRoot.addView(circle, params);
        }

        // Keeps the selection in range. With selection at index 4 and a new count of 3,
        // currentPosition becomes min(4, 2) = 2. With count 0 it becomes 0, and no circle is
        // selected.
        currentPosition = Math.min(currentPosition, Math.max(count - 1, 0));
        if (!circles.isEmpty())
            setCurrentItem(currentPosition);
    }

    /**
     * position must be a valid circle index. The old circle is reset before currentPosition moves,
     * so only the new circle shows as selected.
     */
    public void setCurrentItem(int position) {
        //mark last circle as not selected
        setDrawable(notSelectedCircle);

        //mark current circle as selected
        currentPosition = position;
        setDrawable(selectedCircle);
    }

    private void setDrawable(Drawable drawable) {
        ImageView circle = circles.get(currentPosition);
        circle.setImageDrawable(drawable);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    private void ensureList(int count) {
        if (circles == null)
            circles = new ArrayList<>(count);
    }

}
