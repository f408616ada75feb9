/*
 * Window for the 单品毛利前五日报 report; main builds, packs and shows it, and getStemodel gives it a
 * GoodsGrossFive_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesaleday.goodsgrossfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossFive_frame extends Steframe {
    public GoodsGrossFive_frame() throws HeadlessException {
        super("单品毛利前五日报");
    }

    /**
     * 返回模型类的对象
     *
     * @return CSteModel
     */
    protected CSteModel getStemodel() {
        // Each call makes a fresh model and gives it this frame at construction.
        return new GoodsGrossFive_ste(this);
    }



    /**
     * 程序主入口
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        GoodsGrossFive_frame w = new GoodsGrossFive_frame();
        w.pack();
        w.setVisible(true);
    }


}
