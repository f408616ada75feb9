package com.callebex.resale.join.firstfactory;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

/**
 * Opens the master-detail window for first-time manufacturer applications. Its model is a
 * FirstFactory_mde with the same title.
 */
public class FirstFactory_frame extends MdeFrame{
    public FirstFactory_frame() throws HeadlessException {
        super("首次经营厂家申请");
    }
    protected CMdeModel getMdeModel(){
        return new FirstFactory_mde(this,"首次经营厂家申请");
    }
    /**
     * Runs the screen on its own: pack sizes the window to its contents before setVisible shows
     * it.
     */
    public static void main(String[] argv){
        FirstFactory_frame w = new FirstFactory_frame();
        w.pack();
        w.setVisible(true);
    }
}
