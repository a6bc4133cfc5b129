package extensionloader;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

/**
 * Empty body with no state, so instances are interchangeable.
 */
public final class ExtensionConstructorSupplier
        implements DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier {}
