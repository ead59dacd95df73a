/*
 * Maps service names and region codes to the fixed URLs and host names the app calls. Most HTTPS
 * URLs go through local(): when the endpoints.local system property is set, it swaps their scheme
 * and host for that base and keeps the path. The servlet URLs append a path to getServerBaseUrl(),
 * so they follow the same override. The thing-register URL, the IoT host and the map-data URL
 * never pass through local(). Region getters compare the code without regard to case and fall back
 * to the us-east-1 entry.
 */
package com.renvivan.util2;

public class Endpoints {
    public static String baseUrl = "";

    // System property "endpoints.local" (e.g. "http://127.0.0.1:8090") sends these requests to a local server, path kept.
    private static String local(String url) {
        // Read on every call rather than cached, so setting or clearing the property affects the
        // next URL built.
        String base = System.getProperty("endpoints.local");
        return base == null ? url : url.trim().replaceFirst("^\\w+://[^/]+", base);
    }

    /**
     * The region code must be non-null, since equalsIgnoreCase is called on it; any unmatched code
     * gets the us-east-1 URL.
     */
    public static String getThingRegisterUrl(String awsRegion) {
        if (awsRegion.equalsIgnoreCase("us-east-1")) {
            return "https://things-us-east-1.example/prod/thing_register_v4";
        } else if (awsRegion.equalsIgnoreCase("eu-central-1")) {
            return "https://things-eu-central-1.example/prod/thing_register_v4";
        } else if (awsRegion.equalsIgnoreCase("ap-southeast-1")) {
            return "https://things-ap-southeast-1.example/prod/thing_register_v4";
        } else if (awsRegion.equalsIgnoreCase("cn-north-1")) {
            return "https://things-cn-north-1.example/prod/thing_register_v4";
        } else {
            return "https://things-us-east-1.example/prod/thing_register_v4";
        }
    }

    public static String getIdentityInfoUrl() {
        return local("https://identity-cn-north-1.example/prod/get_identity_id_info");
    }

    public static String getIdentifyVerifyUrl() {
        return local("https://verify-cn-north-1.example/prod/identify_verify");
    }

    /**
     * There is no cn-north-1 branch here, unlike the thing-register lookup, so that code falls
     * through to the us-east-1 URL.
     */
    public static String getDeleteUnconfirmedUserUrl(String awsRegion) {
        if (awsRegion.equalsIgnoreCase("us-east-1")) {
            return local("https://users-us-east-1.example/prod/delete_unconfirmed_user");
        } else if (awsRegion.equalsIgnoreCase("eu-central-1")) {
            return local("https://users-eu-central-1.example/prod/delete_unconfirmed_user");
        } else if (awsRegion.equalsIgnoreCase("ap-southeast-1")) {
            return local("https://users-ap-southeast-1.example/prod/delete_unconfirmed_user");
        } else {
            return local("https://users-us-east-1.example/prod/delete_unconfirmed_user");
        }
    }

    /**
     * Returns a bare host name with no scheme or path.
     */
    public static String getIotEndpoint(String awsRegion) {
        if (awsRegion.equalsIgnoreCase("us-east-1")) {
            return "iot-us-east-1.example";
        } else if (awsRegion.equalsIgnoreCase("eu-central-1")) {
            return "iot-eu-central-1.example";
        } else if (awsRegion.equalsIgnoreCase("ap-southeast-1")) {
            return "iot-ap-southeast-1.example";
        } else {
            return "iot-us-east-1.example";
        }
    }

    public static String getRegisterUrl(String awsRegion) {
        return local("https://register-cn-north-1.example/prod/register");
    }

    public static String getOperationUrl() {
        return local("https://robot.example/oauth/oauth2/wifiRobotOperation.action");
    }

    /**
     * The local override replaces the host inside getServerBaseUrl(), and this servlet path is
     * appended after it; the other servlet getters below work the same way.
     */
    public static String getSelectCountryUrl() {
        return getServerBaseUrl() + "/plugins/selectCountry/selectcountryservlet";
    }

    public static String getRegionInfoUrl() {
        return local(" https://regioninfo-us-east-1.example/prod/query_region_info_by_area_code");
    }

    public static String getPreLoginUrl() {
        return local("https://prelogin-cn-north-1.example/prod/pre_login");
    }

    public static String getDataPostUrl() {
        return local("https://robot.example/wifirobot/sys/json/dataPost");
    }

    public static String getSmsCodeUrl() {
        return getServerBaseUrl() + "/plugins/smsVerificationCode/smsverificationcodeservlet";
    }

    public static String getServerBaseUrl() {
        return local("https://server.example");
    }

    public static String getPasswordCodeUrl() {
        return getServerBaseUrl() + "/plugins/updatePassword/getverificationcodeservlet";
    }

    public static String getPasswordCheckUrl() {
        return getServerBaseUrl() + "/plugins/updatePassword/checkverificationcodeservlet";
    }

    public static String getUpdatePasswordUrl() {
        return getServerBaseUrl() + "/plugins/updatePassword/updatepasswordservlet";
    }

    public static String getFeedbackUrl() {
        return getServerBaseUrl() + "/plugins/userFeedback/userfeedbackservlet";
    }

    public static String getMapDataUrl() {
        return "http://203.0.113.42:9090/plugins/testMapData/testmapdataservlet";
    }

    public static String getShopUrl() {
        return local("https://shop.example");
    }

}
