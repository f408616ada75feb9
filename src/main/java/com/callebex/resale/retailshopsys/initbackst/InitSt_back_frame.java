/*
 * Standalone frame titled 初始化库存退库. getStemodel supplies a new InitSt_back_ste bound to this frame,
 * and main packs and shows the frame on its own.
 */
package com.callebex.resale.retailshopsys.initbackst;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * Frame for returning initial stock, backed by InitSt_back_ste.
 */
public class InitSt_back_frame extends Steframe {
    public InitSt_back_frame() throws HeadlessException {
        super("初始化库存退库");
    }

    protected CSteModel getStemodel() {
        return new InitSt_back_ste(this);
    }

    public static void main(String[] argv) {
        InitSt_back_frame w = new InitSt_back_frame();
        w.pack();
        w.setVisible(true);
    }
}
