/*
 * Defines a lookup window that lists goods by counter for the current user's place point.
 * createTablemodel declares eight display columns. getDefaultsql supplies the base query on the
 * shoppe-goods view, filtered by place point, and getQuerycond adds opcode and goods-ID lines the
 * operator can fill in.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

public class SelectShoppeGoodsHov extends CHovBase
{
	protected TableModel createTablemodel()
	{
		Vector tablecolumndisplayinfos = new Vector();
		DBColumnDisplayInfo editor = null;

		editor = new DBColumnDisplayInfo("shoppeid", "varchar", "专柜ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("shoppename", "number", "专柜名称", false);
		// The counter name column is flagged as the primary key. The counter ID column is the only
		// read-only one.
		editor.setIspk(true);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsid", "varchar", "货品ID", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsname", "number", "货品名称", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("prodarea", "number", "产地", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodstype", "number", "规格", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsunit", "number", "单位", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("otcflag", "number", "OTC标志", false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		return new DBTableModel(tablecolumndisplayinfos);
	}

	/**
	 * Read once, when the instance is created, so the query keeps this place point for the life of
	 * the window. The value is appended to the SQL as it is.
	 */
	String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();

	public String getDefaultsql()
	{
		String sql = "select * from ngpcs_p_shoppe_goods_v where placepointid="+placepointid;
		return sql;
	}

	public Querycond getQuerycond()
	{
		Querycond querycond = new Querycond();
		DBColumnDisplayInfo colinfo = null;

		colinfo = new DBColumnDisplayInfo("opcode", "varchar", "货品操作码", false);
		// The opcode line is flagged upper-case. The goods-ID line keeps the default for that
		// flag.
		colinfo.setUppercase(true);
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo = new DBColumnDisplayInfo("goodsid", "number", "货品ID", false);
		querycond.add(new Querycondline(querycond, colinfo));

		return querycond;
	}

	public String[] getColumns()
	{
		// Seven of the eight model columns are listed here; otcflag is left out.
		String[] columns = { "shoppeid", "shoppename", "goodsid", "goodsname", "prodarea", "goodstype", "goodsunit" };
		return columns;
	}

	public String getDesc()
	{
		return "零售前台专柜货品查询";
	}

}
