/*
 * Builds JWPlayerPresenter instances for Dagger. Each get() call asks the Context provider for a
 * Context and constructs a new presenter with it. It then runs field injection on that presenter
 * before returning it. create() is a static shorthand for the constructor.
 */
package pt.iol.maisfutebol.android.player;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class JWPlayerPresenter_Factory implements Factory<JWPlayerPresenter> {
    private final MembersInjector<JWPlayerPresenter> jWPlayerPresenterMembersInjector;

    private final Provider<Context> contextProvider;

    public JWPlayerPresenter_Factory(
            MembersInjector<JWPlayerPresenter> jWPlayerPresenterMembersInjector,
            Provider<Context> contextProvider) {
        assert jWPlayerPresenterMembersInjector != null;
        this.jWPlayerPresenterMembersInjector = jWPlayerPresenterMembersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public JWPlayerPresenter get() {
        JWPlayerPresenter instance = new JWPlayerPresenter(contextProvider.get());
        // Field injection runs only after construction, so injected members are not yet set while
        // the presenter's constructor runs.
        jWPlayerPresenterMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<JWPlayerPresenter> create(
            MembersInjector<JWPlayerPresenter> jWPlayerPresenterMembersInjector,
            Provider<Context> contextProvider) {
        return new JWPlayerPresenter_Factory(jWPlayerPresenterMembersInjector, contextProvider);
    }
}
