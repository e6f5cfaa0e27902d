// Stand-in for the remote-assistance command server (it commands other machines, so it is a plain
// stand-in): it speaks the app's line protocol (each line is one Base64 message
// "Name=flag,member,data"), listens on loopback only, hands each device a fresh 6-digit number,
// answers the server's own commands and forwards authenticated commands to the member named.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CommandServer {
    public static final int DEFAULT_PORT = 18270;

    private final ServerSocket serverSocket;
    private final Integer redirectPort;
    private final Random random = new Random();
    /** Numbers ever handed out, and the connection that holds each now. */
    private final Map<String, Connection> numbers = new ConcurrentHashMap<>();
    private final Map<String, String> numberByImId = new ConcurrentHashMap<>();
    private final Map<String, String> memberIdByNumber = new ConcurrentHashMap<>();

    public CommandServer(int port) throws IOException {
        this(port, null);
    }

    /** A server that only greets with "Welcome:redirectPort", sending its devices on to that port. */
    public CommandServer(int port, Integer redirectPort) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.redirectPort = redirectPort;
        Thread acceptor = new Thread(this::acceptLoop, "command-server-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new CommandServer(port);
        System.out.println("command server stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Whether a connection holds the number now. */
    public boolean isOnline(String number) {
        Connection connection = numbers.get(number);
        return connection != null && !connection.closed;
    }

    /** The number paired with an IM id by RecordMemberIDAndMNumberShip, or null. */
    public String numberOfIm(String imId) {
        return numberByImId.get(imId);
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Connection connection : numbers.values()) {
            connection.close();
        }
    }

    /** Drops every device's connection, as a restart of the server would; numbers stay known. */
    public void dropConnections() {
        for (Connection connection : numbers.values()) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(socket);
                Thread reader = new Thread(connection, "command-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized String newNumber() {
        String number;
        do {
            number = String.valueOf(100000 + random.nextInt(900000));
        } while (numbers.containsKey(number));
        return number;
    }

    static String encode(String message) {
        return Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8).trim();
    }

    /** The answer to ValidateUser: whether the number can be asked for help by this sender. */
    String validate(String sender, String code) {
        if (code.equals(sender)) {
            return "sameid";
        }
        if (!numbers.containsKey(code)) {
            return "fail";
        }
        return isOnline(code) ? "success" : "offline";
    }

    final class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private volatile String number = "000000";
        private volatile boolean closed;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                if (redirectPort != null) {
                    send("Welcome:" + redirectPort);
                    close();
                    return;
                }
                send("Welcome");
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                // One Base64 message a line.
                while ((line = in.readLine()) != null) {
                    if (!line.isEmpty()) {
                        handle(decode(line));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // the device went away or sent something that is not the protocol
            } finally {
                close();
            }
        }

        synchronized void send(String message) {
            try {
                out.write((encode(message) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void reply(String name, String data) {
            send(name + "=false,server," + data);
        }

        void handle(String message) {
            int equals = message.indexOf('=');
            if (equals < 0) {
                return;
            }
            String name = message.substring(0, equals);
            String[] fields = message.substring(equals + 1).split(",", 3);
            if (fields.length < 3) {
                return;
            }
            boolean authenticated = Boolean.parseBoolean(fields[0]);
            String member = fields[1];
            String data = fields[2].trim();
            if (authenticated) {
                Connection target = numbers.get(member);
                if (target != null && !target.closed) {
                    target.send(name + "=true," + number + "," + data);
                }
                return;
            }
            switch (name) {
                case "QueryMNumber": {
                    String[] login = decode(data).split(",");
                    number = newNumber();
                    numbers.put(number, this);
                    send("MNumberFromServer=false,server," + number + "," + login[login.length - 1]);
                    break;
                }
                case "ReLogin":
                    number = data;
                    numbers.put(number, this);
                    break;
                case "Heartbeat":
                case "DataHeartbeat":
                    reply(name, name);
                    break;
                case "RecordMemberIDAndMNumberShip": {
                    String[] ids = data.split("#", 2);
                    memberIdByNumber.put(number, data);
                    if (ids.length > 1) {
                        numberByImId.put(ids[1], number);
                    }
                    break;
                }
                case "ValidateUser":
                    reply(name, validate(number, data));
                    break;
                case "GetMCodeByImID":
                    reply(name, numberByImId.getOrDefault(data, "none"));
                    break;
                case "GetRemoteMemberID":
                    // the pair "memberId#imId" the app splits to open the chat; "null" for nobody
                    reply(name, memberIdByNumber.getOrDefault(data, "null"));
                    break;
                default:
                    // events the app reports to the server itself need no answer
                    break;
            }
        }
    }
}
