/* Stand-in for the +86 account services of util2/Endpoints (pre-login, login, verification code,
 * register and password change, delete of unconfirmed user-pool users, region info, and the
 * "plugins" servlets: country list, SMS code, code check, password update, feedback): a small HTTP
 * server on 127.0.0.1 (a free port), JSON in and out. start(context) runs it once per process, sets
 * the system property "endpoints.local" that points Endpoints at it, and sets CloudBackend's password
 * hook (Grit_User_Change_Password). Accounts live in the SharedPreferences "AccountServerStandIn"
 * ("<account>.password" MD5 hex, "<account>.identity", "<account>.code.<type>"), so a new start of
 * the app still knows them. Codes are written to the log, tag "AccountStandIn", instead of SMS. */
package standin.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvivan.R;
import com.renvivan.cloudstub.CloudBackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class AccountServer {

    public static final String PROPERTY = "endpoints.local";
    static final String TAG = "AccountStandIn";
    private static final String PREFS_NAME = "AccountServerStandIn";
    private static final String USER_POOL_PREFS = "CognitoUserPoolStandIn";
    private static final String REGION = "cn-north-1";
    private static final int TOKEN_DURATION = 86400;

    private static ServerSocket serverSocket;
    private static String baseUrl;
    private static Context appContext;
    private static final SecureRandom random = new SecureRandom();

    private AccountServer() {
    }

    /** Starts the server (once per process), points Endpoints at it and returns its base URL. */
    public static synchronized String start(Context context) {
        appContext = context.getApplicationContext();
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException("account stand-in cannot listen", e);
            }
            baseUrl = "http://127.0.0.1:" + serverSocket.getLocalPort();
            Thread acceptor = new Thread(AccountServer::acceptLoop, "AccountStandIn");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        System.setProperty(PROPERTY, baseUrl);
        CloudBackend.setPasswordHook(AccountServer::changePassword);
        return baseUrl;
    }

    private static void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "AccountStandIn-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- HTTP: one POST (or GET) a connection ----

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String path = requestLine.length > 1 ? requestLine[1] : "/";
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(body, 0, read, StandardCharsets.UTF_8).trim();
            JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String answer = handle(path.split("\\?")[0], req);
            byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "request failed: " + e);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                return new String(b, StandardCharsets.US_ASCII);
            }
        }
        return null;
    }

    // ---- the services, by the last part of the path ----

    /** The JSON answer, or null for a path that is not served. */
    static synchronized String handle(String path, JSONObject req) throws JSONException {
        String service = path.substring(path.lastIndexOf('/') + 1);
        String account = req.optString("User_Account", null);
        String phone = req.optString("MOBILE_PHONE_NUMBER", null);
        JSONObject res = new JSONObject();
        String failReason = null;
        switch (service) {
            case "pre_login":
            case "wifiRobotOperation.action":
                if (!exists(account)) {
                    failReason = "user_not_exist";
                } else {
                    res.put("Login_Url", baseUrl + "/prod/login");
                }
                break;
            case "login":
                if (!exists(account)) {
                    failReason = "user_not_exist";
                } else if (!md5(req.optString("Password")).equalsIgnoreCase(get(account, "password"))) {
                    failReason = "password_error";
                } else {
                    putIdentity(account, res);
                }
                break;
            case "get_identity_id_info":
                if (!exists(account)) {
                    failReason = "user_not_exist";
                } else {
                    putIdentity(account, res);
                }
                break;
            case "identify_verify": {
                String type = req.optString("Operation_Type");
                if ("register".equals(type) && exists(account)) {
                    failReason = "user_exist";
                } else if (!"register".equals(type) && !exists(account)) {
                    failReason = "user_not_exist";
                } else {
                    sendCode(account, type);
                    res.put("Register_Url", baseUrl + "/prod/register");
                }
                break;
            }
            case "register": {
                String type = req.optString("Operation_Type");
                if (!takeCode(account, type, req.optString("Verification_Code"))) {
                    failReason = "code_error";
                } else if ("register".equals(type)) {
                    put(account, "password", req.optString("Password"));
                    put(account, "identity", REGION + ":" + UUID.randomUUID());
                    res.put("Login_Url", baseUrl + "/prod/pre_login");
                } else {
                    put(account, "password", req.optString("Password"));
                }
                break;
            }
            case "delete_unconfirmed_user":
                deleteUnconfirmedUser(account);
                break;
            case "query_region_info_by_area_code": {
                String region = regionOf(req.optString("Area_Code"));
                if (region == null) {
                    failReason = "param_error";
                } else {
                    res.put("Region_Info", region);
                }
                break;
            }
            case "selectcountryservlet":
                return servletAnswer(true).put("request_result_content", countries()).toString();
            case "smsverificationcodeservlet":
                return servletAnswer(true).put("REQUEST_IDENTIRY_CODE", sendCode(phone, "servlet")).toString();
            case "getverificationcodeservlet":
                if (exists(phone)) {
                    sendCode(phone, "servlet");
                }
                return servletAnswer(exists(phone)).toString();
            case "checkverificationcodeservlet":
                return servletAnswer(req.optString("REQUEST_IDENTIRY_CODE").equals(get(phone, "code.servlet"))).toString();
            case "updatepasswordservlet": {
                boolean ok = takeCode(phone, "servlet", req.optString("REQUEST_IDENTIRY_CODE"));
                if (ok) {
                    put(phone, "password", md5(req.optString("PASS_WORD")));
                    if (get(phone, "identity") == null) {
                        put(phone, "identity", REGION + ":" + UUID.randomUUID());
                    }
                }
                return servletAnswer(ok).toString();
            }
            case "userfeedbackservlet":
                Log.i(TAG, "feedback from " + req.optString("username") + ": " + req.optString("content"));
                return servletAnswer(true).toString();
            default:
                return null;
        }
        res.put("Request_Result", failReason == null ? "success" : "fail");
        if (failReason != null) {
            res.put("Fail_Reason", failReason);
        }
        return res.toString();
    }

    private static JSONObject servletAnswer(boolean ok) throws JSONException {
        return new JSONObject().put("resultCode", ok ? 1 : 0);
    }

    /** The IdentityInfo fields of a signed-in +86 account. */
    private static void putIdentity(String account, JSONObject res) throws JSONException {
        res.put("Identity_Pool_Id", REGION + ":0c0ffee0-0000-4000-8000-000000000086");
        res.put("Identity_Id", get(account, "identity"));
        res.put("Token", md5(get(account, "identity") + System.currentTimeMillis()));
        res.put("End_Point", "127.0.0.1");
        res.put("Region_Info", REGION);
        res.put("Developer_Provider_Name", "login.renvivan.standin");
        res.put("Token_Duration", TOKEN_DURATION);
    }

    /** CloudBackend's Grit_User_Change_Password: both passwords MD5 hex. */
    static synchronized boolean changePassword(String account, String oldPasswordMd5, String newPasswordMd5) {
        if (!exists(account) || oldPasswordMd5 == null || !oldPasswordMd5.equalsIgnoreCase(get(account, "password"))) {
            return false;
        }
        put(account, "password", newPasswordMd5);
        return true;
    }

    /** Drops the user from the user-pool stand-in if it is still unconfirmed (keys "<pool>.<user>.<field>"). */
    private static void deleteUnconfirmedUser(String user) {
        if (user == null) {
            return;
        }
        SharedPreferences pool = appContext.getSharedPreferences(USER_POOL_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pool.edit();
        for (Map.Entry<String, ?> entry : pool.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("." + user + ".status") && "UNCONFIRMED".equals(entry.getValue())) {
                String prefix = key.substring(0, key.length() - "status".length());
                for (String other : pool.getAll().keySet()) {
                    if (other.startsWith(prefix)) {
                        editor.remove(other);
                    }
                }
            }
        }
        editor.commit();
    }

    // ---- the store ----

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean exists(String account) {
        return account != null && get(account, "password") != null;
    }

    private static String get(String account, String field) {
        return prefs().getString(account + "." + field, null);
    }

    private static void put(String account, String field, String value) {
        prefs().edit().putString(account + "." + field, value).commit();
    }

    /** A new 6-digit code for the account and operation, written to the log. */
    private static String sendCode(String account, String type) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        put(account, "code." + type, code);
        Log.i(TAG, "verification code for " + account + ": " + code);
        return code;
    }

    /** True if the code is the one sent for that operation; it is used up then. */
    private static boolean takeCode(String account, String type, String code) {
        if (account == null || code == null || !code.equals(get(account, "code." + type))) {
            return false;
        }
        prefs().edit().remove(account + ".code." + type).commit();
        return true;
    }

    // ---- countries, from the same res/raw/regionjson as the app ----

    private static JSONArray regionList() throws JSONException {
        try (InputStream in = appContext.getResources().openRawResource(R.raw.regionjson)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new JSONException("regionjson: " + e);
        }
    }

    /** {name: code}, the shape AccountApi.fetchPlaces reads. */
    private static JSONObject countries() throws JSONException {
        JSONArray list = regionList();
        JSONObject content = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            content.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("code"));
        }
        return content;
    }

    private static String regionOf(String code) throws JSONException {
        JSONArray list = regionList();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("code").equals(code)) {
                return list.getJSONObject(i).getString("region");
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
