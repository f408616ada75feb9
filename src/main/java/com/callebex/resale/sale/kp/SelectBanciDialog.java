/*
 * Modal dialog shown with the sales front end that loads the shifts and logical days for the
 * current place point from the server, lets the user pick one of each, and stores the pick on the
 * current user. The constructor calls loadData first. Controls are built and the dialog is centred
 * only if the load succeeds. When the server reports no logical day, the user is asked for a start
 * date through a calendar, the server is asked to create that day, and the load runs again. On OK,
 * saveConfig writes the shift and the logical day, turned into an integer, to the current user. It
 * then sets flag, and if the box is ticked it starts an AutoLoadThread to download offline data.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CComboBox;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kpofl.AutoLoadThread;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * 功能描述:
 * 从服务器中获取班次和逻辑日, 并供用户选择，并要将选择的信息保存在当前用户参数中去
 */
public class SelectBanciDialog extends CDialog
{
    // 班次下拉框
    private CComboBox cbBanci;

    // 逻辑日下拉框
    private CComboBox cbLogicday;

    // 按钮
    private JButton btn;
    
    /**
     * Read only when OK is accepted. If ticked, a background AutoLoadThread starts after the
     * dialog is disposed.
     */
    private JCheckBox downdata;

    // 班次模型
    private DBTableModel bancidbmodel;

    // 逻辑日模型
    private DBTableModel logicdaydbmodel;

    /**
     * The shift name last accepted by saveConfig.
     */
    private String banci;

    /**
     * If loadData fails, the constructor returns before any control is built, leaving an empty
     * dialog with flag still false.
     */
    public SelectBanciDialog(KpFrame frame, String title)
            throws HeadlessException
    {
        super(frame, title, true);
      
        if (!loadData())
        {
            return;
        }
        // Must follow loadData, because the combo boxes are filled from the two models it sets.
        showDialog();
        // Centring uses the preferred size, so it has to run after the components are added.
        localCenter();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    }

    /**
     * 根据班次模型, 生成班次下拉框列表数组
     */
    public String[] getBanciComboBox()
    {
        // One entry per model row, in row order, so a combo index matches a model row.
        ArrayList<String> ar = new ArrayList<String>();
        for (int r = 0; r < bancidbmodel.getRowCount(); r++)
        {
            ar.add(bancidbmodel.getItemValue(r, "classname"));
        }
        String[] ss = new String[ar.size()];
        ar.toArray(ss);
        return ss;
    }

    /**
     * 根据逻辑日模型, 生成逻辑日下拉框列表数组
     */
    public String[] getLogicdayComboBox()
    {
        ArrayList<String> ar = new ArrayList<String>();
        for (int r = 0; r < logicdaydbmodel.getRowCount(); r++)
        {
            ar.add(logicdaydbmodel.getItemValue(r, "useday"));
        }
        String[] ss = new String[ar.size()];
        ar.toArray(ss);
        return ss;
    }

