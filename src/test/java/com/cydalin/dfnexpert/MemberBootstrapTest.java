/*
 * Robolectric tests of what the client does at start with the member id it finds stored. A stored
 * id such as "M42" leads to the IM sign-in, the main screen and a pairing of the server's member
 * number with that IM account. A "DFN"-prefixed or empty id is replaced by one that starts with
 * "T", and nothing opens. Each test starts from a fresh process, stores a new device id, then
 * calls initClient; the server connection is shut after each test.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydalin.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the member id and the IM sign-in that MemberIdFetcher runs when the client starts. */
@RunWith(RobolectricTestRunner.class)
public class MemberBootstrapTest {
    /**
     * The cast holds only if Robolectric builds the app's own application class.
     */
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        StandIns.freshProcess();
    }

    @After
    public void closeConnection() {
        app.getClient().getServer().shutdown();
    }

    private void startClient() {
        StandIns.api();
        // nanoTime gives every start its own device id.
        AppPrefs.saveDeviceId(app, "device-" + System.nanoTime());
        app.initClient(app);
    }

    private boolean mainScreenStarted() {
        // Each call takes one started intent off the queue, so a poll that finds another action
        // discards that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && "com.ws.dfn.main.expert".equals(next.getAction());
    }

    @Test
    public void storedMemberIdSignsInToImPairsTheNumberAndOpensTheMainScreen() {
        AppPrefs.saveMemberId(app, "M42");
        startClient();
        StandIns.waitUntil("the main screen after the IM sign-in", 30000, this::mainScreenStarted);
        StandIns.waitUntil("the member and number pairing", 30000, () ->
                app.getClient().getServer().getMemberNumber().equals(StandIns.command().numberOfIm("im_M42")));
    }

    @Test
    public void withoutAMemberIdATemporaryOneIsStoredAndNothingOpens() {
        AppPrefs.saveMemberId(app, "DFN1234567890");
        startClient();
        StandIns.waitUntil("a temporary member id", 30000, () -> AppPrefs.getMemberId(app).startsWith("T"));
        // Null means no activity was started at all, not only the main screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signingInStartsTheImSignInOfThatMember() {
        AppPrefs.saveMemberId(app, "");
        startClient();
        StandIns.waitUntil("a temporary member id", 30000, () -> AppPrefs.getMemberId(app).startsWith("T"));
        // loginIm stores the client id at once, so it can be asserted before any waiting.
        AppPrefs.loginIm(app, "M77");
        assertEquals("M77", AppPrefs.getClientId(app));
        StandIns.waitUntil("the main screen", 30000, this::mainScreenStarted);
        StandIns.waitUntil("the pairing of the new member", 30000, () ->
                app.getClient().getServer().getMemberNumber().equals(StandIns.command().numberOfIm("im_M77")));
    }
}
