package com.callebex.pubsrv.svcard_drv;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Frame;

/**
 * Stand-in for the stored-value card reader (储值卡读卡器), which can't be had here: the card number
 * is typed (a swiped text loses the reader's ';' and '?' marks). isOk tells whether it was
 * confirmed; setParamValue hands the card number on as cardno.
 */
public class SVCardOP_Dialog extends CQueryDialog {
	private static final long serialVersionUID = 1L;

	public boolean isOk = false;

	public SVCardOP_Dialog(Frame owner, String title, COtherquerycontrol other) {
		super(owner, title, other);
		setSimplemode(true);
		querycond = new Querycond();
		DBColumnDisplayInfo col = new DBColumnDisplayInfo("cardno", "varchar", "卡号");
		col.setQuerymust(true);
		querycond.add(new Querycondline(querycond, col));
		initControl(querycond);
	}

	/** the operation the card is read for (消费 ...), shown in the caption */
	public void setStyle(String style) {
		setTitle(getTitle() + " - " + style);
	}

	protected String getQuerybuttontext() {
		return "确定(F8)";
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			isOk = isConfirm();
		}
	}

	public void setParamValue(ParamCommand param) {
		param.addParam("cardno", querycond.getQuerycondline("cardno").getValue().replace(";", "").replace("?", "").trim());
	}
}
