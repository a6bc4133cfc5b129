/*
 * Converts a player configuration that holds one of the two public IMA advertising types into the
 * matching internal IMA configuration, carrying over the ad source and translating the IMA SDK
 * settings into AdSettings. The result is a rebuilt PlayerConfig, so callers must use the returned
 * object. Any other advertising type is passed through unchanged.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.internal.ads.ima.AdSettings;
import com.jwplayer.api.internal.ads.ima.ImaConfig;
import com.jwplayer.api.internal.ads.ima.ImaVmapConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaVmapAdvertisingConfig;

public abstract class ImaConfigMapper {

    /**
     * Copies each IMA SDK setting field into a new AdSettings. A null input gives null, so a
     * config with no SDK settings yields an internal config with null ad settings.
     */
    public static AdSettings toAdSettings(ImaSdkSettings imaSdkSettings) {
        if (imaSdkSettings == null) {
            return null;
        }
        return new AdSettings(imaSdkSettings.getSessionId(), imaSdkSettings.getPpid(), imaSdkSettings.getMaxRedirects(), imaSdkSettings.getLanguage(), imaSdkSettings.doesRestrictToCustomPlayer(), imaSdkSettings.getPlayerType(), imaSdkSettings.getPlayerVersion(), imaSdkSettings.getAutoPlayAdBreaks(), imaSdkSettings.isDebugMode());
    }

    /**
     * playerConfig must be non-null. The ImaAdvertisingConfig check runs first, so a config
     * matching both types takes that branch.
     */
    public static PlayerConfig applyImaConfig(PlayerConfig playerConfig) {
        if (playerConfig.getAdvertisingConfig() instanceof ImaAdvertisingConfig) {
            ImaAdvertisingConfig imaAdvertisingConfig = (ImaAdvertisingConfig) playerConfig.getAdvertisingConfig();
            ImaConfig.Builder builder = new ImaConfig.Builder();
            builder.adSource = imaAdvertisingConfig.getAdSource();
            // Builds a new PlayerConfig from a copy of the old one with only the advertising
            // config replaced, leaving the input config untouched.
            playerConfig = new PlayerConfig.Builder(playerConfig).advertisingConfig(new ImaConfig(builder.adSettings(toAdSettings(imaAdvertisingConfig.getImaSdkSettings())), (byte) 0)).build();
        } else if (playerConfig.getAdvertisingConfig() instanceof ImaVmapAdvertisingConfig) {
            ImaVmapAdvertisingConfig imaVmapAdvertisingConfig = (ImaVmapAdvertisingConfig) playerConfig.getAdvertisingConfig();
            ImaVmapConfig.Builder builder = new ImaVmapConfig.Builder();
            builder.adSource = imaVmapAdvertisingConfig.getAdSource();
            playerConfig = new PlayerConfig.Builder(playerConfig).advertisingConfig(new ImaVmapConfig(builder.adSettings(toAdSettings(imaVmapAdvertisingConfig.getImaSdkSettings())), (byte) 0)).build();
        }
        return playerConfig;
    }

}
