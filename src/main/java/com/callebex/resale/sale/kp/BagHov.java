/*
 * Master-detail lookup over prescriptions. createTablemodel defines the master columns for rows
 * read by getDefaultsql from ypls_prescript, and createDetailTablemodel defines the line columns
 * from ypls_prescript_dtl_v. getMastercolname and getDetailcolname both return prescriptionid, the
 * key that links the two. getQuerycond adds prescription id and number as filter fields.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CMdeHov;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

public class BagHov extends CMdeHov{
    public BagHov() {
    }
    
    /**
     * Detail columns are display-only: each one is marked read-only, and GOODSNAME and
     * prescriptionid are flagged as key columns.
     */
    protected DBTableModel createDetailTablemodel(){
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo editor = null;

		editor = new DBColumnDisplayInfo("GOODSOPCODE", "varchar", "药品操作码", false);
        editor.setUppercase(true);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("GOODSNAME", "varchar", "药品名称", false);
        editor.setIspk(true);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("GOODSTYPE", "number", "规格", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsqty", "varchar", "货品数量", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("GOODSUNIT", "varchar", "基本单位", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("PRODAREA", "varchar", "产地", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("FACTORYNAME", "varchar", "生产厂家", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("FACTID", "number", "生产厂家ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("goodsid", "varchar", "药品ID", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// prescriptionid is both a key here and the link column that getDetailcolname names.
		editor = new DBColumnDisplayInfo("prescriptionid", "number", "药方ID", false);
        editor.setIspk(true);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("prescriptiondtlid", "number", "药方细单ID", false);
        editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

	    return new DBTableModel(tablecolumndisplayinfos);

    }
    /**
     * Detail rows are matched on prescriptionid, the same name getMastercolname returns, so both
     * table models must keep a column with that name.
     */
    protected String getDetailcolname() {
        return "prescriptionid";
    }

    protected String getDetailtablename() {
        return "ypls_prescript_dtl_v";
    }
    
    protected String getMastercolname() {
		return "prescriptionid";
	}
    
    /**
     * Master columns are created editable, unlike the detail ones, and prescriptionid is flagged
     * as the key.
     */
    protected TableModel createTablemodel() {
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo editor = null;

		editor = new DBColumnDisplayInfo("customname", "varchar", "顾客姓名", false);
        editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("prescriptionid", "number", "药方ID", false);
		editor.setIspk(true);
        editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("inputdate", "date", "录入日期", false);
        editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("placepointid", "number", "门店ID", false);
        editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("memo", "varchar", "备注", false);
        editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		return new DBTableModel(tablecolumndisplayinfos);
	}

	/**
	 * This is read once, when the object is built; a later change of the current user's storage id
	 * does not reach it.
	 */
	String storageid = ClientUserManager.getCurrentUser().getStorageid();

	public String getDefaultsql() {
		// The base query has no filter of its own.
		String sql = "select * from ypls_prescript";
		return sql;
	}

	public Querycond getQuerycond() {
		Querycond querycond = new Querycond();
		DBColumnDisplayInfo colinfo = null;
		DBColumnDisplayInfo colinfo1 = null;
		// Two filter fields, prescription id and prescription number, are added in that order, and
		// both upper-case what is typed.
		colinfo = new DBColumnDisplayInfo("prescriptionid", "varchar", "药方ID", false);

		colinfo1 = new DBColumnDisplayInfo("prescriptionno", "varchar", "药方号", false);
		
        colinfo.setUppercase(true);
        colinfo1.setUppercase(true);

		querycond.add(new Querycondline(querycond, colinfo));
        querycond.add(new Querycondline(querycond, colinfo1));
		return querycond;
	}

    public String[] getColumns() {
		String[] columns = {"customname", "doctor", "inputdate", "memo", "placepointid"};
		return columns;
	}

	public String getDesc() {
		return "零售前台药方查询";
	}
	
}
