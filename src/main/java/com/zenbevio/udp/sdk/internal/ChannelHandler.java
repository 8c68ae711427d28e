/*
 * Bundles what a channel needs: the provider, the app info, the product catalog and the
 * sku-to-slug map. Because it is a Handler bound to the main looper, posted messages run on the
 * main thread whichever thread built it. The maps are held as passed in, so later changes made by
 * the caller are seen here.
 */
package com.zenbevio.udp.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.Map;

// Delivers a channel's results to the game on the main thread.
public class ChannelHandler extends Handler {
    private final ChannelProviderService provider;
    private final AppInfo appInfo;
    private final Map<String, ProductInfo> catalog;
    private final Map<String, String> itemSlugs;

    public ChannelHandler(ChannelProviderService provider, AppInfo appInfo, Map<String, ProductInfo> catalog, Map<String, String> itemSlugs) {
        super(Looper.getMainLooper());
        this.provider = provider;
        this.appInfo = appInfo;
        this.catalog = catalog;
        this.itemSlugs = itemSlugs;
    }

    public ChannelProviderService getProvider() {
        return provider;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Map<String, ProductInfo> getCatalog() {
        return catalog;
    }

    /**
     * Maps a store sku to the game's slug, or returns the sku unchanged when the map has no entry.
     * For example, com.example.gems gives gems, while an unlisted com.example.shield comes back as
     * it is.
     */
    public String getItemSlug(String sku) {
        String slug = itemSlugs.get(sku);
        return slug == null ? sku : slug;
    }
}
