/*
 * Shared helpers for report frames: one binds the F8 query and Ctrl+W exit keys to a listener, and
 * the other stops the busy models of a report.
 */
package com.callebex.resale.reportpackassist;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.SteActionListener;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ReportAssist {
	
	/**
	 * Both keys use WHEN_IN_FOCUSED_WINDOW, so they fire while focus is anywhere in comp's window.
	 */
	public static void setHotkey(JComponent comp,ActionListener listener) {
		KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false);
		comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8, "查询");
		comp.getActionMap().put("查询", new SteActionListener("查询", listener));
		KeyStroke ctrlw = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, false);
		comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlw, "退出功能");
		comp.getActionMap().put("退出功能", new SteActionListener("退出功能", listener));
	}

	
	/**
	 * The button is reset before stopping, only models that report isquerying are stopped, and the
	 * result is always true.
	 */
	public static boolean stopQuery(Vector<CSteModel> model,CStetoolbar toolbar,boolean isquerying){
		toolbar.setQuerybuttonText("查询");
		for(int i =0;i<model.size();i++){
			if(model.elementAt(i).isquerying()){
				model.elementAt(i).stopQuery();
			}
		}
		return true;
	}
}
