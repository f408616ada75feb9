/*
 * A top-level window for the adjustment document, built on StIoModify_mde; main packs it and shows
 * it on its own.
 */
package com.callebex.resale.stio.stioadjust;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class StIoModify_frame extends MdeFrame{

	public StIoModify_frame() throws HeadlessException {
		super("库内调整");
	}

    protected CMdeModel getMdeModel() {
        return new StIoModify_mde(this,"库内调整");
    }
    public static void main(String[] argv) {
        StIoModify_frame w = new StIoModify_frame();
        w.pack();
        w.setVisible(true);
    }
}
