/*
 * Recent price change window: getStemodel wires a RecentChangePrice_ste to this frame, and main
 * builds the frame, calls pack so components get their preferred sizes, then shows it on screen.
 */
package com.callebex.resale.reportgoodsintegral.recentchangeprice;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class RecentChangePrice_frame extends Steframe {

    public RecentChangePrice_frame() throws HeadlessException {
        super("近期商品调价信息");
    }

    protected CSteModel getStemodel(){
        return new RecentChangePrice_ste(this);
    }

    public static void main(String[] argv) {
        RecentChangePrice_frame w = new RecentChangePrice_frame();
        w.pack();
        w.setVisible(true);
    }

}
