/* Stand-in for the AWS SDK's AWSAbstractCognitoIdentityProvider. The Cognito identity service is
 * played here, without network: an identity id is "<region>:<uuid>", the same uuid for the same pool
 * and logins (the user named in a login token), a new one for a guest without logins. */
package com.amazonaws.auth;

import android.util.Base64;

import com.amazonaws.regions.Regions;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public abstract class AWSAbstractCognitoIdentityProvider implements AWSCognitoIdentityProvider {

    protected final String accountId;
    protected final String identityPoolId;
    protected final Regions region;
    protected String identityId;
    protected String token;
    protected Map<String, String> loginsMap = new HashMap<String, String>();

    public AWSAbstractCognitoIdentityProvider(String accountId, String identityPoolId, Regions region) {
        this.accountId = accountId;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public abstract String getProviderName();

    @Override
    public String getIdentityId() {
        if (identityId == null) {
            identityChanged(getId());
        }
        return identityId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String refresh() {
        getIdentityId();
        return token;
    }

    @Override
    public String getIdentityPoolId() {
        return identityPoolId;
    }

    @Override
    public boolean isAuthenticated() {
        return loginsMap != null && !loginsMap.isEmpty();
    }

    @Override
    public Map<String, String> getLogins() {
        return loginsMap;
    }

    @Override
    public void setLogins(Map<String, String> logins) {
        this.loginsMap = logins;
    }

    @Override
    public void identityChanged(String newIdentityId) {
        this.identityId = newIdentityId;
    }

    boolean hasIdentityId() {
        return identityId != null;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Regions getRegion() {
        return region;
    }

    /** GetId of the identity service: stable per pool and signed-in user, new for a guest. */
    protected String getId() {
        if (!isAuthenticated()) {
            return region.getName() + ":" + UUID.randomUUID();
        }
        StringBuilder key = new StringBuilder(String.valueOf(identityPoolId));
        for (Map.Entry<String, String> login : new TreeMap<String, String>(loginsMap).entrySet()) {
            key.append('|').append(login.getKey()).append('=').append(subjectOf(login.getValue()));
        }
        return region.getName() + ":" + UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The "sub" of a JWT login token; any other token stands for itself. */
    private static String subjectOf(String token) {
        if (token == null) {
            return "";
        }
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("sub", token);
            } catch (Exception e) {
                return token;
            }
        }
        return token;
    }
}
