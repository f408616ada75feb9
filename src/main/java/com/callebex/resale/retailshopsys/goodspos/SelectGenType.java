/*
 * Modal OK/cancel dialog with two radio buttons that sets the goods range for GoodsPos_ste's data
 * generation: goods in stock, selected by default, or all goods. Both buttons set the inherited ok
 * flag and hide the dialog. The caller reads isOk and getgoods after showing it and keeps one
 * instance for reuse.
 */
package com.callebex.resale.retailshopsys.goodspos;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SelectGenType extends com.callebex.np.gui.control.CDialogOkcancel  {
	/**
	 * Static, so every construction replaces both buttons, and getgoods and getstgoods read the
	 * buttons of the most recently built dialog.
	 */
	private static JRadioButton goods;
	private static JRadioButton stgoods;
	
	public SelectGenType(Frame frame, String s) {
		super(frame, s, true);
		
		initContrl();
		localCenter();
		// Closing the window hides the dialog instead of disposing it, so the caller's single
		// instance can be shown again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}
	
	public boolean getgoods(){
		return goods.isSelected();
	}
	public boolean getstgoods(){
		return stgoods.isSelected();
	}
	

	private void initContrl(){
		Container dialog = getContentPane();
		dialog.setPreferredSize(new Dimension(160,120));

		
		JPanel center= new JPanel();
		JPanel left = new JPanel();
		
		left.setLayout(new BorderLayout());
		ButtonGroup bg=new ButtonGroup();
		goods = new JRadioButton("  按库存货品"); 
		goods.setSelected(true);
		stgoods = new JRadioButton("  按所有货品");
		bg.add(goods);
		bg.add(stgoods);
		
		left.add(stgoods,BorderLayout.NORTH);
		left.add(goods,BorderLayout.CENTER);
		
		center.add(left);
		dialog.add(center,BorderLayout.CENTER);
		
		JPanel bottom = new JPanel();
		// This local JButton named ok hides the inherited boolean ok only within this method.
		JButton ok = null;		
		ok = new JButton("确定");
		ok.setActionCommand("dook");
		ok.addActionListener(this);
		ok.setFocusable(false);
		bottom.add(ok);
		
		ok = new JButton("取消"); 
		ok.setActionCommand("docancle");
		ok.addActionListener(this);		
		bottom.add(ok);		
		dialog.add(bottom,BorderLayout.SOUTH);			
    }
	public boolean isOk(){
		return  ok;
	}
	void doCancel() {
		ok = false;
		setVisible(false);
	}
    /**
     * Only "dook" and "docancle" are handled here; other commands go to the base dialog.
     */
    public void actionPerformed(ActionEvent e) {
         String cmd = e.getActionCommand();
         if(cmd.equals("dook")){
           doOk();
         }else if(cmd.equals("docancle")){
           doCancel();
         }else
        	 super.actionPerformed(e);
    }
    
	
	 public static void main(String[] args){
		 // Builds a dialog that is never shown and then shows a second one; each construction
		 // resets the shared static buttons.
		 new SelectGenType(null,"a");
	        SelectGenType dlg=new SelectGenType(null,"a");
		 	dlg.pack();
	        dlg.setVisible(true);
	}
	void doOk() {
		ok = true;
		setVisible(false);
	}	
}
