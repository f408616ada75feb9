/*
 * Applies a whole-order discount given as a percentage rate. process runs the same
 * special-authority check as the manual amount key. It refuses the order when KpDocument already
 * reports a nonzero manual discount, then takes the rate from the key text or from a dialog. Each
 * rate must lie between 0 and 100 and pass checkRate, which turns it into a money discount on the
 * receivable total and compares that with the low-price limit from calcMaxMainPre. Accepted rates
 * go to kpdoc.calcMainManualRate.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * 
 * 说明：整单手工折扣
 */
public class MainManualRateProcess extends KeyprocBase {
	Category logger = Category.getInstance(MainManualRateProcess.class);

	public MainManualRateProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "MAINMANUALRATE";
	}

	public String getName() {
		return "零售开票整单手工折扣";
	}

	final BigDecimal bd = this.kpdoc.getRealMoney();

	protected int process(String text) {
		try {
			String userid = ClientUserManager.getCurrentUser().getUserid();
			String employeeid = null;
			// User "0" skips the authority check entirely, and employeeid then stays null.
			if (userid != null && !userid.equals("0")) {
				DBTableModel specialModel = kpdoc.getSpecialAuth();
				boolean canDoflag = false;
				for (int i = 0; i < specialModel.getRowCount(); i++) {
					String specialop = specialModel.getItemValue(i,
							"specialauthname");
					if (specialop.equals("总单手工折扣")) {
						canDoflag = true;
						break;
					}
				}
				if (!canDoflag) {
					JOptionPane
							.showMessageDialog(
									null,
									"当前登陆人员没有总单手工折扣的权限，请输入授权用户信息",
									"提示", JOptionPane.PLAIN_MESSAGE);
					CreateUserInfoDlg dlg = new CreateUserInfoDlg(null,
							"授权用户信息");
					dlg.pack();
					dlg.setVisible(true);
					if (!dlg.isConfirm()) {
						// -1 is returned only when the authorization dialog is cancelled.
						return -1;
					}
					String password = dlg.getPassword();
					employeeid = dlg.getEmployeeid();
					try {
						SpecialAuthHelper.checkPassword(employeeid, password,
								"总单手工折扣");
					} catch (Exception e) {
						kpdoc.errorMessage("提示", e.getMessage());
						return 0;
					}
				}
			}

			{
				BigDecimal mainmanualmoney = kpdoc.getManualmoney();
				BigDecimal zero = new BigDecimal(0);
				// Any nonzero existing manual discount blocks a second one, and the catch below
				// shows the message.
				if (mainmanualmoney.compareTo(zero) != 0) {
					throw new Exception("该整单已经存在折扣，不允许再次折扣！");
				}
			}
			// A numeric key text is checked and applied without opening the dialog and without
			// recording an authorizing employee.
			if (isNumber(text)) {
				BigDecimal tmp = DecimalHelper.toDec(text);
				BigDecimal max = new BigDecimal(100);
				BigDecimal min = new BigDecimal(0);
				// Both bounds are inclusive, so 0 and 100 are accepted.
				if (tmp.compareTo(max) > 0 || tmp.compareTo(min) < 0) {
					throw new Exception("折扣率不能大于100，不能小于0");
				}
				// checkRate shows its own message, so a failed check only returns.
				if (!checkRate(text)) {
					return 0;
				}
				kpdoc.calcMainManualRate(text);
				return 0;
			}
			text = inputMainRate();
			// A null or non-numeric entry ends quietly without changing the order.
			if (!isNumber(text)) {
				return 0;
			}

			BigDecimal tmp = DecimalHelper.toDec(text);
			BigDecimal max = new BigDecimal(100);
			BigDecimal min = new BigDecimal(0);
			if (tmp.compareTo(max) > 0 || tmp.compareTo(min) < 0) {
				throw new Exception("折扣率不能大于100，不能小于0");
			}
			if (checkRate(text)) {
				kpdoc.calcMainManualRate(text);
				// Only a rate typed into the dialog records the authorizing employee.
				kpdoc.setspecialmanid(employeeid, "总单手工折扣");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			kpdoc.errorMessage("错误", e.getMessage());
		}
		return 0;
	}

	boolean checkRate(String text) {
		BigDecimal tmp = new BigDecimal(text);
		BigDecimal mainreceivalmoney = kpdoc.getReceivalmoney();
		// Ten significant digits with half-up rounding are used for both the multiply and the
		// divide.
		MathContext mc = new MathContext(10, RoundingMode.HALF_UP);
		// The rate is the percentage kept, so the discount is (100 − rate)% of the receivable. For
		// example, a receivable of 200 at rate 90 gives 200 × 10 / 100 = 20, which is rejected if
		// the low-price maximum is below 20.
		tmp = new BigDecimal("100").subtract(tmp);
		BigDecimal money = mainreceivalmoney.multiply(tmp, mc);
		money = money.divide(new BigDecimal(100), mc);
		BigDecimal maxmoney = calcMaxMainPre();
		if (money.compareTo(maxmoney) > 0) {
			kpdoc.getKpframe().errorMessage(
					"提示",
					"根据最低价限制最多折扣金额为"
							+ maxmoney.toPlainString() + "");
			return false;
		}
		return true;
	}

	/**
	 * 手工整单折扣界面
	 * 
	 */
	String inputMainRate() {
		// Returns null when the receivable equals zero, and process treats that as non-numeric
		// input.
		if (kpdoc.getReceivalmoney().equals(new BigDecimal(0))) {
			kpdoc.infoMessage("提示", "您还没有添加货品,细单为空!");
			return null;
		}
		// Shows the current rate and discount and proposes 100, a rate that gives a zero discount
		// in checkRate.
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "原金额:"
				+ kpdoc.getReceivalmoney() + "\n" + "折扣率:"
				+ kpdoc.getManualrate() + "\n" + "折扣金额:"
				+ kpdoc.getManualmoney() + "\n" + "折扣后金额:"
				+ kpdoc.getReceivalmoney().subtract(kpdoc.getManualmoney())
				+ "\n" + "请输入整单折扣率(%)", "100");

	}

	/**
	 * 计算该单最大优惠
	 * 
	 * @return 按最低价限制可优惠的最大金额
	 */
	BigDecimal calcMaxMainPre() {
		DBTableModel dbmodel = kpdoc.getKpdbmodel();
		BigDecimal sum = new BigDecimal("0");
		// Gives the same sum as the amount key's version, but computed in BigDecimal without
		// intermediate rounding: each row with PRESENDFLAG "0" adds (useprice − lowprice) ×
		// goodsqty.
		for (int r = 0; r < dbmodel.getRowCount(); r++) {
			String presendflag = dbmodel.getItemValue(r, "PRESENDFLAG");
			if (presendflag.equals("0")) {
				BigDecimal useprice = DecimalHelper.toDec(dbmodel.getItemValue(
						r, "useprice"));
				BigDecimal lowprice = DecimalHelper.toDec(dbmodel.getItemValue(
						r, "lowprice"));
				BigDecimal goodsqty = DecimalHelper.toDec(dbmodel.getItemValue(
						r, "goodsqty"));
				BigDecimal m = useprice.subtract(lowprice);
				m = m.multiply(goodsqty);
				sum = sum.add(m);
			}

		}
		return sum;

	}
}
