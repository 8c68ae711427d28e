// Stand-in for the AppCoins ads SDK's builder: it only makes the stand-in AppCoinsAds.
package com.weltafen.appcoins.sdk.ads;

import android.content.Context;

public class AppCoinsAdsBuilder {
    private boolean debug;

    public AppCoinsAdsBuilder withDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AppCoinsAds createAdvertisementSdk(Context context) {
        return new AppCoinsAds(debug);
    }
}
