/*
 * Builds the window that edits the counter-group/shelf relation ("柜组货架关系") by supplying a
 * CounterPos_ste as its model; main creates it, calls initControl, packs and shows it.
 */
package com.callebex.resale.retailshopsys.counterpos;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class CounterPos_frame extends Steframe {
    public CounterPos_frame() throws HeadlessException {
        super("柜组货架关系");
    }
    protected CSteModel getStemodel(){
        return new CounterPos_ste(this);
    }
    public static void main(String[] argv) {
        CounterPos_frame frame = new CounterPos_frame();
        frame.initControl();
        frame.pack();
        frame.setVisible(true);
    }


}
