/*
 * Handles the BAGCALL key, which loads a prescription into an empty sale. process shows the BagHov
 * lookup (file-backed when offline) and refuses the load if any detail quantity is zero or less.
 * It then adds each detail's goods, through a server query when online or the local pub_goods file
 * when offline. For each goods added, it writes the prescribed quantity and detail id onto the
 * last row and reprices the selected row through setQty. Finally it records the sale date and the
 * prescription id and number, then runs BagQtyProcess with "1". calcSetBag scales the existing
 * rows by a prescription count.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.BagHov;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;
import com.callebex.resale.sale.kp.KpHelper;

import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * 
 * 功能描述：药方调入处理
 * 
 */
public class BagProcess extends KeyprocBase {
	Category logger = Category.getInstance(BagProcess.class);
	public BagProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "BAGCALL";
	}
	

	//药方调入
	public String getName() {
		return "药方调入";
	}

	protected int process(String text) {
		
		// A prescription may only open a fresh sale: any existing row or a non-empty bag id
		// refuses it. getBagid must not return null here, since equals is called on its result.
		if(kpdoc.getKpdbmodel().getRowCount() != 0 || !kpdoc.getBagid().equals("")){
			kpdoc.errorMessage("错误", "有未删除的细单，或已录入药方标识，不允许进行药方录入操作！");
			return -1;
		}
		BagHov baghov = new BagHov();
		// Offline, the lookup reads the YPLS_PRESCRIPT header file and the YPLS_PRESCRIPT_DTL
		// detail file.
		if(!kpdoc.isOnline()){
		  baghov.setUsefile(true);
		  baghov.setFilename("YPLS_PRESCRIPT");
		  baghov.setDtlfilename("YPLS_PRESCRIPT_DTL");
		}	
    
		DBTableModel result = baghov.showDialog(kpdoc.getKpframe(), "药方调入");
		
		if(result == null){  // 取消
			return 0;
		}
	
		// Only the first row of the lookup result is taken as the chosen prescription.
		String prescriptionid = result.getItemValue(0, "prescriptionid");
		String prescriptionno = result.getItemValue(0, "prescriptionno");
		DBTableModel dtlmodel = (DBTableModel) baghov.getDtltable().getModel();
		// The lookup's detail grid ends with a blank row, which this and the next loop leave out.
		// Any quantity of zero or less stops the whole load before any goods are added.
		for(int i = 0;i < dtlmodel.getRowCount()-1;i++){
			String goodsqty = dtlmodel.getItemValue(i, "goodsqty");
			if(DecimalHelper.comparaDecimal("0", goodsqty) >= 0){
				kpdoc.infoMessage("提示", dtlmodel.getItemValue(i, "goodsname")
						+ " 药方数量为0\n请联系中药柜组人员解决");
				return -1;
			}
		}

		for (int row = 0; row < dtlmodel.getRowCount() - 1; row++) {
			String bagdtlid = dtlmodel.getItemValue(row, "prescriptiondtlid");
			String goodsid = dtlmodel.getItemValue(row, "goodsid");
			String goodsqty = dtlmodel.getItemValue(row, "goodsqty");
			// queryflag stays -1 unless goods were added or a selection was shown; only 0 lets
			// this pass write onto the last row.
			int queryflag = -1;
			if (kpdoc.isOnline()) {
				try {
					DBTableModel m =queryGoodsReturnDBtableModel(goodsid);
					// A server error (null) or no match ends the whole load. Rows already added
					// for earlier details stay in the sale.
					if(m==null || m.getRowCount()==0){
						return -1 ;
					}
					if (m.getRowCount() == 1) {
						// A single match is marked with otcflag 1 before it is added as a new
						// goods row.
						m.setItemValue(0, "otcflag","1");
						kpdoc.newGoods(m);
						queryflag = 0;
					} else {
						// Several matches open a selection, and queryflag is set to 0 here too.
						// The following step therefore writes to whatever row is last after the
						// selection.
						kpdoc.showSelectGoods(m);
						queryflag = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					kpdoc.errorMessage("错误", e.getMessage());
					return -1;
				}
			} else {
				try {
					// Offline, queryGoodsof adds the goods itself and returns 0, or -1 when
					// nothing was added.
					queryflag = queryGoodsof(goodsid);
				} 
				catch (Exception e) {
					System.out.println("错误：" + e.getMessage());
					e.printStackTrace();
					return -1;
				}
			}
			if (queryflag == 0) {
				// The values go to the last row, e.g. to index 2 when three rows exist.
				int maxrow = kpdoc.getKpdbmodel().getRowCount() - 1;
				kpdoc.getKpdbmodel().setItemValue(maxrow, "goodsqty", goodsqty);
				kpdoc.getKpdbmodel().setItemValue(maxrow, "PRESCRIPTIONID",
						bagdtlid);
                setQty(goodsqty);
			}
		}
        // If no detail produced a row, the load ends with -1 before the bag id is set, so BAGCALL
        // can be tried again.
        if(kpdoc.getKpdbmodel().getRowCount() == 0){//没有获取的商品。
        	return -1;
        }
		if (kpdoc.isOnline()) {
			// The formula lookup selects no time; the date its goods gave the sale stays (null
			// would clear it, and the promotions at payment need it).
			String sysdate = result.getItemValue(0, "sysdate");
			kpdoc.setSaleDate(sysdate == null ? "" : sysdate);
		}else {
			kpdoc.setSaleDate("");
		}
		// Once these are set, a second BAGCALL is refused by the check at the top of process.
		kpdoc.setBagid(prescriptionid);
		kpdoc.setBagname(prescriptionno);
		// BagQtyProcess opens its count dialog prefilled with 1. It then rescales every row from
		// the stored count (1 when none is stored) to the count entered.
		new BagQtyProcess(kpdoc).process("1");
   
        return 0;
	}

	/**
	 * Reprices the table's selected row. clearMarketAndPre may move that row, so its returned
	 * index is used. After calcNormalMoney, the row is found again by rsadtlid, so doChange gets
	 * its current index, or the earlier index if no row matches.
	 */
	private void setQty(String goodsqty) {
		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		KpFrame kpframe = kpdoc.getKpframe();
		int currow = kpframe.getTable().getSelectedRow();
		String rsadtlid = kpdbmodel.getItemValue(currow, "rsadtlid");
		currow = kpdoc.clearMarketAndPre(currow,rsadtlid);
		
		kpdbmodel.setItemValue(currow, "goodsqty", goodsqty);
		kpframe.tableChanged(currow);
		kpdoc.clearMainMarketAndManual();
		kpdbmodel.calcNormalMoney(currow);
		for(int i=0;i<kpdbmodel.getRowCount();i++){
			String tmprsadtlid = kpdbmodel.getItemValue(i, "rsadtlid");
			// equals on tmprsadtlid requires every row to have a non-null rsadtlid.
			if(tmprsadtlid.equals(rsadtlid)){
				currow=i;
				break;
			}
		}
		kpdoc.doChange(currow);

	}

	String inputPrescriptionQty() {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入药方付数",
				"1");
	}

	/**
	 * Offline lookup in the local pub_goods file. A price lookup failure or a goods id that is not
	 * found returns -1 with nothing added, so the caller writes to no row.
	 */
	int queryGoodsof(String goodsid) throws Exception {
		ClientUserManager.getCurrentUser().getPlacepointid();
		String storageid = ClientUserManager.getCurrentUser().getStorageid();
		// Without a storage id the method throws instead of returning -1; the caller treats both
		// as a failed load.
		if (storageid == null || storageid.equals("")) {
			throw new Exception("没有得到保管帐！~");
		}
		
		FiledbSearchCond filedbcond = new FiledbSearchCond("goodsid", "=",goodsid);
		FiledbSearchCond[] conds = new FiledbSearchCond[1];
		conds[0] = filedbcond;
		DBTableModel goods_docmodel = null;
		try {
			goods_docmodel = FiledbManager.searchFile("pub_goods", conds, 1);
		} catch (Exception e) {
			e.printStackTrace();
			// A search failure returns -1 before any market info is shown or goods are added.
			return -1;
		}
		String goodsmarketinfo = kpdoc.getMainMarket(goodsid);
		kpdoc.getKpframe().setMarketInfo(goodsmarketinfo);
		String insidercardtype = kpdoc.getInsidertype();
		String cncardid = kpdoc.getCNCardid();
		DBTableModel resultdbmodel = kpdoc.createEmptyResultdbmodel();// 出结果集
		for (int r = 0; r < goods_docmodel.getRowCount(); r++) {
			resultdbmodel.appendRow();
			int newrow = resultdbmodel.getRowCount() - 1;
			// Every column of the file record is copied by its database name, and the price fields
			// are added after.
			for (int c = 0; c < goods_docmodel.getColumnCount(); c++) {
				String cname = goods_docmodel.getColumnDBName(c);
				String itemValue = goods_docmodel.getItemValue(r, c);
				resultdbmodel.setItemValue(newrow, cname, itemValue);
			}
			// 单一价格模式下，暂定取价：
			HashMap<String, String> hm = null;
			try {
				// The price depends on the goods id, the member card type and the medical
				// insurance card id. A pricing exception abandons the lookup with -1.
				hm = KpHelper.getPrice(goodsid,insidercardtype, cncardid);
			} catch (Exception e) {
				logger.error("ERROR",e);
				return -1;
			}
			String useprice = hm.get("useprice");
			String priceid = hm.get("priceid");
			resultdbmodel.setItemValue(newrow, "useprice", useprice);
			resultdbmodel.setItemValue(newrow, "priceid", priceid);
			resultdbmodel.setItemValue(newrow, "PRESENDFLAG", "0");
		}
		// One match is added directly, no match returns -1, and several open a selection. Both the
		// direct add and the selection return 0.
		if (goods_docmodel.getRowCount() == 1) {
			kpdoc.newGoods(resultdbmodel);
		} else if (goods_docmodel.getRowCount() == 0) {
			return -1;
		} else {
			kpdoc.showSelectGoods(resultdbmodel);
		}
		return 0;
	}
	/**
	 * Multiplies each row's quantity by prescriptionQty to 4 decimals, e.g. 2.5 times 3 gives
	 * 7.5000. It then runs clearMarketAndPre and calcNormalMoney on that row index. The
	 * multiplication uses the current quantities, so a second call compounds: 7.5 times 3 again
	 * gives 22.5. Afterwards it refreshes the table and totals and stores the prescription id,
	 * number and count.
	 */
	public void calcSetBag(String prescriptionid,String prescriptionno,String prescriptionQty) {
		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
			String oldqty = kpdbmodel.getItemValue(row, "goodsqty");
			System.out.println("oldqty="+oldqty+"==============================");
			String goodsqty = DecimalHelper.multi(oldqty, prescriptionQty, 4);
			System.out.println("goodsqty="+goodsqty+"==============================");
			kpdbmodel.setItemValue(row, "goodsqty", goodsqty);
			String rsadtlid = kpdbmodel.getItemValue(row, "RSADTLID");
			kpdoc.clearMarketAndPre(row,rsadtlid);
			kpdoc.getKpdbmodel().calcNormalMoney(row);
		}
		kpdoc.getKpframe().tableChanged();
		kpdoc.calcSum();
		kpdoc.setBagid(prescriptionid); //药方ID重新赋值。
		kpdoc.setBagname(prescriptionno); //药方号重新赋值。
		kpdoc.setBagnum(prescriptionQty);
		
	}

	/**
	 * 发送商品验证请求
	 * 
	 * @param goodsid
	 * @return 商品结果集，出错时为null
	 * @throws Exception 
	 */
	private DBTableModel queryGoodsReturnDBtableModel(String goodsid) throws Exception 
	{
		
		ClientRequest req = new ClientRequest("ngpcs:零售前台输入goodsid");
		String insiderid = kpdoc.getInsiderid();
		String securyid = kpdoc.getCNCardid();
		ParamCommand paramcmd = new ParamCommand();
		paramcmd.addParam("goodsid", goodsid);
		paramcmd.addParam("insiderid", insiderid);
		paramcmd.addParam("securyid", securyid);
		paramcmd.addParam("lotid", "");
		paramcmd.addParam("batchid", "");
		paramcmd.addParam("posid", "");
		req.addCommand(paramcmd);
		req.addCommand(new StringCommand("0"));

		ServerResponse svrresp = null;
		try 
		{
			svrresp = SendHelper.sendRequest(req);
		} catch (Exception e) {
			logger.error("ERROR",e);
			// A send failure is logged and rethrown, so process reports it and stops the load.
			throw e;
		}
		// The first reply command is a status string; one starting with -ERROR or -Error is shown
		// and gives null. Otherwise the second command holds the goods rows.
		CommandBase respcmd1 = svrresp.commandAt(0);
		StringCommand strcmdresp = (StringCommand) respcmd1;
		if (strcmdresp.getString().startsWith("-ERROR")||strcmdresp.getString().startsWith("-Error")) {
			JOptionPane.showMessageDialog(kpdoc.getKpframe(),
					strcmdresp.getString(), "提示", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		DataCommand datacmd = (DataCommand) svrresp.commandAt(1);
		return datacmd.getDbmodel();
	}
}
