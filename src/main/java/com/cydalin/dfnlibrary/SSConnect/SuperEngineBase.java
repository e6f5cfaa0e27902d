/*
 * Manages one socket connection and its life cycle. Construction starts a background connect, and
 * the read loop Base64-decodes each line and hands it to onMessage. A keep-alive thread, started
 * on Welcome, sends heartbeats and reconnects when replies stop. Outgoing commands are Base64
 * lines ending in CRLF. shutdown sets stopped, which blocks reconnect until resume clears it,
 * while close alone leaves it clear. memberNumber is static, so every engine shares the value set
 * at login.
 */
package com.cydalin.dfnlibrary.SSConnect;

import android.util.Base64;
import android.util.Log;

import com.cydalin.dfnlibrary.DfnClient;
import com.cydalin.dfnlibrary.RemoteAction;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SuperEngineBase {
    private boolean stopped = false;
    private KeepAliveThread keepAliveThread;
    Socket socket;
    private String host;
    protected int port;
    protected boolean running = false;
    protected boolean reconnect = false;
    private OutputStream output;
    private InputStream input;
    protected String logTag = "SuperEngineBase";
    private final int readTimeout = 10000;
    private final int maxRetries = 6;
    /**
     * The heartbeat budget: KeepAliveThread subtracts one per send, replies add one, and it resets
     * to 6 on each new keep-alive or reconnect.
     */
    protected int retryCount = maxRetries;
    /**
     * 000000 marks that no member number has been assigned yet; close checks for it.
     */
    protected static String memberNumber = "000000";
    RemoteAction commandType;

    public SuperEngineBase(String host, int port, RemoteAction commandType) {
        this.host = host;
        this.port = port;
        this.commandType = commandType;
        connectAsync();
    }

    public void connectAsync() {
        new Thread(new EngineStarter(this)).start();
    }

    public OutputStream getOutput() {
        return this.output;
    }

    public boolean isConnected() {
        return (this.socket != null) && (this.socket.isConnected());
    }

    /**
     * Runs on the EngineStarter thread and stays in readLoop for the life of the connection; a
     * failed connect is printed and not retried here.
     */
    void connect() {
        try {
            this.socket = new Socket(this.host, this.port);
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(this.input));
            this.running = true;
            readLoop(br);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads Base64-encoded lines until the stream ends or the engine stops.
     */
    private void readLoop(BufferedReader br) {
        try {
            String line = "";
            while (this.running) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                try {
                    // A line that fails to decode is printed and skipped without ending the loop.
                    byte[] data = Base64.decode(line, Base64.DEFAULT);
                    line = new String(data).trim();
                    Log.i(this.logTag, line);
                    // Each Welcome restarts the keep-alive before the subclass sees the line.
                    if (line.equals("Welcome")) {
                        startKeepAlive();
                    }
                    onMessage(line);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Log.i(this.logTag, this.logTag);
            ex.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; it receives each decoded, trimmed line on the read thread.
     */
    protected void onMessage(String value) {
    }

    private void startKeepAlive() {
        if (this.keepAliveThread != null) {
            // The previous thread exits after its current sleep; the new one starts with a full
            // retry budget.
            this.keepAliveThread.setRunning(false);
        }
        this.retryCount = maxRetries;
        this.keepAliveThread = new KeepAliveThread(this);
        this.keepAliveThread.start();
    }

    public void close() {
        this.running = false;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            if (this.input != null) {
                this.input.close();
            }
            // After login, the flag makes the next Welcome resume the session instead of
            // requesting a new member number.
            if (!memberNumber.equals("000000")) {
                this.reconnect = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void shutdown() {
        this.stopped = true;
        if (this.keepAliveThread != null) {
            this.keepAliveThread.setRunning(false);
        }
        close();
    }

    public void resume() {
        this.stopped = false;
        reconnect();
    }

    public void reconnect() {
        // Ignored after shutdown until resume; otherwise it clears the socket so EngineStarter
        // connects again, and refills the retries.
        if (!this.stopped) {
            Log.i(this.logTag, "try to restart super engine");
            close();
            this.socket = null;
            this.retryCount = maxRetries;
            connectAsync();
        }
    }

    public void sendCommand(int code, String value) {
        String cmd = RemoteAction.fromCode(code).toString();
        // For example, the value hello before login yields the line Action=false,000000,hello
        // before encoding.
        cmd = cmd + "=false," + memberNumber + "," + value;
        writeLine(cmd);
    }

    public void sendAuthenticatedByCode(String memberNo, int cmd) {
        sendAuthenticated(memberNo, cmd, RemoteAction.fromCode(cmd).toString());
    }

    public void sendAuthenticated(String memberNo, int cmd, String value) {
        String msg = RemoteAction.fromCode(cmd).toString() + "=true," + memberNo + "," + value;
        writeLine(msg);
    }

    private void writeLine(String value) {
        try {
            // NO_WRAP keeps the encoded command on one line, so the CRLF terminator is the only
            // line break the reader sees.
            byte[] data = Base64.encode(value.getBytes(), Base64.NO_WRAP);
            byte[] frame = "\r\n".getBytes();
            byte[] msg = new byte[data.length + frame.length];
            System.arraycopy(data, 0, msg, 0, data.length);
            System.arraycopy(frame, 0, msg, data.length, frame.length);
            DfnClient.addTrafficBytes(msg.length);
            this.output.write(msg);
            this.output.flush();
        } catch (Exception ex) {
            if ((ex instanceof SocketException)) {
                String cause = ex.getMessage();
                // Only a broken pipe triggers a reconnect; other write errors are printed, and the
                // message is lost.
                if (cause.contains("EPIPE")) {
                    reconnect();
                }
            }
            ex.printStackTrace();
        }
    }
}
