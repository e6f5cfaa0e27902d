/*
 * Checks the public helpers: parameter signing with SignUtils, the signed token URL from
 * ApiUrlBuilder against the API server, the IM info request from DeviceUtils and its logging, and
 * FileItem's date and size texts. The teardown shuts down the client's server only when getClient
 * returns one, because the signing and FileItem tests never call initClient.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.dfnlibrary.a.FileItem;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.DeviceUtils;
import com.cydalin.utils.SignUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Job 14: the public helper calls. */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();

    @After
    public void closeConnection() {
        if (app.getClient() != null) {
            app.getClient().getServer().shutdown();
        }
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when the
     * read fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signatureIgnoresOrderAndNullsAndSignsDecodedValues() {
        // Both maps hold the same pairs in a different order. One has "x y" and the other its
        // encoded form "x%20y", and only the second has a null-valued key c. Equal signatures
        // therefore show that key order, encoding and null values make no difference.
        Map<String, String> ordered = new LinkedHashMap<>();
        ordered.put("a", "1");
        ordered.put("b", "x y");
        Map<String, String> other = new HashMap<>();
        other.put("b", "x%20y");
        other.put("a", "1");
        other.put("c", null);
        String sign = SignUtils.signParams("key", "secret", ordered);
        // The signature is 32 lowercase hex characters, and it changes when the secret changes.
        assertTrue(sign.matches("[0-9a-f]{32}"));
        assertEquals(sign, SignUtils.signParams("key", "secret", other));
        assertNotEquals(sign, SignUtils.signParams("key", "other", ordered));
    }

    @Test
    public void theApiTakesSignedRequestsOnlyAndImInfoIsLogged() throws Exception {
        StandIns.api();
        app.initClient(app);
        String url = ApiUrlBuilder.buildTokenUrl(app);
        assertTrue(get(url).contains("\"request_token\""));
        // Only the timestamp is rewritten and the sign stays the same, so the server must reject
        // the URL with invalid_sign; the request before this shows that the unchanged URL gets a
        // token.
        String tampered = url.replaceFirst("timestamp=\\d+", "timestamp=1");
        assertTrue(get(tampered).contains("invalid_sign"));

        // The log is cleared first, so only this request's response can satisfy the wait. The API
        // answers with an im_id of "im_" followed by the saved member id M5.
        ShadowLog.clear();
        AppPrefs.saveMemberId(app, "M5");
        DeviceUtils.requestIminfo(app, app.getRequestQueue());
        StandIns.waitUntil("the logged IM info", 30000, () -> ShadowLog.getLogsForTag("updateIminfo").stream()
                .anyMatch(log -> log.msg.startsWith("onResponse: ") && log.msg.contains("\"im_id\":\"im_M5\"")));
    }

    @Test
    public void fileItemFormatsDateAndSize() {
        // Locale and time zone are fixed to US and UTC so the formatted texts are stable, and the
        // finally block restores them for later tests.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            FileItem item = new FileItem(1, "a", 0, 1700000000000L, 1536, "thumb", "/p");
            // The millisecond time is shown in UTC as a two-digit year, month, day, hours and
            // minutes.
            assertEquals("23-11-14 22:13", item.getDateText());
            // Sizes are shown in KB with one decimal: 1536 / 1024 = 1.5 and 2097152 / 1024 =
            // 2048.0, so 2 MB still shows in KB.
            assertEquals("1.5KB", item.getSizeText());
            assertEquals("2048.0KB", new FileItem("b", "http://x/y.png", 0, 0, 2097152).getSizeText());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
