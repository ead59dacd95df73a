/* Stand-in for a robot being added to home Wi-Fi, no network (see README): an HTTP server on
 * 127.0.0.1 answering the hotspot-mode config POST (/config?command=setwifi, or / for the flat
 * map) and the smart-config POST /deviceconfig/config, and a UDP socket on the same port answering
 * the smart-config datagram of smartconfig.ApDeviceScanner with the robot's id. start() sets the
 * setting renvivan.device.host (read by StationConfig.deviceUrl and ApDeviceScanner), so the app's
 * fixed addresses 192.168.4.1 and 192.168.99.1 point here. After a good config the robot "joins"
 * the home Wi-Fi and, a moment later, registers its thing with CloudBackend for the identity
 * that configured it, comes on line in IotDevices and has the pairing notified, as the cloud does. */
package standin.robot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.cloudstub.CloudBackend;
import com.renvivan.netutil.Crc16;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.iot.IotDevices;

public final class WifiRobot {

    public static final String HOST_SETTING = "renvivan.device.host";
    /** How long the robot takes to join the home Wi-Fi and register after a good config, in ms. */
    public static volatile long registerDelayMs = 500;

    private final String thingName;
    private final HttpServer server;
    private final DatagramSocket udp;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WifiRobot");
        thread.setDaemon(true);
        return thread;
    });
    /** The home Wi-Fi the robot was given (by datagram or config POST); null until then. */
    private volatile String homeSsid;
    private volatile boolean registered;

    /** A robot in pairing mode whose id (and thing name) is robotId, e.g. "wotn-h330-0a1b2c". */
    public static WifiRobot start(String robotId) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            try {
                DatagramSocket udp = new DatagramSocket(server.getAddress().getPort(), InetAddress.getLoopbackAddress());
                return new WifiRobot(robotId.toLowerCase(), server, udp);
            } catch (IOException e) {
                // The UDP port of the same number is taken: try another port.
                server.stop(0);
                last = e;
            }
        }
        throw last;
    }

    private WifiRobot(String thingName, HttpServer server, DatagramSocket udp) {
        this.thingName = thingName;
        this.server = server;
        this.udp = udp;
        server.createContext("/", this::onHttp);
        server.setExecutor(worker);
        server.start();
        Thread listener = new Thread(this::listenUdp, "WifiRobot-udp");
        listener.setDaemon(true);
        listener.start();
        System.setProperty(HOST_SETTING, "127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty(HOST_SETTING);
        server.stop(0);
        udp.close();
        worker.shutdownNow();
    }

    /** True once the robot has registered its thing with the cloud. */
    public boolean isRegistered() {
        return registered;
    }

    // ---- smart config: "ssid\nbssid\npassword" + CRC-8, answered with the robot's id ----

    private void listenUdp() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            int length = packet.getLength();
            if (length < 2) {
                continue;
            }
            byte[] text = Arrays.copyOf(packet.getData(), length - 1);
            Crc16 crc = new Crc16();
            crc.feedBytes(text);
            if ((byte) crc.getValue() != packet.getData()[length - 1]) {
                continue;
            }
            String[] fields = new String(text, StandardCharsets.UTF_8).split("\n", -1);
            if (fields.length != 3 || fields[0].isEmpty()) {
                continue;
            }
            homeSsid = fields[0];
            byte[] answer = thingName.getBytes(StandardCharsets.UTF_8);
            try {
                udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- HTTP config ----

    private void onHttp(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = null;
        if (body != null && "POST".equals(exchange.getRequestMethod())) {
            if (path.equals("/deviceconfig/config")) {
                answer = onDeviceConfig(body);
            } else if (path.equals("/config") || path.equals("/")) {
                answer = onStationConfig(body);
            }
        }
        byte[] out = (answer == null ? "{\"resultCode\":0}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Hotspot mode: {"Request":{"Station":{"Connect_Station":{ssid, password, token, Identity_Id,
     * Region_Info, User_Account, ...}}}} or the flat {WiFi_Name, WiFi_Password, Identity_Id,
     * Region_Info, User_Account, ...}. A config without a Wi-Fi name or an identity is refused.
     */
    private JsonObject onStationConfig(JsonObject body) {
        JsonObject station = body;
        if (body.has("Request")) {
            station = child(child(child(body, "Request"), "Station"), "Connect_Station");
            if (station == null) {
                return null;
            }
            String token = text(station, "token");
            if (token != null && !token.isEmpty() && !token.toLowerCase().contains(thingName)) {
                return null;
            }
        }
        String ssid = station.has("ssid") ? text(station, "ssid") : text(station, "WiFi_Name");
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        homeSsid = ssid;
        return accept(station);
    }

    /** Smart config, after the datagram gave the home Wi-Fi: {Identity_Id, Region_Info, User_Account, ...}. */
    private JsonObject onDeviceConfig(JsonObject body) {
        if (homeSsid == null) {
            return null;
        }
        JsonObject answer = accept(body);
        if (answer != null) {
            answer.addProperty("resultCode", 1);
        }
        return answer;
    }

    private JsonObject accept(JsonObject config) {
        // Older robots take the owner's identity as "admin".
        final String identityId = config.has("Identity_Id") ? text(config, "Identity_Id") : text(config, "admin");
        if (identityId == null || identityId.isEmpty()) {
            return null;
        }
        final String account = text(config, "User_Account");
        final String region = text(config, "Region_Info");
        worker.schedule(() -> {
            CloudBackend.registerThing(identityId, thingName, IotDevices.FIRMWARE_VERSION);
            // The thing's owner and model, as the app reads them from the thing's attributes.
            String thingType = thingName.substring(0, Math.max(thingName.lastIndexOf('-'), 0));
            Map<String, String> attributes = new HashMap<>();
            attributes.put("admin", identityId);
            attributes.put("sub_type", thingType);
            IotDevices.addDevice(thingName, thingType, attributes, null);
            registered = true;
            if (account != null) {
                IotDevices.notifyPaired(account, thingName, region);
            }
        }, registerDelayMs, TimeUnit.MILLISECONDS);
        JsonObject answer = new JsonObject();
        answer.addProperty("Thing_Name", thingName);
        return answer;
    }

    private static JsonObject child(JsonObject parent, String name) {
        return parent != null && parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : null;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : null;
    }
}
