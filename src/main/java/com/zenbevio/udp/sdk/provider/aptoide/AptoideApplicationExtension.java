/*
 * Builds the ads SDK with debug off when the application is created, and initializes it only if
 * IabHelper reports the wallet app as installed. If that check throws NameNotFoundException, the
 * error is logged and the SDK stays built but not initialized.
 */
package com.zenbevio.udp.sdk.provider.aptoide;

import android.app.Application;
import android.content.pm.PackageManager;

import com.weltafen.appcoins.sdk.ads.AppCoinsAds;
import com.weltafen.appcoins.sdk.ads.AppCoinsAdsBuilder;
import com.zenbevio.udp.aptoide.IabHelper;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.provider.ChannelProviderApplicationExtension;

public class AptoideApplicationExtension extends ChannelProviderApplicationExtension {
    /**
     * Static, so one ads SDK instance is held for the process; it is replaced each time onCreate
     * runs.
     */
    private static AppCoinsAds adsSdk;

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        adsSdk = new AppCoinsAdsBuilder()
            .withDebug(false)
            .createAdvertisementSdk(application.getApplicationContext());

        try {
            // The wallet check can throw NameNotFoundException, which is why it sits in the try
            // block.
            if (IabHelper.hasWalletInstalled(application.getApplicationContext())) {
                adsSdk.init(application);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Failed to init Aptoide ads sdk. Name not found");
        }
    }

}
