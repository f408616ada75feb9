/*
 * Stand-in for the Taikang (泰康) medical-insurance card service, which can't be had here. Its cards
 * are the lines <cardNO>=<PIN>,<balance> of conf/tkrs-cards.properties of the server's working
 * folder, read on first use; balances are kept in memory while the server runs. The POS's server
 * command retailshop.TKRS.后台服务 and the Taikang charge of a sale ask it.
 */
package com.callebex.stubs.taikang;

import com.callebex.np.env.Configer;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TaikangCards {
    private static Map<String, String[]> cards = null;
    private static int serial = 0;

    private static synchronized String[] card(String cardNO, String pwd) throws Exception {
        if (cards == null) {
            cards = new HashMap<String, String[]>();
            Configer conf = new Configer(new File("conf/tkrs-cards.properties"));
            for (String k : conf.stringPropertyNames()) {
                cards.put(k, conf.getProperty(k).split(","));
            }
        }
        String[] c = cards.get(cardNO);
        if (c == null || !c[0].equals(pwd)) {
            throw new Exception("泰康卡号或密码错误");
        }
        return c;
    }

    public static String getBalance(String cardNO, String pwd) throws Exception {
        return card(cardNO, pwd)[1];
    }

    /** takes money from the card; returns the trade's serial number */
    public static synchronized String charge(String cardNO, String pwd, String money) throws Exception {
        String[] c = card(cardNO, pwd);
        BigDecimal left = new BigDecimal(c[1]).subtract(new BigDecimal(money));
        if (left.signum() < 0) {
            throw new Exception("泰康卡余额不足，余额" + c[1]);
        }
        c[1] = left.toPlainString();
        return "TK" + System.currentTimeMillis() + (++serial);
    }

    /** gives the card a new PIN */
    public static synchronized void changePWD(String cardNO, String pwd, String newPWD) throws Exception {
        card(cardNO, pwd)[0] = newPWD;
    }
}
