/* Stand-in for the cloud backend behind the app's Lambda functions (model/lambda/LambdaFunctionInterface):
   families, rooms, things, scenes, automations, contacts, messages, versions and customer service,
   kept in memory per identity. LambdaInvokerFactory's proxy calls invoke() with the function name and the
   request JSON; the answer is JSON with "Request_Result" "success" or "fail" (+ "Fail_Reason").
   Entry points for the other stand-ins: registerThing (device deploy), setFirmwareVersion (device
   upgrade), addMessage (device messages),
   setShadowHook (IoT shadows; until set, desired states are kept here), setPasswordHook (sign-in store).
   Settings (Java system properties): cloudstub.app.latest_version (default: the installed version code),
   cloudstub.app.upgrade_url, cloudstub.app.file_size, cloudstub.firmware.latest_version (unset: no
   firmware upgrade), cloudstub.firmware.url, cloudstub.help_url. */
package com.renvivan.cloudstub;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * All state lives in static maps for the life of the process, so nothing survives a restart and
 * nothing is seen by other devices, unlike the cloud service it imitates.
 */
public final class CloudBackend {

    private static final String DEFAULT_FAMILY = "My Home";
    private static final String DEFAULT_ROOM = "Default Room";
    private static final String LOCAL_HOST = "http://127.0.0.1:8080/";

    /** identity → {User_Account, Nick_Name, Family:[{Family_Id, Family_Name, Current_Family, Room, Scene, Auto}], Message} */
    private static final Map<String, JsonObject> accounts = new HashMap<>();
    /** thing name → {Admin, Users:[identity], Firmware_Version} */
    private static final Map<String, JsonObject> things = new HashMap<>();
    /** thing name → desired state, while no ShadowHook is set */
    private static final Map<String, JsonObject> pendingShadows = new HashMap<>();
    /** questions left for customer service (WeBack_User_CS_Question) */
    private static final JsonArray questions = new JsonArray();
    private static ShadowHook shadowHook;
    private static PasswordHook passwordHook;

    private CloudBackend() {
    }

    /** One Lambda call. callerIdentity is used when the request carries no Identity_Id. */
    public static synchronized String invoke(Context context, String function, String requestJson, String callerIdentity) {
        // Runs on the caller's thread with no network hop, so unlike a real Lambda invocation a
        // call never fails or times out for connectivity.
        JsonElement parsed = JsonParser.parseString(requestJson);
        JsonObject req = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String identity = str(req, "Identity_Id");
        if (identity == null) {
            identity = callerIdentity;
        }
        JsonObject res = new JsonObject();
        String failReason;
        try {
            failReason = handle(context, function, identity, req, res);
        } catch (RuntimeException e) {
            failReason = e.getMessage();
        }
        res.addProperty("Request_Result", failReason == null ? "success" : "fail");
        if (failReason != null) {
            res.addProperty("Fail_Reason", failReason);
        }
        return res.toString();
    }

