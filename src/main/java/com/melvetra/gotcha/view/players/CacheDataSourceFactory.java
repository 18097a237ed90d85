/*
 * Builds ExoPlayer data sources that read media over HTTP and store it in a disk cache shared by
 * the whole process. The constructor sets up the upstream network factory once. Each
 * createDataSource call wraps it in a CacheDataSource that serves cached ranges from files and
 * writes new bytes to the cache.
 */
package com.melvetra.gotcha.view.players;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.melvetra.gotcha.R;

import java.io.File;

@SuppressWarnings("deprecation")
public class CacheDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize, maxCacheSize;
    /**
     * One instance per process, because every factory uses the same cache directory.
     */
    private static SimpleCache sharedCache;

    /**
     * Synchronized so that concurrent first calls cannot build two caches over the same directory.
     * Once the cache exists, later evictor arguments are ignored.
     */
    private static synchronized SimpleCache getSharedCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        if (sharedCache == null) {
            sharedCache = new SimpleCache(dir, evictor);
        }
        return sharedCache;
    }

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        // The user agent in HTTP requests comes from the app_name string resource.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // Only the evictor from the first call in the process takes effect, so that call's
        // maxCacheSize sets the size limit, for example 100 MB, even if later factories pass other
        // sizes.
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        SimpleCache simpleCache = getSharedCache(new File(context.getCacheDir(), "media"), evictor);
        // The sink splits cached data into files of at most maxFileSize bytes. The flags make a
        // read wait while another reader writes the same range, and go straight to the network
        // after a cache read error.
        return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
