// The host's part beside the wallet stand-in, printing each callback that the game gets.
package com.zenbevio.udp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.appcoins.wallet.WalletStandIn;
import com.zenbevio.udp.aptoide.AptoidePurchasingActivity;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.aptoide.AptoideApplicationExtension;
import com.zenbevio.udp.sdk.provider.aptoide.AptoideProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The Robolectric runner supplies an application, a main looper and activities without a device,
 * and run() relies on all three.
 */
@RunWith(RobolectricTestRunner.class)
public class AptoideExample implements InitCallback, PurchaseCallback {
    /**
     * Running total of the callbacks printed so far across the whole run. idleUntil compares
     * against this total, so the targets passed to it are cumulative, not per step.
     */
    private int callbacks;

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        new AptoideApplicationExtension().onCreate(application);

        WalletStandIn wallet = new WalletStandIn();
        // Each number matches its price string in micros: 0.99 × 1,000,000 = 990000 and 4.99 ×
        // 1,000,000 = 4990000.
        wallet.addItem("com.example.gems", "Gems", "0.99 EUR", 990000, "EUR");
        wallet.addItem("com.example.sword", "Sword", "4.99 EUR", 4990000, "EUR");
        wallet.install(application);

        AppInfo appInfo = new AppInfo();
        appInfo.setClientId("example-client");
        // The RSA key handed to the SDK is taken from the same wallet object that the items were
        // added to.
        appInfo.setRSAPublicKey(wallet.getPublicKey());
        Map<String, ProductInfo> catalog = new HashMap<>();
        Map<String, String> itemSlugs = new HashMap<>();
        // Builds two maps from the same slugs: catalog keyed by slug, and itemSlugs from store sku
        // to slug, such as "com.example.gems" → "gems". Only gems is marked consumable.
        for (String slug : new String[] {"gems", "sword"}) {
            ProductInfo product = new ProductInfo();
            product.setProductId(slug);
            product.setConsumable(slug.equals("gems"));
            catalog.put(slug, product);
            itemSlugs.put("com.example." + slug, slug);
        }

        AptoideProviderService provider = new AptoideProviderService();
        ChannelHandler handler = new ChannelHandler(provider, appInfo, catalog, itemSlugs);
        // setup() takes the activity through create, start and resume, so a running activity is
        // passed on as the game.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The test itself is passed as the callback, so every result goes through print and raises
        // callbacks.
        provider.init(game, appInfo, handler, this);
        idleUntil(2);
        provider.queryInventory(new String[] {"com.example.gems", "com.example.sword"}, this);
        idleUntil(3);
        provider.purchase(game, new PurchaseInfo.Builder("com.example.gems", "order-1").developerPayload("player-7").build(), this);
        // The buy screen is built by hand from the intent that the game's shadow recorded as
        // started, because Robolectric does not launch started activities itself.
        Activity buyScreen = Robolectric.buildActivity(AptoidePurchasingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        wallet.closeBuyScreen(buyScreen, false);
        idleUntil(4);
    }

    // Runs the main looper as Android would, until the game has had that many callbacks.
    private void idleUntil(int count) throws InterruptedException {
        // Gives up after 500 rounds, at least five seconds of sleeping, and does not fail the test
        // when the count is not reached. The sleep lets work on other threads, such as IabHelper's
        // workers, post to the main looper before the next idle.
        for (int i = 0; i < 500 && callbacks < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Every callback goes through here, so this is the only place where callbacks grows.
     */
    private void print(String line) {
        callbacks++;
        System.out.println(line);
    }

    @Override
    public void onInitialized(String userId, String loginToken) {
        print("init success");
    }

    @Override
    public void onInitializeFailed(String message) {
        print("init failed: " + message);
    }

    @Override
    public void onPurchase(PurchaseInfo purchaseInfo) {
        print("purchased: " + purchaseInfo.getProductId());
    }

    @Override
    public void onPurchaseCanceled(String message) {
        print("purchase cancelled: " + message);
    }

    @Override
    public void onPurchaseFailed(String message) {
        print("purchase failed: " + message);
    }

    @Override
    public void onPurchaseConsumed(PurchaseInfo purchaseInfo) {
        print("consumed: " + purchaseInfo.getProductId());
    }

    @Override
    public void onPurchaseConsumeFailed(String message) {
        print("consume failed: " + message);
    }

    @Override
    public void onQueryInventory(InventoryInfo inventoryInfo) {
        // Builds one line listing each product as id, price and a consumable mark, then the number
        // of owned purchases; for example, a consumable gems product priced at 0.99 EUR adds "
        // gems 0.99 EUR consumable;".
        String line = "inventory:";
        for (ProductInfo product : inventoryInfo.getProductInfoList()) {
            line += " " + product.getProductId() + " " + product.getPrice() + (product.isConsumable() ? " consumable;" : ";");
        }
        print(line + " owned: " + inventoryInfo.getPurchaseInfoList().size());
    }

    @Override
    public void onQueryInventoryFailed(String message) {
        print("inventory failed: " + message);
    }
}
