/*
 * Gives activities a common startup. onCreate sets the layout the subclass names and binds its
 * views. It then builds a Dagger activity component from the application's component plus an
 * ActivityModule for this activity, and hands that component to the subclass's inject. Subclasses
 * supply only getLayout and inject.
 */
package pt.iol.maisfutebol.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLayout());
        ButterKnife.setDebug(false);
        // Views are bound here before injection and bound again in initializeInjectors after
        // inject has run.
        ButterKnife.bind(this);


        initializeInjectors();

    }


    private void initializeInjectors() {

        ActivityComponent activityComponent = DaggerActivityComponent.builder()
                .appComponent(getAppComponent())
                .activityModule(getActivityModule())
                .build();

        inject(activityComponent);

        // This second bind runs after injection, so the bound fields are set once more at that
        // point.
        ButterKnife.bind(this);

    }


    private ActivityModule getActivityModule() {

        return new ActivityModule(this);
    }

    private AppComponent getAppComponent() {

        // The cast throws ClassCastException unless getApplication returns a MaisFutebolApp.
        return MaisFutebolApp.class.cast(getApplication()).getAppComponent();
    }

    @LayoutRes
    public abstract int getLayout();

    public abstract void inject(ActivityComponent activityComponent);
}
