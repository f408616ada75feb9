/*
 * Runs the stocktake entry screen as a master–detail pair. Real_Cut_master holds the header,
 * Real_Cut_detail holds the lines, and the two are joined on REALCUTID. On top of the inherited
 * actions, it adds a goods-location dialog. The dialog's inputs are found again by component name,
 * and a match in the detail table is selected and double-clicked. The preferred input method comes
 * from the user's cached parameters, or from the server on first use. Only the last dialog that
 * was opened is kept in a field, and later button commands act on it.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CUpperTextField;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.image.IconFactory;
import com.callebex.np.util.SendHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 实盘录入单
 * */

public class Real_Cut_mde extends CMdeModel {

    /**
     * Set each time showLocationDialog runs. The "定位" and "取消" commands dereference it, so those
     * commands assume a dialog has already been shown.
     */
    private JDialog dialog;

    public Real_Cut_mde(CFrame frame, String msg) {
        super(frame, msg);
    }

    protected CMasterModel createMastermodel() {
        return new Real_Cut_master(frame, this);
    }

    protected CDetailModel createDetailmodel() {
        return new Real_Cut_detail(frame, this);
    }

    public String getMasterRelatecolname() {
        return "REALCUTID";
    }

    public String getDetailRelatecolname() {
        return "REALCUTID";
    }

    public String getSaveCommandString() {
        return "保存实盘录入";
    }

    /**
     * 定位处理
     */
    protected int on_actionPerformed(String actioncmd) {

        // 按了定位
        if (actioncmd.equals("ACTION_LOCATION")) {
            // The input method is looked up in the current user's parameters first. The server is
            // asked only when it is missing, and a non-empty answer is cached there, so later
            // location requests skip the round trip.
            Userruninfo userruninfo = ClientUserManager.getCurrentUser();
            Object o = userruninfo.getParam("inputmethod");
            String inputmethod = "";
            if (o != null) {
                inputmethod = (String) o;
            } else {
                inputmethod = queryPlacepointInputmethod();
                if (inputmethod != null && !inputmethod.equals("")) {
                    userruninfo.putParam("inputmethod", inputmethod);
                }
            }
            showLocationDialog(inputmethod);
        }

        // 对话框中的定位

        if (actioncmd.equals("定位")) {

            // The dialog's buttons use this model as their listener, so their labels arrive here
            // as commands. A filled goods-ID field takes priority over the op-code field. The
            // dialog closes after a search whether or not a row matched.
            JTextField ft = this.getTextField(dialog, "goodsid");
            if (ft != null && !ft.getText().equals("")) {
                this.locationGoood(getDetailModel(), "goodsid", ft.getText().trim());
                dialog.dispose();
                return 0;

            }

            ft = this.getTextField(dialog, "goodsopcode");
            if (ft != null && !ft.getText().equals("")) {
                this.locationGoood(getDetailModel(), "goodsopcode", ft.getText().trim());
                dialog.dispose();
                return 0;
            }
        }

        // Cancel closes the dialog and still passes the command to the parent handler.
        if (actioncmd.equals("取消")) {
            dialog.dispose();
        }

        return super.on_actionPerformed(actioncmd);
    }

    public String queryPlacepointInputmethod() {
        System.out.println("focus--->queryPlacepointInputmethod");
        ClientRequest req = new ClientRequest();
        // Sends one string command. On a reply starting with "+OK", the second response command
        // holds the inputmethod parameter. Any other reply, or any exception, gives an empty
        // string.
        StringCommand sc = new StringCommand("ngpcs:货品精确录入方式");
        req.addCommand(sc);
        ServerResponse resp = null;
        String inputmethod = "";

        try {
            resp = SendHelper.sendRequest(req);
            sc = (StringCommand) resp.commandAt(0);
            if (sc.getString().startsWith("+OK")) {

                ParamCommand pc = (ParamCommand) resp.commandAt(1);
                inputmethod += pc.getValue("inputmethod");

            }
            return inputmethod;
        } catch (Exception e) {
            return "";
        }
    }

