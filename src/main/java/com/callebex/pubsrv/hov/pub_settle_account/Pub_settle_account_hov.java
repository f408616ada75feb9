/*
 * Describes a logical-month picker for the lookup base class: six grid columns over
 * pub_settle_account_v, the select behind them, two search fields and a title. The model, the
 * select and getColumns name the same six columns in the same order, so they change together.
 */
package com.callebex.pubsrv.hov.pub_settle_account;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of a logical month (pub_settle_account_v); callers limit it to their entries and read
 * usemm and logicmm.
 */
public class Pub_settle_account_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("logicmm", "number", "逻辑月序", false));
        cols.add(new DBColumnDisplayInfo("usemm", "number", "月序ID", false));
        cols.add(new DBColumnDisplayInfo("startdate", "date", "开始日期", false));
        cols.add(new DBColumnDisplayInfo("enddate", "date", "结束日期", false));
        // settleflag is shown as stored; UsemmHelper.checkBusidate treats 1 as a closed month and
        // a missing flag as 0.
        cols.add(new DBColumnDisplayInfo("settleflag", "number", "结帐标志", false));
        cols.add(new DBColumnDisplayInfo("entryid", "number", "独立单元ID", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // There is no entry or settle filter here, so every month of every entry is listed in
        // logicmm order until a caller narrows it by entry.
        return "select logicmm,usemm,startdate,enddate,settleflag,entryid from pub_settle_account_v order by logicmm";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("logicmm", "number", "逻辑月序", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("startdate", "date", "开始日期", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"logicmm", "usemm", "startdate", "enddate", "settleflag", "entryid"};
    }

    public String getDesc() {
        return "选择逻辑月";
    }
}
