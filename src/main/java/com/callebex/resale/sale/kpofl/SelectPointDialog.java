/*
 * Lets the user pick a store from a table and then writes that choice into the current user's run
 * info. The constructors store the user id first and then call init. init builds a five-column
 * model of store, storage account and warehouse, shows it in a table, fills it through
 * selectPoint, and adds OK and Cancel buttons handled by actionPerformed. After init, each
 * constructor sets the title and centres the dialog. On OK, setPointInfo copies the selected row's
 * store and storage IDs, plus the stored user id, into ClientUserManager's current user and closes
 * the dialog.
 */
package com.callebex.resale.sale.kpofl;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 
 * 选择门店，并将所选门店及保管帐写入当前用户信息
 **/

public class SelectPointDialog extends CDialog {
    /**
     * Holds the user id passed to a constructor; setPointInfo writes it into the current user.
     */
    String userid = null;
    DBTableModel listmodel = null;
    CTable table = null;

    /**
     * Package-private constructor used by main; it relies on CDialog's no-argument constructor, so
     * the dialog has no owner frame.
     */
    SelectPointDialog(String userid) {
         this.userid=userid;
         init();
         this.setTitle("选择门店");
         setCenter();
    }

	public SelectPointDialog(String userid,Frame frame,boolean modal) throws HeadlessException {
		super(frame,null,modal);
		this.userid=userid;
		init();
		this.setTitle("选择门店");
        setCenter();
	}

    /**
     * The column names declared here are the keys that selectPoint writes and setPointInfo reads,
     * so renaming one means changing all three places.
     */
    public void init(){
        Vector<DBColumnDisplayInfo> pointtablecols = new Vector<DBColumnDisplayInfo>();
        DBColumnDisplayInfo info = null;
        info = new DBColumnDisplayInfo("placepointid", "number", "门店ID");
            pointtablecols.add(info);
        info = new DBColumnDisplayInfo("placepointname", "varchar", "门店");
            pointtablecols.add(info);
        info = new DBColumnDisplayInfo("storageid", "number", "保管帐ID");
            pointtablecols.add(info);
        info = new DBColumnDisplayInfo("storagename", "varchar", "保管帐");
            pointtablecols.add(info);
        info = new DBColumnDisplayInfo("sthouseid", "number", "仓房ID");
            pointtablecols.add(info);
        listmodel = new DBTableModel(pointtablecols);
        Container  cp  = getContentPane();
        cp.setLayout(new BorderLayout());


        table = new CTable(listmodel);
        cp.add(new JScrollPane(table), BorderLayout.CENTER);

        // Rows are loaded only after the table is bound to listmodel, so appended rows show up in
        // the table.
        selectPoint(userid);


        JPanel jp = new JPanel();
        JButton btn;
        btn = new JButton("确定");
        btn.setActionCommand("ok");
        btn.addActionListener(this);
        jp.add(btn);

        btn = new JButton("取消");
        btn.setActionCommand("cancel");
        btn.addActionListener(this);
        jp.add(btn);

        cp.add(jp, BorderLayout.SOUTH);
    }


    @Override
    public void actionPerformed(ActionEvent e){
        if (e.getActionCommand().equals("ok")) {
            setPointInfo();
        }else if (e.getActionCommand().equals("cancel")) {
            this.dispose();
        }
    }
    /**
     * Copies every row returned by an unconditioned search (empty condition array) of
     * gpcs_placepoint_v, capped at DefaultNPParam.fetchmaxrow; if the search or copy throws, the
     * stack trace is printed and any rows already appended stay in the table.
     */
    public void selectPoint(String userid){
        try{
            DBTableModel searchpoints = FiledbManager.searchFile("gpcs_placepoint_v",new FiledbSearchCond[0],DefaultNPParam.fetchmaxrow);
            for(int i= 0;i<searchpoints.getRowCount();i++){
                // The current row count is the index of the row about to be appended; for example,
                // with 3 rows present, appendRow creates row 3.
                int maxrow = listmodel.getRowCount();
                listmodel.appendRow();
                listmodel.setItemValue(maxrow, "placepointid",searchpoints.getItemValue(i,"placepointid"));
                listmodel.setItemValue(maxrow, "placepointname", searchpoints.getItemValue(i,"placepointname"));
                listmodel.setItemValue(maxrow, "storageid", searchpoints.getItemValue(i,"storageid"));
                listmodel.setItemValue(maxrow, "storagename", searchpoints.getItemValue(i,"storagename"));
                listmodel.setItemValue(maxrow, "sthouseid", searchpoints.getItemValue(i,"sthouseid"));
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setPointInfo(){
         int row = table.getSelectedRow();
         // With nothing selected (-1), it returns without disposing, so the dialog stays open.
         if (row < 0) {
             return;
         }
         Userruninfo userinfo = ClientUserManager.getCurrentUser();
         // The table's selected row index is used directly as the model row index.
         String placepointid = listmodel.getItemValue(row,"placepointid");
         String storageid = listmodel.getItemValue(row,"storageid");
         userinfo.setUserid(userid);
         userinfo.setPlacepointid(placepointid);
         userinfo.setStorageid(storageid);
         this.dispose();
    }

    private void setCenter() {
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        double screenwidth = screensize.getWidth();
        double screenheight = screensize.getHeight();
        // For example, a 1920-pixel-wide screen and a preferred width of 400 give x = (1920 - 400)
        // / 2 = 760.
        double centerwidth = (screenwidth - this.getPreferredSize().getWidth()) / 2;
        double centerheight = (screenheight -this.getPreferredSize().getHeight())/2;
        this.setLocation((int)centerwidth,(int)centerheight);
    }
	/**
	 * Standalone launch for user "1"; pack sizes the dialog before it is shown.
	 */
	public static void main(String[] args){
	    SelectPointDialog dlg = new SelectPointDialog("1");
        dlg.pack();
        dlg.show(true);
	}
}
