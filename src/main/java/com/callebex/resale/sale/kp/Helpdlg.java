/*
 * Shows a table of point-of-sale shortcut keys, each with a function name and a description, in a
 * dialog owned by the given frame. The constructor builds the content through initDialog, which
 * takes its table model from getHelpModel, and getHelpModel fills that model from the static
 * helpData array. Pressing Escape while the table has focus disposes the dialog.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JScrollPane;

public class Helpdlg extends CDialog {

    public Helpdlg(Frame owner) throws HeadlessException {
        super(owner,"快捷键查看窗口",true);
        initDialog();
        // The preferred size is set after the content is added and before localCenter is called.
        this.setPreferredSize(new Dimension(600,450));
        this.localCenter();
    }

    void initDialog(){
        Container cp=getContentPane();
        cp.setLayout(new BorderLayout());
        DBTableModel helpmodel=getHelpModel();
        CTable helptable=new CTable(helpmodel);
        helptable.autoSize();
        JScrollPane sp=new JScrollPane(helptable);
        cp.add(sp,BorderLayout.CENTER);
        // The listener is attached to the table, not the dialog, so Escape closes the window only
        // while the table holds keyboard focus.
        helptable.addKeyListener(new HelpKeyListener());
    }
    class HelpKeyListener implements  KeyListener{
        public void keyTyped(KeyEvent e) {
        }

        /**
         * Only Escape is handled; every other key is ignored here.
         */
        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode()== KeyEvent.VK_ESCAPE){
                Helpdlg.this.dispose();
            }
        }

        public void keyReleased(KeyEvent e) {
        }
    }
    /**
     * Builds a fresh model on each call from four columns, then appends one row per helpData
     * entry.
     */
    public static DBTableModel getHelpModel(){
        Vector infos=new Vector();
        DBColumnDisplayInfo  info=null;
        // This first column gets no value from helpData; the loop leaves it unset.
        info=new DBColumnDisplayInfo("行号","行号","");
        infos.add(info);
        info= new DBColumnDisplayInfo("functionname","varchar","功能名称");
        infos.add(info);
        info= new DBColumnDisplayInfo("key","varchar","快捷键");
        infos.add(info);
        info= new DBColumnDisplayInfo("functionshow","varchar","功能说明");
        infos.add(info);
        DBTableModel dbmodel=new DBTableModel(infos);

        // Each row is appended before it is filled, so on the new, empty model row i exists when
        // setItemValue(i, ...) runs; for example, entry 0 fills row 0 with the F1 entry.
        for(int i=0;i<helpData.length;i++){
            dbmodel.appendRow();
            dbmodel.setItemValue(i,"functionname",helpData[i][0]);
            dbmodel.setItemValue(i,"key",helpData[i][1]);
            dbmodel.setItemValue(i,"functionshow",helpData[i][2]);
        }
        return dbmodel;
    }
    static String [] helpHeader={"功能名称","快捷键","功能说明"};
    /**
     * Every entry must hold at least three strings, in the order function name, key and
     * description, because getHelpModel reads indexes 0, 1 and 2. Entry order sets row order in
     * the table.
     */
    static String[][] helpData={
            //查看快捷键
            {"查看快捷键","F1","查看各种操作对应的快捷键及快捷键的功能详细介绍"},
            //查看顾客信息
            {"查看客户信息","F3","查看购物者客户信息"},
            //会员卡号输入
            {"会员卡号输入","K","用来输入会员卡号。实际会员销售，请在销售开始时录入，已经存在销售流水时不能进行该操作。"},
            //医保卡号输入
            {"医保卡号输入","T","用来输入医保卡号。请在销售开始时录入，已经存在销售流水时不能进行该操作。"},
            //营业员修改
            {"营业员修改","O","营业员修改。若默认营业员与显示营业员不符，在该功能中修改"},
            //组合商品
            {"组合商品","V","组合商品"},
            //拆零
            {"拆零","L","拆零"},
            //取消组合商品
            {"取消组合商品","E","取消组合商品"},
            //选择专柜货品
            {"选择专柜货品","R","选择专柜货品"},
            //保存挂单
            {"保存挂单","PAGEDOWN","保存挂单"},
            //查询挂单
            {"查询挂单","END","查询挂单"},
            //查询货品
            {"查询货品","F12","查询货品"},
            //处方
            {"处方","H","添加处方"},
            //修改数量
            {"修改数量","Q或+","为选中细单修改数量"},
            //库存查看
            {"库存查看","S","库存查看"},
            //零退
            {"零退","F11","零退"},
            //细单手工折扣
            {"细单手工折扣","W","为选中的货品进行手工打折"},
            //细单取消折扣
            {"细单取消折扣","M","取消选中货品折扣"},
            //细单手工减价
            {"细单手工减价","P","输入选中货品减价后的价格"},
            //删除细单
            {"删除细单","DELETE","删除选中细单"},
            //细单手工优惠
            {"细单手工优惠","Y","为选中的货品进行手工优惠"},
            //细单手工赠品
            {"细单手工赠品","Z","为选中货品添加赠品"},
            //清除挂单
            {"清除挂单","F9","清除挂单,从数据库中清除选中的挂单,若存在出入库单，同样也将删除出入库单。"},
            //整单清除
            {"整单清除","D","清除当前单据，若数据库中存在该单据，同样清除，并同事清除出入库单."},
            //整单手工折扣
            {"整单手工折扣","X","为整单进行手工折扣"},
            //整单手工优惠
            {"整单手工优惠","U","为整单进行手工优惠"},
            //整单手工赠品
            {"整单手工赠品","A","为整单添加手工赠品"},
            //药方调入
            {"药方调入","F","填写药方标识号、顾客姓名和药方细单"},
            //药方数量输入
            {"药方数量输入","G","填写药方数量"},
            //会员积分调整
            {"会员积分调整","I","输入会员卡号，输入会员的消费金额，可以快速的调整会员的积分"},
            //修改货架（脱机）
            {"修改货架（脱机）","J","修改货品对应的货架"},


    };
}
