/*
 * Lets the cashier choose a storage position for the selected detail line. It works only while the
 * document is offline: it copies posid and posno from the first row of the position lookup into
 * that line. When the document is online, the key does nothing.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov;
import com.callebex.resale.sale.kp.KpDocument;

public class DtlPosProcess extends KeyprocBase
{

    public DtlPosProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        this.processkeycode = "DTLPOS";
    }

    @Override
    public String getName()
    {
        return "重新选择货位";
    }

    @Override
    protected int process(String text)
    {
        if( kpdoc.isOnline() ) return 0;

        int currentrow = kpdoc.getKpframe().getTable().getSelectedRow();
        if(currentrow<0)
        {
            kpdoc.errorMessage("错误","没有选择细单!");
            return 0;
        }
        // 货位帮助
        Bms_storer_pos_hov hov = new Bms_storer_pos_hov();
        // The lookup is set to read its data from a file named bms_storer_pos_v.
        hov.setUsefile(true);
        hov.setFilename("bms_storer_pos_v");
        DBTableModel dbmodel = hov.showDialog(kpdoc.getKpframe(),"选择货位");
        if (dbmodel == null)return 0;
        // Only the first row of the lookup result is used.
        int row=0;
        String posid = dbmodel.getItemValue(row,"posid");
        String posno = dbmodel.getItemValue(row,"posno");

        kpdoc.getKpdbmodel().setItemValue(currentrow,"posid",posid);
        kpdoc.getKpdbmodel().setItemValue(currentrow,"posno",posno);

        return 0;
    }

}
