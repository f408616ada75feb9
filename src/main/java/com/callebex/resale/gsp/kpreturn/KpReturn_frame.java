/*
 * Master-detail window for retail returns, whose model is KpReturn_mde; showing the window
 * triggers that model's initAuth.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

import javax.swing.SwingUtilities;

public class KpReturn_frame extends MdeFrame {
	public KpReturn_frame() throws HeadlessException {
		super("零售退货");
	}
	protected CMdeModel getMdeModel(){
		return new KpReturn_mde(this,"零售退货");
	}

	   public static void main(String[] argv)
		  {
		    KpReturn_frame  w = new KpReturn_frame();
		    w.pack();
		    w.setVisible(true);
		  }
		  /**
		   * initAuth is queued with invokeLater each time the window is made visible, so it runs
		   * on the event thread after the current event finishes; hiding adds nothing.
		   */
		  public void setVisible(boolean b)
	{
			super.setVisible(b);
			if(b)
			{
					  Runnable r = new Runnable(){
						  public void run()
						  {
							  ((KpReturn_mde)mdemodel).initAuth();
						  }
					  };
					  SwingUtilities.invokeLater(r);
			}
	}
}