    // 货品定位处理
    public void locationGoood(CSteModel frommodel, String searchcol, String searchval) {
        // Commits any pending edit before reading the table, so the values searched are current.
        frommodel.commitEdit();
        DBTableModel dbmodel = frommodel.getDBtableModel();
        if (dbmodel.getRowCount() <= 0) {
            return;
        }
        int strat = frommodel.getRow();
        // Searches from the row after the current selection to the end, then wraps from row 0 up
        // to and including the current row. For example, with 5 rows and row 2 selected, the order
        // is 3, 4, 0, 1, 2. The first match is selected and opened by double-click.
        for (int i = strat + 1; i < dbmodel.getRowCount(); i++) {
            String value = dbmodel.getItemValue(i, searchcol);
            if (searchval.equals(value)) {

                frommodel.getTable().setRowSelectionInterval(i, i);
                frommodel.on_doubleclick(i, 1);

                return;
            }
        }
        // With no selection (-1), the first loop already covered every row from 0 on. Mapping -1
        // to 0 keeps the wrap loop from reading a negative index, and it simply checks row 0
        // again.
        if (strat == -1) {
            strat = 0;
        }
        for (int i = 0; i <= strat; i++) {
            String value = dbmodel.getItemValue(i, searchcol);

            if (searchval.equals(value)) {

                frommodel.getTable().setRowSelectionInterval(i, i);
                frommodel.on_doubleclick(i, 1);

                return;
            }
        }
    }

    /**
     * 显示货品定位条件对话框
     */
    public void showLocationDialog(String focus) {

        dialog = new JDialog(this.getParentFrame(), "货品定位");
        GridBagLayout fly = new GridBagLayout();
        JPanel panel = new JPanel(fly);

        // An invisible text field named "hidden" sits at grid cell 0,0. getTextField skips it
        // because its name matches no lookup.
        JTextField texthid = new JTextField();
        texthid.setName("hidden");
        texthid.setVisible(false);
        panel.add(texthid, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        JLabel lab = new JLabel("货品操作码");
        CUpperTextField text = new CUpperTextField();
        // These names, "goodsopcode" and "goodsid", are the keys on_actionPerformed passes to
        // getTextField.
        text.setName("goodsopcode");
        panel.add(lab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(text, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        lab = new JLabel("货品ID");
        CNumberTextField txt = new CNumberTextField(0);
        txt.setName("goodsid");
        panel.add(lab, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(txt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        lab = new JLabel(IconFactory.iccalendar16);
        JButton btn = new JButton("定位");
        btn.addActionListener(this);
        panel.add(btn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        btn = new JButton("取消");
        btn.addActionListener(this);
        panel.add(btn, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        btn = new JButton("  ");
        btn.setVisible(false);
        btn.addActionListener(this);
        panel.add(btn, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        dialog.add(panel);

        // 计算对话框的位置

        Dimension screensize = dialog.getToolkit().getScreenSize();
        Dimension csize = dialog.getPreferredSize();
        // Places the dialog relative to the bottom-right of the screen, using its preferred size
        // before pack. For example, on a 1920×1080 screen with a 200×100 preferred size, it lands
        // at x=1520, y=280.
        double x = screensize.getWidth() - (2 * csize.getWidth());
        double y = screensize.getHeight() - (8 * csize.getHeight());

        dialog.setLocation((int) x, (int) y);
        dialog.setPreferredSize(new Dimension(250, 180));
        dialog.pack();
        dialog.setVisible(true);

        // An input method of "1" puts the cursor in the goods-ID field. Otherwise no focus is
        // requested.
        if ("1".equals(focus)) {
            txt.requestFocus();
        }
    }

    /*
     * 根据界面元素NAME取得对应的文本框
     *
     */
    public JTextField getTextField(JDialog dialog, String name) {

        // Looks only at the first child of the content pane and at that panel's direct children.
        // This is the layout showLocationDialog builds. It returns null when the first child is
        // not a panel or when no text field has the given name.
        Component c = dialog.getContentPane().getComponent(0);

        if (c instanceof JPanel) {
            JPanel panel = (JPanel) c;
            for (int j = 0; j < panel.getComponentCount(); j++) {
                Component o = panel.getComponent(j);

                if (o instanceof JTextField) {
                    JTextField field = (JTextField)o;

                    if (field.getName().equals(name)) {
                        return field;
                    }
                }
            }
            return null;
        }
        return null;
    }
}
