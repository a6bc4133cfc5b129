/*
 * A Timber tree that appends each log line to MFlog.txt in the app's external files directory.
 * Each line is stamped with the local time and prefixed with the tag when there is one. Priority
 * and the throwable are not written; a line reads like time - Tag - message.
 */
package pt.iol.maisfutebol.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class FileTree extends Timber.DebugTree {

    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String FILE_NAME = "MFlog.txt";

    private File file;

    public FileTree(Context context) {

        file = new File(context.getExternalFilesDir(null), FILE_NAME);
    }

    private String getTime() {
        // SimpleDateFormat is not thread-safe, and logging can happen on any thread, so the shared
        // formatter is used under its own lock.
        synchronized (SDF) {
            return SDF.format(new Date(System.currentTimeMillis()));
        }
    }

    @Override
    protected void log(int priority, final String tag, final String message, Throwable t) {


        try {
            // The file is opened in append mode and closed after every line. The file therefore
            // grows across runs, and no handle stays open between calls.
            FileOutputStream fos = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder(getTime())
                    .append(" - ");

            if (tag != null) {
                sb.append(tag).append(" - ");
            }

            sb.append(message).append('\n');

            try {
                fos.write(sb.toString().getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
