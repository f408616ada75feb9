/*
 * Window titled 修改零售脱机数据 whose master-detail model is an Ofledit_mde. Callers pass it an offline
 * request file through editOffline. main opens it on its own with the debug and develop flags set.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

public class Ofledit_frame extends MdeFrame {
    public Ofledit_frame() throws HeadlessException {
        super("修改零售脱机数据");
    }

    protected CMdeModel getMdeModel() {
        return new Ofledit_mde(this, "修改零售脱机数据");
    }

    /**
     * The cast holds because getMdeModel above always builds an Ofledit_mde.
     */
    public void editOffline(String offlinefilename,ClientRequest req){
        ((Ofledit_mde)mdemodel).editOffline(offlinefilename,req);
    }
    public static void main(String argv[]) {
        DefaultNPParam.debug = 1;
        DefaultNPParam.develop = 1;
        Ofledit_frame w = new Ofledit_frame();
        w.pack();
         w.setVisible(true);
    }

 
}
