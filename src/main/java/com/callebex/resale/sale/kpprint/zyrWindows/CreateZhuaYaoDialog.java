package com.callebex.resale.sale.kpprint.zyrWindows;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Frame;
import java.awt.HeadlessException;

/**
 * 录入抓药人信息: the herbal sales' dispenser (抓药人) and doctor, whether the formula comes from
 * another hospital (isnotc 1) and which one, whether the herbs are decocted for the customer
 * (isAoyao 1).
 */
public class CreateZhuaYaoDialog extends CQueryDialog {
	private final Querycond querycond = new Querycond();

	public CreateZhuaYaoDialog(Frame owner, String title, COtherquerycontrol otherquerycontrol)
			throws HeadlessException {
		super(owner, title, otherquerycontrol);
		setSimplemode(true);
		// The column names become the parameter names that 填写抓药人医生信息 reads, so they must match the
		// server's names, including the case of isAoyao.
		line("zhuayaoempid", "number", "抓药人ID");
		line("doctorid", "number", "医生ID");
		line("isnotc", "number", "外院处方(1是)");
		line("notchospital", "varchar", "外院名称");
		line("isAoyao", "number", "代煎(1是)");
		initControl(querycond);
	}

	private void line(String colname, String coltype, String title) {
		querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo(colname, coltype, title)));
	}

	/** the lines as parameters of their column names */
	public void setParamValue(ParamCommand param) {
		for (int i = 0; i < querycond.size(); i++) {
			Querycondline ql = querycond.elementAt(i);
			param.addParam(ql.getColname(), ql.getValue());
		}
	}
}
