package com.callebex.pubsrv;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JLabel;

/**
 * Asks for the production date and the expiry date of a lot number that does not exist yet; the
 * caller then sends them to the server ("自动生成批号") to create the lot.
 */
public class CreateLotnoDialog extends CQueryDialog {
    private static final long serialVersionUID = 1L;

    private JLabel context = new JLabel();

    public CreateLotnoDialog(Frame owner, String title, COtherquerycontrol otherquerycontrol, String goodsid,
            String lotno) throws HeadlessException {
        // The controls are built first, then the text naming goods and lot is set.
        this(owner, title, otherquerycontrol);
        context.setText("货品ID：" + goodsid + "    批号：" + lotno);
    }

    /** The lot number is in the title; the goods is named by setGoodsid. */
    public CreateLotnoDialog(Frame owner, String title, COtherquerycontrol otherquerycontrol)
            throws HeadlessException {
        super(owner, title, otherquerycontrol);
        setSimplemode(true);
        getContentPane().add(context, BorderLayout.NORTH);

        // Both lines are added before initControl, so controls are built for both.
        querycond = new Querycond();
        DBColumnDisplayInfo col = new DBColumnDisplayInfo("proddate", "date", "生产日期");
        col.setQuerymust(true);
        querycond.add(new Querycondline(querycond, col));
        col = new DBColumnDisplayInfo("invaliddate", "date", "有效期至");
        col.setQuerymust(true);
        querycond.add(new Querycondline(querycond, col));
        initControl(querycond);
    }

    public void setGoodsid(String goodsid) {
        // Replaces the whole text, including a lot number set by the other constructor.
        context.setText("货品ID：" + goodsid);
    }

    protected String getQuerybuttontext() {
        return "生成(F8)";
    }

    /**
     * Copies the production date and the expiry date (yyyy-MM-dd) into the request.
     */
    public void setParamValue(ParamCommand param) {
        // The names must match those given to the DBColumnDisplayInfo lines above.
        param.addParam("proddate", querycond.getQuerycondline("proddate").getValue());
        param.addParam("invaliddate", querycond.getQuerycondline("invaliddate").getValue());
    }
}
