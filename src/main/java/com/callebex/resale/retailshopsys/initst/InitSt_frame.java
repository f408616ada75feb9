/*
 * Standalone frame titled 初始化库存. getStemodel supplies a new InitSt_ste bound to this frame, and
 * main packs and shows the frame on its own.
 */
package com.callebex.resale.retailshopsys.initst;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * Frame for entering the initial stock, backed by InitSt_ste.
 */
public class InitSt_frame extends Steframe {
    public InitSt_frame() throws HeadlessException {
        super("初始化库存");
    }

    protected CSteModel getStemodel() {
        return new InitSt_ste(this);
    }

    public static void main(String[] argv) {
        InitSt_frame w = new InitSt_frame();
        w.pack();
        w.setVisible(true);
    }
}
