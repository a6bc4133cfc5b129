/*
 * Dagger factory for JogosPresenter. Each get() call takes a Context, a WebSocketService and an
 * IOLService2Volley from their providers and passes them to the package-private constructor. It
 * then hands the new instance to the members injector for any field or method injection. create()
 * is a static shortcut to the constructor with the same four arguments.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import pt.iol.iolservice2.android.IOLService2Volley;

public final class JogosPresenter_Factory implements Factory<JogosPresenter> {
	private final MembersInjector<JogosPresenter> jogosPresenterMembersInjector;
	private final Provider<Context> contextProvider;
	private final Provider<WebSocketService> webSocketServiceProvider;
	private final Provider<IOLService2Volley> serviceProvider;

	public JogosPresenter_Factory(
			MembersInjector<JogosPresenter> jogosPresenterMembersInjector,
			Provider<Context> contextProvider,
			Provider<WebSocketService> webSocketServiceProvider,
			Provider<IOLService2Volley> serviceProvider) {
		// These null checks run only when Java assertions are enabled. Otherwise a null provider
		// is stored and fails later, inside get().
		assert jogosPresenterMembersInjector != null;
		this.jogosPresenterMembersInjector = jogosPresenterMembersInjector;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert webSocketServiceProvider != null;
		this.webSocketServiceProvider = webSocketServiceProvider;
		assert serviceProvider != null;
		this.serviceProvider = serviceProvider;
	}

	@Override
	public JogosPresenter get() {
		JogosPresenter instance = new JogosPresenter(
				contextProvider.get(),
				webSocketServiceProvider.get(),
				serviceProvider.get());
		// Member injection happens after construction, so the constructor cannot use anything the
		// members injector supplies.
		jogosPresenterMembersInjector.injectMembers(instance);
		return instance;


	}

	public static Factory<JogosPresenter> create(
			MembersInjector<JogosPresenter> jogosPresenterMembersInjector,
			Provider<Context> contextProvider,
			Provider<WebSocketService> webSocketServiceProvider,
			Provider<IOLService2Volley> serviceProvider) {
		return new JogosPresenter_Factory(jogosPresenterMembersInjector, contextProvider, webSocketServiceProvider, serviceProvider);
	}
}
