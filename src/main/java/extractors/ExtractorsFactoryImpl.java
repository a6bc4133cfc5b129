/*
 * Hands the media player library a new empty array on every call, so this factory offers no
 * extractors.
 */
package extractors;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public final class ExtractorsFactoryImpl implements ExtractorsFactory {

    /** Offers no extractor. */
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[0];
    }
}
