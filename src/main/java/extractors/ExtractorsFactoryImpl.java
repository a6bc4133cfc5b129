package extractors;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * Empty body with no state, so instances are interchangeable.
 */
public final class ExtractorsFactoryImpl implements ExtractorsFactory {}
