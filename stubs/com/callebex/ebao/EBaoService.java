/*
 * Replacement for the eBao (亿保) medical-insurance card service, which can't be had here: a small
 * HTTP service on the address of the ebaoip setting of conf/np.properties (this machine), started by
 * the np server (com.callebex.npserver.ServerMain). Every call is a form POST; every answer is a JSON
 * object with "code" (0 = done) and, when code is not 0, "msg":
 *   {ebaoip}          goods upload (GoodsTrimHelper; values not URL-encoded): unGroup, pwGroup,
 *                     tradeGroupId, products = [{mname, approval, mcode, category, operate}] (at most
 *                     50) -> {"code":0}; a refusal also answers "list", the goods codes not taken
 *   {ebaoip}/balance  un, pwd, cardNO, cardPWD (the PIN) -> {"code":0,"balance":"..."}
 *   {ebaoip}/charge   detailJson = the POS charge JSON with un, pwd, cardNo, cardPw = MD5(cardNo+PIN);
 *                     amount = sum of detail mprice * mnum, plus costAdjust
 *                     -> {"code":0,"tradeNo":"...","balance":"<after>"}
 *   {ebaoip}/reverse  detailJson = the same JSON plus the charge's tradeNo -> {"code":0,"balance":"<after>"}
 * Codes: 1 wrong credentials (ebao.un/ebao.pwd, or ebao.unGroup/ebao.pwGroup/ebao.tradeGroupId of
 * conf/np.properties), 2 wrong card or PIN, 3 balance too small, 4 no such charge (or reversed
 * already), 5 malformed request. The cards (conf/ebao-cards.properties, <cardNO>=<PIN>,<balance>) are
 * loaded at start; balances, charges and the uploaded goods are kept in memory while it runs.
 */
