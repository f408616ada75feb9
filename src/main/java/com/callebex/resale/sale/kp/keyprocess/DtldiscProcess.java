/*
 * Applies a manual discount rate, in percent, to the selected detail line. process first runs the
 * same special-right check used by the manual price cut, here for 细单手工折扣. It then takes the rate
 * from text when that is numeric, or from inputMainRate, which shows the line's current amounts. A
 * rate outside 0 to 100 is reported as an error. Otherwise checkDiscount can veto the rate against
 * the line's low price before kpdoc.calcManualRate applies it. After authorisation, every path
 * returns 0; only a cancelled or failed authorisation returns -1.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.JOptionPane;

/**
 * 零售开票时
 * 处理细单手工折扣过程
 */
public class  DtldiscProcess extends KeyprocBase
{
    public DtldiscProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        this.processkeycode = "DTLDISC";
    }

    @Override
    public String getName()
    {
        return "零售开票单品手工折扣";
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
            // A user without the right must be authorised by another employee, who is then
            // recorded with setspecialmanid.
            for (int row = 0; row < specialModel.getRowCount(); row++)
            {
                String specialop = specialModel.getItemValue(row,
                        "specialauthname");
                if (specialop.equals("细单手工折扣"))
                {
                    canDoflag = true;
                    break;
                }
            }
            if (!canDoflag)
            {
                //当前登陆人员权限不足，进行提示
                JOptionPane.showMessageDialog(null,
                        "当前登陆人员没有细单手工折扣的权限，请输入授权用户信息", "提示",
                        JOptionPane.PLAIN_MESSAGE);
                //显示输入授权用户信息窗口
                CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
                dlg.pack();
                dlg.setVisible(true);
                if (!dlg.isConfirm())
                    return -1;
                else
                {
                    String password = dlg.getPassword();
                    String employeeid = dlg.getEmployeeid();
                    try
                    {
                        SpecialAuthHelper.checkPassword(employeeid, password,
                                "细单手工折扣");
                    }
                    catch (Exception e)
                    {
                        kpdoc.errorMessage("错误", e.getMessage());
                        return -1;
                    }
                    //记录授权人员
                    kpdoc.setspecialmanid(employeeid, "细单手工折扣");
                }
            }
        }

        // 折扣率
        if(isNumber(text))
        {
            // 限制在0 - 100之间
            BigDecimal max = new BigDecimal(100);
            BigDecimal min = new BigDecimal(0);
            BigDecimal tmp = DecimalHelper.toDec(text);

            // compareTo returns 1 above 100 and -1 below 0, so 0 and 100 themselves are accepted.
            if( (tmp.compareTo(max) == 1) || (tmp.compareTo(min) == -1) )
            {
                // An out-of-range rate only shows this error; the method still returns 0.
                kpdoc.errorMessage("手工折扣率输入错误", "折扣率不能大于100，不能小于0");
            }
            else
            {
                // 限制最低折扣价格
                if (!checkDiscount(text))
                    return 0;
                kpdoc.calcManualRate(text);
            }

            return 0;
        }

        // 输入手工折扣率
        text = inputMainRate();

        // Input that is not numeric is ignored here with no error message, and 0 is returned.
        if(isNumber(text))
        {
            // 限制在0 - 100之间
            BigDecimal max = new BigDecimal(100);
            BigDecimal min = new BigDecimal(0);
            BigDecimal tmp = DecimalHelper.toDec(text);

            if( (tmp.compareTo(max) == 1) || (tmp.compareTo(min) == -1) )
            {
                kpdoc.errorMessage("手工折扣率输入错误", "折扣率不能大于100，不能小于0");
            }
            else
            {
                // 限制最低折扣价格
                if (!checkDiscount(text))
                    return 0;
                kpdoc.calcManualRate(text);
            }
        }

        return 0;
    }

    /**
     * 检查所输入折扣后金额是否低于最低限价
     *
     * @return boolean
     */
    boolean checkDiscount(String text)
    {
        KpFrame kpframe = kpdoc.getKpframe();
        DBTableModel kpdbmodel = kpdoc.getKpdbmodel();
        int row = kpframe.getTable().getSelectedRow();
        // With no selected row, the check passes.
        if (row < 0)
            return true;
        if (ClientUserManager.getCurrentUser().getParam("ctrllowprice").
            toString().equals("1"))
        {
            // 得到此商品的最低限价，没有则跳过比较
            String strlowprice = kpdbmodel.getItemValue(row, "lowprice");
            // A blank lowprice means the line has no limit, so any rate passes.
            if (strlowprice == null || strlowprice.length() <= 0)
                return true;
            String presendflag = kpdbmodel.getItemValue(row, "PRESENDFLAG");
            // Only lines with PRESENDFLAG 0 are checked; every other flag passes without
            // comparison.
            if(presendflag.equals("0"))
            {
                // Worked example: REALMONEY 50 at rate 80 gives 40 and goodsqty 2 gives a unit
                // price of 20, which is rejected against a lowprice of 22. Because of the
                // four-significant-digit context, larger products are rounded; for example, 123456
                // is held as 1.235E+5.
                MathContext mc = new MathContext(4,RoundingMode.HALF_UP );
                // 赠品不判断最低限价
                //商品默认原始金额
                BigDecimal realmoney = DecimalHelper.toDec(kpdbmodel.getItemValue(row,"REALMONEY"));
                //折扣比例
                BigDecimal rate = DecimalHelper.toDec(text);
                //计算商品折扣金额
                BigDecimal m = realmoney.multiply(rate,mc);
                m = m.divide(new BigDecimal("100"),mc);
                //商品数量
                BigDecimal goodsqty = DecimalHelper.toDec(kpdbmodel.getItemValue(row,"goodsqty"));
                //这里要扩大范围否则会是0计算的结果
                //计算商品折扣后单价
                BigDecimal newprice = m.divide(goodsqty, new MathContext(10,RoundingMode.HALF_UP ));
                //得到最低限价
                BigDecimal lowprice = DecimalHelper.toDec(strlowprice);
                // The check compares the unit price, so the line amount is divided by goodsqty
                // first; a zero quantity makes divide throw ArithmeticException.
                if (newprice.compareTo(lowprice) < 0)
                {
                    kpframe.errorMessage("提示", "折扣后金额为" + newprice.toPlainString() + "不能低于最低限价!最低限价为" +
                                         strlowprice);
                    return false;
                }
            }
        }
        return true;
    }

    // 输入细单手工折扣率
    String inputMainRate()
    {
        // 整单开票金额为零时不允许折扣
        if(kpdoc.getReceivalmoney().equals(new BigDecimal(0)))
        {
            // With a zero ticket amount, no dialog opens and null is returned, so process applies
            // nothing.
            JOptionPane.showMessageDialog(kpdoc.getKpframe(),
                "您还没有添加货品,细单为空!" );
            return null;
        }

        // 当前行
        int currow = kpdoc.getKpframe().getTable().getSelectedRow();
        // 原金额
        String yuanmoney = kpdoc.getKpdbmodel().getItemValue(currow,"TOTAL_LINE") ;
        // 原折扣率
        String zhekoulv = kpdoc.getKpdbmodel().getItemValue(currow,"MANUALRATE");
        // 默认折扣率
        if(zhekoulv==null || zhekoulv.equals("")){
            // A blank MANUALRATE is shown as 100.
            zhekoulv = "100";
        }
        // 折扣金额
        String zhekouhoumoney = kpdoc.getKpdbmodel().getItemValue(currow,"MANUALMONEY");
        if(zhekouhoumoney==null || zhekouhoumoney.equals("")){
            zhekouhoumoney = "0";
        }


        // Example: TOTAL_LINE 100 and MANUALMONEY 15 show a post-discount amount of 85, and the
        // input defaults to 100.
        String text = JOptionPane.showInputDialog(kpdoc.getKpframe(),
                                               "原金额:" + yuanmoney+"\n"+"折扣金额:"+zhekouhoumoney+"\n"+"折扣后金额:"+DecimalHelper.toDec(yuanmoney).subtract(DecimalHelper.toDec(zhekouhoumoney))+"\n"+"折扣率:"+zhekoulv+"\n"+"请输入细单折扣率(%)",
                                               "100");
        return text;
    }
}