    /**
     * 从服务器载入班次和逻辑日信息,并进行相应参数初始化
     */
    protected boolean loadData()
    {
        // The response layout relied on below is: 0 a status string starting with "+OK", 1 the
        // shift model, 2 the logical-day model, 3 an entry id, and 4 the lowest-retail-price
        // control value. A missing command or wrong type lands in the outer catch and returns
        // false.
        ClientRequest req = new ClientRequest("查询班次和逻辑日"); // 与服务器交互标示
        try
        {
            req.addCommand(new StringCommand(ClientUserManager.getCurrentUser()
                    .getPlacepointid()));// 当前门店ID
            ServerResponse resp = SendHelper.sendRequest(req);
            StringCommand cmd0 = (StringCommand) resp.commandAt(0);
            String status = cmd0.getString(); // 返回状态
            if (!status.startsWith("+OK"))
            {
                errorMessage("错误", status);
                return false;
            }

            DataCommand cmd1 = (DataCommand) resp.commandAt(1); // 班次模型
            bancidbmodel = cmd1.getDbmodel();

            DataCommand cmd2 = (DataCommand) resp.commandAt(2); // 逻辑日模型
            logicdaydbmodel = cmd2.getDbmodel();


           
            StringCommand cmd3 = (StringCommand) resp.commandAt(3); // 门店工号                                                         
            // The server's entry id is used only when the user has none of their own, so an
            // existing one is never overwritten.
            if(ClientUserManager.getCurrentUser().getEntryid().length()==0)   // 当前用户未设置工号时使用服务器返回的工号
                ClientUserManager.getCurrentUser().setEntryid(cmd3.getString());     
            
            StringCommand cmd4 = (StringCommand) resp.commandAt(4);   // 控制最低零售价,保存在用户参数列表中
            // Stored as user parameter ctrllowprice for other screens to read.
            ClientUserManager.getCurrentUser().putParam("ctrllowprice", cmd4.getString());
                  
            if (logicdaydbmodel.getRowCount() != 0)
                return true;
            else
            {
                // With no logical day, a second request asks the server to create one from a date
                // the user picks. Its reply is a status followed by the created day.
                infoMessage("提示", "逻辑日不存在，请选择生成逻辑日！");
                req = new ClientRequest("生成逻辑日"); // 与服务器交互标示
                try
                {

                    req.addCommand(new StringCommand(newLogicDay()));// 新逻辑日
                    req.addCommand(new StringCommand(ClientUserManager.getCurrentUser()
                            .getPlacepointid()));// 当前门店ID
                    resp = SendHelper.sendRequest(req);
                    cmd0 = (StringCommand) resp.commandAt(0);
                    StringCommand useday = (StringCommand) resp.commandAt(1);
                    status = cmd0.getString(); // 返回状态
                    if (status.startsWith("+OK"))
                    {
                        infoMessage("生成逻辑日",
                                "生成逻辑日:" + useday.getString());
                        // Loads again so that both models, including the new day, are fetched
                        // before the controls are built.
                        loadData();
                        return true;
                    }
                    else
                    {
                        errorMessage("错误", status);
                        return false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    errorMessage("错误", e.getMessage());
                    return false;
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorMessage("错误", e.getMessage());
            return false;
        }
    }

    /**
     * 显示对话框,供用户选择
     */
    public void showDialog()
    {
        // Labels and combo boxes share a 100 by 27 preferred size.
        Dimension size = new Dimension(100, 27);
        Dimension size1 = new Dimension(100, 27);

        Container cp = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        cp.setLayout(layout);

        // 班次下拉框
        JLabel lb = new JLabel("班次");
        lb.setPreferredSize(size);
        // RELATIVE puts each label just before the last cell, and REMAINDER closes the row, so
        // each row holds one label and its combo box.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        layout.setConstraints(lb, constraints);
        cp.add(lb);

        cbBanci = new CComboBox(getBanciComboBox());
        cbBanci.setPreferredSize(size1);
        // Enter as well as Tab moves focus forward, so the user can step through the shift,
        // logical day and download box with Enter. The same set is reused for all three.
        Set<AWTKeyStroke> keyStrokes = new HashSet<AWTKeyStroke>();
        keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
        cbBanci.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(cbBanci, constraints);
        cp.add(cbBanci);

        // 逻辑日下拉框
        lb = new JLabel("逻辑日");
        lb.setPreferredSize(size);
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        layout.setConstraints(lb, constraints);
        cp.add(lb);

        cbLogicday = new CComboBox(getLogicdayComboBox());
        cbLogicday.setPreferredSize(size1);
        cbLogicday.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(cbLogicday, constraints);
        cp.add(cbLogicday);
        downdata = new JCheckBox("下载脱机数据");
        downdata.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
        cp.add(downdata); 

        // 确定，取消按钮
        JPanel jp = new JPanel();
        // The same btn field is reused, so after this method it refers to the cancel button. Both
        // buttons go through actionPerformed by their action command.
        btn = new JButton("确定");
        btn.setActionCommand("ok");
        btn.addActionListener(this);
        jp.add(btn);
        
        btn = new JButton("取消");
        btn.setActionCommand("cancel");
        btn.addActionListener(this);
        jp.add(btn);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(jp, constraints);
        cp.add(jp);

    }

    /**
     * 对话框居中
     */
    public void localCenter()
    {
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getPreferredSize();
        // For example, on a 1024 by 768 screen a dialog preferring 220 by 120 is placed at x =
        // 402, y = 324.
        double x = (screensize.getWidth() - size.getWidth()) / 2;
        double y = (screensize.getHeight() - size.getHeight()) / 2;
        this.setLocation((int) x, (int) y);
    }

    /**
     * 保存班次和逻辑日设置
     */
    public boolean saveConfig()
    {

        // an empty shift list has no selection
        if (cbBanci.getSelectedItem() == null)
        {
            return false;
        }
        // The shift name is taken from the selected combo text.
        banci = cbBanci.getSelectedItem().toString();

        if (banci.equals("") || banci == null)
        {
            return false;
        }

        // An empty or missing logical-day selection rejects the save, and the dialog stays open.
        if (cbLogicday.getSelectedItem() == null
                || cbLogicday.getSelectedItem().toString().equals(""))
        {
            return false;
        }
        else
        {
            logger.info("当前门店ID：" + ClientUserManager.getCurrentUser().getPlacepointid());
            // The shift is stored before the day is parsed, so it is already set if the parse
            // below throws.
            ClientUserManager.getCurrentUser().setBanci(banci); // 保存班次

            String useday = ""; // 保存逻辑日
            // Splitting on "-" and joining the pieces turns text shaped like yyyy-MM-dd into
            // yyyyMMdd digits, which are then parsed as an int. Any non-digit left over makes
            // parseInt throw.
            for (int i = 0; i < cbLogicday.getSelectedItem().toString().split("-").length; i++)
            {
                useday += cbLogicday.getSelectedItem().toString().split("-")[i];
            }

            ClientUserManager.getCurrentUser().setUseday(Integer.parseInt(useday)); // 保存逻辑日
            return true;
        }

    }

    Category logger = Category.getInstance(SelectBanciDialog.class);

    /**
     * 弹出日历选择初始逻辑日, 返回yyyy-MM-dd格式的日期
     */
    public String newLogicDay()
    {
        // The timestamp is read as soon as setVisible returns and is formatted as yyyy-MM-dd. That
        // formatted date is what the generate-day request sends.
        CCalendar datehov = new CCalendar(null, "选择初始逻辑日");  
        datehov.pack();  
        datehov.setVisible(true);

        java.sql.Timestamp timeuseday = datehov.getTimestamp();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 时间格式
        return format.format(timeuseday);
    }

    /**
     * Set true only when OK was pressed and saveConfig succeeded. It stays false after cancel,
     * closing the window or a failed load.
     */
    boolean flag = false;

    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("ok"))
        {
            // A failed save returns without closing, so the user can correct the choice.
            if (!saveConfig()) // 如果保存成功，关闭窗口
            {
                return;
            }
            flag = true;
            dispose();
			// The download thread starts only after dispose, and only on a successful OK.
			if(downdata.isSelected())
			{
				AutoLoadThread autoload = new AutoLoadThread();
				autoload.start();
			}
        }
        else if (e.getActionCommand().equals("cancel"))
        {
            dispose();
        }
        else
        {
            // Any other action command only shows a prompt to choose a logical day.
            infoMessage("提示", "请选择逻辑日！");
        }
    }
}
