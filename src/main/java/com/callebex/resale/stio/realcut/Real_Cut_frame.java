/*
 * Opens the "实盘录入" master-detail window, with Real_Cut_mde as its model, and adds an Alt+A
 * shortcut to the standard hotkeys.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.gui.ste.SteActionListener;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class Real_Cut_frame extends MdeFrame{
	public Real_Cut_frame() throws HeadlessException
    {
        super("实盘录入");
	}
    
    protected CMdeModel getMdeModel(){
        return new Real_Cut_mde(this,"实盘录入");
    }
    
    protected void setHotkey()
    {
    	super.setHotkey();
        
        // WHEN_IN_FOCUSED_WINDOW lets Alt+A fire from any focused control in the window. The key
        // name ACTION_LOCATION maps the keystroke to a SteActionListener that passes that command
        // to mdemodel.
        JComponent c = (JComponent)getRootPane().getContentPane();
        InputMap map = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(
        	KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK, false);
        map.put(keyStroke, "ACTION_LOCATION");
        c.getActionMap().put("ACTION_LOCATION",
        	new SteActionListener("ACTION_LOCATION",mdemodel));
    
        
    }    
    
	
	
	public static void main(String[] argv){
		// Sets the debug and development flags and the debug database connection fields before the
		// frame is built.
		DefaultNPParam.debug=1;
		DefaultNPParam.develop=1;
		DefaultNPParam.debugdbip="203.0.113.2";
		DefaultNPParam.debugdbpasswd="<db-password>";
		DefaultNPParam.debugdbusrname="<db-user>";
		DefaultNPParam.debugdbsid="data3";
		DefaultNPParam.prodcontext="Ngpcs";
		Real_Cut_frame w = new Real_Cut_frame();
		w.pack();
		w.setVisible(true);
	}
}
