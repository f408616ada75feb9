/*
 * Shows a master-detail window whose model is a Suback_mde, and reloads that model's entry data
 * each time the window is made visible.
 */
package com.callebex.resale.join.suback;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

import javax.swing.SwingUtilities;

public class Suback_frame extends MdeFrame{
    public Suback_frame() throws HeadlessException {
        super("进货退货管理");
    }

    protected CMdeModel getMdeModel() {
        return new Suback_mde(this, "进货退货管理");
    }

    public void setVisible(boolean b){
    	super.setVisible(b);
    	// Queued with invokeLater, so getInitInfos runs only after setVisible has returned.
    	if (b){
    		Runnable r = new Runnable(){
    			public void run(){
    				((Suback_mde)mdemodel).getInitInfos();
    			}
    		};
    		SwingUtilities.invokeLater(r);
    	}
    }
}
