/*
 * Top-level window for stock-count sheet management; its master/detail content is the QtyCut_mde
 * model created in getMdeModel.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

public class QtyCut_frame extends MdeFrame
{

	public QtyCut_frame() throws HeadlessException
	{
        super("盘点表管理");
	}
	

    @Override
    protected CMdeModel getMdeModel()
    {
    	return new QtyCut_mde(this,"盘点表管理");
  
    }
    /**
     * Development launcher: sets the DefaultNPParam debug flags and database connection fields
     * before the frame is constructed, then packs and shows it.
     */
    public static void main (String [] argv){
    	DefaultNPParam.debug = 1;
    	DefaultNPParam.develop = 1;
    	DefaultNPParam.debugdbip = "203.0.113.2";
        DefaultNPParam.debugdbpasswd = "PASSWORD_PLACEHOLDER";
        DefaultNPParam.debugdbusrname = "retail";
        DefaultNPParam.debugdbsid = "data3";
        DefaultNPParam.prodcontext = "Ngpcs";
        QtyCut_frame w = new QtyCut_frame ();
        w.pack();
        w.setVisible(true);
    }
}
