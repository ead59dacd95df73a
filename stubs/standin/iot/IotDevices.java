/* Stand-in for the robots and smart devices on the cloud side: each added device owns a thing and
 * its shadow in IotHub and answers like the real device, no network (see README). After a short
 * delay it reports what the app desires (so $aws/things/<t>/shadow/update/documents and .../accepted
 * follow), sends a small map when asked for one, keeps the virtual walls it is sent, and answers
 * an upgrade request. The app's keep-alive needs no device: the broker hands it back to the app,
 * which subscribes to the topic it publishes on. */
package standin.iot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.cloudstub.CloudBackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public final class IotDevices {

    /** How long a device takes to act on a desired change or a request, in ms. */
    public static volatile long replyDelayMs = 300;

    public static final String FIRMWARE_VERSION = "1.0.0";

    /** The size of the map a device sends: a wall round the edge, floor inside. */
    private static final int MAP_WIDTH = 40;
    private static final int MAP_HIGH = 30;

    /** Thing name -> online; a device that is off line answers nothing. */
    private static final Map<String, Boolean> devices = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService deviceThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "IotDevices");
        thread.setDaemon(true);
        return thread;
    });
    private static boolean listening;

    private IotDevices() {
    }

    /** Adds a device with the thing type taken from its name ("wotn-h320-0a1b" gives "wotn-h320"). */
    public static void addDevice(String thingName, Map<String, ?> initialReported) {
        int dash = thingName.lastIndexOf('-');
        addDevice(thingName, dash > 0 ? thingName.substring(0, dash) : thingName, null, initialReported);
    }

    /**
     * Registers the thing (attributes get firmware_version unless given; the app also reads
     * "admin", the owner's identity id, and "sub_type") and reports the initial state: the given
     * one, or defaultReported(thingName) when null. "connected":"true" is added unless given.
     */
    public static void addDevice(String thingName, String thingType, Map<String, String> attributes, Map<String, ?> initialReported) {
        listen();
        Map<String, String> allAttributes = new LinkedHashMap<>();
        allAttributes.put("firmware_version", FIRMWARE_VERSION);
        if (attributes != null) {
            allAttributes.putAll(attributes);
        }
        IotHub.createThing(thingName, thingType, allAttributes);
        Map<String, Object> reported = new LinkedHashMap<>(initialReported != null ? initialReported : defaultReported(thingName));
        reported.putIfAbsent("connected", "true");
        devices.put(thingName, "true".equals(String.valueOf(reported.get("connected"))));
        report(thingName, new Gson().toJsonTree(reported).getAsJsonObject());
    }

    public static void removeDevice(String thingName) {
        devices.remove(thingName);
        IotHub.deleteThing(thingName);
    }

    public static boolean hasDevice(String thingName) {
        return devices.containsKey(thingName);
    }

    /** The device's reported state (a copy), or null when it has no shadow. */
    public static JsonObject getReported(String thingName) {
        String shadow = IotHub.getShadow(thingName);
        if (shadow == null) {
            return null;
        }
        JsonObject state = JsonParser.parseString(shadow).getAsJsonObject().getAsJsonObject("state");
        return state.has("reported") ? state.getAsJsonObject("reported") : new JsonObject();
    }

    /** Switches the device on or off line: it reports "connected" and, while off, answers nothing. */
    public static void setOnline(String thingName, boolean online) {
        if (devices.containsKey(thingName)) {
            devices.put(thingName, online);
            JsonObject reported = new JsonObject();
            reported.addProperty("connected", String.valueOf(online));
            report(thingName, reported);
        }
    }

    /**
     * Tells the account that a device was paired, as the cloud does at the end of a deploy: the
     * app listens on Grit/device_change/notify/<account> (CloudClient, event 8100).
     */
    public static void notifyPaired(String userAccount, String thingName, String region) {
        JsonObject message = new JsonObject();
        message.addProperty("Notify_Info", "device_pair");
        message.addProperty("Admin_User_Account", userAccount);
        message.addProperty("Thing_Name", thingName);
        message.addProperty("Thing_Region", region);
        IotHub.publish("Grit/device_change/notify/" + userAccount, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Forgets every device, thing, shadow and subscription (for tests). */
    public static synchronized void reset() {
        devices.clear();
        IotHub.reset();
        listening = false;
    }

    /** A small first state per kind of device, from the fields the app reads. */
    public static Map<String, Object> defaultReported(String thingName) {
        Map<String, Object> reported = new LinkedHashMap<>();
        reported.put("connected", "true");
        if (thingName.startsWith("lamp-")) {
            reported.put("working_status", "off");
            reported.put("red_value", 0);
            reported.put("green_value", 0);
            reported.put("blue_value", 0);
            reported.put("white_value", 255);
        } else if (thingName.startsWith("mliter-sock002-")) {
            // colour socket: a lamp and a socket
            reported.put("lamp_working_status", "off");
            reported.put("sock_working_status", "off");
            reported.put("color_red_value", 255);
            reported.put("color_green_value", 255);
            reported.put("color_blue_value", 255);
        } else if (thingName.startsWith("plug01-br-") || thingName.startsWith("plug02-br-")) {
            // wall switch / power strip
            for (String channel : new String[]{"1", "2", "3", "4", "usb"}) {
                reported.put("channel_" + channel + "_working_status", "off");
            }
        } else if (thingName.contains("plug") || thingName.contains("sock")) {
            reported.put("sock1_status", "off");
        } else if (thingName.startsWith("thermostat-") || thingName.startsWith("ck-001-")) {
            reported.put("working_status", "on");
            reported.put("temper_status", "on");
            // set_tem is twice the temperature (40 is 20.0), the calibrations ten times it
            reported.put("set_tem", 40.0);
            reported.put("air_tem", 21.0);
            reported.put("floor_tem", 22.0);
            reported.put("control_mode", "inter");
            reported.put("safe_lock", "off");
            reported.put("workmode", "hand");
            reported.put("freeze_protect", "off");
            reported.put("bgl", "auto");
            reported.put("poweron_state", "keep");
            reported.put("outer_sen_top", 60.0);
            reported.put("inter_sen_cal", 10.0);
            reported.put("outer_sen_cal", 10.0);
            // "HH:mm_NNNC": NNN is twice the temperature (040C is 20.0)
            for (String day : new String[]{"Mon", "Tues", "Wed", "Thur", "Fri", "Sat", "Sun"}) {
                reported.put(day, "07:00_040C,22:00_036C");
            }
        } else {
            // robots (vacuums)
            reported.put("working_status", "Standby");
            reported.put("battery_level", 80);
            reported.put("fan_status", "Normal");
            reported.put("error_info", "");
            reported.put("clean_time", 0);
            reported.put("clean_area", 0);
            reported.put("point_num", 0);
            reported.put("firmware_version", FIRMWARE_VERSION);
        }
        return reported;
    }

    // ---- what a device does ----

    private static synchronized void listen() {
        if (listening) {
            return;
        }
        listening = true;
        // A scene or automation the cloud runs writes each thing's desired state into its shadow.
        CloudBackend.setShadowHook((thing, desired) -> IotHub.updateShadow(thing, "{\"state\":{\"desired\":" + desired + "}}"));
        IotHub.subscribe(IotDevices.class, "$aws/things/+/shadow/update/delta",
                (topic, payload) -> later(() -> onDelta(topic.split("/")[2], parse(payload))));
        IotHub.subscribe(IotDevices.class, "Grit/device_change/notify/+/+",
                (topic, payload) -> later(() -> onRequest(topic, parse(payload))));
        IotHub.subscribe(IotDevices.class, "grit_tech/device_change/notify_app_2_device/+",
                (topic, payload) -> later(() -> onRequest(topic, parse(payload))));
        // the upgrade topic and request the cloud's version check hands the app (Upgrade_Topic, _Info)
        IotHub.subscribe(IotDevices.class, "Grit/device_upgrade/request/+",
                (topic, payload) -> later(() -> onRequest(topic, parse(payload))));
    }

    private static void later(Runnable action) {
        deviceThread.schedule(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                // a message the device does not understand is ignored
            }
        }, replyDelayMs, TimeUnit.MILLISECONDS);
    }

    private static boolean online(String thingName) {
        return Boolean.TRUE.equals(devices.get(thingName));
    }

    /** Desired differs from reported: the device does it and reports the desired values. */
    private static void onDelta(String thingName, JsonObject delta) {
        if (online(thingName)) {
            JsonObject state = delta.getAsJsonObject("state");
            // A lamp (RGBW) lights the colour it is asked for: equal red, green and blue with its
            // white LEDs (white_value), any other colour with its colour LEDs (red/green/blue_value).
            // A plug is asked for working_status and reports it as sock1_status.
            if (thingName.startsWith("lamp-") && (state.has("color_red_value") || state.has("color_green_value")
                    || state.has("color_blue_value"))) {
                // the delta holds only the changed values; the colour asked for is all of desired
                JsonObject desired = JsonParser.parseString(IotHub.getShadow(thingName)).getAsJsonObject()
                        .getAsJsonObject("state").getAsJsonObject("desired");
                int[] rgb = new int[3];
                String[] colours = {"red", "green", "blue"};
                for (int i = 0; i < 3; i++) {
                    rgb[i] = desired.has("color_" + colours[i] + "_value") ? desired.get("color_" + colours[i] + "_value").getAsInt() : 0;
                }
                boolean white = rgb[0] == rgb[1] && rgb[0] == rgb[2];
                state.addProperty("white_value", white ? rgb[0] : 0);
                for (int i = 0; i < 3; i++) {
                    state.addProperty(colours[i] + "_value", white ? 0 : rgb[i]);
                }
            } else if (getReported(thingName).has("sock1_status") && state.has("working_status")) {
                state.add("sock1_status", state.get("working_status"));
            } else if (getReported(thingName).has("temper_status") && state.has("working_status")) {
                // a thermostat is switched by working_status and reports it as temper_status
                state.add("temper_status", state.get("working_status"));
            } else if (state.has("goto_point") && state.getAsJsonArray("goto_point").size() > 1
                    && getReported(thingName).has("protocol_version")) {
                // A robot that uploads its map as a grid is sent a go-to in cells from the grid's
                // origin (the grid centred in 255 cells) and reports it, as its walls, in the 255
                // space mirrored, row first (VisualRobotActivity's mapRefreshRunnable).
                JsonArray point = state.getAsJsonArray("goto_point");
                state.add("goto_point", array(255 - (point.get(1).getAsInt() + (255 - MAP_HIGH) / 2),
                        255 - (point.get(0).getAsInt() + (255 - MAP_WIDTH) / 2)));
            }
            report(thingName, state);
        }
    }

    /**
     * Grit/device_change/notify/<pk>/<t>, grit_tech/device_change/notify_app_2_device/<t> and
     * Grit/device_upgrade/request/<t>.
     */
    private static void onRequest(String topic, JsonObject request) {
        String[] levels = topic.split("/");
        String thingName = levels[levels.length - 1];
        if (!online(thingName)) {
            return;
        }
        String notifyInfo = request.has("Notify_Info") ? request.get("Notify_Info").getAsString() : "";
        if (topic.startsWith("grit_tech/")) {
            if ("send_map".equals(notifyInfo)) {
                IotHub.publish("grit_tech/device_change/notify_device_2_app/" + thingName, gzip(laserMap(thingName)));
            }
        } else if ("send_map".equals(notifyInfo)) {
            IotHub.publish("Grit/device_change/notify/upload_map/" + levels[3] + "/" + thingName, gzip(uploadMap(thingName)));
        } else if ("req_history_map".equals(notifyInfo)) {
            IotHub.publish("Grit_Tech/device_change/notify_device_2_app/" + thingName,
                    historyMap().toString().getBytes(StandardCharsets.UTF_8));
        } else if ("add_virtual_wall".equals(notifyInfo) || "del_virtual_wall".equals(notifyInfo)) {
            report(thingName, virtualWalls(thingName, request));
        } else if ("Upgrade".equalsIgnoreCase(notifyInfo) || "device_upgrade".equals(notifyInfo)) {
            if (request.has("Firmware_Version")) {
                String version = request.get("Firmware_Version").getAsString();
                JsonObject reported = new JsonObject();
                reported.addProperty("firmware_version", version);
                report(thingName, reported);
                Map<String, String> attributes = new LinkedHashMap<>();
                attributes.put("firmware_version", version);
                IotHub.updateAttributes(thingName, attributes, true);
                CloudBackend.setFirmwareVersion(thingName, version);
            }
            JsonObject result = new JsonObject();
            result.addProperty("Thing_Name", thingName);
            result.addProperty("Upgrade_Result", "success");
            IotHub.publish("Grit/device_upgrade/response", result.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void report(String thingName, JsonObject reported) {
        JsonObject state = new JsonObject();
        state.add("reported", reported);
        JsonObject update = new JsonObject();
        update.add("state", state);
        IotHub.updateShadow(thingName, update.toString());
    }

    /**
     * add_virtual_wall / del_virtual_wall: Virtual_Wall_Point {row, column, row, column} of a line
     * or of a rectangle's corners (the robot keeps one rectangle). The walls are reported as
     * virtual_wall_line_x/_y and virtual_wall_rect_x/_y, Base64, a byte a point, rows in x and
     * columns in y, a wall every two points (VisualGraphicsView.setData).
     */
    private static JsonObject virtualWalls(String thingName, JsonObject request) {
        boolean add = "add_virtual_wall".equals(request.get("Notify_Info").getAsString());
        String kind = "Rect".equals(request.get("Virtual_Wall_Type").getAsString()) ? "rect" : "line";
        JsonArray point = request.getAsJsonArray("Virtual_Wall_Point");
        byte[] wall = new byte[4];
        for (int i = 0; i < 4; i++) {
            wall[i] = (byte) point.get(i).getAsInt();
        }
        JsonObject reported = getReported(thingName);
        String key = "virtual_wall_" + kind;
        byte[] rows = Base64.getDecoder().decode(reported.has(key + "_x") ? reported.get(key + "_x").getAsString() : "");
        byte[] columns = Base64.getDecoder().decode(reported.has(key + "_y") ? reported.get(key + "_y").getAsString() : "");
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        ByteArrayOutputStream y = new ByteArrayOutputStream();
        // a new rectangle replaces the one the robot had
        int kept = add && "rect".equals(kind) ? 0 : Math.min(rows.length, columns.length);
        for (int i = 0; i + 1 < kept; i += 2) {
            if (rows[i] != wall[0] || columns[i] != wall[1] || rows[i + 1] != wall[2] || columns[i + 1] != wall[3]) {
                x.write(rows, i, 2);
                y.write(columns, i, 2);
            }
        }
        if (add) {
            x.write(wall[0]);
            x.write(wall[2]);
            y.write(wall[1]);
            y.write(wall[3]);
        }
        JsonObject walls = new JsonObject();
        walls.addProperty(key + "_x", Base64.getEncoder().encodeToString(x.toByteArray()));
        walls.addProperty(key + "_y", Base64.getEncoder().encodeToString(y.toByteArray()));
        walls.addProperty(key + "_point_num", x.size());
        return walls;
    }

    // ---- maps ----

    private static boolean isWall(int cell) {
        int x = cell % MAP_WIDTH;
        int y = cell / MAP_WIDTH;
        return x == 0 || y == 0 || x == MAP_WIDTH - 1 || y == MAP_HIGH - 1;
    }

    /** One value a cell, row by row: 127 wall, 0 floor (VisualMarkView, LaserMarkView2). */
    private static JsonArray grid() {
        JsonArray grid = new JsonArray();
        for (int cell = 0; cell < MAP_WIDTH * MAP_HIGH; cell++) {
            grid.add(isWall(cell) ? 127 : 0);
        }
        return grid;
    }

    private static JsonArray array(Number... values) {
        JsonArray array = new JsonArray();
        for (Number value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Grit/device_change/notify/upload_map/<pk>/<t>, read by CloudClient twice: by hand into
     * AwsRobotStatus (the status fields, then MapData etc.) and by Gson into VisualMapData.
     */
    private static JsonObject uploadMap(String thingName) {
        JsonObject map = getReported(thingName);
        // VisualMapData reads map_data as the grid below
        map.remove("map_data");
        // MapData: 2 bits a cell, 4 cells a byte, high bits first; 0 wall, 1 floor (LaserMarkView)
        byte[] packed = new byte[(MAP_WIDTH * MAP_HIGH + 3) / 4];
        for (int cell = 0; cell < MAP_WIDTH * MAP_HIGH; cell++) {
            packed[cell / 4] |= (isWall(cell) ? 0 : 1) << (6 - (cell % 4) * 2);
        }
        map.addProperty("MapData", Base64.getEncoder().encodeToString(packed));
        map.addProperty("MapWidth", MAP_WIDTH);
        map.addProperty("MapHigh", MAP_HIGH);
        map.addProperty("MapResolution", 0.05);
        map.add("MapOrigin", array(MAP_WIDTH / 2, MAP_HIGH / 2));
        map.add("ChargerPoint", array(MAP_WIDTH / 2, MAP_HIGH - 2));
        map.addProperty("map_width", MAP_WIDTH);
        map.addProperty("map_high", MAP_HIGH);
        map.addProperty("map_resolution", 0.05);
        map.add("map_origin", array(MAP_WIDTH / 2, MAP_HIGH / 2));
        map.add("charger_point", array(MAP_WIDTH / 2, MAP_HIGH - 2));
        map.add("map_data", grid());
        return map;
    }

    /**
     * grit_tech/device_change/notify_device_2_app/<t>: a LaserMapData2 as JSON, with the walls,
     * no-go zones and cleaning zones the device holds.
     */
    private static JsonObject laserMap(String thingName) {
        JsonObject map = new JsonObject();
        JsonObject reported = getReported(thingName);
        for (String key : new String[]{"laser_wall_line_x", "laser_wall_line_y", "forbidden_zone_x", "forbidden_zone_y",
                "planning_rect_x", "planning_rect_y"}) {
            if (reported.has(key)) {
                map.add(key, reported.get(key));
            }
        }
        map.addProperty("Notify_Info", "send_map");
        map.addProperty("map_width", MAP_WIDTH);
        map.addProperty("map_high", MAP_HIGH);
        map.add("map_origin", array(MAP_WIDTH / 2, MAP_HIGH / 2));
        map.add("charger_point", array(MAP_WIDTH / 2, MAP_HIGH - 2));
        map.add("robot_pointx", array(MAP_WIDTH / 2));
        map.add("robot_pointy", array(MAP_HIGH / 2));
        map.add("map_data", grid());
        return map;
    }

    /**
     * Grit_Tech/device_change/notify_device_2_app/<t> (plain JSON, a ZoneInfo): the cleaned area
     * from ul_pos to dr_pos as one bit a cell, rows of (dr - ul + 1) / 8 bytes (EvMarkView).
     */
    private static JsonObject historyMap() {
        int[] ul = {112, 116};
        int[] dr = {143, 139};
        int rowBytes = (dr[0] - ul[0] + 1) / 8;
        int rows = dr[1] - ul[1] + 1;
        byte[] cleaned = new byte[rowBytes * rows];
        // all but the first and last rows
        Arrays.fill(cleaned, rowBytes, (rows - 1) * rowBytes, (byte) 0xFF);
        JsonObject map = new JsonObject();
        map.add("ul_pos", array(ul[0], ul[1]));
        map.add("dr_pos", array(dr[0], dr[1]));
        map.addProperty("map_data", Base64.getEncoder().encodeToString(cleaned));
        return map;
    }

    private static JsonObject parse(byte[] payload) {
        return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Map payloads travel gzipped; the app opens them with util2.Compressor.decompress. */
    private static byte[] gzip(JsonObject json) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
