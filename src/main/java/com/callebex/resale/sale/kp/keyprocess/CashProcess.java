/*
 * Runs checkout for the ticket as a chain of checks followed by save and payment. Online, a server
 * customer check may first require a shopper to be entered. Then ephedrine quantity and buyer
 * identity, an empty ticket, per-goods purchase limits and, when enabled, minimum prices are
 * checked; each failing check shows a message and returns 0. Promotions and totals are computed
 * and clerks filled in. Online, the server saves the ticket and its reply loads the main, detail
 * and payment-type models before the cash dialog; offline, payment types come from the local file
 * database and the ticket is saved locally.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.CashDialog;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.Zx_ephedrinemessage_dialog;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class CashProcess  extends KeyprocBase{
    /**
     * Log4j category that records server errors and failures during checkout.
     */
    Category logger = Category.getInstance(CashProcess.class);

	public CashProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode = "PAGEUP";
	}
	public String getName(){
		return "收款";
	}

	/**
	 * Returns -1 only when a required shopper is still missing; every other path returns 0,
	 * whether the sale was saved or stopped.
	 */
	protected int process(String text){
	    // 判断收款前会员是否已输入
	    if (!checkcustomer().equals("null")) {
	        kpdoc.onkey("", "F3");
	        int row1 = kpdoc.getKpframe().getTable().getSelectedRow();
	        String c = kpdoc.kpdbmodel.getItemValue(row1, "CUSTOMER");
	        if (c==null || c.equals("")){
	            return -1;
	        }
	    }




		// 含麻黄碱药品数量超过单笔最大销售额时，不允许收款
		double sumQtyStr = kpdoc.getEpheSumqty();
		String maxEphqtyStr = kpdoc.getShopInfomodel().getItemValue(0, "maxEphqty");
		// A missing or unparsable maxEphqty falls back to Double.MAX_VALUE, so no ephedrine limit
		// applies.
		double maxEphqty;
		try{
			maxEphqty = Double.parseDouble(maxEphqtyStr);
		}catch(Exception e){
			maxEphqty = Double.MAX_VALUE;
		}
		if(sumQtyStr > maxEphqty){
			kpdoc.infoMessage("提示", "销售含麻黄碱类药品超过允许单笔销售最大额！");
			return 0;
		}

		// 如果细单中有销售含麻黄碱药品，则弹出对话框要求输入信息
		if(sumQtyStr > 0){
			Zx_ephedrinemessage_dialog dialog = new Zx_ephedrinemessage_dialog(null, "输入麻黄碱信息", null, kpdoc);
			dialog.setPreferredSize(new Dimension(300, 350));
			dialog.pack();
			dialog.setVisible(true);
			if(dialog.isConfirm() == false){
				kpdoc.infoMessage("提示", "麻黄碱药品必须输入身份证号和姓名！");
				return 0;
			}
			// The dialog copies its fields into the ParamCommand; the id card number and name are
			// kept on the document for the save.
			ParamCommand param = new ParamCommand();
			dialog.setParamValue(param);
			String idcard = param.getValue("idcard");
			String idname = param.getValue("cardname");
			kpdoc.setIdcard(idcard);
			kpdoc.setCardname(idname);
		}

		int rowcount = kpdoc.getKpdbmodel().getRowCount();
		if (rowcount == 0) {
			kpdoc.errorMessage("错误", "没有细单不允许保存!");
			return 0;
		}

        //  销售商品不能超过特殊商品的限购数量
        HashMap<String, String> salesGoodsMsg = new HashMap<>();
        //  先按商品统计一下当前销售商品的数量
        for (int i = 0; i < kpdoc.getKpdbmodel().getRowCount(); i++){
            String goodsID = kpdoc.getKpdbmodel().getItemValue(i, "GOODSID");
            String goodsQty = kpdoc.getKpdbmodel().getItemValue(i, "GOODSQTY");

            String sumQty = salesGoodsMsg.get(goodsID);
            if ( sumQty == null ){
                sumQty = "0";
            }

            // Quantities are summed as decimal strings per goods id. Rows A×2 and A×3 give A →
            // "5", which against a limit of "4" adds "货品(A), 超过特殊货品限购数量：限购数量(4)". Messages for
            // several goods are appended without a separator.
            sumQty = DecimalHelper.add(sumQty, goodsQty, 6);
            salesGoodsMsg.put(goodsID, sumQty);
        }
        //  再与特殊商品的限购数量比较
        Set<Map.Entry<String, String>> set = salesGoodsMsg.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        StringBuilder limitMsg = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry= iterator.next();
            String goodsID = entry.getKey();
            String sumQty = entry.getValue();
            // Goods without an entry in the limit map are not limited.
            String limitQty = kpdoc .getGoodsLimitMsg().get(goodsID);
            if ( limitQty != null && DecimalHelper.comparaDecimal(sumQty, limitQty) > 0 ){
                limitMsg.append("货品(");
                limitMsg.append(goodsID);
                limitMsg.append("), 超过特殊货品限购数量：");
                limitMsg.append("限购数量(");
                limitMsg.append(limitQty);
                limitMsg.append(")");
            }
        }
        if ( limitMsg.length() > 0 ){
            kpdoc.errorMessage("提示", limitMsg.toString());
            return 0;
        }

		//  如果需要控制最低价、则检查最低价
		String ctrllowprice = ClientUserManager.getCurrentUser().getParam("ctrllowprice").toString();
        if ( ctrllowprice.equals("1") ){
            for (int i = 0; i < rowcount; i++) {
            	//  如果商品不赠送则检查
            	if (kpdoc.getKpdbmodel().getItemValue(i, "PRESENDFLAG").equals("0")) {
            		String unitprice = kpdoc.getKpdbmodel().getItemValue(i, "USEPRICE");
                	String lowprice = kpdoc.getKpdbmodel().getItemValue(i, "LOWPRICE");
                	String goodsname = kpdoc.getKpdbmodel().getItemValue(i, "GOODSNAME");

                    //  比较
                    if (DecimalHelper.toDec(unitprice).compareTo(DecimalHelper.toDec(lowprice)) < 0){
                        kpdoc.errorMessage("错误", "货品名称为： " + goodsname + " 的货品，\n单价为： " + unitprice + " ，最低价为： " + lowprice + " ，\n单价不能低于最低价，不允许收款！");
                        return 0;
                    }
                }
            }
        }


		try {
			//  计算促销
            if (!kpdoc.getKpframe().getMT()) {
                kpdoc.promsrv.doDtlProm();
                kpdoc.promsrv.doWProm();
            }

			kpdoc.calcSum();
			if (kpdoc.getSalerFlag()) {
				//如果需要营业员，则判断是否有了营业员编号
				KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
				for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
					String salerid = kpdbmodel.getItemValue(row, "CLERKERID");
					// 非赠品及手工赠品必须填营业员，其他行沿用首行营业员
					if(salerid == null || salerid.equals("")){
						String memo = kpdbmodel.getItemValue(row, "GOODSSTATUS");
						if(kpdbmodel.getItemValue(row, "PRESENDFLAG").equals("0") || memo.equals("细单手工赠品") || memo.equals("整单手工赠品")){
							// Thrown to the outer catch at the end, which logs it and shows its
							// message; no save is attempted.
							throw new Exception("营业员必填，请补充填写营业员!");
						}else{
							// Rows that may go without a clerk take the clerk of row 0; if row 0
							// has none, they stay empty.
							kpdbmodel.setItemValue(row, "clerkerid", kpdbmodel.getItemValue(0,"clerkerid"));
							kpdbmodel.setItemValue(row, "CLERKERNAME", kpdbmodel.getItemValue(0, "CLERKERNAME"));
						}
					}
				}
			}
			if (kpdoc.isOnline()) {
			    // Sends the ticket to the server for saving; the reply counts as success only when
			    // its first command starts with "+OK".
			    ClientRequest req = kpdoc.buildRequest("零售前台保存单据", true);
				ServerResponse resp = null;
				try {
					resp = SendHelper.sendRequest(req);
					KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
					StringCommand cmd = (StringCommand) resp.commandAt(0);
					if (cmd.getString().startsWith("+OK")) {
						// On success, commands 1 to 3 carry the main record (whose rsaid becomes
						// the document's), the detail rows and the payment types. The rsaid is
						// then written into every ticket row.
						DataCommand datacmd = (DataCommand) resp.commandAt(1);
						DBTableModel cashMaindbmodel = datacmd.getDbmodel();
						kpdoc.setCashMainModel(cashMaindbmodel);
						kpdoc.setRsaid(cashMaindbmodel.getItemValue(0, "rsaid"));
						datacmd = (DataCommand) resp.commandAt(2);
						DBTableModel cashDtlModel = datacmd.getDbmodel();
						kpdoc.setCashDtlModel(cashDtlModel);
						//  要返回一个gathertypemodel
						datacmd = (DataCommand) resp.commandAt(3);
						DBTableModel gathertypemodel = datacmd.getDbmodel();
						kpdoc.setGatherTypeModel(gathertypemodel);
						for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
							kpdbmodel.setItemValue(row, "rsaid", kpdoc.getRsaid());
						}
					}else {
					    logger.error("错误:" +cmd.getString());
					    CDefaultProgress msgdlg = new CDefaultProgress(kpdoc.getKpframe());
					    msgdlg.messageBox("错误", cmd.getString());
						msgdlg.show();
						// A two-command error reply carries the failing line number, which is
						// selected in the table; no error reply goes on to the cash dialog.
						if (resp.getCommandcount() == 2) {
							ParamCommand pcmd = (ParamCommand) resp.commandAt(1);
							String el = pcmd.getValue("errorlineno");
							int lineno = -1;
							try {
								// An unparsable or out-of-range line number is ignored.
								lineno = Integer.parseInt(el);
								kpdoc.getKpframe().getTable().addRowSelectionInterval(lineno, lineno);
							} catch (Exception ee) {
							}
							return 0;
						}
						return 0;
					}
				} catch (Exception ne) {
					logger.error("ERROR", ne);
					kpdoc.errorMessage("错误", ne.getMessage());
					return 0;
				}
				CashDialog cashdlg = new CashDialog(kpdoc.getKpframe(), kpdoc);
				cashdlg.pack();
				cashdlg.setVisible(true);
				// When the dialog is not confirmed, nothing further is done on this path.
				if (cashdlg.isOk()) {
					try {
				        // Errors from save, print or reset are passed on by the inner catch to
				        // the outer handler, which reports them.
				        try {
				            // Save comes first, then the HOME key action, then the EBao customer
				            // print when its list has a selected row, then the ticket print and
				            // the reset.
				            kpdoc.saveCash();
				            kpdoc.onkey("", "HOME");

				            if (kpdoc.isEBao() && kpdoc.getEBaoCustomer().getListRow() >= 0) {
                                kpdoc.getEBaoCustomer().doPrint(kpdoc.getRsaid(), "1");
                            }
    				        kpdoc.print();
    				        kpdoc.reset();

			            } catch (Exception e) {
			                throw e;
			            }


					} catch (Exception poe) {

					    // Any failure in that sequence skips the remaining steps and is shown in a
					    // message box.
					    logger.info("");
                        JOptionPane.showMessageDialog(kpdoc.getKpframe(),
                            "收款时出错！" + poe.getMessage());

						return 0;
					}
				}
				String cmdstr = "ngpcs:零售前台清除出入库单";
				new StringCommand(cmdstr);
			} else {
				// 加载付款方式
				FiledbSearchCond gathercond = new FiledbSearchCond("keyword", "=",
						"GATHERTYPE");
				try {
					// Offline, payment types are read from the local sys_ddl table with keyword
					// GATHERTYPE, up to the default maximum row count. A read failure is only
					// printed and the dialog opens anyway.
					DBTableModel gathermodel = FiledbManager.searchFile("sys_ddl",
							new FiledbSearchCond[] { gathercond },
							DefaultNPParam.fetchmaxrow);
					kpdoc.setGatherTypeModel(gathermodel);
				} catch (Exception e) {
					e.printStackTrace();
				}

				CashDialog cashdlg = new CashDialog(kpdoc.getKpframe(), kpdoc);
				cashdlg.pack();
				cashdlg.setVisible(true);
				if (cashdlg.isOk()) {
					// Offline, a confirmed dialog saves the sale locally, prints and resets;
					// cancelling calls cancelCash.
					kpdoc.saveSa();
					kpdoc.print();
					kpdoc.reset();
				} else {
					kpdoc.cancelCash();
				}

			}
		} catch (Exception ne) {
		    // Catches errors from promotions, totals, the clerk check and the offline branch,
		    // logging them and showing the message.
		    logger.error("ERROR", ne);
			kpdoc.errorMessage("错误", ne.getMessage());
		}
		return 0;
	}

    /**
     * 向服务器检查购物者信息
     * @return 服务器返回的购物者信息，出错时为"error"
     */
    private String checkcustomer() {
        // offline there is no server to ask, and no shopper information to take (F3 asks the server)
        if (!kpdoc.isOnline()) {
            return "null";
        }
        ClientRequest req = kpdoc.buildRequest("零售前台检查购物者信息", true);
        ServerResponse resp = null;
        try {
            resp = SendHelper.sendRequest(req);
            // The first command's text is returned as is; the caller compares it with "null".
            StringCommand cmd = (StringCommand) resp.commandAt(0);
            String customer = cmd.getString();
            System.out.println("##############################");
            System.out.println(customer);
            System.out.println("##############################");
            return customer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when sending the request or reading the reply throws.
        return "error";
    }


}
