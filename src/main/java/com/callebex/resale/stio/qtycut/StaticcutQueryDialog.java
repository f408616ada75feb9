/*
 * Builds a modal query dialog for a stock count: a start date (only when cuttype is "动态"), a
 * counter number and one or more shelf positions. The counter and position fields each get a hov
 * definition, the shared Counterhovhandle listener and the Countercondhandle filter. Filters are
 * always limited to the current user's placepointid, and position lists are narrowed to the
 * entered counter through getPoslst. The "..." buttons route through actionPerformed. Counter
 * opens the single-select hov, and position opens a multi-select list whose picks are joined with
 * commas into txtPosid. Callers read the entries through the getters after the dialog closes.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CDatetimeTextField;
import com.callebex.np.gui.control.CDialogOkcancel;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.HovListener;
import com.callebex.np.gui.control.HovcondIF;
import com.callebex.np.gui.ste.Hovdefine;
import com.callebex.pubsrv.hov.bms_storer_pos_hov.Multi_bms_storer_pos_hov;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * 动静态盘点查询dialog
 * 用于生成动静态盘点表。
 */
public class StaticcutQueryDialog extends CDialogOkcancel {
    /**
     * Logs the failures of the counter-to-position lookup in actionPerformed and
     * getHovOtherWheres.
     */
    Category logger = Category.getInstance(StaticcutQueryDialog.class);
    /**
     * Created only in init's "动态" branch, so it is null for any other cuttype.
     */
    private CDatetimeTextField txtStartDate;
    private CNumberTextField txtCounterid;
    private JTextField txtPosid;

    /**
     * Compared with "动态" in init. Any other value, including null, leaves out the start-date row.
     */
    private String cuttype;//该次盘点类型,动态|静态,既确定是否要输入起始日期
    private DBColumnDisplayInfo colcounterid;
    private DBColumnDisplayInfo colposid;

