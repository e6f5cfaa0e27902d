package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cydalin.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.HelpedDevice;
import stubserver.SessionApi;

/** The usage record that the device's GetControlData answer ("flow#order") leads to. */
@RunWith(RobolectricTestRunner.class)
public class UsageRecordTest {
    private RemoteSession session;
    private final long start = System.currentTimeMillis() - 125_000;

    @Before
    public void start() throws Exception {
        session = new RemoteSession();
        session.ask(HelpedDevice.Answer.NONE);
        session.device.waitFor("ActiveHelp", 5000);
        session.app.getClient().setRemoteMemberId(session.person.memberId);
        // As the remote control screen stores them when the session ends.
        session.app.getApiClient().setDuration(125);
        session.app.getApiClient().setStartTime(start);
    }

    @After
    public void stop() throws Exception {
        session.close();
    }

    private List<SessionApi.Record> records() {
        return StandIns.api().sessions.records().stream()
                .filter(record -> record.memberId.equals(session.expert.memberId)).collect(Collectors.toList());
    }

    @Test
    public void onlyAFlowAndOrderNumberMakeARecord() throws Exception {
        session.device.sendToExpert("GetControlData", "120");
        session.device.sendToExpert("GetControlData", "many#7");
        session.device.sendToExpert("GetControlData", "4000000000#7");
        StandIns.waitUntil("the record", 10000, () -> !records().isEmpty());
        Thread.sleep(500);
        List<SessionApi.Record> records = records();
        assertEquals(1, records.size());
        assertEquals(4000000000L, records.get(0).flow);
        assertEquals(125, records.get(0).duration);
        assertEquals(start / 1000, records.get(0).startDate);
        assertEquals(session.person.memberId, records.get(0).remoteMemberId);
        assertEquals("-2", records.get(0).statusCode);
    }

    @Test
    public void aRecordTheApiRefusesIsKeptOnTheDevice() throws Exception {
        AppPrefs.saveAccessToken(session.app, "expired");
        session.device.sendToExpert("GetControlData", "90#8");
        StandIns.waitUntil("the kept record", 10000, () -> keptFlows().length() > 0);
        assertEquals("90 expired " + session.person.memberId, keptFlows());
        assertEquals(0, records().size());
    }

    private String keptFlows() {
        try (Cursor kept = session.app.getApiClient().getLoginManager().getReadableDatabase()
                .rawQuery("SELECT flow, access_token, remote_member_id FROM failed_record", null)) {
            StringBuilder rows = new StringBuilder();
            while (kept.moveToNext()) {
                rows.append(kept.getLong(0)).append(' ').append(kept.getString(1)).append(' ').append(kept.getString(2));
            }
            return rows.toString();
        }
    }
}