    /** Fills res and returns null on success, else the fail reason. */
    private static String handle(Context context, String function, String identity, JsonObject req, JsonObject res) {
        switch (function) {
            case "Version_4_Data_Sync":
                account(identity);
                return null;
            case "Grit_User_Submit_IdentityId_Info":
                account(identity).addProperty("User_Account", str(req, "User_Account"));
                return null;
            case "Grit_User_Query_Family":
                return queryFamilies(identity, res);
            case "Grit_User_Add_Family":
                return addFamily(identity, req);
            case "Grit_User_Delete_Family":
                return deleteFamily(identity, req);
            case "Grit_User_Update_FamilyInfo":
                return updateFamily(identity, req);
            case "Grit_User_Query_Family_CommonlyUsed":
                return queryCommonlyUsed(identity, res);
            case "Grit_User_Add_Room_By_Family":
                return addRoom(identity, req);
            case "Grit_User_Query_Room_By_Family":
            case "Grit_User_Query_All_Thing_By_Family":
                return queryRooms(identity, req, res);
            case "Grit_User_Update_RoomInfo_By_Family":
                return updateRoom(identity, req);
            case "Grit_User_Delete_Room_By_Family":
                return deleteRoom(identity, req);
            case "Grit_User_Add_Thing_By_Room":
                return addThingToRoom(identity, req);
            case "Grit_User_Query_Thing_By_Room":
                return queryRoomThings(identity, req, res);
            case "Grit_User_Update_ThingInfo_By_Room":
                return updateThing(identity, req);
            case "Grit_User_Delete_Thing_By_Room":
                return releaseThing(identity, str(req, "Thing_Name"));
            case "Grit_User_Update_Thing_Room_For_Thing":
                return moveThing(identity, req);
            case "Grit_Admin_Share_Thing":
                return shareThing(identity, req);
            case "Grit_Admin_Query_Thing_Contact":
                return queryContacts(identity, req, res);
            case "Grit_Admin_Delete_Thing_Contact":
                return deleteContact(identity, req);
            case "Grit_User_Add_Scene_By_Family":
            case "Grit_User_Update_SceneInfo_By_SceneId":
                return saveScene(identity, req);
            case "Grit_User_Query_Scene_By_Family":
                return queryScenes(identity, req, res);
            case "Grit_User_Query_SceneInfo_By_SceneId":
                return sceneDetail(identity, req, res);
            case "Grit_User_Execute_Scene_By_SceneId":
                return executeScene(identity, req);
            case "Grit_User_Delete_Scene_By_SceneId":
                return deleteScenes(identity, req);
            case "Grit_User_Add_Auto_By_Family":
            case "Grit_User_Update_AutoInfo_By_AutoId":
                return saveAuto(identity, req);
            case "Grit_User_Query_Auto_By_Family":
                return queryAutos(identity, req, res);
            case "Grit_User_Query_AutoInfo_By_AutoId":
                return autoDetail(identity, req, res);
            case "Grit_User_Delete_Auto_By_AutoId":
                return deleteAutos(identity, req);
            case "Grit_User_Query_Thing_Message":
                res.add("Message", account(identity).getAsJsonArray("Message").deepCopy());
                return null;
            case "Grit_User_Delete_Thing_Message":
                removeById(account(identity).getAsJsonArray("Message"), "Message_Id", req.getAsJsonArray("Message_Id"));
                return null;
            case "Grit_User_Update_Nickname":
                account(identity).addProperty("Nick_Name", str(req, "Nick_Name"));
                return null;
            case "Grit_User_Query_Nickname":
                res.addProperty("Nick_Name", str(account(identity), "Nick_Name"));
                return null;
            case "Grit_User_Change_Password":
                if (passwordHook == null) {
                    return "Account service not available";
                }
                return passwordHook.changePassword(str(req, "User_Account"), str(req, "Old_Password"),
                        str(req, "New_Password")) ? null : "Wrong account or password";
            case "Grit_App_Get_Latest_Version":
                return latestAppVersion(context, res);
            case "Grit_Thing_Upgrade_Version_Detection":
            case "Grit_Thing_Upgrade_Version_Detection_V2":
            case "Grit_Thing_Upgrade_Version_Detection_V3":
            case "Grit_Thing_Upgrade_Version_Detection_V4":
                return firmwareCheck(function, str(req, "Thing_Name"), res);
            case "WeBack_Get_User_Sig":
                res.addProperty("Sig", userSig(str(req, "Identifier")));
                return null;
            case "WeBack_User_CS_Question":
                req.addProperty("Time", System.currentTimeMillis() / 1000);
                questions.add(req);
                return null;
            case "WeBack_Customer_Service_Auto_Response":
                res.add("ResponseData", autoAnswer(str(req, "Text")));
                return null;
            default:
                return "Function not found: " + function;
        }
    }

    // ---- entry points for the other stand-ins ----

    /**
     * A deployed device registers itself for the identity that configured it: it lands in the default
     * room of that identity's current family (if not already in one of its families), and that identity
     * becomes its admin. The thing's former users get a device_admin_change message. Returns the room id.
     */
    public static synchronized String registerThing(String identityId, String thingName, String firmwareVersion) {
        JsonObject thing = things.get(thingName);
        if (thing == null) {
            thing = new JsonObject();
            thing.add("Users", new JsonArray());
            things.put(thingName, thing);
        }
        String formerAdmin = str(thing, "Admin");
        thing.addProperty("Admin", identityId);
        if (firmwareVersion != null) {
            thing.addProperty("Firmware_Version", firmwareVersion);
        }
        if (formerAdmin != null && !formerAdmin.equals(identityId)) {
            JsonObject fields = new JsonObject();
            fields.addProperty("New_Admin", accountName(identityId));
            addMessage(thingName, "device_admin_change", fields.toString());
        }
        addUser(thing, identityId);
        JsonObject[] placed = locate(account(identityId), thingName);
        if (placed != null) {
            return str(placed[1], "Room_Id");
        }
        JsonObject room = defaultRoom(currentFamily(identityId));
        room.getAsJsonArray("Thing").add(thingEntry(thingName, null, false));
        return str(room, "Room_Id");
    }

    /**
     * A device message for every user of the thing. fieldsJson holds the type's own fields, e.g.
     * {"Error_Info":"..."}, {"New_Admin":"..."} or {"Current_Status":{"working_status":"on"}}.
     */
    public static synchronized void addMessage(String thingName, String messageType, String fieldsJson) {
        JsonObject thing = things.get(thingName);
        if (thing == null) {
            return;
        }
        for (JsonElement user : thing.getAsJsonArray("Users")) {
            JsonObject message = fieldsJson == null ? new JsonObject()
                    : JsonParser.parseString(fieldsJson).getAsJsonObject();
            message.addProperty("Message_Id", UUID.randomUUID().toString());
            message.addProperty("Message_Time", System.currentTimeMillis() / 1000);
            message.addProperty("Message_Type", messageType);
            message.addProperty("Thing_Name", thingName);
            JsonObject[] placed = locate(account(user.getAsString()), thingName);
            if (placed != null) {
                message.addProperty("Thing_Nick_Name", str(placed[2], "Thing_Nick_Name"));
            }
            // Newest first.
            JsonArray list = account(user.getAsString()).getAsJsonArray("Message");
            JsonArray sorted = new JsonArray();
            sorted.add(message);
            sorted.addAll(list);
            account(user.getAsString()).add("Message", sorted);
        }
    }

