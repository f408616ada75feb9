/*
 * Applies a whole-order manual discount amount. Unless the user id is "0", process checks that the
 * logged-in user holds the special authority by name; if not, it asks for another employee's
 * credentials and verifies them with SpecialAuthHelper. It then prompts for an amount and checks
 * it against zero, the receivable total and the low-price limit from calcMaxMainPre.
 * doMainManualPre resets the order, recalculates detail amounts and stores the amount on the
 * KpDocument. The authorizing employee is recorded only after a prompted amount is applied.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

/**
 * 
 * 说明：整单手工优惠
 */
public class MainManualPreProcess extends KeyprocBase {
	public static String txt;

	public MainManualPreProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "MAINMANUALPREMONEY";
	}

	public String getName() {
		return "零售前台整单手工优惠";
	}

	protected int process(String text) {
		try {
			String userid = ClientUserManager.getCurrentUser().getUserid();
			// Stays null when the current user already holds the authority or is user "0", and
			// that null is what setspecialmanid then records.
			String employeeid = null;
			if (userid != null && !userid.equals("0")) {
				DBTableModel specialModel = kpdoc.getSpecialAuth();
				boolean canDoflag = false;
				for (int i = 0; i < specialModel.getRowCount(); i++) {
					String specialop = specialModel.getItemValue(i,
							"specialauthname");
					// Authority is matched only by the exact name in the specialauthname column of
					// the special-authority model.
					if (specialop.equals("总单手工优惠")) {
						canDoflag = true;
						break;
					}
				}
				if (!canDoflag) {
					JOptionPane
							.showMessageDialog(
									null,
									"当前登陆人员没有总单手工优惠的权限，请输入授权用户信息",
									"提示", JOptionPane.PLAIN_MESSAGE);
					CreateUserInfoDlg dlg = new CreateUserInfoDlg(null,
							"授权用户信息");
					dlg.pack();
					dlg.setVisible(true);
					if (!dlg.isConfirm()) {
						// -1 is returned only when the authorization dialog is cancelled; every
						// other path through process returns 0.
						return -1;
					}
					String password = dlg.getPassword();
					employeeid = dlg.getEmployeeid();
					try {
						SpecialAuthHelper.checkPassword(employeeid, password,
								"总单手工优惠");
					} catch (Exception e) {
						kpdoc.errorMessage("提示", e.getMessage());
						// A failed credential check shows its message and returns before the
						// amount dialog opens.
						return 0;
					}
				}
			}
			// A numeric key text is applied directly, and the amount dialog below still opens
			// afterwards.
			if (isNumber(text)) {
				doMainManualPre(text);
			}

			text = inputMainPre();
			if (isNumber(text)) {
				BigDecimal tmp = DecimalHelper.toDec(text);
				BigDecimal zero = new BigDecimal(0);
				if (tmp.compareTo(zero) < 0) {
					throw new Exception("优惠金额不能小于0");
				} else if (tmp.compareTo(kpdoc.getReceivalmoney()) > 0) {
					throw new Exception("优惠金额不能大于应收金额");
				}
				doMainManualPre(text);
				// 记录授权人
				kpdoc.setspecialmanid(employeeid, "总单手工优惠");
			}
			// Runs even when the dialog returned nothing numeric, so the table is refreshed on
			// every path that reaches here without an exception.
			kpdoc.tableChanged();
		} catch (Exception e) {
			kpdoc.errorMessage("错误", e.getMessage());
		}
		return 0;
	}

	/**
	 * 手工整单优惠界面
	 * 
	 */
	String inputMainPre() {
		System.out.println("在MainManualPreProcess中，当前的realmoney为："
				+ kpdoc.getRealMoney() + "=========================================");
		// Returns null for an order whose real money equals zero, and process then applies
		// nothing.
		if (kpdoc.getRealMoney().equals(new BigDecimal(0))) {
			kpdoc.infoMessage("提示", "您还没有添加货品,细单为空!");
			return null;
		}
		KpDBModel model = kpdoc.getKpdbmodel();
		for (int i = 0; i < model.getRowCount(); i++) {
			System.out.println("循环输出：" + i + "行值为："
					+ kpdoc.getKpdbmodel().getItemValue(i, "realmoney"));
		}
		// Shows the receivable, real and already-discounted amounts and proposes 1 as the default;
		// Cancel yields null.
		return JOptionPane.showInputDialog(
				kpdoc.getKpframe(),
				"原金额:" + kpdoc.getReceivalmoney() + "\n" + "实收金额:"
						+ kpdoc.getRealMoney() + "\n" + "已优惠金额:"
						+ kpdoc.getManualpremoney() + "\n" + "请输入整单优惠金额",
				"1");

	}

	/**
	 * 计算该单最大优惠
	 * 
	 * @return 按最低价限制可优惠的最大金额
	 */
	String calcMaxMainPre() {
		DBTableModel dbmodel = kpdoc.getKpdbmodel();
		String sum = "0";
		// Rows whose PRESENDFLAG is "0" each add (useprice − lowprice) × goodsqty, and all other
		// rows add nothing. For example, useprice 12, lowprice 10 and qty 3 add 6.
		for (int r = 0; r < dbmodel.getRowCount(); r++) {
			String presendflag = dbmodel.getItemValue(r, "PRESENDFLAG");
			if (presendflag.equals("0")) {
				String useprice = dbmodel.getItemValue(r, "useprice");
				String lowprice = dbmodel.getItemValue(r, "lowprice");
				String goodsqty = dbmodel.getItemValue(r, "goodsqty");
				String m = DecimalHelper.sub(useprice, lowprice, 10);
				m = DecimalHelper.multi(m, goodsqty, 2);
				sum = DecimalHelper.add(sum, m, 2);
			}
		}
		return sum;
	}

	/**
	 * 进行整单手工优惠处理
	 * 
	 * @param mainpremoney
	 * @throws Exception
	 *             优惠金额小于0、大于应收金额或超过最低价限制时
	 */
	private void doMainManualPre(String mainpremoney) throws Exception {
		BigDecimal tmp = DecimalHelper.toDec(mainpremoney);
		BigDecimal zero = new BigDecimal(0);
		if (tmp.compareTo(zero) < 0) {
			throw new Exception("优惠金额不能小于0");
		} else if (tmp.compareTo(kpdoc.getReceivalmoney()) > 0) {
			throw new Exception("优惠金额不能大于应收金额");
		}
		BigDecimal premoney = DecimalHelper.toDec(mainpremoney);// 输入整单优惠金额
		String maxpre = calcMaxMainPre();// 最大整单优惠金额
		// These range and limit checks all throw before clearMainMarketAndManualPre runs, so a
		// rejected amount leaves the order's current state untouched.
		if (premoney.compareTo(DecimalHelper.toDec(maxpre)) > 0) {
			throw new Exception("根据最低价限制,最多优惠" + maxpre + "元");
		}
		// Order matters: clearing and recalculation run before setManualpremoney and doMainManual,
		// which then work from the freshly recalculated detail amounts.
		kpdoc.clearMainMarketAndManualPre();
		kpdoc.calcAllDtlRealMoney();
		kpdoc.setManualpremoney(premoney.toPlainString());
		kpdoc.doMainManual();
	}
}
