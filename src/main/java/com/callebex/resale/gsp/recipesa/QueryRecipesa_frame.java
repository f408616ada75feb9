/*
 * Opens a window for querying prescription sales records. getStemodel hands the base frame a
 * QueryRecipesa_ste built on this frame.
 */
package com.callebex.resale.gsp.recipesa;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryRecipesa_frame extends Steframe{

    public QueryRecipesa_frame() throws HeadlessException {
        super("查询处方销售记录");
    }
    protected CSteModel getStemodel(){
        return new QueryRecipesa_ste(this);
    }
    
    /**
     * Runs the screen on its own: pack sizes the window to its contents before setVisible shows
     * it.
     */
    public static void main(String[] argv){
        QueryRecipesa_frame w = new QueryRecipesa_frame();
        w.pack();
        w.setVisible(true);
    }

}
