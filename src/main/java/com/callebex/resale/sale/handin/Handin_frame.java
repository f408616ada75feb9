/*
 * Window for the retail cash hand-in screen, backed by a Handin_ste model. main is a standalone
 * launcher: it creates local bin and logs folders, switches the client into debug and develop mode
 * with a debug database connection, and sets up a current user before building and showing the
 * window.
 */
package com.callebex.resale.sale.handin;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;
import java.io.File;

public class Handin_frame extends Steframe {
    public Handin_frame() throws HeadlessException {
        super("零售缴款");
    }

    protected CSteModel getStemodel() {
        return new Handin_ste(this);
    }

    public static void main(String[] argv) {
        (new File("bin")).mkdirs();
        (new File("logs")).mkdirs();
        // These static settings and the user ids are all set before the frame is constructed.
        DefaultNPParam.debug = 1;
        DefaultNPParam.develop = 1;

        DefaultNPParam.debugdbip = "203.0.113.10";
        DefaultNPParam.debugdbusrname = "dbuser";
        DefaultNPParam.debugdbpasswd = "<password>";
        DefaultNPParam.debugdbsid = "pb";
        DefaultNPParam.prodcontext="Ngpcs";
        // The store, storage and sthouse ids of the current user are each set to 1 for this run.
        ClientUserManager.getCurrentUser().setPlacepointid("1");
        ClientUserManager.getCurrentUser().setStorageid("1");
        ClientUserManager.getCurrentUser().setSthouseid("1");

        Handin_frame w = new Handin_frame();
        w.pack();
        w.setVisible(true);
    }
}
