/*
 * Applies a manual price cut to the selected detail line. process first looks for the 细单手工减价 right
 * in the user's special rights. If it is missing, it asks for an authorising employee's id and
 * password and records that employee; a null user id or user id 0 skips this check. The new price
 * comes from text when that is numeric, otherwise from inputPrice. subprice rejects a price above
 * UNITPRICE, or below lowprice when the ctrllowprice parameter is 1. It then adds the cut to the
 * line's accumulated REDUCEDMONEY and has the document recompute the row and the totals.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

public class DTLSubPriceProcess extends KeyprocBase
{
    public DTLSubPriceProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        this.processkeycode = "DTLSUBPRICE";
    }

    @Override
    public String getName()
    {
        return "明细手工减价";
    }

    @Override
    protected int process(String text)
    {
        String userid = ClientUserManager.getCurrentUser().getUserid();
        //如果当前人员不为空、非系统用户,才进行权限判断
        if (userid != null && !userid.equals("0"))
        {
            DBTableModel specialModel = kpdoc.getSpecialAuth();
            boolean canDoflag = false;
            // Scans the special-rights rows for an entry named 细单手工减价; a single match is enough.
            for (int row = 0; row < specialModel.getRowCount(); row++)
            {
                String specialop = specialModel.getItemValue(row,
                        "specialauthname");
                if (specialop.equals("细单手工减价"))
                {
                    canDoflag = true;
                    break;
                }
            }
            if (!canDoflag)
            {
                //当前登陆人员权限不足，进行提示
                JOptionPane.showMessageDialog(null,
                        "当前登陆人员没有细单手工减价的权限，请输入授权用户信息", "提示",
                        JOptionPane.PLAIN_MESSAGE);
                //显示输入授权用户信息窗口
                CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
                dlg.pack();
                dlg.setVisible(true);
                // Cancelling the authorisation dialog returns -1 and leaves the row untouched.
                if (!dlg.isConfirm())
                    return -1;
                else
                {
                    String password = dlg.getPassword();
                    String employeeid = dlg.getEmployeeid();
                    try
                    {
                        // checkPassword reports a failed check by throwing; its message is shown
                        // and the cut is abandoned.
                        SpecialAuthHelper.checkPassword(employeeid, password,
                                "细单手工减价");
                    }
                    catch (Exception e)
                    {
                        kpdoc.errorMessage("错误", e.getMessage());
                        return -1;
                    }
                    //记录授权人员
                    kpdoc.setspecialmanid(employeeid, "细单手工减价");
                }
            }
        }

        // 变价后的价格
        if( isNumber(text) )
        {
            // 不能小于0
            if( DecimalHelper.toDec(text).compareTo(new BigDecimal(0)) == -1 )
            {
                kpdoc.errorMessage("错误", "价格必须为大于0的数字~!");
                return -1;
            }
            // Numeric text that is passed in skips the input dialog. Zero is accepted, because
            // only values below 0 are rejected.
            subprice(text);
            return 0;
        }

        text = inputPrice();

        // An empty or cancelled input ends quietly with 0, whereas a non-numeric entry shows an
        // error and returns -1.
        if( text == null || text.equals("") )
            return 0;

        if( isNumber(text) )
        {
            // 变价后的价格
            BigDecimal tmp = DecimalHelper.toDec(text);
            BigDecimal min = new BigDecimal(0);

            // 不能小于0
            if( tmp.compareTo(min) == -1 )
            {
                kpdoc.errorMessage("错误", "价格必须为大于0的数字~!");
                return -1;
            }

            subprice(text);
            return 0;
        }
        else
        {
            kpdoc.errorMessage("错误", "价格必须为数字~!");
                return -1;
        }
    }

    // 输入变价后的价格
    String inputPrice()
    {
        return JOptionPane.showInputDialog(
               kpdoc.getKpframe(),
               "请输入减价后该货品的价格",
                             "");
    }

    // 减价处理
    void subprice(String text)
    {
        KpDBModel kpdbmodel =kpdoc.getKpdbmodel();
        KpFrame kpframe = kpdoc.getKpframe();
        // The cut applies only to the selected row; with nothing selected, nothing changes.
        int row = kpframe.getTable().getSelectedRow();
        if( row < 0 )
            return;

        String oldprice = kpdbmodel.getItemValue(row,"useprice");
        BigDecimal lowprice_b = DecimalHelper.toDec(kpdbmodel.getItemValue(row,"lowprice"));//最低限价
        BigDecimal text_b = DecimalHelper.toDec(text);//更改后价格

        // Example: with UNITPRICE 20, an input of 25 is rejected, while 20 passes because only a
        // strictly greater price fails.
        BigDecimal unitprice_b = DecimalHelper.toDec(kpdbmodel.getItemValue(row,"UNITPRICE"));//零售价格
        //变价后金额大于零售价。不允许
        if(text_b.compareTo(unitprice_b)>0)
        {
            kpdoc.errorMessage("错误", "减价价格不能大于原价格!");
            return ;
        }
        //变价后的金额小于最低限价。不允许
        if(text_b.compareTo(lowprice_b)<0
            && ClientUserManager.getCurrentUser().getParam("ctrllowprice").
            toString().equals("1"))
        {
            // Reached only when ctrllowprice is 1; with any other value the low-price limit is not
            // enforced.
            kpdoc.errorMessage("错误", "减价价格不能小于最低价"+lowprice_b.toPlainString());
            return ;
        }
        //本次单价减少部分
        String tmpreduceprice = DecimalHelper.sub(oldprice,text,2);
        //商品数量
        String goodsqty = kpdbmodel.getItemValue(row,"goodsqty");

        //本次总减金额
        String  thisreducemoney = DecimalHelper.multi(goodsqty,tmpreduceprice,2);
        //原减免金额
        String oldreducemoney = kpdbmodel.getItemValue(row,"REDUCEDMONEY");
        // Worked example: useprice 10, new price 8 and goodsqty 3 give a unit cut of 2.00 and a
        // cut of 6.00 for this step. An earlier REDUCEDMONEY of 4.00 raises the total to 10.00,
        // and REDUCEDPRICE becomes 10.00 divided by 3. A blank earlier amount counts as 0.
        if(oldreducemoney==null || oldreducemoney.equals("")){
            oldreducemoney = "0";
        }
        //减免金额
        String reducemoney = DecimalHelper.add(oldreducemoney,thisreducemoney,2);
        //减免单价
        String reduceprice = DecimalHelper.divide(reducemoney,goodsqty,2);

        //减免单价，总减免金额和修改后的价格
        kpdoc.getKpdbmodel().setItemValue(row,"REDUCEDPRICE",reduceprice);//减免单价
        kpdoc.getKpdbmodel().setItemValue(row,"REDUCEDMONEY",reducemoney);//总减免金额
        // Storing the new useprice makes any later cut on this row measure from this price, which
        // is why REDUCEDMONEY accumulates across cuts.
        kpdoc.getKpdbmodel().setItemValue(row,"useprice",text);            //修改后使用的价格


        //更新当前行的相关内容
        kpdoc.getKpdbmodel().calcsubPrice( row);

        // 表格刷新
        kpdoc.tableChanged(row);

        // 重算合计
        kpdoc.calcSum();
    }
}
