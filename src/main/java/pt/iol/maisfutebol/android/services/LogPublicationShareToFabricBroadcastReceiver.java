/*
 * Builds an explicit broadcast intent that carries an article's id, title, section and a share
 * type, meant as the target of a share chooser. When the broadcast arrives, onReceive reads those
 * extras. It also resolves the app the user picked into a readable label through the package
 * manager. Only share types 0 and 1 are accepted; any other value throws.
 */
package pt.iol.maisfutebol.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

public class LogPublicationShareToFabricBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_CONTENT_NAME = "extra_content_name";
    private static final String EXTRA_CONTENT_TYPE = "extra_content_type";
    private static final String EXTRA_CONTENT_ID = "extra_content_id";
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * The extra keys are crossed over: articlePathId is stored as the content id, articleTitle as
     * the content name, and articleSectionId as the content type.
     */
    public static Intent createIntent(Context context, String articlePathId, String articleTitle, String articleSectionId, int type) {
        final Intent intent = new Intent(context, LogPublicationShareToFabricBroadcastReceiver.class);
        intent.putExtra(EXTRA_CONTENT_ID, articlePathId);
        intent.putExtra(EXTRA_CONTENT_NAME, articleTitle);
        intent.putExtra(EXTRA_CONTENT_TYPE, articleSectionId);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /**
     * Returns "(unknown)" for a null component or an empty package name. It returns the bare
     * package name when the package cannot be looked up, and the application label otherwise.
     */
    public final String getAppLabel(Context context, ComponentName componentName) {
        if (componentName == null) return "(unknown)";

        final String packageName = componentName.getPackageName();
        if (TextUtils.isEmpty(packageName)) return "(unknown)";

        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // A NameNotFoundException leaves applicationInfo null, so the package name is used as
            // the label instead.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // ignored
        }

        final CharSequence label;
        if (applicationInfo != null) {
            label = packageManager.getApplicationLabel(applicationInfo);
        } else {
            label = packageName;
        }

        return label.toString();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final BaseBundle extras = intent.getExtras();
        // A broadcast without extras is ignored entirely.
        if (extras != null) {
            // Intent.EXTRA_CHOSEN_COMPONENT is the extra the system sets when a chooser reports
            // the selected target back. A missing value yields "(unknown)".
            final String targetPackage = getAppLabel(context, (ComponentName) extras.get(Intent.EXTRA_CHOSEN_COMPONENT));
            final String contentName = intent.getStringExtra(EXTRA_CONTENT_NAME);
            final String contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE);
            final String contentId = intent.getStringExtra(EXTRA_CONTENT_ID);
            // A missing type defaults to 0, which is accepted.
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            switch (type) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    // Any type other than 0 or 1 throws out of onReceive.
                    throw new RuntimeException("Invalid sharedType int: " + type);
            }
        }
    }
}
