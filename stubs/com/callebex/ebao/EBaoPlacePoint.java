/*
 * Client of the eBao (亿保) medical-insurance card service, which can't be had here; it talks to the
 * service's replacement (stubs/com/callebex/ebao, protocol of the lead) at the address of the
 * setting ebaoip (conf/np.properties): the balance of a card, the credentials a charge carries. Built
 * from the store's eBao settings that the server sends (gather_type, prefix, un, pwd) or from a
 * balance query's ParamCommand (un, pwd).
 */
package com.callebex.ebao;

import com.callebex.json.JSONObject;
import com.callebex.np.communicate.ParamCommand;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EBaoPlacePoint {
    private final String gather_type;
    private final String prefix;
    private final String un;
    private final String pwd;

    public EBaoPlacePoint(ParamCommand pc) {
        gather_type = value(pc, "gather_type");
        prefix = value(pc, "prefix");
        un = value(pc, "un");
        pwd = value(pc, "pwd");
    }

    private static String value(ParamCommand pc, String name) {
        String v = pc == null ? null : pc.getValue(name);
        return v == null ? "" : v;
    }

    /** the store takes eBao cards: it has a payment kind for them */
    public boolean iseBao() {
        return gather_type.length() > 0;
    }

    public String getGather_type() {
        return gather_type;
    }

    public String getPrefix() {
        return prefix;
    }

    /** the service's credentials, as un and pwd of the charge JSON */
    public void addUserPwd(JSONObject j) {
        j.put("un", un);
        j.put("pwd", pwd);
    }

    /** the balance of the card cardNO / cardPWD; the service's reason when it refuses */
    public String getBalance(ParamCommand pc) throws Exception {
        org.json.JSONObject answer = post("/balance", "un=" + enc(un) + "&pwd=" + enc(pwd) + "&cardNO="
                + enc(value(pc, "cardNO")) + "&cardPWD=" + enc(value(pc, "cardPWD")));
        return answer.get("balance").toString();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Posts the form to {ebaoip}{path} (the server's charge and reverse calls too); an answer with
     * code other than 0 throws its msg.
     */
    public static org.json.JSONObject post(String path, String form) throws Exception {
        java.net.URL base = new EBaoConnection_dbprocess().getURL2("ebaoip");
        HttpURLConnection con = (HttpURLConnection) new java.net.URL(base.toString() + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = con.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        org.json.JSONObject o = new org.json.JSONObject(text);
        if (o.optInt("code", -1) != 0) {
            throw new Exception(o.optString("msg", text));
        }
        return o;
    }
}
