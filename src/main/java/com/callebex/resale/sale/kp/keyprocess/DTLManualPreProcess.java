/*
 * Applies a manual discount amount to the selected detail row after checking permissions. A
 * logged-in user whose id is not "0" must hold the special authority named 细单手工优惠. If that
 * authority is missing, another employee's id and password are checked instead, and that employee
 * is recorded against the authority. The amount must be non-negative. When lowest-price control is
 * on, the discounted unit price must not fall below the row's lowest price. calcManualPreMoney
 * then writes the amount and recalculates the row and the document sums.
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

public class DTLManualPreProcess extends KeyprocBase  {
	public DTLManualPreProcess(KpDocument kpdoc)
	{
		super(kpdoc);
		processkeycode = "DTLMANUALPREMONEY";
	}

	public String getName(){
		return "手工优惠金额";
	}

	protected int process(String text) {
		// Stays false unless the authority name is found, and a user id of null or "0" skips the
		// whole check.
		boolean canDoflag = false;

		String userid = ClientUserManager.getCurrentUser().getUserid();
		if(userid != null && !userid.equals("0"))
		{
			DBTableModel specialModel = kpdoc.getSpecialAuth();
			for(int row=0;row<specialModel.getRowCount();row++)
			{
				String specialop = specialModel.getItemValue(row,"specialauthname");
				if(specialop.equals("细单手工优惠"))
				{
					canDoflag = true;
					break;
				}
			}
			if(!canDoflag)
			{
				JOptionPane.showMessageDialog(null,"当前登陆人员没有细单手工优惠的权限，请输入授权用户信息","提示",JOptionPane.PLAIN_MESSAGE);
				CreateUserInfoDlg dlg = new CreateUserInfoDlg(null,"授权用户信息");
				dlg.pack();
				dlg.setVisible(true);
				// Closing the authorization dialog without confirming aborts with -1.
				if(!dlg.isConfirm())
				{
					return -1;
				}

				String password = dlg.getPassword();
				String employeeid = dlg.getEmployeeid();
				try {
					SpecialAuthHelper.checkPassword(employeeid, password, "细单手工优惠");
				} catch (Exception ex) {
					kpdoc.errorMessage("错误", ex.getMessage());
					return -1;
				}
				// Records which employee authorized this discount type; only reached after
				// checkPassword succeeds.
				kpdoc.setspecialmanid(employeeid,"细单手工优惠");
			}
		}
		// A numeric key argument is used as the amount; otherwise the amount is asked for.
		// Either way it passes the negative check and the lowest-price check below.
		if(!isNumber(text))
		{
			text = inputRate();
		}
		// If the prompt is cancelled or gives non-numeric text, nothing happens and the method
		// returns 0.
		if(isNumber(text))
		{
			BigDecimal tmp = DecimalHelper.toDec(text);
			BigDecimal zero = new BigDecimal(0);
			if(tmp.compareTo(zero) == -1)
			{
				kpdoc.errorMessage("优惠金额输入错误", "优惠金额不可以为负数~!");
			}
			else
			{
				KpFrame kpframe = kpdoc.getKpframe();
				DBTableModel kpdbmodel = kpdoc.getKpdbmodel();
				// With no row selected, the lowest-price check is skipped; calcManualPreMoney then
				// returns without changes.
				int row = kpframe.getTable().getSelectedRow();
				//增加阻止低于最低限价的操作
				if(row >= 0)
				if(ClientUserManager.getCurrentUser().getParam("ctrllowprice").toString().equals("1"))
				{
					String strlowprice = kpdbmodel.getItemValue(row,"lowprice");
					if(strlowprice != null && strlowprice.length() > 0)
					{
						// Four significant digits, rounded half up, not four decimal places: 100/3
						// gives 33.33.
						MathContext mc = new MathContext(4,RoundingMode.HALF_UP);
						BigDecimal realmoney = DecimalHelper.toDec(kpdbmodel.getItemValue(row, "REALMONEY"));
						BigDecimal goodsqty = DecimalHelper.toDec(kpdbmodel.getItemValue(row, "goodsqty"));
						BigDecimal submoney = DecimalHelper.toDec(text);
						BigDecimal m = realmoney.subtract(submoney);
						// Unit price after the discount. For example, REALMONEY 20, quantity 2 and
						// discount 5 give (20-5)/2 = 7.5, which is rejected when lowprice is 8.
						BigDecimal newprice = m.divide(goodsqty,mc);
						BigDecimal lowprice = DecimalHelper.toDec(strlowprice);
						if(newprice.compareTo(lowprice)<0)
						{
							kpframe.errorMessage("提示", "手工优惠后价格为"+newprice.toPlainString()+",不能低于最低限价!最低限价为"+strlowprice);
							return 0;
						}
					}
				}

				calcManualPreMoney(text);

			}
		}
		return 0;
	}

	String inputRate() {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入优惠金额", "0");
	}

	/**
	 * 手工优惠以金额为单位
	 */
	public void calcManualPreMoney(String money) {
		// Reads the selected row itself, so it can also be called directly; without a selection it
		// does nothing.
		int row = kpdoc.getKpframe().getTable().getSelectedRow();
		if (row < 0) {
			return;
		}
		String total_line = kpdoc.getKpdbmodel().getItemValue(row,"REALMONEY"); // 实际金额
		if (total_line== null || total_line.equals(""))	{
			total_line = "0";
		}
		// An empty REALMONEY counts as 0, so any positive amount is then rejected as too large.
		BigDecimal tmp = new BigDecimal(total_line);
		BigDecimal money_b = DecimalHelper.toDec(money);
		// The discount may equal REALMONEY but not exceed it.
		if(money_b.compareTo(tmp) > 0) {
			kpdoc.errorMessage("错误", "优惠金额不能大于实际金额！");
			return;
		}
		kpdoc.getKpdbmodel().setItemValue(row, "manualpremoney", money);
		System.out.println("单品优惠金额为："+money+"================================================");
		// 重新计算该行金额
		kpdoc.getKpdbmodel().calcRealMoney(row);
        // The use price is recalculated after real money, because it follows from the updated real
        // money.
        kpdoc.getKpdbmodel().calcUsePrice(row);
		kpdoc.tableChanged(row);
		// 重新计算合计数量金额
		kpdoc.calcSum();
	}
}
