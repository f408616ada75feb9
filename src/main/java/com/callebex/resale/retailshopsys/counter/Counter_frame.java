/*
 * Opens a window titled 柜组管理 whose content is a Counter_ste model; main packs and shows the window
 * on its own so the screen can run by itself.
 */
package com.callebex.resale.retailshopsys.counter;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Counter_frame extends Steframe {
         public Counter_frame() throws HeadlessException {
            super("柜组管理");
         }

   protected CSteModel getStemodel() {
         return new Counter_ste(this);
   }

   public static void main(String[] argv) {
         Counter_frame w=new Counter_frame();
         w.pack();
         w.setVisible(true);
   }
}
