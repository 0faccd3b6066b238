/*
 * Sends real cart count and upload requests through Http.attach and records each query's result in
 * a shared map under a name the test chooses, so tests can wait on deliveries and inspect them.
 * The first test checks three cases. A cart count with no stored token fails with the
 * token-inactive code. The same request succeeds once a signed-in buyer's token is stored. Neither
 * a cancelled call nor a UI-flagged call made before the activity finishes delivers anything. The
 * second test checks that a rejected upload token and a missing file both reach the upload query's
 * onFailure.
 */
package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.loader.http.interfaces.HttpCall;
import com.youzan.sdk.query.TradeCartCountQuery;
import com.youzan.sdk.query.UploadQiniuQuery;

import org.junit.Test;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Http: the stored token, the delivery rules (cancel, finishing Activity), the upload's failures. */
public class HttpTest extends HybridTestBase {

    /**
     * Shared by the callbacks and the awaiting test thread. A name's value is either the delivered
     * Integer or the Exception, so the presence of a key alone means a delivery happened.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    /**
     * Returns the call so a test can cancel it. onUI goes straight to Http.attach.
     */
    private HttpCall cartCount(final String name, boolean onUI) {
        return Http.attach(activity, onUI).put("kdt_id", "1001").with(new TradeCartCountQuery() {
            @Override
            protected void onSuccess(Integer data) {
                results.put(name, data);
            }

            @Override
            protected void onFailure(Exception error) {
                results.put(name, error);
            }
        });
    }

    private void upload(final String name, String token, File file) {
        // Only onFailure is overridden, so a successful upload would add no entry and the size-2
        // wait would not be met.
        Http.attach(activity).put("token", token).put("file", file).with(new UploadQiniuQuery() {
            @Override
            protected void onFailure(Exception error) {
                results.put(name, error);
            }
        });
    }

    @Test
    public void storedTokenAndDeliveryRules() throws Exception {
        cartCount("signed out", false);
        await(() -> results.containsKey("signed out"));
        YouzanException inactive = (YouzanException) results.get("signed out");
        assertEquals(QueryError.CODE_TOKEN_INACTIVE, inactive.getCode());
        assertTrue(Utils.isTokenInactive(inactive.getMessage()));

        PreferenceStore.TokenStore.setAccessToken(signIn("ann").getAccessToken());
        // Cancelled as soon as it is made. The later wait on "signed in" gives it time to deliver,
        // and the final assertions check that it never did.
        cartCount("cancelled", false).cancel();
        cartCount("signed in", false);
        await(() -> results.containsKey("signed in"));
        assertEquals(0, results.get("signed in"));

        cartCount("finishing", true);
        activity.finish();
        // Queued after the UI-flagged call, so its arrival shows that the earlier calls have had
        // their chance to deliver.
        cartCount("last", false);
        await(() -> results.containsKey("last"));
        assertFalse(results.containsKey("cancelled"));
        assertFalse(results.containsKey("finishing"));
    }

    @Test
    public void uploadFailuresReachTheQuery() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // createNewFile returns false when the file already exists, so the exists() fallback keeps
        // a rerun from failing.
        assertTrue(photo.createNewFile() || photo.exists());
        upload("bad token", "up_unknown", photo);
        upload("no file", "up_unknown", new File(activity.getCacheDir(), "missing.jpg"));
        await(() -> results.size() == 2);
        assertEquals(QueryError.CODE_TOKEN_INACTIVE, ((YouzanException) results.get("bad token")).getCode());
        assertTrue(results.get("no file") instanceof FileNotFoundException);
    }
}
