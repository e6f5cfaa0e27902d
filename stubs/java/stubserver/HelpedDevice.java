// Stand-in for the helped person's device (a device that is not here): a second connection to the
// command server that answers the expert's help request as the person chooses (accept, refuse,
// busy, not supported), then streams its screen address and resolution, reports the session's
// data flow when asked, and can end the session itself.
package stubserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpedDevice implements Closeable {
    public enum Answer { ACCEPT, REFUSE, BUSY, NOT_SUPPORT, NONE }

    private static final AtomicInteger orders = new AtomicInteger();

    private final Socket socket;
    private final OutputStream out;
    private final String memberId;
    private final LinkedBlockingQueue<String> number = new LinkedBlockingQueue<>();
    /** Every message the device received, as "Name=flag,member,data". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<>();
    public volatile Answer answer = Answer.ACCEPT;
    public volatile String rtspUrl = "rtsp://127.0.0.1:18290/screen";
    public volatile String resolution = "720x1280";
    private volatile String myNumber;
    private volatile String expert;
    private volatile long flowBytes;

    /** Connects, takes a number and pairs it with the member and IM ids. */
    public HelpedDevice(int port, String memberId, String imId) throws IOException, InterruptedException {
        this.memberId = memberId;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = socket.getOutputStream();
        Thread reader = new Thread(this::readLoop, "helped-device");
        reader.setDaemon(true);
        reader.start();
        myNumber = number.poll(10, TimeUnit.SECONDS);
        if (myNumber == null) {
            throw new IOException("the command server gave no number");
        }
        send("RecordMemberIDAndMNumberShip=false," + myNumber + "," + memberId + "#" + imId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : CommandServer.DEFAULT_PORT;
        HelpedDevice device = new HelpedDevice(port, "device_member", "device_im");
        System.out.println("helped device stand-in holds number " + device.getNumber());
        Thread.currentThread().join();
    }

    public String getNumber() {
        return myNumber;
    }

    /** The number of the expert who asked for help last, or null. */
    public String getExpert() {
        return expert;
    }

    /** Waits for the next message of that name and gives its data, or null after the timeout. */
    public String waitFor(String name, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
            String message = inbox.poll(left, TimeUnit.MILLISECONDS);
            if (message != null && message.startsWith(name + "=")) {
                return message.split(",", 3)[2];
            }
        }
        return null;
    }

    /** Sends a command to the expert of the current session. */
    public void sendToExpert(String name, String data) {
        send(name + "=true," + expert + "," + data);
    }

    /** The person ends the session from the device. */
    public void disconnect() {
        sendToExpert("ActiveDisconnectRemoteHelp", "ActiveDisconnectRemoteHelp");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private synchronized void send(String message) {
        try {
            out.write((CommandServer.encode(message) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private void readLoop() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    handle(CommandServer.decode(line));
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void handle(String message) {
        if (message.equals("Welcome")) {
            send("QueryMNumber=false,000000," + CommandServer.encode("device,device," + memberId));
            return;
        }
        String name = message.substring(0, Math.max(0, message.indexOf('=')));
        String[] fields = message.substring(message.indexOf('=') + 1).split(",");
        if (name.equals("MNumberFromServer")) {
            number.add(fields[2]);
            return;
        }
        received.add(message);
        flowBytes += message.length();
        switch (name) {
            case "ActiveHelp":
                expert = fields[1];
                flowBytes = 0;
                answer();
                break;
            case "GetControlData":
                sendToExpert("GetControlData", flowBytes + "#" + orders.incrementAndGet());
                break;
            default:
                break;
        }
        // after the switch, so that one who waited for ActiveHelp can already answer the expert
        inbox.add(message);
    }

    private void answer() {
        switch (answer) {
            case ACCEPT:
                sendToExpert("ResponseConfirmActiveHelp", "ResponseConfirmActiveHelp");
                sendToExpert("RemoteMemberID", memberId);
                sendToExpert("DeviceResolution", resolution);
                // Base64, as the expert's player decodes it, without the padding '=' that the
                // line format can't carry.
                sendToExpert("RtspUrlControlled", java.util.Base64.getEncoder().withoutPadding()
                        .encodeToString(rtspUrl.getBytes(StandardCharsets.UTF_8)));
                break;
            case REFUSE:
                sendToExpert("ResponseRefuseActiveHelp", "ResponseRefuseActiveHelp");
                break;
            case BUSY:
                sendToExpert("ResponseInActiveHelp", "ResponseInActiveHelp");
                break;
            case NOT_SUPPORT:
                sendToExpert("ResponseNotSupportActiveHelp", "ResponseNotSupportActiveHelp");
                break;
            default:
                break;
        }
    }
}
