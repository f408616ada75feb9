/*
 * Opens a window for viewing retail return records. getStemodel hands the base frame a
 * Queryrsaleback_ste built on this frame.
 */
package com.callebex.resale.gsp.rsaleback;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Queryrsaleback_frame extends Steframe{

    public Queryrsaleback_frame() throws HeadlessException {
        super("零售退货记录");
    }
    protected CSteModel getStemodel(){
        return new Queryrsaleback_ste(this);
    }
    
    /**
     * Runs the screen on its own: pack sizes the window to its contents before setVisible shows
     * it.
     */
    public static void main(String[] argv){
        Queryrsaleback_frame w = new Queryrsaleback_frame();
        w.pack();
        w.setVisible(true);
    }

}
