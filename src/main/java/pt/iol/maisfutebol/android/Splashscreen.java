/*
 * Launch screen that locks orientation to landscape on tablets and to portrait otherwise. When
 * online, it then asks the service for the app's status before moving on. A blocked status shows a
 * dialog that leads only to the store. A warning status lets the user choose between the store and
 * continuing. Any other status, a request error or having no connection opens the main activity
 * after a short delay.
 */
package pt.iol.maisfutebol.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.listeners.AppControlListener;
import pt.iol.iolservice2.android.model.AppControl;
import pt.iol.maisfutebol.android.utils.Utils;

public class Splashscreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Orientation is requested only on first creation, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            if (getResources().getBoolean(R.bool.tablet_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
            }
        }

        if (Utils.isOnline(this)) {
            IOLService2Volley service2 = IOLService2Volley.getInstance(this);
            // Every outcome except BLOCKED eventually reaches startMainActivity, either directly
            // or through the warning dialog.
            service2.addRequest("2.5.3", new AppControlListener() {

                @Override
                public void onReceiveAppState(AppControl response) {
                    // Statuses other than BLOCKED and WARNING fall through to default and continue
                    // into the app.
                    switch (response.getAppStatus()) {
                        case BLOCKED:
                            showUpgradeDialog(response.getMessage());
                            break;
                        case WARNING:
                            showWarningDialog(response.getMessage());
                            break;
                        default:
                            startMainActivity();
                            break;
                    }
                }

                @Override
                public void onReceiveError() {
                    startMainActivity();
                }
            });
        } else {
            startMainActivity();
        }
    }

    private void showUpgradeDialog(String message) {
        // Not cancelable and offering only the store button, so the user cannot proceed into the
        // app from this dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        alertBuilder.setTitle("Mais Futebol");
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setNegativeButton("Ir para Google Play", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                gotoGooglePlay();
            }
        });
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    private void showWarningDialog(String message) {
        // Also not cancelable, so the user must pick one of the two buttons.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                this, AlertDialog.THEME_HOLO_DARK);
        alertBuilder.setTitle("Mais Futebol");
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("Ir para Google Play",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoGooglePlay();
                    }

                });
        alertBuilder.setNegativeButton("Entrar normalmente",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMainActivity();
                    }

                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    private void gotoGooglePlay() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish(); // close current activity, otherwise it stays in the background
    }

    private void startMainActivity() {
        // The launch runs 800 ms later on the looper of the thread that created the Handler, so
        // the splash stays visible at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splashscreen.this,MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and removes
                // this screen and any other activities from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 800);

    }


}
