package pictureinpicture;

import android.app.PictureInPictureParams;

/**
 * This is a Factory class that's responsible of abstracting the creation of new instance of
 * PictureInPictureParams. The PictureInPictureParams is always returned from this factory as a
 * builder, to be configured and finally build with further changes.
 */
public abstract class PictureInPictureFactory {

    /** Creates a new PictureInPictureParams and provides a builder as a result. */
    public static PictureInPictureParams.Builder newBuilder() {
        // Each call returns a new, unconfigured builder. PictureInPictureParams requires API 26 or
        // later.
        return new PictureInPictureParams.Builder();
    }
}
