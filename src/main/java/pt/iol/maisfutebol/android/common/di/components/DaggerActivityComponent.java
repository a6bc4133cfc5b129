/*
 * Implements ActivityComponent. The Builder demands an ActivityModule and an AppComponent, and
 * construction wires a graph of providers once. After that, each inject call hands its target to a
 * prebuilt MembersInjector. The image loader, context and service come from the AppComponent
 * accessors, and the preferences are built from the context. The personal-area and JW Player
 * presenters are cached per component through DoubleCheck, so several targets injected by one
 * component share them, while another component instance gets its own.
 */
package pt.iol.maisfutebol.android.common.di.components;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MainActivity_MembersInjector;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalFragment;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalFragment_MembersInjector;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalPresenter;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalPresenter_Factory;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalTabletActivity;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalTabletActivity_MembersInjector;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule_ProvidesJWPlayerPresenterFactory;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences_Factory;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.jogos.JogosActivity_MembersInjector;
import pt.iol.maisfutebol.android.noticias.ImageFull;
import pt.iol.maisfutebol.android.noticias.ImageFull_MembersInjector;
import pt.iol.maisfutebol.android.noticias.NoticiasVPActivity;
import pt.iol.maisfutebol.android.noticias.NoticiasVPActivity_MembersInjector;
import pt.iol.maisfutebol.android.player.JWPlayerActivity;
import pt.iol.maisfutebol.android.player.JWPlayerActivity_MembersInjector;
import pt.iol.maisfutebol.android.player.JWPlayerMvp;
import pt.iol.maisfutebol.android.player.JWPlayerPresenter;
import pt.iol.maisfutebol.android.player.JWPlayerPresenter_Factory;

/**
 * Per-activity bindings on top of an AppComponent. The @PerActivity presenters are held once per
 * component; the loader, context and service are asked of the parent on every get().
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Bridges to the parent component: each get() calls the matching AppComponent accessor again.
   */
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<Context> contextProvider;
  private Provider<IOLService2Volley> serviceProvider;
  /**
   * Not wrapped in DoubleCheck, so this component keeps no instance of it between requests.
   */
  private Provider<MaisFutebolPreferences> maisFutebolPreferencesProvider;
  /**
   * DoubleCheck-wrapped: the first get() builds the presenter and later calls return that same
   * one.
   */
  private Provider<AreaPessoalPresenter> areaPessoalPresenterProvider;
  private Provider<JWPlayerPresenter> jWPlayerPresenterProvider;
  /**
   * Wraps jWPlayerPresenterProvider through the module's binding, which returns the presenter
   * unchanged, so both providers yield one object per component.
   */
  private Provider<JWPlayerMvp.Presenter> providesJWPlayerPresenterProvider;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<AreaPessoalFragment> areaPessoalFragmentMembersInjector;
  private MembersInjector<AreaPessoalTabletActivity> areaPessoalTabletActivityMembersInjector;
  private MembersInjector<JogosActivity> jogosActivityMembersInjector;
  private MembersInjector<NoticiasVPActivity> noticiasVPActivityMembersInjector;
  private MembersInjector<ImageFull> imageFullMembersInjector;
  private MembersInjector<JWPlayerActivity> jWPlayerActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    // Checked only when assertions are enabled; build() is the only caller and passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.imageLoaderProvider = new Factory<ImageLoader>() {
      // Captured when initialize runs; build() has already rejected a missing parent.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ImageLoader get() {
        // A null from the parent surfaces here as a NullPointerException carrying this message, at
        // injection time rather than at build time.
        return Preconditions.checkNotNull(appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.contextProvider = new Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.serviceProvider = new Factory<IOLService2Volley>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IOLService2Volley get() {
        return Preconditions.checkNotNull(appComponent.service(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Order matters: each create() receives the provider objects as they stand now, so
    // contextProvider and serviceProvider must be assigned above; moved below, the factories would
    // capture null.
    this.maisFutebolPreferencesProvider = MaisFutebolPreferences_Factory.create(contextProvider);
    this.areaPessoalPresenterProvider = DoubleCheck.provider(AreaPessoalPresenter_Factory.create(contextProvider, serviceProvider, maisFutebolPreferencesProvider));
    // The no-op injector sets nothing on the presenter after its constructor, so the context is
    // its only input.
    this.jWPlayerPresenterProvider = DoubleCheck.provider(JWPlayerPresenter_Factory.create(MembersInjectors.<JWPlayerPresenter>noOp(), contextProvider));
    // builder.activityModule is read only here, to expose the concrete presenter as the
    // JWPlayerMvp.Presenter that JWPlayerActivity receives.
    this.providesJWPlayerPresenterProvider = DoubleCheck.provider(ActivityModule_ProvidesJWPlayerPresenterFactory.create(builder.activityModule, jWPlayerPresenterProvider));
    // MainActivity, JogosActivity, NoticiasVPActivity and ImageFull take only the image loader, so
    // through this component they share nothing beyond what the parent returns.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(imageLoaderProvider);
    // The fragment and the tablet activity read the same cached presenter, so injecting both from
    // one component gives them one AreaPessoalPresenter.
    this.areaPessoalFragmentMembersInjector = AreaPessoalFragment_MembersInjector.create(areaPessoalPresenterProvider);
    this.areaPessoalTabletActivityMembersInjector = AreaPessoalTabletActivity_MembersInjector.create(areaPessoalPresenterProvider);
    this.jogosActivityMembersInjector = JogosActivity_MembersInjector.create(imageLoaderProvider);
    this.noticiasVPActivityMembersInjector = NoticiasVPActivity_MembersInjector.create(imageLoaderProvider);
    this.imageFullMembersInjector = ImageFull_MembersInjector.create(imageLoaderProvider);
    this.jWPlayerActivityMembersInjector = JWPlayerActivity_MembersInjector.create(providesJWPlayerPresenterProvider);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(AreaPessoalFragment areaPessoalFragment) {
    areaPessoalFragmentMembersInjector.injectMembers(areaPessoalFragment);
  }

  @Override
  public void inject(AreaPessoalTabletActivity areaPessoalTabletActivity) {
    areaPessoalTabletActivityMembersInjector.injectMembers(areaPessoalTabletActivity);
  }

  @Override
  public void inject(JogosActivity jogosActivity) {
    jogosActivityMembersInjector.injectMembers(jogosActivity);
  }

  @Override
  public void inject(NoticiasVPActivity noticiasVPActivity) {
    noticiasVPActivityMembersInjector.injectMembers(noticiasVPActivity);
  }

  @Override
  public void inject(ImageFull imageFull) {
    imageFullMembersInjector.injectMembers(imageFull);
  }

  @Override
  public void inject(JWPlayerActivity jwPlayerActivity) {
    jWPlayerActivityMembersInjector.injectMembers(jwPlayerActivity);
  }

  public static final class Builder {
    private ActivityModule activityModule;
    private AppComponent appComponent;

    private Builder() {
    }

    public ActivityComponent build() {
      // Both parts are mandatory: a missing one fails here with an IllegalStateException naming
      // the module or component class, before any wiring.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null argument fails at once with a NullPointerException, so build() can only find a
      // field unset, never set to null.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
