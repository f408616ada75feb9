/*
 * Builds column definitions for promotion data as new Vectors of DBColumnDisplayInfo on every
 * call, so callers can change what they receive without affecting later calls. get_SaveModel
 * defines numeric fields captioned with their own names. getTradeModel lays out the trade-in
 * detail grid, whose names such as nx, promtradeinid and PRESENDFLAG match columns selected by the
 * trade-in queries in DownLoadData_SQL.
 */
package com.callebex.resale.sale.kp.prom;

import com.callebex.np.gui.control.DBColumnDisplayInfo;

import java.util.Vector;

public class KpPromInfo {
	public Vector<DBColumnDisplayInfo> get_SaveModel(){
		Vector<DBColumnDisplayInfo> m = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo c = new DBColumnDisplayInfo("comefrom","number","comefrom");
		m.add(c);
		c = new DBColumnDisplayInfo("sourceid","number","sourceid");
		m.add(c);
		c = new DBColumnDisplayInfo("Prommoney","number","Prommoney");
		m.add(c);
		c = new DBColumnDisplayInfo("Presentid","number","Presentid");
		m.add(c);
		c = new DBColumnDisplayInfo("Presentqty","number","Presentqty");
		m.add(c);
		c = new DBColumnDisplayInfo("Addmoney","number","Addmoney");
		m.add(c);
		c = new DBColumnDisplayInfo("Integral","number","Integral");
		m.add(c);
		return m;
	}
	/**
	 * 换购明细表的列定义
	 * @return
	 */
	public Vector<DBColumnDisplayInfo> getTradeModel(){
		Vector<DBColumnDisplayInfo> m = new Vector<DBColumnDisplayInfo>();
		// Only this column is explicitly made editable, and a scale of 0 keeps the chosen multiple
		// a whole number; the other columns keep their default settings.
		DBColumnDisplayInfo c = new DBColumnDisplayInfo("thisnx","number","本次换购倍数");
		c.setNumberscale(0);
		c.setReadonly(false);
		m.add(c);
		c = new DBColumnDisplayInfo("addmoney","number","换购金额");
		m.add(c);
		c = new DBColumnDisplayInfo("presentqty","number","赠品数量");
		m.add(c);
		c = new DBColumnDisplayInfo("presentNAME","varchar","赠品名称");
		m.add(c);
		c = new DBColumnDisplayInfo("PRESENTGOODSTYPE","varchar","规格");
		m.add(c);
		c = new DBColumnDisplayInfo("PRESENTGOODSUNIT","varchar","基本单位");
		m.add(c);
		c = new DBColumnDisplayInfo("presentPRODAREA","varchar","产地");
		m.add(c);
		c = new DBColumnDisplayInfo("PRESENTFACTORYNAME","varchar","生产厂家");
		m.add(c);
		c = new DBColumnDisplayInfo("nx","number","最多换购倍数");
		m.add(c);
		c = new DBColumnDisplayInfo("presentID","number","赠品ID");
		m.add(c);
		c = new DBColumnDisplayInfo("promtradeinid","number","促销细单ID");
		m.add(c);
		c = new DBColumnDisplayInfo("PRESENDFLAG","number","促销类型");
		m.add(c);
		return m;
	}
}