    /** The IoT stand-in's shadows; desired states kept so far are handed over at once. */
    public static synchronized void setShadowHook(ShadowHook hook) {
        shadowHook = hook;
        if (hook != null) {
            for (Map.Entry<String, JsonObject> e : pendingShadows.entrySet()) {
                hook.updateDesired(e.getKey(), e.getValue().toString());
            }
            pendingShadows.clear();
        }
    }

    /** A device reports new firmware (after an upgrade): later version checks start from it. */
    public static synchronized void setFirmwareVersion(String thingName, String firmwareVersion) {
        JsonObject thing = things.get(thingName);
        if (thing != null) {
            thing.addProperty("Firmware_Version", firmwareVersion);
        }
    }

    /** Desired state kept here for a thing while no ShadowHook is set (null if none). */
    public static synchronized String getPendingDesired(String thingName) {
        JsonObject desired = pendingShadows.get(thingName);
        return desired == null ? null : desired.toString();
    }

    public static synchronized void setPasswordHook(PasswordHook hook) {
        passwordHook = hook;
    }

    // ---- families ----

    private static String queryFamilies(String identity, JsonObject res) {
        JsonArray out = new JsonArray();
        for (JsonElement f : families(identity)) {
            out.add(pick(f.getAsJsonObject(), "Family_Id", "Family_Name", "Current_Family"));
        }
        res.add("Family", out);
        return null;
    }

    private static String addFamily(String identity, JsonObject req) {
        JsonObject family = newFamily(str(req, "Family_Name"), false);
        families(identity).add(family);
        if (bool(req, "Current_Family")) {
            makeCurrent(identity, family);
        }
        return null;
    }

    /** The family's things are released as by Grit_User_Delete_Thing_By_Room. */
    private static String deleteFamily(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        for (JsonElement room : family.getAsJsonArray("Room")) {
            for (JsonElement t : room.getAsJsonObject().getAsJsonArray("Thing").deepCopy()) {
                releaseThing(identity, str(t.getAsJsonObject(), "Thing_Name"));
            }
        }
        JsonArray families = families(identity);
        families.remove(family);
        if (bool(family, "Current_Family") && families.size() > 0) {
            families.get(0).getAsJsonObject().addProperty("Current_Family", true);
        }
        return null;
    }

    private static String updateFamily(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        if (str(req, "Family_Name") != null) {
            family.addProperty("Family_Name", str(req, "Family_Name"));
        }
        if (bool(req, "Current_Family")) {
            makeCurrent(identity, family);
        }
        return null;
    }

