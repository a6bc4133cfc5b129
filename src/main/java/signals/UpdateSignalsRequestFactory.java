package signals;

import android.adservices.signals.UpdateSignalsRequest;
import android.net.Uri;

/** This is a simple factory class to obtain an UpdateSignalsRequest Builder. */
public abstract class UpdateSignalsRequestFactory {

    /** Creates an UpdateSignalsRequest builder for the given update URI. */
    public static UpdateSignalsRequest.Builder createBuilder(Uri updateUri) {
        // Every call returns a new builder; callers must call build() themselves.
        return new UpdateSignalsRequest.Builder(updateUri);
    }
}
