/* Stand-in for the AWS IoT service that the SDK stand-ins talk to: the thing registry (type and
 * attributes), thing shadows and an MQTT broker, all in memory in this process, no network (see
 * README). The device side lives in IotDevices. */
package standin.iot;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IotHub {

    /**
     * Gets the messages of one subscription. It is called on the publisher's thread, so it must
     * hand the message on and return at once.
     */
    public interface Listener {
        void onMessage(String topic, byte[] payload);
    }

    private static final class Subscription {
        final Object owner;
        final String filter;
        final Listener listener;

        Subscription(Object owner, String filter, Listener listener) {
            this.owner = owner;
            this.filter = filter;
            this.listener = listener;
        }
    }

    private static final class Thing {
        String typeName;
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    private static final String[] SECTIONS = {"desired", "reported"};

    private static final Map<String, Thing> things = new HashMap<>();
    /** Shadow documents by thing name: {"state":{desired,reported},"metadata":{..},"version":n}. */
    private static final Map<String, JsonObject> shadows = new HashMap<>();
    private static final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private IotHub() {
    }

    /** Forgets all things, shadows and subscriptions (for tests). */
    public static synchronized void reset() {
        things.clear();
        shadows.clear();
        subscriptions.clear();
    }

    // ---- thing registry ----

    /** Creates the thing, or replaces its type and attributes if it exists. */
    public static synchronized void createThing(String thingName, String typeName, Map<String, String> attributes) {
        Thing thing = new Thing();
        thing.typeName = typeName;
        if (attributes != null) {
            thing.attributes.putAll(attributes);
        }
        things.put(thingName, thing);
    }

    /** Removes the thing and its shadow. */
    public static synchronized void deleteThing(String thingName) {
        things.remove(thingName);
        shadows.remove(thingName);
    }

    public static synchronized boolean hasThing(String thingName) {
        return things.containsKey(thingName);
    }

    /** The thing type name, or null when there is no such thing. */
    public static synchronized String getThingType(String thingName) {
        Thing thing = things.get(thingName);
        return thing == null ? null : thing.typeName;
    }

    /** A copy of the attributes, or null when there is no such thing. */
    public static synchronized Map<String, String> getAttributes(String thingName) {
        Thing thing = things.get(thingName);
        return thing == null ? null : new LinkedHashMap<>(thing.attributes);
    }

    /**
     * Like UpdateThing: with merge the given attributes are added to the old ones (an empty value
     * removes one), without it they replace them all. False when there is no such thing.
     */
    public static synchronized boolean updateAttributes(String thingName, Map<String, String> attributes, boolean merge) {
        Thing thing = things.get(thingName);
        if (thing == null) {
            return false;
        }
        if (!merge) {
            thing.attributes.clear();
        }
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                if (merge && (entry.getValue() == null || entry.getValue().isEmpty())) {
                    thing.attributes.remove(entry.getKey());
                } else {
                    thing.attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return true;
    }

    // ---- shadows ----

    /** The shadow document as GetThingShadow returns it (with "delta"), or null when none. */
    public static synchronized String getShadow(String thingName) {
        JsonObject stored = shadows.get(thingName);
        if (stored == null) {
            return null;
        }
        JsonObject document = stored.deepCopy();
        JsonObject state = document.getAsJsonObject("state");
        JsonObject delta = delta(state.getAsJsonObject("desired"), state.getAsJsonObject("reported"));
        if (!delta.entrySet().isEmpty()) {
            state.add("delta", delta);
        }
        document.addProperty("timestamp", now());
        return document.toString();
    }

    /**
     * Applies an update {"state":{"desired":{..},"reported":{..}}} as AWS does: objects merge key
     * by key, a null value removes its key (a null section removes the section), and the version
     * goes up by one. Publishes .../update/accepted, .../update/documents and, when desired and
     * reported differ, .../update/delta. Returns the accepted document.
     *
     * @throws IllegalArgumentException when the payload is not JSON or has no state object
     */
    public static synchronized String updateShadow(String thingName, String payload) {
        JsonObject request;
        try {
            request = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Payload contains invalid json");
        }
        if (!request.has("state") || !request.get("state").isJsonObject()) {
            throw new IllegalArgumentException("Missing required node: state");
        }
        JsonObject state = request.getAsJsonObject("state");
        for (String section : SECTIONS) {
            if (state.has(section) && !state.get(section).isJsonObject() && !state.get(section).isJsonNull()) {
                throw new IllegalArgumentException("Invalid " + section + " node: must be an object");
            }
        }

        long timestamp = now();
        JsonObject document = shadows.get(thingName);
        JsonElement previous = JsonNull.INSTANCE;
        if (document == null) {
            document = new JsonObject();
            document.add("state", new JsonObject());
            document.add("metadata", new JsonObject());
            document.addProperty("version", 0);
        } else {
            previous = document.deepCopy();
        }
        JsonObject docState = document.getAsJsonObject("state");
        JsonObject docMetadata = document.getAsJsonObject("metadata");
        JsonObject acceptedMetadata = new JsonObject();
        for (String section : SECTIONS) {
            if (!state.has(section)) {
                continue;
            }
            if (state.get(section).isJsonNull()) {
                docState.remove(section);
                docMetadata.remove(section);
                continue;
            }
            JsonObject patch = state.getAsJsonObject(section);
            if (!docState.has(section)) {
                docState.add(section, new JsonObject());
                docMetadata.add(section, new JsonObject());
            }
            merge(docState.getAsJsonObject(section), docMetadata.getAsJsonObject(section), patch, timestamp);
            acceptedMetadata.add(section, stamps(patch, timestamp));
        }
        long version = document.get("version").getAsLong() + 1;
        document.addProperty("version", version);
        shadows.put(thingName, document);

        JsonObject accepted = new JsonObject();
        accepted.add("state", state);
        accepted.add("metadata", acceptedMetadata);
        accepted.addProperty("version", version);
        accepted.addProperty("timestamp", timestamp);
        if (request.has("clientToken")) {
            accepted.add("clientToken", request.get("clientToken"));
        }

        JsonObject documents = new JsonObject();
        documents.add("previous", previous);
        documents.add("current", document.deepCopy());
        documents.addProperty("timestamp", timestamp);

        // Published while holding the lock, so every subscriber sees the versions in order.
        String prefix = "$aws/things/" + thingName + "/shadow/update/";
        publish(prefix + "accepted", accepted.toString().getBytes(StandardCharsets.UTF_8));
        publish(prefix + "documents", documents.toString().getBytes(StandardCharsets.UTF_8));
        if (state.has("desired")) {
            JsonObject delta = delta(docState.getAsJsonObject("desired"), docState.getAsJsonObject("reported"));
            if (!delta.entrySet().isEmpty()) {
                JsonObject message = new JsonObject();
                message.addProperty("version", version);
                message.addProperty("timestamp", timestamp);
                message.add("state", delta);
                message.add("metadata", stamps(delta, timestamp));
                publish(prefix + "delta", message.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return accepted.toString();
    }

    private static void merge(JsonObject target, JsonObject metadata, JsonObject patch, long timestamp) {
        for (Map.Entry<String, JsonElement> entry : patch.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                target.remove(key);
                metadata.remove(key);
            } else if (value.isJsonObject() && target.has(key) && target.get(key).isJsonObject()) {
                if (!metadata.has(key) || !metadata.get(key).isJsonObject()) {
                    metadata.add(key, new JsonObject());
                }
                merge(target.getAsJsonObject(key), metadata.getAsJsonObject(key), value.getAsJsonObject(), timestamp);
            } else {
                target.add(key, value.deepCopy());
                metadata.add(key, stamps(value, timestamp));
            }
        }
    }

    /** Metadata for a value: {"timestamp":t} per leaf, objects mirrored. */
    private static JsonElement stamps(JsonElement value, long timestamp) {
        if (value.isJsonObject()) {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                result.add(entry.getKey(), stamps(entry.getValue(), timestamp));
            }
            return result;
        }
        JsonObject stamp = new JsonObject();
        stamp.add("timestamp", new JsonPrimitive(timestamp));
        return stamp;
    }

    /** The desired values that reported does not have (yet). */
    private static JsonObject delta(JsonObject desired, JsonObject reported) {
        JsonObject delta = new JsonObject();
        if (desired == null) {
            return delta;
        }
        for (Map.Entry<String, JsonElement> entry : desired.entrySet()) {
            JsonElement have = reported == null ? null : reported.get(entry.getKey());
            JsonElement want = entry.getValue();
            if (want.isJsonObject() && have != null && have.isJsonObject()) {
                JsonObject inner = delta(want.getAsJsonObject(), have.getAsJsonObject());
                if (!inner.entrySet().isEmpty()) {
                    delta.add(entry.getKey(), inner);
                }
            } else if (!want.equals(have)) {
                delta.add(entry.getKey(), want.deepCopy());
            }
        }
        return delta;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- MQTT broker ----

    /** Adds a subscription, or replaces the owner's listener for that filter. */
    public static void subscribe(Object owner, String filter, Listener listener) {
        unsubscribe(owner, filter);
        subscriptions.add(new Subscription(owner, filter, listener));
    }

    public static void unsubscribe(Object owner, String filter) {
        for (Subscription subscription : subscriptions) {
            if (subscription.owner == owner && subscription.filter.equals(filter)) {
                subscriptions.remove(subscription);
            }
        }
    }

    public static void unsubscribeAll(Object owner) {
        for (Subscription subscription : subscriptions) {
            if (subscription.owner == owner) {
                subscriptions.remove(subscription);
            }
        }
    }

    /** Hands the message to every subscription whose filter matches the topic. */
    public static void publish(String topic, byte[] payload) {
        for (Subscription subscription : subscriptions) {
            if (matches(subscription.filter, topic)) {
                subscription.listener.onMessage(topic, payload);
            }
        }
    }

    /** MQTT topic filters: '+' is one level, a last '#' any rest; wildcards skip "$" topics. */
    public static boolean matches(String filter, String topic) {
        String[] levels = filter.split("/", -1);
        String[] topicLevels = topic.split("/", -1);
        if (topic.startsWith("$") && (levels[0].equals("+") || levels[0].equals("#"))) {
            return false;
        }
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].equals("#")) {
                return true;
            }
            if (i >= topicLevels.length || !(levels[i].equals("+") || levels[i].equals(topicLevels[i]))) {
                return false;
            }
        }
        return levels.length == topicLevels.length;
    }
}
