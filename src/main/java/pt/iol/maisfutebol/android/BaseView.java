/*
 * Gives custom views a shared setup: the constructor inflates the subclass's layout into the view
 * itself and binds its fields, and getViewComponent builds a Dagger component on first use from
 * the application's component and a module for this view.
 */
package pt.iol.maisfutebol.android;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import pt.iol.maisfutebol.android.common.di.components.DaggerViewComponent;
import pt.iol.maisfutebol.android.common.di.components.ViewComponent;
import pt.iol.maisfutebol.android.common.di.modules.ViewModule;

/**
 * A view that inflates its own layout into itself and binds its views; subclasses that inject take
 * the per-view component, built on the application's component.
 */
public abstract class BaseView extends FrameLayout {

    private ViewComponent viewComponent;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs inside the constructor chain, before any subclass field initializer, so
        // getLayoutRes must return a constant and not rely on subclass state.
        inflate(context, getLayoutRes(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected ViewComponent getViewComponent() {
        // Built once and cached; later calls return the same component.
        if (viewComponent == null) {
            viewComponent = DaggerViewComponent.builder()
                    .appComponent(MaisFutebolApp.get(getContext()).getAppComponent())
                    .viewModule(new ViewModule(this))
                    .build();
        }
        return viewComponent;
    }
}
