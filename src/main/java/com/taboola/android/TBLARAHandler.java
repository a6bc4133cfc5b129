/*
 * Registers attribution sources with Android's MeasurementManager and reports how that went.
 * registerSource checks that the sandbox API can be used and that a URL was given, then
 * substitutes a synthetic touch event when none is passed. It registers through the cached thread
 * pool, which also runs the result callbacks. Success, callback errors and thrown exceptions all
 * pass through reportError. reportError sends a sampled message to Kusto only when tracking is
 * enabled, either by the enableTrackingAra config value or by the test override.
 */
package com.taboola.android;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.OutcomeReceiver;
import android.os.SystemClock;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taboola.android.global_components.configuration.TBLConfigManager;
import com.taboola.android.global_components.network.TBLNetworkManager;
import com.taboola.android.global_components.network.requests.kusto.TBLGlobalMessageKustoReport;
import com.taboola.android.utils.TBLLogger;
import com.taboola.android.utils.TBLSandboxApiRestrictionChecker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TBLARAHandler {
    public final static String LOG_TAG = TBLARAHandler.class.getSimpleName();
    /**
     * Callback executor passed to registerSource, so outcome handling runs off the caller's
     * thread.
     */
    public Executor executor = Executors.newCachedThreadPool();
    /**
     * Holds the receiver from the latest registerSource call.
     */
    public OutcomeReceiver outcomeReceiver;
    public TBLNetworkManager networkManager;
    public TBLConfigManager configManager;
    /**
     * Consulted only when the config has no enableTrackingAra value; null counts as disabled.
     */
    public Boolean enabledOverride;

    @VisibleForTesting
    public TBLARAHandler(TBLNetworkManager networkManager, TBLConfigManager configManager) {
        this.networkManager = networkManager;
        this.configManager = configManager;
    }

    /**
     * Static bridge used by the anonymous receiver, so success results are also subject to
     * reportError's enable check and sampling.
     */
    public static void logResult(TBLARAHandler araHandler, String result) {
        araHandler.reportError(result);
    }

    /**
     * Creates a synthetic touch-down event.
     * @return Input Event object created
     */
    public final InputEvent createTouchEvent() {
        // Touch-down at coordinates (0,0) with no meta state; the two uptime reads are separate
        // calls and may differ slightly.
        return MotionEvent.obtain(
                SystemClock.uptimeMillis(), // downTime
                SystemClock.uptimeMillis(), // eventTime
                MotionEvent.ACTION_DOWN,
                0f,
                0f,
                0
        );
    }

    /**
     * Builds and calls the ARA MeasurementManager registerSource API.
     * @param registerSourceUrl ARA source URL containing the reportingUrl and destinationUrl
     * @param context The android context
     * @param inputEvent The input event that triggered the registerSource (optional)
     */
    public void registerSource(String registerSourceUrl, Context context, InputEvent inputEvent) {
        int version = Build.VERSION.SDK_INT;
        // Fails early with both the platform version and the extension version in the report.
        if (!TBLSandboxApiRestrictionChecker.canUseSandboxApi(version)) {
            reportError(String.format("failed to call ARA measurementManager.registerSource() with sdk build version %s extension version %d", version, TBLSandboxApiRestrictionChecker.getSdkExtensionVersion()));
            return;
        }
        if (TextUtils.isEmpty(registerSourceUrl)) {
            reportError("failed to call ARA measurementManager.registerSource(), registerSourceUrl handed is null or empty.");
            return;
        }

        // A null event is replaced, so registration always carries an event.
        if (inputEvent == null) {
            // Fall back to a synthetic touch event
            inputEvent = createTouchEvent();
        }

        try {
            // A second gate requires API level S or later and AdServices extension 4 or later; if
            // either is missing, nothing is registered and nothing is reported.
            if (version >= Build.VERSION_CODES.S && SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) >= 4) {
                MeasurementManager measurementManager = context.getSystemService(MeasurementManager.class);
                Uri attributionSourceUri = Uri.parse(registerSourceUrl);

                // onError delegates to onFailure, which reports the full stack trace.
                OutcomeReceiver<Object, Exception> receiver = new OutcomeReceiver<Object, Exception>() {
                    @Override
                    public void onResult(@NonNull Object resultType) {
                        String result = "SDK ARA successfully called ARA measurementManager.registerSource respondSource callback" + resultType.toString();
                        logResult(TBLARAHandler.this, result);
                    }

                    @Override
                    public void onError(Exception measureException) {
                        onFailure(measureException);
                    }

                    public void onFailure(Exception measureException) {
                        String result = "SDK ARA failed. respondSource callback Experienced an Error, and did not return successfully. stack trace: " + Log.getStackTraceString(measureException);
                        logResult(TBLARAHandler.this, result);
                    }
                };
                outcomeReceiver = receiver;

                measurementManager.registerSource(attributionSourceUri, inputEvent, executor, receiver);
                TBLLogger.debug(LOG_TAG, "have called measurementManager.registerSource" + " attributionSourceUri:" + attributionSourceUri);
            }
        } catch (Exception e) {
            // Covers failures from the system service lookup, URI parsing or the registerSource
            // call itself; only the message is reported.
            reportError("SDK ARA failed. exception message: " + e.getMessage());
        }
    }

    public final void reportError(String msg) {
        // Math.random()*10 > 1 drops the message unless the draw is at most 0.1, so about one in
        // ten is sent: 0.05 gives 0.5 and is sent, while 0.3 gives 3 and is skipped.
        if (!isTrackingEnabled() || Math.random()*10 > 1) {
            return;
        }
        TBLGlobalMessageKustoReport messageKustoReport = new TBLGlobalMessageKustoReport(msg);
        networkManager.getKustoHandler().sendEventToKusto(messageKustoReport, null);
    }

    @VisibleForTesting
    public void setEnabledOverride(Boolean enabled) {
        enabledOverride = enabled;
    }

    public final boolean isTrackingEnabled() {
        // A config value takes precedence over the override; "true" in any case parses to true and
        // any other string to false.
        String enable = configManager.getConfigValue("enableTrackingAra", null);
        if (enable != null) {
            return Boolean.parseBoolean(enable);
        }
        return enabledOverride != null && enabledOverride;
    }
}
