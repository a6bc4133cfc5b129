/*
 * Loads a Tag Manager container and keeps the loaded holder in a static slot. It registers custom
 * macro and tag callbacks on that container and pushes values and screen events to the data layer.
 * All of its state is static, so the last constructor call decides the context and container ID.
 * getTagManager must run after a constructor has stored a context. The container callbacks are
 * registered again each time a refreshed container becomes available.
 */
package pt.iol.iolservice2.android;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TagManagerIOL {


	/**
	 * These static fields are shared by every instance and are overwritten by each constructor
	 * call.
	 */
	private static String CONTAINER_ID;

	private static Context context;
	private static TagManager tagManager;

	/**
	 * Builds a new instance and starts a new container load on every call. Nothing is cached.
	 */
	public static TagManagerIOL getInstance(Context context, int container_id, int gtm_default_container) {
		return new TagManagerIOL(context, container_id, gtm_default_container);
	}
	
	/**
	 * container_id is a string resource ID that is resolved to the container ID text.
	 * gtm_default_container is passed on as the fallback container resource for
	 * loadContainerPreferNonDefault.
	 */
	public TagManagerIOL(Context context, int container_id, int gtm_default_container) {
		TagManagerIOL.context = context;
		CONTAINER_ID = context.getResources().getString(container_id);
		Log.w("TagManagerIOL", CONTAINER_ID);

		tagManager = getTagManager();

		// The load result comes back asynchronously. If no result arrives within 2 seconds, the
		// callback still runs, with a timeout status.
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(CONTAINER_ID, gtm_default_container);
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				// The holder is stored before the status check, so even a failed holder ends up in
				// ContainerHolderSingleton.
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				if (!containerHolder.getStatus().isSuccess()) {
					Log.e("TagManagerIOL", "failure loading container");
					return;
				}
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				// The callbacks are registered on the current container now. The listener
				// registers them again on each later container that becomes available.
				ContainerLoadedCallback.registerCallbacksForContainer(container);
				containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
			}
		}, 2, TimeUnit.SECONDS);
	}

	/**
	 * Creates the manager lazily from the static context. It therefore depends on a constructor
	 * having set that context first.
	 */
	public static TagManager getTagManager() {
		if (tagManager == null) {
			tagManager = TagManager.getInstance(context);
		}
		return tagManager;
	}	

	public static class ContainerHolderSingleton {
		private static ContainerHolder containerHolder;

		private ContainerHolderSingleton() {
		}

		public static ContainerHolder getContainerHolder() {
			return containerHolder;
		}

		public static void setContainerHolder(ContainerHolder c) {
			containerHolder = c;
		}
	}


	/**
	 * numCalls belongs to one callback instance. Because increment and mod each get their own
	 * instance, only the increment instance ever counts.
	 */
	private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
		private int numCalls;

		@Override
		public Object getValue(String name, Map<String, Object> parameters) {
			if ("increment".equals(name)) {
				// Pre-increment, so the first call returns 1, then 2, and so on.
				return ++numCalls;
			} else if ("mod".equals(name)) {
				// key1 must be a Long and key2 a numeric string. For example, key1=17 and key2="5"
				// give 17 % 5 = 2 as a long. Other types throw ClassCastException or
				// NumberFormatException, and "0" throws ArithmeticException.
				return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
			} else {
				// Any name other than increment or mod is rejected with an exception.
				throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
			}
		}
	}

	private static class CustomTagCallback implements Container.FunctionCallTagCallback {
		@Override
		public void execute(String tagName, Map<String, Object> parameters) {
			Log.i("TagManagerIOL", "Custom function call tag :" + tagName + " is fired.");
		}
	}

	/**
	 * The listener is fired when a newer container version is loaded. It repeats the same
	 * registration that onResult did for the first container.
	 */
	private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
		@Override
		public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
			Container container = containerHolder.getContainer();
			registerCallbacksForContainer(container);
		}

		public static void registerCallbacksForContainer(Container container) {
			container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
			container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
			container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
		}
	}


	public static void pushValues(String chave, String valor) {
		// Pushes one key/value pair into the data layer.
		getTagManager().getDataLayer().push(chave, valor);
	}

	public static void pushEvents(String screenName) {
		// Each call pushes an openScreen event carrying the screen name under screenName.
		getTagManager().getDataLayer().pushEvent("openScreen",
				DataLayer.mapOf("screenName", screenName));
	}

}
