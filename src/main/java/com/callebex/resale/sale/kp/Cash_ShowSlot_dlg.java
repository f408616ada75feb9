/*
 * Modal, read-only dialog that shows a table over a model passed in by the caller, with a
 * preferred size of 600 by 400, centred on screen. resetMemds loads new rows into that model, and
 * pressing Escape in the table closes the dialog.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

public class Cash_ShowSlot_dlg extends CDialog  {

  DBTableModel dbmodel=null;
  CTable table=null;
  public Cash_ShowSlot_dlg( Frame owner, String title,DBTableModel slotinfo) throws
      HeadlessException {
    super( owner, title, true );
    // The caller's model object itself is kept, so the clearAll in resetMemds acts on the caller's
    // object too.
    dbmodel = slotinfo;
    initDialog();
    this.setPreferredSize(new Dimension(600,400));
    localCenter();
    // Closing from the window frame disposes the dialog, the same outcome as pressing Escape.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

  }

  void initDialog(){
    Container cp=this.getContentPane();
    createTable();
    cp.setLayout(new BorderLayout());
    cp.add(new JScrollPane(table),BorderLayout.CENTER);
  }

  void createTable(){
    table=new CTable(dbmodel);
    // With auto-resize off, columns keep their own widths and the scroll pane can scroll sideways.
    table.setAutoResizeMode(CTable.AUTO_RESIZE_OFF);
    table.setReadonly(true);
    table.addKeyListener(new MyKeyListener());
  }

  public void resetMemds(DBTableModel dbtablemodel){
    // Clearing first stops rows from the previous call from staying on; the columns are then
    // resized and a whole-table change is fired so the view redraws with the new rows.
    dbmodel.clearAll();
    dbmodel.bindMemds( dbtablemodel );
    table.autoSize();
    table.tableChanged(new TableModelEvent(table.getModel()));

  }

    class MyKeyListener implements KeyListener {

        /**
         * 如果按ESC，关闭对话框
         *
         * @param e KeyEvent
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                Cash_ShowSlot_dlg.this.dispose();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {

        }

    }
}
