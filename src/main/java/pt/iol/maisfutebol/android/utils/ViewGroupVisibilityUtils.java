/*
 * Temporarily blanks a view group. hideChildren stores the parent background and each child's
 * visibility, clickability and focusability in view tags, paints the parent black and disables the
 * children; restoreChildren reads those tags back. Calls must come in pairs, hide then restore: a
 * second hide before a restore records the already hidden state, and the next restore would then
 * not bring the children back.
 */
package pt.iol.maisfutebol.android.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import pt.iol.maisfutebol.android.R;

public abstract class ViewGroupVisibilityUtils {

    /**
     * Snapshot of one child's state, stored under tag_prev_visibility_state.
     */
    public static class PrevState {
        public final boolean wasVisible, wasClickable, wasFocusable;

        public PrevState(boolean wasVisible, boolean wasClickable, boolean wasFocusable) {
            this.wasVisible = wasVisible;
            this.wasClickable = wasClickable;
            this.wasFocusable = wasFocusable;
        }
    }

    /**
     * Saved parent background, stored under tag_prev_parent_state; a null background is saved as
     * null.
     */
    public static class ParentPrevState {
        public final Drawable background;

        private ParentPrevState(Drawable background) {
            this.background = background;
        }
    }

    public static void hideChildren(ViewGroup viewGroup) {
        if (viewGroup != null) {
            Drawable parentBackground = viewGroup.getBackground();
            // A copy made from the constant state and mutated is kept apart from the shared
            // drawable state. A background without a constant state is saved as it is.
            if (parentBackground != null && parentBackground.getConstantState() != null) {
                parentBackground = parentBackground.getConstantState().newDrawable().mutate();
            }

            viewGroup.setTag(R.id.tag_prev_parent_state, new ParentPrevState(parentBackground));

            viewGroup.setBackgroundColor(Color.BLACK);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // The state is recorded before any change, so restore sees the values that were in
                // place before hiding.
                child.setTag(R.id.tag_prev_visibility_state, new PrevState(child.getVisibility() == View.VISIBLE, child.isClickable(), child.isFocusable()));
                // Only visible children are hidden, and INVISIBLE keeps their layout space, so the
                // group keeps its size.
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.INVISIBLE);
                }
                child.setClickable(false);
                child.setFocusable(false);
            }
        }
    }

    public static void restoreChildren(ViewGroup viewGroup) {
        if (viewGroup != null) {
            Object parentState = viewGroup.getTag(R.id.tag_prev_parent_state);
            if (parentState instanceof ParentPrevState) {
                Drawable parentBackground = ((ParentPrevState) parentState).background;
                // A saved null background removes the black color. The parent tag is not cleared,
                // so a later restore without a new hide sets the same background again.
                viewGroup.setBackground(parentBackground);
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                Object prevStateObj = child.getTag(R.id.tag_prev_visibility_state);
                if (prevStateObj instanceof PrevState) {
                    PrevState prevState = (PrevState) prevStateObj;
                    // A child that was not visible before was not changed, so it keeps its
                    // earlier value.
                    if (prevState.wasVisible) {
                        child.setVisibility(View.VISIBLE);
                    }
                    child.setClickable(prevState.wasClickable);
                    child.setFocusable(prevState.wasFocusable);
                    // Clearing the tag makes a second restore skip this child; children added
                    // after hideChildren have no tag and are left as they are.
                    child.setTag(R.id.tag_prev_visibility_state, null);
                }
            }
        }
    }
}
