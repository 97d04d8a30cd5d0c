/*
 * Checks the activity's advertising id and its two purchase paths, Google Play through IabHelper
 * and the "One" path through IapPlugin, by reading the messages sent to the game. Both stores'
 * paid switches are static and are reset after each test. A paid answer is a JSON object holding
 * "purchase" and "signature", cut out of the parentheses of the last message sent.
 */
package com.ixvivan.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IabHelper;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The message every failed or unpaid purchase sends.
     */
    private static final String ERROR = "PurchaseManager.ResponseFromPlatform(Error)";

    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        IabHelper.setPaid(false);
        IapPlugin.setPaid(false);
    }

    /**
     * Parses the text between the first '(' and the last character of the last message; for
     * example, X.Y({"a":1}) gives {"a":1}. It expects the message to end with ')'.
     */
    private static JSONObject answer() throws Exception {
        String sent = Engine.lastSent();
        return new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1));
    }

    @Test
    public void advertisingIdArrivesFromTheBackground() throws Exception {
        // The ad id stays empty until RequestAdID's background work has run, which Engine.settle
        // waits for.
        assertEquals("", activity.GetAdID());
        activity.RequestAdID();
        Engine.settle();
        String id = activity.GetAdID();
        // The id has 36 characters, the length of a UUID in its usual text form.
        assertEquals(36, id.length());
        activity.RequestAdID();
        Engine.settle();
        // A second request keeps the same id.
        assertEquals(id, activity.GetAdID());
    }

    @Test
    public void googlePlayAnswersErrorBeforeSetupAndWhenUnpaid() {
        activity.PurchaseProduct("gem.small", "payload");
        // Before InitPurchase, a purchase is answered with an error at once.
        assertEquals(ERROR, Engine.lastSent());
        activity.InitPurchase();
        activity.PurchaseProduct("gem.small", "payload");
        // After init, an unpaid purchase adds exactly one more error, making two messages in all.
        assertEquals(2, Engine.sent().size());
        assertEquals(ERROR, Engine.lastSent());
        activity.ConsumeProduct("gem.small");
        // Consuming a product that was never bought sends nothing to the game and only logs under
        // the "Unity" tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.equals("Purchase not find : gem.small")));
    }

    @Test
    public void googlePlayPurchaseIsResentUntilConsumed() throws Exception {
        activity.InitPurchase();
        IabHelper.setPaid(true);
        activity.PurchaseProduct("gem.large", "order-42");
        JSONObject first = answer();
        JSONObject purchase = new JSONObject(first.getString("purchase"));
        assertEquals("gem.large", purchase.getString("productId"));
        // The payload passed to PurchaseProduct comes back as the purchase's developerPayload.
        assertEquals("order-42", purchase.getString("developerPayload"));
        assertFalse(first.getString("signature").isEmpty());

        activity.PurchaseProduct("gem.large", "order-43");
        // Buying an unconsumed product again resends the first answer unchanged, and the new
        // payload is ignored.
        assertEquals(first.toString(), answer().toString());

        UnityPlayerActivity later = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        later.InitPurchase();
        // A second activity finds the owned purchase on InitPurchase, so ownership is not tied to
        // one activity instance.
        assertTrue("an owned purchase is found again", later.purchaseMap.containsKey("gem.large"));

        later.ConsumeProduct("gem.large");
        assertFalse(later.purchaseMap.containsKey("gem.large"));
        later.PurchaseProduct("gem.large", "order-44");
        // After consuming, buying again yields a different purchase.
        assertNotEquals(first.getString("purchase"), answer().getString("purchase"));
        // Consumed again so the owned purchase does not carry into later tests.
        later.ConsumeProduct("gem.large");
    }

    @Test
    public void oneStoreAnswersTheReceiptOnlyWhenPaid() throws Exception {
        activity.InitPurchaseOne();
        activity.PurchaseProductOne("0910000001", "tid-1");
        // While unpaid, the "One" path also answers with an error.
        assertEquals(ERROR, Engine.lastSent());

        activity.PurchaseProductOne("", "tid-2");
        assertEquals(2, Engine.sent().size());
        // An empty product id gets an error too, the second message sent.
        assertEquals(ERROR, Engine.lastSent());

        IapPlugin.setPaid(true);
        activity.PurchaseProductOne("0910000001", "tid-3");
        JSONObject paid = answer();
        // A paid receipt carries a purchase starting with TX and a non-empty signature.
        assertTrue(paid.getString("purchase").startsWith("TX"));
        assertFalse(paid.getString("signature").isEmpty());
    }
}
