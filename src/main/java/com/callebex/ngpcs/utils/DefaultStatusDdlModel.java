/*
 * Builds a two-column drop-down model, ddlid as number and ddlname as varchar, preloaded with a
 * single row whose id is "1" and whose name is 正常. getInstance supplies the columns, and the
 * constructor adds the row.
 */
package com.callebex.ngpcs.utils;

import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.util.Vector;

/**
 * <p>Title: 业务进销存系统</p>
 * <p>Description: 默认的药品状态下拉等的数据模型
 * </p>
 */
public class DefaultStatusDdlModel extends DBTableModel {
    public DefaultStatusDdlModel(Vector<DBColumnDisplayInfo> columns) {
        super(columns);
        RecordTrunk record = new RecordTrunk(2);
        Vector data = getDataVector();
        data.add(record);
        // setSize(2) gives the record two slots, so the setElementAt calls at indexes 0 and 1 have
        // positions to fill.
        record.setSize(2);
        record.setElementAt("1" , 0);
		record.setElementAt("正常" , 1);
    }
    /**
     * 生成一个model
     * @return DBTableModel
     */
	public static DBTableModel getInstance(){
    	// Column order matters: ddlid is column 0 and ddlname is column 1, matching the element
    	// indexes the constructor writes.
    	Vector<DBColumnDisplayInfo> columns = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo temp = new DBColumnDisplayInfo("ddlid","number");
		columns.add(temp);
		temp = new DBColumnDisplayInfo("ddlname","varchar");
		columns.add(temp);
		DBTableModel model =  new DefaultStatusDdlModel(columns);
	    return model;
	}
}
