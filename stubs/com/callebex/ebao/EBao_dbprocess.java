/*
 * Stand-in for the eBao (亿保) medical-insurance card service's server side: the service can't be had
 * here. It hands the group credentials that the goods upload sends, read from conf/np.properties
 * (keys ebao.tradeGroupId, ebao.unGroup, ebao.pwGroup).
 */
package com.callebex.ebao;

import java.io.File;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.env.Configer;

public class EBao_dbprocess {
    private static EBao_dbprocess instance = new EBao_dbprocess();

    public static EBao_dbprocess getInstance() {
        return instance;
    }

    public ParamCommand getEBaoPlacePoint() {
        Configer conf = new Configer(new File("conf/np.properties"));
        ParamCommand pc = new ParamCommand();
        pc.addParam("tradeGroupId", (String) conf.get("ebao.tradeGroupId"));
        pc.addParam("unGroup", (String) conf.get("ebao.unGroup"));
        pc.addParam("pwGroup", (String) conf.get("ebao.pwGroup"));
        return pc;
    }
}
