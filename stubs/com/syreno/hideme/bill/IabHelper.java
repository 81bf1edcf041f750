// Stand-in for Google Play in-app billing (the store), which can't be had here.
// The store answers unpaid: setup succeeds; an inventory query answers the details of the
// catalogue's products (catalogue.json next to this class, read from the class path) and no
// purchase; every purchase flow ends with a failure result and no purchase. The licence key is
// taken and never checked or decoded. Answers reach the listeners later, on the main thread, as a
// store's answers would; nothing is delivered after dispose().
// Only a test can make the store paid: it puts purchases into ownedPurchases (package-private),
// which inventory queries then report.
package com.syreno.hideme.bill;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final String TAG = "IabHelper";
    private static final String CATALOGUE = "catalogue.json";

    /** Purchases the user owns: filled only by tests; empty in the app. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
        // The key is taken as given: the stand-in neither checks nor decodes it.
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        debug("startSetup");
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        debug("queryInventoryAsync " + moreSkus);
        final Inventory inventory = new Inventory();
        IabResult answer = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        for (Purchase purchase : ownedPurchases) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails) {
            try {
                for (SkuDetails details : readCatalogue()) {
                    if (moreSkus == null || moreSkus.contains(details.getSku())) {
                        inventory.addSkuDetails(details);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "The store's catalogue can't be read", e);
                answer = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory.");
            }
        }
        final IabResult result = answer;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        failPurchase("inapp", sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        failPurchase("subs", sku, listener);
    }

    public void dispose() {
        debug("dispose");
        disposed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void failPurchase(String itemType, String sku, final OnIabPurchaseFinishedListener listener) {
        debug("purchase flow for " + itemType + " " + sku + ": the store stand-in sells nothing");
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                "Purchase of " + sku + " failed: no store here.");
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    private void deliver(final Runnable answer) {
        if (disposed) {
            debug("disposed: nothing delivered");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }

    private List<SkuDetails> readCatalogue() throws Exception {
        InputStream in = IabHelper.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IllegalStateException(CATALOGUE + " is not on the class path");
        }
        List<SkuDetails> products = new ArrayList<>();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject product = element.getAsJsonObject();
                products.add(new SkuDetails(product.get("productId").getAsString(), product.toString()));
            }
        }
        return products;
    }

    private void debug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
