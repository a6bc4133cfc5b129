package com.longtailvideo.jwplayer.download.config;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.RenderersFactory;

import com.longtailvideo.jwplayer.download.source.DownloadSourceFactory;

/**
 * Holds the factories used to set up downloads.
 */
public final class DownloadConfig {

    /**
     * The renderers factory.
     */
    public final RenderersFactory renderersFactory;

    /**
     * The data source factory.
     */
    public final DataSource.Factory dataSourceFactory;

    /**
     * The source loader.
     */
    public final DownloadSourceFactory sourceLoader;

    /**
     * Constructor.
     * @param dataSource Data source.
     * @param renderersFactory The renderers factory.
     * @param sourceLoader The source loader.
     */
    public DownloadConfig(DataSource.Factory dataSource, RenderersFactory renderersFactory, DownloadSourceFactory sourceLoader) {
        // The parameter order differs from the field order. The data source comes first, so
        // callers must not pass the renderers factory in that position.
        this.dataSourceFactory = dataSource;
        this.renderersFactory = renderersFactory;
        this.sourceLoader = sourceLoader;
    }

}
