/*
 * Window that builds a Sudiff_mde as its master-detail model and, each time it is shown, asks that
 * model to load the entry id from the server.
 */
package com.callebex.resale.join.sudiff;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import javax.swing.SwingUtilities;

public class Sudiff_frame extends MdeFrame {
    public Sudiff_frame() throws java.awt.HeadlessException {
        super("进货补差管理");
    }

    protected CMdeModel getMdeModel() {
        return new Sudiff_mde(this, "进货补差管理");
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            Runnable r = new Runnable() {
                public void run() {
                    ((Sudiff_mde) mdemodel).getInitInfos();
                }
            };
            // The load is queued on the Swing event thread, so the window is shown before the
            // server request runs.
            SwingUtilities.invokeLater(r);
        }
    }

}
