/*
 * Fetches daemon connection settings in the background and stores them on a DfnClient. When the
 * client reports that an update is due, run sends a GET to the configured base address plus
 * Daemon/DFN.json. It then reads the first line of a 200 response and parses it as a JSON object.
 * The live and control addresses and ports and the im value from that object are written back
 * through the client's setters. Failures are logged or swallowed, so the client keeps its previous
 * values.
 */
package com.cydalin.utils;

import android.util.Log;

import com.cydalin.dfnlibrary.DfnClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Does blocking network I/O, so it must run off the main thread; DeviceUtils.fetchConfigAsync
 * starts it on a new Thread.
 */
final class DaemonConfigTask implements Runnable {
    final DfnClient settings;

    DaemonConfigTask(DfnClient settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        InputStreamReader inputStreamReader;
        BufferedReader reader ;

        try {
            if (settings.shouldUpdateConfig()) {
                URL url = new URL(settings.getSetting("config.base") + "Daemon/DFN.json");
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect phase is bounded, to 5000 ms; reading uses the connection's
                // default read timeout.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK){
                    inputStreamReader = new InputStreamReader(connection.getInputStream());
                    reader = new BufferedReader(inputStreamReader);
                    // Only the first line is read, so the whole JSON object must arrive on one
                    // line; any later lines are ignored.
                    String txtIp = reader.readLine();
                    // A null line means an empty body; requiring a colon skips bodies that cannot
                    // hold a key/value pair before parsing is attempted.
                    if ((txtIp != null) && txtIp.contains(":")) {
                        try {
                            String liveIpString = "";
                            int livePort = 0;

                            String controlIpString = "";
                            int controlPort = 0;

                            boolean superUpdate = false;
                            boolean consoleUpdate = false;

                            String superVersionString = "";
                            String consoleVersionString = "";
                            String im = "";

                            JSONTokener jsonParser = new JSONTokener(txtIp);
                            // The cast assumes the top-level value is an object; an array or bare
                            // value throws ClassCastException, which reaches the outer catch
                            // instead of the JSONException one.
                            JSONObject root = (JSONObject) jsonParser.nextValue();
                            // Each get call throws JSONException if its key is missing or has the
                            // wrong type; because every read happens before the setters, one bad
                            // field leaves all settings unchanged.
                            liveIpString = root.getString("liveip");
                            livePort = root.getInt("liveport");
                            controlIpString = root.getString("controlip");
                            controlPort = root.getInt("controlport");
                            superUpdate = root.getBoolean("supdate");
                            consoleUpdate = root.getBoolean("cupdate");
                            superVersionString = root.getString("sversion");
                            consoleVersionString = root.getString("cversion");
                            im = root.getString("im");
                            settings.setControlIp(controlIpString);
                            settings.setControlPort(controlPort);
                            settings.setLiveIp(liveIpString);
                            settings.setLivePort(livePort);
                            settings.setIm(im);
                        } catch (JSONException ignored) {
                        }
                        // Runs whether or not parsing succeeded, so malformed bodies still appear
                        // in the log.
                        Log.i("RemoteMainActivity", txtIp);
                    }
                    reader.close();
                }
                // Reached for non-200 codes too; only the reader is skipped in that case.
                connection.disconnect();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
