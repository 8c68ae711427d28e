/*
 * Runs the Aptoide channel provider under Robolectric against a WalletStandIn that each test
 * installs or leaves out. Every game callback lands in one dynamic proxy that records the method
 * name and first argument. Results are posted to the main looper, so awaitCalls idles that looper
 * until the expected number of callbacks has arrived. setUp builds the wallet's two items, points
 * the app at the wallet's key and maps store skus to catalog slugs; connect must run before any
 * test that needs a working channel.
 */
package com.zenbevio.udp.sdk.provider.aptoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.appcoins.wallet.WalletStandIn;
import com.zenbevio.udp.aptoide.AptoideDownloadActivity;
import com.zenbevio.udp.aptoide.AptoidePurchasing;
import com.zenbevio.udp.aptoide.AptoidePurchasingActivity;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AptoideChannelTest {
    private static final String GEMS = "com.game.gems";
    private static final String SWORD = "com.game.sword";

    private final Application application = RuntimeEnvironment.getApplication();
    // The game's callbacks, by method name, and the value that each carried.
    private final List<String> calls = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    /**
     * A single proxy implements both InitCallback and PurchaseCallback and is cast to whichever a
     * call needs. It keeps only args[0], so for onInitialized that is the user id and the login
     * token is not recorded.
     */
    private final PurchaseCallback game = (PurchaseCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {InitCallback.class, PurchaseCallback.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                values.add(args[0]);
                return null;
            });
    private final AppInfo appInfo = new AppInfo();
    private final AptoideProviderService provider = new AptoideProviderService();
    private WalletStandIn wallet;
    private ChannelHandler handler;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before any wallet is installed; appStartInitialisesAdsOnlyWithWallet relies on this
        // call leaving no ad log.
        new AptoideApplicationExtension().onCreate(application);
        wallet = new WalletStandIn();
        // Prices are in micros: 0.99 EUR is 0.99 × 1,000,000 = 990000.
        wallet.addItem(GEMS, "Gems", "0.99 EUR", 990000, "EUR");
        wallet.addItem(SWORD, "Sword", "4.99 EUR", 4990000, "EUR");
        // Purchases this wallet signs verify against this key;
        // foreignSignatureFailsPurchaseAndIsLeftOutOfInventory swaps in a different wallet's key.
        appInfo.setRSAPublicKey(wallet.getPublicKey());
        Map<String, ProductInfo> catalog = new HashMap<>();
        Map<String, String> itemSlugs = new HashMap<>();
        // Catalog keys are slugs, and itemSlugs maps each store sku to its slug, for example
        // com.game.gems to gems; only gems is consumable.
        for (String slug : new String[] {"gems", "sword"}) {
            ProductInfo product = new ProductInfo();
            product.setProductId(slug);
            product.setConsumable(slug.equals("gems"));
            catalog.put(slug, product);
            itemSlugs.put("com.game." + slug, slug);
        }
        handler = new ChannelHandler(provider, appInfo, catalog, itemSlugs);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Expects exactly two onInitialized callbacks from one init with an empty config map. It then
     * clears the record so each test counts its own callbacks from zero.
     */
    private void connect() throws InterruptedException {
        wallet.install(application);
        provider.init(activity, appInfo, handler, new HashMap<>(), (InitCallback) game);
        awaitCalls(2);
        assertEquals(Arrays.asList("onInitialized", "onInitialized"), calls);
        calls.clear();
        values.clear();
    }

    // Runs the main looper until the game has had that many callbacks in all; gives the last one.
    private String awaitCalls(int count) throws InterruptedException {
        // Makes at most 500 rounds of idling plus a 10 ms sleep, about five seconds, which gives
        // work on other threads time to post back. The loop stops once the count is reached, and
        // the equality check then fails on too few callbacks and also on extras that had already
        // arrived.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, calls.size());
        return calls.get(count - 1);
    }

    private Activity startPurchase(String sku) {
        // Clearing first makes getNextStartedActivity return the screen this purchase starts, not
        // an older one. That intent is then used to build an AptoidePurchasingActivity that
        // actually runs.
        shadowOf(activity).clearNextStartedActivities();
        provider.purchase(activity, new PurchaseInfo.Builder(sku, "order-1").developerPayload("level-3").build(), game);
        return Robolectric.buildActivity(AptoidePurchasingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private Object buy(boolean pay, String expectedCall) throws Exception {
        // Pays or cancels through the wallet, waits for exactly one more callback, and returns its
        // argument, for example the PurchaseInfo from onPurchase.
        wallet.closeBuyScreen(startPurchase(GEMS), pay);
        assertEquals(expectedCall, awaitCalls(calls.size() + 1));
        return values.get(values.size() - 1);
    }

    private InventoryInfo queryInventory() throws InterruptedException {
        provider.queryInventory(new String[] {GEMS, SWORD}, game);
        assertEquals("onQueryInventory", awaitCalls(calls.size() + 1));
        return (InventoryInfo) values.get(values.size() - 1);
    }

    private static PurchaseInfo unreadablePurchase() {
        // Its store JSON cannot be parsed, so consuming it fails.
        return new PurchaseInfo.Builder(GEMS, "order-2").storePurchaseJsonString("not json").build();
    }

    @Test
    public void appStartInitialisesAdsOnlyWithWallet() {
        // setUp already ran onCreate with no wallet, and that left no ad log; after installing the
        // wallet, a second onCreate leaves exactly one.
        assertTrue(ShadowLog.getLogsForTag("AppCoinsAds").isEmpty());
        wallet.install(application);
        new AptoideApplicationExtension().onCreate(application);
        assertEquals(1, ShadowLog.getLogsForTag("AppCoinsAds").size());
    }

    @Test
    public void initFailsAndOpensInstallScreenWithoutWalletAndSucceedsWithIt() throws Exception {
        // Without a wallet the four-argument init fails and starts the install screen from the
        // application. The record is then cleared so connect counts from zero.
        provider.init(activity, appInfo, handler, (InitCallback) game);
        assertEquals("onInitializeFailed", awaitCalls(1));
        assertEquals(AptoideDownloadActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        calls.clear();
        connect();
    }

    @Test
    public void paidPurchaseReachesGameWithItsOrder() throws Exception {
        connect();
        // The PurchaseInfo carries the order id and payload given in startPurchase, plus an order
        // query token that is not empty.
        PurchaseInfo purchase = (PurchaseInfo) buy(true, "onPurchase");
        assertEquals(GEMS, purchase.getProductId());
        assertEquals("order-1", purchase.getGameOrderId());
        assertEquals("level-3", purchase.getDeveloperPayload());
        assertTrue(purchase.getOrderQueryToken().length() > 0);
    }

    @Test
    public void callsThatMeetARunningOneFailAtOnceAndAnUnpaidPurchaseIsCancelledWithNoSecondMeanwhile() throws Exception {
        connect();
        PurchaseInfo bought = (PurchaseInfo) buy(true, "onPurchase");
        // A sku the wallet does not sell gives a screen that is already finishing, and the game
        // gets onPurchaseFailed as the second callback.
        assertTrue(startPurchase("com.game.unsold").isFinishing());
        synchronized (wallet) {
            // The consume and first query wait on the wallet, so the calls after them meet them running.
            provider.consumePurchase(bought, game);
            provider.queryInventory(new String[0], game);
            provider.queryInventory(new String[0], game);
            provider.consumePurchase(bought, game);
            provider.consumePurchases(Arrays.asList(bought), game);
            assertTrue(startPurchase(SWORD).isFinishing());
            // Callbacks three to six come from the second query, the second consume, the batch
            // consume and the sword purchase, each failing at once while the first consume and
            // query are still running.
            awaitCalls(6);
            assertEquals(Arrays.asList("onPurchase", "onPurchaseFailed", "onQueryInventoryFailed", "onPurchaseConsumeFailed", "onPurchaseConsumeFailed", "onPurchaseFailed"), calls);
        }
        // Leaving the block lets the stalled consume and query finish, which brings the count to
        // eight.
        awaitCalls(8);
        Activity buyScreen = startPurchase(GEMS);
        // A second purchase while the gems buy screen is still open.
        provider.purchase(activity, new PurchaseInfo.Builder(SWORD, "order-2").build(), game);
        // Only the first purchase's buy screen was started.
        assertEquals(WalletStandIn.PACKAGE + ".BUY", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        wallet.closeBuyScreen(buyScreen, false);
        // The ninth callback is the cancel, so the sword purchase gave no callback before it; the
        // cancelled buy screen finishes.
        assertEquals("onPurchaseCanceled", awaitCalls(9));
        assertTrue(buyScreen.isFinishing());
    }

    @Test
    public void foreignSignatureFailsPurchaseAndIsLeftOutOfInventory() throws Exception {
        // A fresh wallet's key, so signatures from the installed wallet fail to verify.
        appInfo.setRSAPublicKey(new WalletStandIn().getPublicKey());
        connect();
        buy(true, "onPurchaseFailed");
        // The wallet still owns the purchase, yet the inventory lists both products and no
        // purchases.
        InventoryInfo inventory = queryInventory();
        assertEquals(2, inventory.getProductInfoList().size());
        assertTrue(inventory.getPurchaseInfoList().isEmpty());
    }

    @Test
    public void inventoryGivesProductsBySlugWithCatalogFlagsAndPaidPurchases() throws Exception {
        connect();
        buy(true, "onPurchase");
        // Products come back keyed by slug with the catalog's consumable flags, and the only
        // purchase listed is the paid gems one.
        InventoryInfo inventory = queryInventory();
        Map<String, ProductInfo> products = new HashMap<>();
        for (ProductInfo product : inventory.getProductInfoList()) {
            products.put(product.getProductId(), product);
        }
        assertTrue(products.get("gems").isConsumable());
        assertFalse(products.get("sword").isConsumable());
        assertEquals(1, inventory.getPurchaseInfoList().size());
        assertEquals(GEMS, inventory.getPurchaseInfoList().get(0).getProductId());
    }

    @Test
    public void storedPurchaseIsConsumedOnce() throws Exception {
        connect();
        PurchaseInfo purchase = (PurchaseInfo) buy(true, "onPurchase");
        provider.consumePurchase(purchase, game);
        // The wallet removed the token on the first consume, so the second consume fails.
        assertEquals("onPurchaseConsumed", awaitCalls(2));
        provider.consumePurchase(purchase, game);
        assertEquals("onPurchaseConsumeFailed", awaitCalls(3));
    }

    @Test
    public void consumingSeveralReportsEachAndFailsUnreadableOnes() throws Exception {
        connect();
        PurchaseInfo purchase = (PurchaseInfo) buy(true, "onPurchase");
        // One callback per purchase, in list order: consumed for the paid one, failed for the
        // unreadable one.
        provider.consumePurchases(Arrays.asList(purchase, unreadablePurchase()), game);
        awaitCalls(3);
        assertEquals(Arrays.asList("onPurchase", "onPurchaseConsumed", "onPurchaseConsumeFailed"), calls);
    }

    @Test
    public void premiseValidationErrorOpensInstallScreenOnlyWithoutWallet() {
        // Without the wallet the install screen is started from the given activity; once the
        // wallet is installed, nothing is started.
        provider.handlePremiseValidationError(activity, 1);
        assertEquals(AptoideDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        wallet.install(application);
        provider.handlePremiseValidationError(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installScreenOpensWalletStorePageAndFinishesOnDismiss() {
        // Building the screen shows its dialog; the positive button opens the wallet's store page
        // and the screen finishes.
        Activity screen = Robolectric.buildActivity(AptoideDownloadActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AppCoins Wallet needed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.appcoins.wallet", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderCheckRequestCarriesPurchaseDataAndSignature() throws Exception {
        connect();
        OrderCheckRequest request = new OrderCheckRequest();
        AptoideHelper.getInstance().setOrderCheckRequest((PurchaseInfo) buy(true, "onPurchase"), request);
        JSONObject checkData = new JSONObject(request.getCheckData());
        // Passes only if the signature verifies over the purchase data with the wallet's key,
        // because verifyRsa throws otherwise.
        Utils.verifyRsa(checkData.getString("INAPP_PURCHASE_DATA"), checkData.getString("INAPP_DATA_SIGNATURE"), wallet.getPublicKey());
    }

    @Test
    public void debugLoggingWritesHelperLinesOnlyWhenOn() throws Exception {
        connect();
        // Turns helper logging on under the tag AptoideTest; the failing consume then writes lines
        // there.
        AptoidePurchasing.getInstance().enableDebugLogging(true, "AptoideTest");
        provider.consumePurchase(unreadablePurchase(), game);
        // connect cleared the record, so this consume's failure is callback one.
        awaitCalls(1);
        assertFalse(ShadowLog.getLogsForTag("AptoideTest").isEmpty());
        // Cleared so that only lines written after logging is turned off are checked.
        ShadowLog.clear();
        AptoidePurchasing.getInstance().enableDebugLogging(false);
        provider.consumePurchase(unreadablePurchase(), game);
        awaitCalls(2);
        assertTrue(ShadowLog.getLogsForTag("AptoideTest").isEmpty());
    }
}