package com.callebex.ebao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.np.env.Configer;
import com.callebex.np.util.MD5Helper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class EBaoService extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static Category logger = Category.getInstance(EBaoService.class);
    static final int MAXPRODUCTS = 50;

    private final Properties conf;
    /** cardNO -> {PIN, balance} */
    private final Map<String, String[]> cards = new HashMap<String, String[]>();
    /** tradeNo -> {cardNO, amount}; removed when reversed */
    private final Map<String, String[]> trades = new HashMap<String, String[]>();
    /** goods code -> the product last uploaded */
    private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
    private int tradeseq = 0;

    /** credentials from conf (np.properties), cards from the card file */
    public EBaoService(Properties conf, File cardfile) {
        this.conf = conf;
        Properties p = new Configer(cardfile);
        for (String cardno : p.stringPropertyNames()) {
            String[] v = p.getProperty(cardno).split(",");
            cards.put(cardno.trim(), new String[] {v[0].trim(), money(new BigDecimal(v[1].trim()))});
        }
    }

    /** starts the service on the ebaoip setting of conf/np.properties; null when it is not set */
    public static Server start() throws Exception {
        Configer conf = new Configer(new File("conf/np.properties"));
        String ebaoip = conf.getProperty("ebaoip", "").trim();
        if (ebaoip.length() == 0) {
            return null;
        }
        URL url = new URL(ebaoip);
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(url.getHost());
        connector.setPort(url.getPort());
        server.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        ctx.setContextPath("/");
        ctx.addServlet(new ServletHolder(new EBaoService(conf, new File("conf/ebao-cards.properties"))),
                (url.getPath().endsWith("/") ? url.getPath() : url.getPath() + "/") + "*");
        server.setHandler(ctx);
        server.start();
        logger.info("亿保替代服务已启动: " + ebaoip);
        return server;
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String path = req.getPathInfo() == null ? "/" : req.getPathInfo();
        JSONObject answer;
        try {
            if (path.equals("/")) {
                answer = upload(body);
            } else if (path.equals("/balance")) {
                answer = balance(form(body));
            } else if (path.equals("/charge")) {
                answer = charge(JSON.parseObject(form(body).get("detailJson")));
            } else if (path.equals("/reverse")) {
                answer = reverse(JSON.parseObject(form(body).get("detailJson")));
            } else {
                answer = refuse(5, "没有该服务 " + path);
            }
        } catch (RuntimeException e) {
            logger.warn("亿保 " + path + " 请求数据有误", e);
            answer = refuse(5, "请求数据有误");
        }
        logger.info("亿保 " + path + " -> " + answer);
        resp.setContentType("application/json;charset=UTF-8");
        resp.getOutputStream().write(answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** the goods upload: its fields are written as they are, products last */
    synchronized JSONObject upload(String body) {
        int at = body.indexOf("products=");
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : (at < 0 ? body : body.substring(0, at)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JSONArray products = at < 0 ? new JSONArray() : JSON.parseArray(body.substring(at + "products=".length()));
        JSONArray codes = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            codes.add(products.getJSONObject(i).getString("mcode"));
        }
        JSONObject refused = null;
        if (!is(f.get("unGroup"), "ebao.unGroup") || !is(f.get("pwGroup"), "ebao.pwGroup")
                || !is(f.get("tradeGroupId"), "ebao.tradeGroupId")) {
            refused = refuse(1, "集团账号、密码或商户组错误");
        } else if (products.size() == 0 || products.size() > MAXPRODUCTS) {
            refused = refuse(5, "每次上传1到" + MAXPRODUCTS + "个货品");
        }
        for (int i = 0; refused == null && i < products.size(); i++) {
            JSONObject g = products.getJSONObject(i);
            if (empty(g.getString("mcode")) || empty(g.getString("mname")) || g.getInteger("operate") == null) {
                refused = refuse(5, "货品数据不全");
            }
        }
        if (refused != null) {
            refused.put("list", codes);
            return refused;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            JSONObject g = products.getJSONObject(i);
            goods.put(g.getString("mcode"), g);
            names.append(' ').append(g.getString("mcode")).append(':').append(g.getString("mname"));
        }
        logger.info("亿保收到货品 " + products.size() + " 个:" + names);
        return ok();
    }

    synchronized JSONObject balance(Map<String, String> f) {
        if (!is(f.get("un"), "ebao.un") || !is(f.get("pwd"), "ebao.pwd")) {
            return refuse(1, "账号或密码错误");
        }
        String[] card = cards.get(f.get("cardNO"));
        if (card == null || !card[0].equals(f.get("cardPWD"))) {
            return refuse(2, "卡号或密码错误");
        }
        JSONObject a = ok();
        a.put("balance", card[1]);
        return a;
    }

    synchronized JSONObject charge(JSONObject j) {
        JSONObject refused = refuseCard(j);
        if (refused != null) {
            return refused;
        }
        String[] card = cards.get(j.getString("cardNo"));
        BigDecimal amount = j.getBigDecimal("costAdjust") == null ? BigDecimal.ZERO : j.getBigDecimal("costAdjust");
        Object d = j.get("detail");
        JSONArray details = d instanceof JSONArray ? (JSONArray) d : new JSONArray();
        if (d instanceof JSONObject) {
            details.add(d);
        }
        for (int i = 0; i < details.size(); i++) {
            JSONObject line = details.getJSONObject(i);
            amount = amount.add(line.getBigDecimal("mprice").multiply(line.getBigDecimal("mnum")));
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            return refuse(5, "扣款金额必须大于0");
        }
        BigDecimal balance = new BigDecimal(card[1]);
        if (balance.compareTo(amount) < 0) {
            return refuse(3, "余额不足，余额 " + card[1]);
        }
        card[1] = money(balance.subtract(amount));
        String tradeNo = "EB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++tradeseq);
        trades.put(tradeNo, new String[] {j.getString("cardNo"), amount.toPlainString()});
        JSONObject a = ok();
        a.put("tradeNo", tradeNo);
        a.put("balance", card[1]);
        return a;
    }

    synchronized JSONObject reverse(JSONObject j) {
        JSONObject refused = refuseCard(j);
        if (refused != null) {
            return refused;
        }
        String[] card = cards.get(j.getString("cardNo"));
        String[] trade = trades.get(j.getString("tradeNo"));
        if (trade == null || !trade[0].equals(j.getString("cardNo"))) {
            return refuse(4, "没有该笔扣款或已冲正：" + j.getString("tradeNo"));
        }
        trades.remove(j.getString("tradeNo"));
        card[1] = money(new BigDecimal(card[1]).add(new BigDecimal(trade[1])));
        JSONObject a = ok();
        a.put("balance", card[1]);
        return a;
    }

    /** code 1 or 2 when the credentials, the card or MD5(cardNo+PIN) of a charge JSON are wrong; else null */
    private JSONObject refuseCard(JSONObject j) {
        if (!is(j.getString("un"), "ebao.un") || !is(j.getString("pwd"), "ebao.pwd")) {
            return refuse(1, "账号或密码错误");
        }
        String[] card = cards.get(j.getString("cardNo"));
        if (card == null || !MD5Helper.MD5(j.getString("cardNo") + card[0]).equals(j.getString("cardPw"))) {
            return refuse(2, "卡号或密码错误");
        }
        return null;
    }

    private boolean is(String value, String key) {
        return value != null && value.equals(conf.getProperty(key, "").trim());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static JSONObject ok() {
        JSONObject a = new JSONObject(true);
        a.put("code", 0);
        return a;
    }

    private static JSONObject refuse(int code, String msg) {
        JSONObject a = new JSONObject(true);
        a.put("code", code);
        a.put("msg", msg);
        return a;
    }
}
