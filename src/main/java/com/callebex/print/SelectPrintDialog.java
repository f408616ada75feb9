/*
 * Dialog listing the name of every print service found, in a read-only single-column table. Its OK
 * and Cancel buttons send the commands 确定-选择打印机 and 取消-取消打印 to the ActionListener given at
 * construction, so the caller decides what each does. The caller can reach the table and model
 * through getTable and getDBTableModel. Setup errors are logged and shown in a message box instead
 * of being thrown.
 */
package com.callebex.print;

import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CScrollPane;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * <p>Title: 打印机选择框</p>
 *
 * <p>Description:此对话框用来列出当前所有能用的打印机设备</p>
 */
public class SelectPrintDialog extends CDialog {
    Category logger = Category.getInstance(SelectPrintDialog.class);
    CTable table = null;
    DBTableModel dbmodel = null;
    boolean confirm = false;
    ActionListener listener = null;

    public SelectPrintDialog(CFrame frame, String title,
                             ActionListener listener) {
        super(frame, title);
        // The listener must be stored before initDialog, because the buttons register it while
        // they are being built.
        this.listener = listener;
        try {
            initDialog();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("ERROR", e);
            JOptionPane.showMessageDialog(this, "错误:" + e.getMessage());
        }
    }

    private void initDialog() throws Exception {
        Container cn = this.getContentPane();
        cn.setLayout(new BorderLayout());
        // createTable also stores the table in the table field, so getTable returns this same
        // instance.
        CTable table = createTable();
        // Must run after createTable, which creates dbmodel; findPrintDevice appends rows to that
        // model directly.
        findPrintDevice();
        CScrollPane pane = new CScrollPane(table);
        JPanel jpanel = new JPanel();
        CButton btn1 = new CButton("确定");
        btn1.addActionListener(this.listener);
        btn1.setActionCommand("确定-选择打印机");
        jpanel.add(btn1);
        CButton btn2 = new CButton("取消");
        btn2.addActionListener(this.listener);
        btn2.setActionCommand("取消-取消打印");
        jpanel.add(btn2);
        cn.add(pane, BorderLayout.CENTER);
        cn.add(jpanel, BorderLayout.SOUTH);
    }

    private CTable createTable() {
        // Built only once; later calls return the stored table.
        if (table == null) {
            createModel();
            table = new CTable(dbmodel);
            table.addMouseListener(new MyMouseListener());
            table.setReadonly(true);
            table.autoSize();
        }
        return table;
    }

    private DBTableModel createModel() {
        if (dbmodel == null) {
            Vector<DBColumnDisplayInfo> infos = new Vector<DBColumnDisplayInfo>();
            DBColumnDisplayInfo info = null;
            info = new DBColumnDisplayInfo("name", "varchar", "打印机名称", false);
            infos.add(info);
            dbmodel = new DBTableModel(infos);
        }
        return dbmodel;
    }

    private void findPrintDevice() throws Exception {
        // Null flavor and attributes ask for all services; with no printers found, the table stays
        // empty.
        PrintService[] printServices =
                PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < printServices.length; i++) {
            PrintService print = printServices[i];
            dbmodel.appendRow();
            // The just-appended row is the last one, so its index is the row count minus 1.
            int maxrow = dbmodel.getRowCount() - 1;
            dbmodel.setItemValue(maxrow, "name", print.getName());
        }
    }

    /**
     * Registered on the table, but none of its handlers changes any state.
     */
    class MyMouseListener implements MouseListener {
        public MyMouseListener() {
        }

        public void mouseClicked(MouseEvent e) {
            e.getClickCount();
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    public DBTableModel getDBTableModel() {
        return dbmodel;
    }

    public CTable getTable() {
        return table;
    }
}
