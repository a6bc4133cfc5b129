package extensionloader;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;

import java.lang.reflect.Constructor;

/**
 * Empty body with no state, so instances are interchangeable.
 */
public final class ExtensionConstructorSupplier
        implements DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier {

    /** Supplies no extension, so the loader treats it as absent. */
    @Override
    public Constructor<? extends Extractor> getConstructor() {
        return null;
    }
}