    private static String queryCommonlyUsed(String identity, JsonObject res) {
        JsonObject family = currentFamily(identity);
        JsonArray commonThings = new JsonArray();
        for (JsonElement room : family.getAsJsonArray("Room")) {
            for (JsonElement t : room.getAsJsonObject().getAsJsonArray("Thing")) {
                if (bool(t.getAsJsonObject(), "Is_CommonlyUsed_Thing")) {
                    commonThings.add(thingOut(room.getAsJsonObject(), t.getAsJsonObject()));
                }
            }
        }
        JsonArray commonScenes = new JsonArray();
        for (JsonElement s : family.getAsJsonArray("Scene")) {
            if (bool(s.getAsJsonObject(), "Is_CommonlyUsed_Scene")) {
                commonScenes.add(pick(s.getAsJsonObject(), "Scene_Id", "Scene_Name", "Scene_Image_Number"));
            }
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.addProperty("Family_Name", str(family, "Family_Name"));
        res.add("CommonlyUsed_Thing", commonThings);
        res.add("CommonlyUsed_Scene", commonScenes);
        return null;
    }

    // ---- rooms ----

    private static String addRoom(String identity, JsonObject req) {
        family(identity, str(req, "Family_Id")).getAsJsonArray("Room").add(newRoom(str(req, "Room_Name"), false));
        return null;
    }

    /** Rooms with their things (Grit_User_Query_Room_By_Family and _Query_All_Thing_By_Family). */
    private static String queryRooms(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonArray rooms = new JsonArray();
        for (JsonElement r : family.getAsJsonArray("Room")) {
            JsonObject room = pick(r.getAsJsonObject(), "Room_Id", "Room_Name", "Default_Room");
            room.add("Thing", roomThings(r.getAsJsonObject()));
            rooms.add(room);
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.add("Room", rooms);
        return null;
    }

    private static String updateRoom(String identity, JsonObject req) {
        room(family(identity, str(req, "Family_Id")), str(req, "Room_Id")).addProperty("Room_Name", str(req, "Room_Name"));
        return null;
    }

    /** The default room stays; the things of a deleted room move to it. */
    private static String deleteRoom(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject room = room(family, str(req, "Room_Id"));
        if (bool(room, "Default_Room")) {
            return "The default room cannot be deleted";
        }
        defaultRoom(family).getAsJsonArray("Thing").addAll(room.getAsJsonArray("Thing"));
        family.getAsJsonArray("Room").remove(room);
        return null;
    }

    // ---- things ----

    private static String addThingToRoom(String identity, JsonObject req) {
        String thingName = str(req, "Thing_Name");
        if (!isUser(identity, thingName)) {
            return "Thing not found: " + thingName;
        }
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject room = room(family, str(req, "Room_Id"));
        JsonObject[] placed = locate(family, thingName);
        JsonObject entry = placed != null ? placed[2] : thingEntry(thingName, null, false);
        if (placed != null) {
            placed[1].getAsJsonArray("Thing").remove(entry);
        }
        entry.addProperty("Is_CommonlyUsed_Thing", bool(req, "Is_CommonlyUsed_Thing"));
        room.getAsJsonArray("Thing").add(entry);
        return null;
    }

    private static String queryRoomThings(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject room = room(family, str(req, "Room_Id"));
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.addProperty("Room_Id", str(room, "Room_Id"));
        res.add("Thing", roomThings(room));
        return null;
    }

    /** Nickname and commonly-used flag; a different Room_Id moves the thing there. */
    private static String updateThing(String identity, JsonObject req) {
        String thingName = str(req, "Thing_Name");
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject[] placed = locate(family, thingName);
        if (placed == null) {
            return "Thing not found: " + thingName;
        }
        JsonObject entry = placed[2];
        if (str(req, "Thing_Nick_Name") != null) {
            entry.addProperty("Thing_Nick_Name", str(req, "Thing_Nick_Name"));
        }
        entry.addProperty("Is_CommonlyUsed_Thing", bool(req, "Is_CommonlyUsed_Thing"));
        String roomId = str(req, "Room_Id");
        if (roomId != null && !roomId.equals(str(placed[1], "Room_Id"))) {
            JsonObject target = room(family, roomId);
            placed[1].getAsJsonArray("Thing").remove(entry);
            target.getAsJsonArray("Thing").add(entry);
        }
        return null;
    }

    private static String moveThing(String identity, JsonObject req) {
        String thingName = str(req, "Thing_Name");
        JsonObject add = req.getAsJsonObject("Add_Room_Info");
        JsonObject remove = req.getAsJsonObject("Remove_Room_Info");
        JsonObject target = room(family(identity, str(add, "Add_Family_Id")), str(add, "Add_Room_Id"));
        JsonObject[] placed = locate(family(identity, remove == null ? null : str(remove, "Remove_Family_Id")), thingName);
        if (placed == null) {
            return "Thing not found: " + thingName;
        }
        JsonObject entry = placed[2];
        placed[1].getAsJsonArray("Thing").remove(entry);
        entry.addProperty("Is_CommonlyUsed_Thing", bool(add, "Add_Is_CommonlyUsed_Thing"));
        target.getAsJsonArray("Thing").add(entry);
        return null;
    }

    /** Removes the thing from the caller's families; when the caller is its admin, it is unbound for every user. */
    private static String releaseThing(String identity, String thingName) {
        JsonObject thing = things.get(thingName);
        if (thing == null || !isUser(identity, thingName)) {
            return "Thing not found: " + thingName;
        }
        if (identity.equals(str(thing, "Admin"))) {
            for (JsonElement user : thing.getAsJsonArray("Users")) {
                unplace(user.getAsString(), thingName);
            }
            things.remove(thingName);
        } else {
            unplace(identity, thingName);
            removeValue(thing.getAsJsonArray("Users"), identity);
        }
        return null;
    }

    // ---- sharing ----

    private static String shareThing(String identity, JsonObject req) {
        String thingName = str(req, "Thing_Name");
        JsonObject thing = things.get(thingName);
        if (thing == null || !identity.equals(str(thing, "Admin"))) {
            return "Only the device's admin can share it";
        }
        if (str(req, "Admin_User_Account") != null) {
            account(identity).addProperty("User_Account", str(req, "Admin_User_Account"));
        }
        // Only accounts whose User_Account was recorded in this process can be found, so sharing
        // to someone who signed in on another phone gives User not found.
        String target = identityOf(str(req, "Target_User_Account"));
        if (target == null) {
            return "User not found: " + str(req, "Target_User_Account");
        }
        if (!isUser(target, thingName)) {
            addUser(thing, target);
            defaultRoom(currentFamily(target)).getAsJsonArray("Thing").add(thingEntry(thingName, null, false));
        }
        return null;
    }

    /** Every user of the thing, the admin first. */
    private static String queryContacts(String identity, JsonObject req, JsonObject res) {
        String thingName = str(req, "Thing_Name");
        if (!isUser(identity, thingName)) {
            return "Thing not found: " + thingName;
        }
        JsonObject thing = things.get(thingName);
        String admin = str(thing, "Admin");
        JsonArray contacts = new JsonArray();
        contacts.add(contact(admin));
        for (JsonElement user : thing.getAsJsonArray("Users")) {
            if (!user.getAsString().equals(admin)) {
                contacts.add(contact(user.getAsString()));
            }
        }
        res.add("Request_Cotent", contacts);
        return null;
    }

    private static JsonObject contact(String identity) {
        JsonObject contact = new JsonObject();
        contact.addProperty("Identity_Id", identity);
        contact.addProperty("User_Account", accountName(identity));
        return contact;
    }

    private static String deleteContact(String identity, JsonObject req) {
        String thingName = str(req, "Thing_Name");
        String removed = str(req, "Delete_Identity_Id");
        JsonObject thing = things.get(thingName);
        if (thing == null || !identity.equals(str(thing, "Admin"))) {
            return "Only the device's admin can remove a user";
        }
        if (identity.equals(removed)) {
            return "The admin cannot be removed";
        }
        unplace(removed, thingName);
        removeValue(thing.getAsJsonArray("Users"), removed);
        return null;
    }

    // ---- scenes ----

    /** Adds a scene, or updates the one named by Scene_Id. */
    private static String saveScene(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject scene;
        if (str(req, "Scene_Id") == null) {
            scene = new JsonObject();
            scene.addProperty("Scene_Id", UUID.randomUUID().toString());
            family.getAsJsonArray("Scene").add(scene);
        } else {
            scene = find(family.getAsJsonArray("Scene"), "Scene_Id", str(req, "Scene_Id"), "Scene");
        }
        scene.addProperty("Scene_Name", str(req, "Scene_Name"));
        scene.add("Scene_Image_Number", req.get("Scene_Image_Number"));
        scene.addProperty("Is_CommonlyUsed_Scene", bool(req, "Is_CommonlyUsed_Scene"));
        scene.add("Thing", req.has("Thing") ? req.get("Thing").deepCopy() : new JsonArray());
        return null;
    }

    private static String queryScenes(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonArray scenes = new JsonArray();
        for (JsonElement s : family.getAsJsonArray("Scene")) {
            scenes.add(pick(s.getAsJsonObject(), "Scene_Id", "Scene_Name", "Scene_Image_Number", "Is_CommonlyUsed_Scene"));
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.add("Scene", scenes);
        return null;
    }

    /** The scene's things with their desired states, nickname and room as they are now. */
    private static String sceneDetail(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject scene = find(family.getAsJsonArray("Scene"), "Scene_Id", str(req, "Scene_Id"), "Scene");
        JsonArray out = new JsonArray();
        for (JsonElement t : scene.getAsJsonArray("Thing")) {
            JsonObject thing = t.getAsJsonObject().deepCopy();
            JsonObject[] placed = locate(family, str(thing, "Thing_Name"));
            if (placed != null) {
                thing.add("Thing_Nick_Name", placed[2].get("Thing_Nick_Name"));
                thing.add("Room_Id", placed[1].get("Room_Id"));
                thing.add("Room_Name", placed[1].get("Room_Name"));
            }
            out.add(thing);
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.addProperty("Scene_Id", str(scene, "Scene_Id"));
        res.add("Thing", out);
        return null;
    }

    /** Writes each thing's Thing_Shadow.state.desired to its shadow; things the caller lost are skipped. */
    private static String executeScene(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject scene = find(family.getAsJsonArray("Scene"), "Scene_Id", str(req, "Scene_Id"), "Scene");
        for (JsonElement t : scene.getAsJsonArray("Thing")) {
            JsonObject thing = t.getAsJsonObject();
            JsonObject shadow = thing.getAsJsonObject("Thing_Shadow");
            JsonObject state = shadow == null ? null : shadow.getAsJsonObject("state");
            JsonObject desired = state == null ? null : state.getAsJsonObject("desired");
            String thingName = str(thing, "Thing_Name");
            if (desired != null && isUser(identity, thingName)) {
                applyDesired(thingName, desired);
            }
        }
        return null;
    }

    private static String deleteScenes(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonArray ids = req.getAsJsonArray("Scene_Id");
        removeById(family.getAsJsonArray("Scene"), "Scene_Id", ids);
        for (JsonElement auto : family.getAsJsonArray("Auto")) {
            for (JsonElement id : ids) {
                removeValue(auto.getAsJsonObject().getAsJsonArray("Scene"), id.getAsString());
            }
        }
        return null;
    }

    // ---- automations (times are UTC, as the app sends them) ----

    /** Adds an automation, or updates the one named by Auto_Id. */
    private static String saveAuto(String identity, JsonObject req) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject auto;
        if (str(req, "Auto_Id") == null) {
            auto = new JsonObject();
            auto.addProperty("Auto_Id", UUID.randomUUID().toString());
            family.getAsJsonArray("Auto").add(auto);
        } else {
            auto = find(family.getAsJsonArray("Auto"), "Auto_Id", str(req, "Auto_Id"), "Automation");
        }
        for (String key : new String[]{"Auto_OnOff", "Repeat_Times", "Repeat_Flag", "Auto_Hour", "Auto_Minute"}) {
            auto.add(key, req.get(key));
        }
        auto.add("Thing", req.has("Thing") ? req.get("Thing").deepCopy() : new JsonArray());
        auto.add("Scene", req.has("Scene") ? req.get("Scene").deepCopy() : new JsonArray());
        return null;
    }

    private static String queryAutos(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonArray autos = new JsonArray();
        for (JsonElement a : family.getAsJsonArray("Auto")) {
            autos.add(pick(a.getAsJsonObject(), "Auto_Id", "Auto_OnOff", "Auto_Hour", "Auto_Minute", "Repeat_Times", "Repeat_Flag"));
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.add("Auto", autos);
        return null;
    }

    /** One entry per target: Container_Type "scene" (Container_Id = Scene_Id) or "thing" (= Thing_Name). */
    private static String autoDetail(String identity, JsonObject req, JsonObject res) {
        JsonObject family = family(identity, str(req, "Family_Id"));
        JsonObject auto = find(family.getAsJsonArray("Auto"), "Auto_Id", str(req, "Auto_Id"), "Automation");
        JsonArray targets = new JsonArray();
        for (JsonElement id : auto.getAsJsonArray("Scene")) {
            JsonObject scene = findOrNull(family.getAsJsonArray("Scene"), "Scene_Id", id.getAsString());
            if (scene != null) {
                JsonObject target = pick(scene, "Scene_Name", "Scene_Image_Number");
                target.addProperty("Container_Type", "scene");
                target.addProperty("Container_Id", id.getAsString());
                targets.add(target);
            }
        }
        for (JsonElement t : auto.getAsJsonArray("Thing")) {
            JsonObject thing = t.getAsJsonObject();
            JsonObject target = pick(thing, "Thing_Nick_Name", "Room_Id", "Room_Name", "Thing_Shadow");
            target.addProperty("Container_Type", "thing");
            target.addProperty("Container_Id", str(thing, "Thing_Name"));
            JsonObject[] placed = locate(family, str(thing, "Thing_Name"));
            if (placed != null) {
                target.add("Thing_Nick_Name", placed[2].get("Thing_Nick_Name"));
                target.add("Room_Id", placed[1].get("Room_Id"));
                target.add("Room_Name", placed[1].get("Room_Name"));
            }
            targets.add(target);
        }
        res.addProperty("Family_Id", str(family, "Family_Id"));
        res.addProperty("Auto_Id", str(auto, "Auto_Id"));
        res.add("Auto", targets);
        return null;
    }

    private static String deleteAutos(String identity, JsonObject req) {
        removeById(family(identity, str(req, "Family_Id")).getAsJsonArray("Auto"), "Auto_Id", req.getAsJsonArray("Auto_Id"));
        return null;
    }

    // ---- versions ----

    private static String latestAppVersion(Context context, JsonObject res) {
        String latest = System.getProperty("cloudstub.app.latest_version");
        if (latest == null) {
            try {
                latest = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                return "App version unknown";
            }
        }
        res.addProperty("Latest_Version", latest);
        res.addProperty("File_Size", Integer.parseInt(System.getProperty("cloudstub.app.file_size", "0")));
        res.addProperty("Upgrade_Url", System.getProperty("cloudstub.app.upgrade_url", LOCAL_HOST + "app/latest.apk"));
        return null;
    }

    /**
     * Current firmware is what the device registered; an upgrade is offered only when the setting
     * cloudstub.firmware.latest_version names another version. The answer's shape follows the version
     * of the detection function.
     */
    private static String firmwareCheck(String function, String thingName, JsonObject res) {
        JsonObject thing = things.get(thingName);
        if (thing == null) {
            return "Thing not found: " + thingName;
        }
        String current = str(thing, "Firmware_Version");
        String latest = System.getProperty("cloudstub.firmware.latest_version");
        boolean upgrade = latest != null && !latest.equals(current);
        String version = upgrade ? latest : current;
        String url = upgrade ? System.getProperty("cloudstub.firmware.url", LOCAL_HOST + "firmware/latest.bin") : "";
        if (function.endsWith("_V3")) {
            JsonObject device = new JsonObject();
            device.addProperty("Firmware_Type", "device");
            device.addProperty("Firmware_Version", version);
            device.addProperty("URL1", url);
            device.addProperty("URL2", "");
            JsonArray list = new JsonArray();
            list.add(device);
            res.add("Latest_Version", list);
        } else if (function.endsWith("_V4")) {
            JsonObject info = new JsonObject();
            info.addProperty("Notify_Info", "device_upgrade");
            info.addProperty("Thing_Name", thingName);
            info.addProperty("Firmware_Version", version);
            info.addProperty("URL1", url);
            res.addProperty("Upgrade_Flag", upgrade);
            res.addProperty("Current_Version", current);
            res.addProperty("Upgrade_Version", version);
            res.addProperty("Upgrade_Topic", "Grit/device_upgrade/request/" + thingName);
            res.add("Upgrade_Info", info);
        } else {
            res.addProperty("Upgrade_Flag", upgrade);
            res.addProperty("Upgrade_Type", "device");
            res.addProperty("Firmware_Version", current);
            res.addProperty("Upgrade_Version", version);
            res.addProperty("URL1", url);
        }
        return null;
    }

    // ---- customer service ----

    /** IM user signature: a digest of the identifier and an expiry time, with that time appended. */
    private static String userSig(String identifier) {
        if (identifier == null) {
            throw new IllegalArgumentException("No Identifier");
        }
        long expiry = System.currentTimeMillis() / 1000 + 180 * 24 * 3600;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("cloudstub:" + identifier + ":" + expiry).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP) + "." + expiry;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keyword answers; anything else gets the list of topics as KeyWord links. */
    private static JsonObject autoAnswer(String question) {
        String q = question == null ? "" : question.toLowerCase(Locale.ROOT);
        String help = System.getProperty("cloudstub.help_url", LOCAL_HOST + "help/");
        JsonArray links = new JsonArray();
        String text;
        if (q.contains("password") || q.contains("密码")) {
            text = "To reset your password, tap \"Forgot password\" on the sign-in screen and enter the code you receive.";
            links.add(link("Password help", "Url", help + "password"));
        } else if (q.contains("wi-fi") || q.contains("wifi") || q.contains("network") || q.contains("配网")) {
            text = "To add a robot, tap + on the home page, scan the code on the robot and follow the Wi-Fi steps. Use a 2.4 GHz network.";
            links.add(link("Adding a robot", "Url", help + "deploy"));
        } else if (q.contains("firmware") || q.contains("upgrade") || q.contains("升级")) {
            text = "Open the device's settings and tap the firmware version to check for an upgrade. Keep the robot charging while it upgrades.";
            links.add(link("Firmware help", "Url", help + "firmware"));
        } else if (q.contains("human") || q.contains("agent") || q.contains("service") || q.contains("人工")) {
            text = "Tap below to talk to our customer service.";
            links.add(link("Customer service", "CS", ""));
        } else {
            text = "Sorry, I did not understand. You can ask about:";
            links.add(link("Password", "KeyWord", ""));
            links.add(link("Wi-Fi", "KeyWord", ""));
            links.add(link("Firmware", "KeyWord", ""));
            links.add(link("Customer service", "CS", ""));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ResponseText", text);
        data.add("SuperLink", links);
        return data;
    }

    private static JsonObject link(String key, String type, String value) {
        JsonObject link = new JsonObject();
        link.addProperty("Key", key);
        link.addProperty("Type", type);
        link.addProperty("Value", value);
        return link;
    }

    // ---- storage helpers ----

    /** The identity's record; a new identity gets a default family with a default room. */
    private static JsonObject account(String identity) {
        if (identity == null || identity.isEmpty()) {
            throw new IllegalArgumentException("No Identity_Id");
        }
        JsonObject account = accounts.get(identity);
        if (account == null) {
            account = new JsonObject();
            account.add("Family", new JsonArray());
            account.add("Message", new JsonArray());
            accounts.put(identity, account);
        }
        if (account.getAsJsonArray("Family").size() == 0) {
            account.getAsJsonArray("Family").add(newFamily(DEFAULT_FAMILY, true));
        }
        return account;
    }

    private static JsonArray families(String identity) {
        return account(identity).getAsJsonArray("Family");
    }

    /** The family with that id; a null id means the current family. */
    private static JsonObject family(String identity, String familyId) {
        return familyId == null ? currentFamily(identity) : find(families(identity), "Family_Id", familyId, "Family");
    }

    private static JsonObject currentFamily(String identity) {
        JsonArray families = families(identity);
        for (JsonElement f : families) {
            if (bool(f.getAsJsonObject(), "Current_Family")) {
                return f.getAsJsonObject();
            }
        }
        return families.get(0).getAsJsonObject();
    }

    private static void makeCurrent(String identity, JsonObject family) {
        for (JsonElement f : families(identity)) {
            f.getAsJsonObject().addProperty("Current_Family", f == family);
        }
    }

    private static JsonObject newFamily(String name, boolean current) {
        JsonObject family = new JsonObject();
        family.addProperty("Family_Id", UUID.randomUUID().toString());
        family.addProperty("Family_Name", name);
        family.addProperty("Current_Family", current);
        JsonArray rooms = new JsonArray();
        rooms.add(newRoom(DEFAULT_ROOM, true));
        family.add("Room", rooms);
        family.add("Scene", new JsonArray());
        family.add("Auto", new JsonArray());
        return family;
    }

    private static JsonObject newRoom(String name, boolean isDefault) {
        JsonObject room = new JsonObject();
        room.addProperty("Room_Id", UUID.randomUUID().toString());
        room.addProperty("Room_Name", name);
        room.addProperty("Default_Room", isDefault);
        room.add("Thing", new JsonArray());
        return room;
    }

    private static JsonObject room(JsonObject family, String roomId) {
        return find(family.getAsJsonArray("Room"), "Room_Id", roomId, "Room");
    }

    private static JsonObject defaultRoom(JsonObject family) {
        for (JsonElement r : family.getAsJsonArray("Room")) {
            if (bool(r.getAsJsonObject(), "Default_Room")) {
                return r.getAsJsonObject();
            }
        }
        return family.getAsJsonArray("Room").get(0).getAsJsonObject();
    }

    private static JsonObject thingEntry(String thingName, String nickName, boolean commonlyUsed) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Thing_Name", thingName);
        entry.addProperty("Thing_Nick_Name", nickName);
        entry.addProperty("Is_CommonlyUsed_Thing", commonlyUsed);
        return entry;
    }

    private static JsonArray roomThings(JsonObject room) {
        JsonArray out = new JsonArray();
        for (JsonElement t : room.getAsJsonArray("Thing")) {
            out.add(thingOut(room, t.getAsJsonObject()));
        }
        return out;
    }

    private static JsonObject thingOut(JsonObject room, JsonObject entry) {
        JsonObject out = entry.deepCopy();
        out.add("Room_Id", room.get("Room_Id"));
        out.add("Room_Name", room.get("Room_Name"));
        return out;
    }

    /**
     * Where a thing is: {family, room, entry}, searched in one family, or in all families of an
     * account record; null if not placed.
     */
    private static JsonObject[] locate(JsonObject familyOrAccount, String thingName) {
        JsonArray families = new JsonArray();
        if (familyOrAccount.has("Room")) {
            families.add(familyOrAccount);
        } else {
            families = familyOrAccount.getAsJsonArray("Family");
        }
        for (JsonElement f : families) {
            for (JsonElement r : f.getAsJsonObject().getAsJsonArray("Room")) {
                for (JsonElement t : r.getAsJsonObject().getAsJsonArray("Thing")) {
                    if (thingName != null && thingName.equalsIgnoreCase(str(t.getAsJsonObject(), "Thing_Name"))) {
                        return new JsonObject[]{f.getAsJsonObject(), r.getAsJsonObject(), t.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** Takes the thing out of every room of the identity. */
    private static void unplace(String identity, String thingName) {
        JsonObject[] placed;
        while ((placed = locate(account(identity), thingName)) != null) {
            placed[1].getAsJsonArray("Thing").remove(placed[2]);
        }
    }

    private static boolean isUser(String identity, String thingName) {
        JsonObject thing = things.get(thingName);
        return thing != null && thing.getAsJsonArray("Users").contains(new JsonPrimitive(identity));
    }

    private static void addUser(JsonObject thing, String identity) {
        if (!thing.getAsJsonArray("Users").contains(new JsonPrimitive(identity))) {
            thing.getAsJsonArray("Users").add(identity);
        }
    }

    private static String identityOf(String userAccount) {
        for (Map.Entry<String, JsonObject> e : accounts.entrySet()) {
            String account = str(e.getValue(), "User_Account");
            if (account != null && account.equalsIgnoreCase(userAccount)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String accountName(String identity) {
        JsonObject account = accounts.get(identity);
        String name = account == null ? null : str(account, "User_Account");
        return name != null ? name : identity;
    }

    private static void applyDesired(String thingName, JsonObject desired) {
        if (shadowHook != null) {
            shadowHook.updateDesired(thingName, desired.toString());
            return;
        }
        JsonObject kept = pendingShadows.get(thingName);
        if (kept == null) {
            pendingShadows.put(thingName, desired.deepCopy());
        } else {
            for (Map.Entry<String, JsonElement> e : desired.entrySet()) {
                kept.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    // ---- JSON helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key).deepCopy());
            }
        }
        return out;
    }

    private static JsonObject findOrNull(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value, String what) {
        JsonObject found = findOrNull(list, key, value);
        if (found == null) {
            throw new IllegalArgumentException(what + " not found: " + value);
        }
        return found;
    }

    private static void removeById(JsonArray list, String key, JsonArray ids) {
        if (ids == null) {
            return;
        }
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            String id = str(it.next().getAsJsonObject(), key);
            for (JsonElement wanted : ids) {
                if (wanted.getAsString().equals(id)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    private static void removeValue(JsonArray list, String value) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getAsString().equals(value)) {
                it.remove();
            }
        }
    }
}
