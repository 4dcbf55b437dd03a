/*
 * Stand-in for the carrier one-tap login SDK, written for this app: the result carried as JSON text
 * by TokenResultListener: {"code":"600000","msg":"success","token":"gatewayauth:<number>"}.
 * code CODE_SUCCESS means token holds the login token; CODE_FAILED means no token ("").
 */
package com.mobile.auth.gatewayauth;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_FAILED = "600011";
    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /** Parses the listener's text; null when it is not such JSON. */
    public static TokenRet fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            return new TokenRet(o.optString("code"), o.optString("msg"), o.optString("token"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getToken() { return token; }
}
