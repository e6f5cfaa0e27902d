/*
 * Runs the data channel using SuperEngineBase's connection logic, but sends binary frames with a
 * raw payload instead of Base64 text lines. Incoming lines are checked only for Welcome, which
 * needs no login here, and for DataHeartbeat replies that keep the keep-alive going. Unauthorized
 * frames carry the member number that CmdEngine stores after login.
 */
package com.cydalin.dfnlibrary.SSConnect;

import android.util.Log;

import com.cydalin.dfnlibrary.DfnClient;
import com.cydalin.dfnlibrary.RemoteAction;

import java.net.SocketException;

public class DataEngine extends SuperEngineBase {
    protected DataEngine() {
        super(null, 0, null);
    }

    @Override
    protected void onMessage(String value) {
        super.onMessage(value);
        handleLine(value);
    }

    private void handleLine(String value) {
        try {
            Log.i(this.logTag, value);
            // Unlike CmdEngine, only an exact Welcome matches here, and it sends nothing; after a
            // reconnect it just clears the flag.
            if (value.equals("Welcome")) {
                if (!this.reconnect) {
                    Thread.sleep(2000L);
                } else {
                    this.reconnect = false;
                }
            } else {
                String[] msgs = value.split("=");
                if (msgs.length > 1) {
                    RemoteAction cmdObj = RemoteAction.fromName(msgs[0]);
                    if (msgs[1].contains(",")) {
                        String[] values = msgs[1].split(",");
                        // Exactly three fields are required, so a line whose data contains commas
                        // is rejected.
                        if (values.length != 3) {
                            Log.i(this.logTag, "invalidate instruction");
                        } else {

                            String memberID = values[1];
                            String data = values[2];

                            try {
                                switch (cmdObj) {
                                    case DataHeartbeat:
                                        // Counts a heartbeat reply as one more keep-alive retry.
                                        this.retryCount += 1;
                                        break;
                                    default:
                                        break;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both overrides route the base class's commands through sendFrame, so payloads go out as raw
     * bytes.
     */
    @Override
    public void sendAuthenticated(String memberNo, int cmd, String value) {
        sendFrame(memberNo, cmd, true, value.getBytes());
    }

    @Override
    public void sendCommand(int cmd, String value) {
        sendFrame(memberNumber, cmd, false, value.getBytes());
    }

    /**
     * Frame layout: '!', header length byte, header, raw payload, "$\r\n".
     */
    private void sendFrame(String memberNo, int code, boolean authorized, byte[] data) {
        try {
            // When the socket is not connected, the frame is dropped without error.
            if (isConnected()) {
                // The header text is Action=flag,member, and an unauthorized frame uses the stored
                // memberNumber, ignoring memberNo.
                String cmd = RemoteAction.fromCode(code).toString() + "=" + authorized + ",";
                if (authorized) {
                    cmd = cmd + memberNo + ",";
                } else {
                    cmd = cmd + memberNumber + ",";
                }
                byte[] bCmd = cmd.getBytes();
                byte[] bHeadLine = new byte[2 + bCmd.length];
                String value = "!";
                bHeadLine[0] = value.getBytes()[0];
                // The header length takes one byte, so the cast keeps only its low 8 bits.
                bHeadLine[1] = ((byte) bCmd.length);
                System.arraycopy(bCmd, 0, bHeadLine, 2, bCmd.length);
                byte[] frame = "$\r\n".getBytes();

                // For example, the header X=false,000000, is 15 bytes, so a 4-byte payload yields
                // 2+15+4+3 = 24 bytes.
                byte[] msg = new byte[bHeadLine.length + data.length + frame.length];
                System.arraycopy(bHeadLine, 0, msg, 0, bHeadLine.length);
                System.arraycopy(data, 0, msg, bHeadLine.length, data.length);
                System.arraycopy(frame, 0, msg, bHeadLine.length + data.length, frame.length);
                DfnClient.addTrafficBytes(msg.length);
                getOutput().write(msg);
                getOutput().flush();
            }
        } catch (Exception ex) {
            // A broken pipe reported by the socket triggers a reconnect; other failures are only
            // printed.
            if ((ex instanceof SocketException)) {
                String cause = ex.getMessage();
                if (cause.contains("EPIPE")) {
                    reconnect();
                }
            }
            ex.printStackTrace();
        }
    }
}
