/*
 * Builds the right-click menu for query screens: query, four row-navigation items, a separator and
 * export, all sent to one listener.
 */
package com.callebex.resale.query.querystorage;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MyPopupMenu extends JPopupMenu {


	
	/**
	 * The single ActionListener must tell the items apart by action command, which differs from
	 * the label for the four navigation items.
	 */
	public static JPopupMenu createPopupmenu(ActionListener actionListener) {	
		JPopupMenu popmenu = new JPopupMenu("菜单");
		JMenuItem item ;

		// The label shows the F8 hint, but the command is plain 查询.
		item=new JMenuItem("查询"+" F8");
		item.setActionCommand("查询");

		item.addActionListener(actionListener);
		popmenu.add(item);
		
		item=new JMenuItem("第一条");
		item.setActionCommand("第一行");
		item.addActionListener(actionListener);
		popmenu.add(item);

		item = new JMenuItem("前一条");
		item.setActionCommand("上一行");
		item.addActionListener(actionListener);
		popmenu.add(item);

		item = new JMenuItem("后一条");
		item.setActionCommand("下一行");
		item.addActionListener(actionListener);
		popmenu.add(item);
		

		
		item = new JMenuItem("末一条");
		item.setActionCommand("最后行");
		item.addActionListener(actionListener);
		popmenu.add(item);
		
		popmenu.addSeparator();
		
		item = new JMenuItem("导出");
		item.setActionCommand("导出");
		item.addActionListener(actionListener);
		popmenu.add(item);

		
		
		return popmenu;
	}

}