    /**
     * @param f
     * @param title
     */
    public StaticcutQueryDialog(Frame f, String title,String cuttype) {
        // The true makes the dialog modal, so setVisible blocks until the user closes it.
        super(f, title, true);
        this.cuttype = cuttype;
        init();
        this.localCenter();
        // Hiding instead of disposing keeps the fields readable after the dialog closes, as main
        // does with isOk.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    void init() {
        Container cp = getContentPane();
        GridBagLayout g = new GridBagLayout();
        cp.setLayout(g);

        Insets insets = new Insets(2, 2, 2, 2);
        Dimension controlsize = new Dimension(80, 27);
        // Grid row counter. The start-date row takes row 0 only for "动态", so the counter row is 0
        // or 1 and the later rows shift with it.
        int y = 0;
        // line1: 起始日期
        JLabel lb = null;
        if ("动态".equals(cuttype)){
            lb = new JLabel("起始日期");
            cp.add(lb, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

            txtStartDate = new CDatetimeTextField();
            txtStartDate.addKeyListener(new MyKeyListen());
            txtStartDate.addMouseListener(new MyMouseListen());
            txtStartDate.setPreferredSize(controlsize);
            cp.add(txtStartDate, new GridBagConstraints(1, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
            y++;
        }

        // line2: 柜组
        lb = new JLabel("柜组");
        cp.add(lb, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        colcounterid = new DBColumnDisplayInfo("counterid", "number", "柜组");
        // The cast relies on DBColumnDisplayInfo returning a CNumberTextField for the "number"
        // type.
        txtCounterid = (CNumberTextField)colcounterid.getEditComponent();
        txtCounterid.setPreferredSize(controlsize);
        cp.add(txtCounterid, new GridBagConstraints(1, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        JButton btn = new JButton("...");
        // The action command is how actionPerformed tells this button from the OK/cancel buttons
        // handled by the parent class.
        btn.setActionCommand("counterid");
        btn.addActionListener(this);
        cp.add(btn, new GridBagConstraints(2, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        //设置柜组hov的hovdefine
        Hovdefine hovdef = new Hovdefine("com.callebex.retail.hov.Resa_counter_hov", "counterid");
        // Copies the hov's counterid column into this column when a row is picked.
        hovdef.putColpair("counterid", "counterid");
        colcounterid.setHovdefine(hovdef);
        colcounterid.setHovlistener(new Counterhovhandle());
        colcounterid.setHovcondif(new Countercondhandle());
        y++;
        //line3: 货架
        lb = new JLabel("货架");
        cp.add(lb, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        // The posid column reuses the counter condition handler, so its hov is also limited to the
        // user's placepointid and, once a counter is entered, to that counter's positions.
        // A text field, since the multi-select below puts a list of posid such as "11,12" in it.
        colposid = new DBColumnDisplayInfo("posid", "varchar", "柜组");
        txtPosid = (JTextField)colposid.getEditComponent();
        txtPosid.setPreferredSize(controlsize);
        cp.add(txtPosid, new GridBagConstraints(1, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        btn = new JButton("...");
        btn.setActionCommand("posid");
        btn.addActionListener(this);
        cp.add(btn, new GridBagConstraints(2, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

        //设置货架hov的hovdefine
        hovdef = new Hovdefine("com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov", "posid");
        hovdef.putColpair("posid", "posid");
        colposid.setHovdefine(hovdef);
        colposid.setHovlistener(new Counterhovhandle());
        colposid.setHovcondif(new Countercondhandle());

        JPanel bottompane = super.createOkcancelPane();
        // The OK/cancel pane spans all three grid columns on the row after the last input row.
        y++;
        cp.add(bottompane, new GridBagConstraints(0, y, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 2, 2));
    }

    /**
     * 返回起始日期,格式yyyyMMdd
     * @return
     */
    public String getStartDate() {
        // Precondition: cuttype was "动态", because only then does txtStartDate exist. The text is
        // expected in the form Timestamp.toString gives, "yyyy-MM-dd HH:mm:ss.f".
        String tmpdate = txtStartDate.getText();
        StringBuffer bufdate = new StringBuffer();
        int index1 = tmpdate.lastIndexOf('-');
        // The four year digits come first, then the month between index 5 and the last '-', then
        // the day between that '-' and the first space, giving yyyyMMdd.
        bufdate.append(tmpdate.substring(0, 4));
        bufdate.append(tmpdate.substring(5, index1));
        int index2 = tmpdate.trim().indexOf(' ');
        bufdate.append(tmpdate.substring(index1 + 1, index2));
        return bufdate.toString();
    }

    /**
     * 返回输入的柜组,即表resa_counter的counterid
     * @return
     */
    public String getCounterid() {
        // Returned as typed, possibly empty. getPoslst treats empty or non-numeric text as "no
        // counter".
        return txtCounterid.getText();
    }

    /**
     * 返回输入的货位,即表bms_storer_pos的posid
     * @return
     */
    public String getPosid() {
        // May hold one posid from the single-select hov or a comma-joined list from the
        // multi-select dialog.
        return txtPosid.getText();
    }

    /**
     * 柜组、货架按钮弹出选择窗口,其他命令交给父类处理
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("counterid")) {
            colcounterid.showHovDialog();
        } else if(cmd.equals("posid")){
            // A lookup failure is only logged, leaving poslst empty, so the list then falls back
            // to the placepointid filter.
            String counterid = getCounterid();
            String poslst = "";
            try {
                poslst = getPoslst(counterid);
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.error("查询柜组对应货位时出错:" + e1.getMessage());
            }
            Multi_bms_storer_pos_hov hov = new Multi_bms_storer_pos_hov();
            String w = "";
            // Without a usable counter the multi-select is limited to the user's placepointid.
            // With one, it is limited only to that counter's positions, e.g. "posid in (11,12)".
            if(poslst.equals("")){
                w = "placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
            }else{
                w = "posid in ("+poslst+")";	
            }
            hov.setOtherwheres(w);
            DBTableModel result = hov.showDialog(null, "多选货位");
            // A null result leaves txtPosid unchanged.
            if (result == null) {
                return;
            }
            JTable displaytable = hov.getDlgtable();
            DBTableModel querydbmodel = (DBTableModel) displaytable.getModel();
            // The selection is read from the hov's own table instead of from result, since result
            // alone does not say which rows were highlighted.
            int[] rows = displaytable.getSelectedRows();
            String posid="";
            for(int i=0;i<rows.length;i++){
                // The comma goes in only after the first value, so picks 11 and 12 give "11,12".
                if(posid.length()>0){
                    posid = posid + ","+querydbmodel.getItemValue(rows[i],"posid");
                }else{
                    posid = posid + querydbmodel.getItemValue(rows[i],"posid");
                }
            }
            txtPosid.setText(posid);
            return;
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * 单击起始日期输入框时弹出日期窗口
     *
     */
    class MyMouseListen extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            CCalendar dlg = new CCalendar(null, "选日期");
            dlg.pack();
            dlg.setVisible(true);
            Timestamp rettimestamp = dlg.getTimestamp();
            // Timestamp.toString puts the text in the form getStartDate parses.
            txtStartDate.setText(rettimestamp.toString());
        }
    }

    /**
     * 起始日期输入框的键盘监听，当按F12键时弹出日期窗口
     *
     */
    class MyKeyListen extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_F12) {
                CCalendar dlg = new CCalendar(null, "选日期");
                dlg.pack();
                dlg.setVisible(true);
                Timestamp rettimestamp = dlg.getTimestamp();
                txtStartDate.setText(rettimestamp.toString());
            }
        }
    }

    /**
     *柜组、货架hov的选择事件
     *
     */
    class Counterhovhandle implements HovListener {
        public void gainFocus(DBColumnDisplayInfo dispinfo) {
        }

        public void lostFocus(DBColumnDisplayInfo dispinfo) {

        }

        /**
         * 选中事件，该函数根据业务需求，从hov返回的一个DBTableModel中取出各个字段的值。并设置相关栏位的值
         * 此处取返回的第0行数据作为弹出窗口的返回值
         */
        public void on_hov(DBColumnDisplayInfo dispinfo, DBTableModel result) {
            // Always reads row 0 of the hov result. Only the column matching dispinfo's name is
            // written back, so one listener serves both fields.
            String counterid = result.getItemValue(0, "counterid");
            String posid = result.getItemValue(0, "posid");

            String colname = dispinfo.getColname();
            if(colname.equalsIgnoreCase("counterid")){
                counterid = result.getItemValue(0, "counterid");
                txtCounterid.setText(counterid);
            }else if(colname.equalsIgnoreCase("posid")){
                posid = result.getItemValue(0, "posid");
                txtPosid.setText(posid);	
            }
        }
    }

    /**
     * Description: HovcondIF type.<br>
     * 柜组、货架选择时的查询条件，限定当前用户的placepointid;
     * 货架已输入柜组时再限定为该柜组对应的货位
     */
    class Countercondhandle implements HovcondIF{

        public boolean canInvokehov(String colname) {
            return true;
        }

        /**
         * For counterid, and for posid with no counter entered, the filter is just
         * "placepointid=<id>". For posid with counter 5 mapped to positions 11 and 12, it becomes
         * "placepointid=<id> and posid in (11,12)".
         */
        public String getHovOtherWheres(String colname)  {
            String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
            String wheres="placepointid=" + placepointid;

            String counterid = txtCounterid.getText();
            if(colname.equalsIgnoreCase("posid") && counterid.length()>0){
                String poslst = "";
                try {
                    poslst = getPoslst(counterid);
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("查询柜组对应货位时出错！~");
                }
                // An empty list, whether from no mapping rows or from a failed lookup, adds no
                // posid clause.
                if(!poslst.equals("")){
                    wheres = wheres + " and posid in ("+poslst+")";
                }
            }

            return wheres;
        }

        public void invokeMultimdehov(String colname) {

        }
    }

    /**
     * 返回柜组对应的货位posid列表,以逗号分隔
     * @param counterid
     */
    private String getPoslst(String counterid) throws Exception{
        // Empty, null and non-numeric input all give "", which callers treat as "no counter
        // filter".
        if(counterid==null||counterid.trim().length()==0){
            return "";
        }
        //柜组只允许数字,避免拼入sql
        if(!counterid.trim().matches("\\d+")){
            return "";
        }
        String sql=null;
        RemotesqlHelper remotehelp=new RemotesqlHelper();
        DBTableModel model=null;
        String poslst = "";
        // The counter value goes straight into the SQL text, which the digit check above allows.
        sql="select v.posid from resa_postocounter v where v.counterid="+counterid;
        model=remotehelp.doSelect(sql,0,999);
        if(model!=null){
            for(int i=0;i<model.getRowCount();i++){
                String posid = model.getItemValue(i,"posid");
                // Joins the posid of each returned row with commas, e.g. rows 11 and 12 give
                // "11,12". A null model gives "".
                if(poslst.length()>0){
                    poslst = poslst + ","+posid;
                }else{
                    poslst = poslst + posid;
                }
            }
            return poslst;
        }else{
            return poslst;
        }
    }

    public static void main(String[] args) {
        // Opens the dialog in the "动态" mode and prints whether it was closed with OK.
        StaticcutQueryDialog dlg = new StaticcutQueryDialog(null, "2222","动态");
        dlg.pack();
        dlg.setVisible(true);
        System.out.println(dlg.isOk());
    }

}
