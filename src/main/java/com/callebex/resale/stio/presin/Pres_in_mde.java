/*
 * Master-detail screen model that adds two server round trips on top of the inherited save
 * handling: confirming the selected master records and voiding the selected detail records. Each
 * action first checks that nothing is unsaved. It then copies the chosen ids into a small
 * parameter table built by one of the static factories and sends that table with a command string
 * through SendHelper. On a "+OK" reply it merges each returned result row back into the on-screen
 * master or detail table through setStatus or setDtlStatus.
 */
package com.callebex.resale.stio.presin;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;

import java.util.Vector;

public class Pres_in_mde extends CMdeModelAp {

	public Pres_in_mde(CFrame frame, String title) {
        super(frame, title);
	}

	protected CMasterModel createMastermodel(){
		return new Pres_in_master(frame, this);
	}

	protected CDetailModel createDetailmodel(){
		return new Pres_in_detail(frame, this);
	}

    /**
     * Master and detail return the same column, so detail rows join their master row on
     * "presinid".
     */
    public String getMasterRelatecolname() {
        return "presinid";
    }

    public String getDetailRelatecolname() {
        return "presinid";
    }

    public String  getSaveCommandString(){
		return  "GPCS.Pres_in_mde.保存赠品入库订单";
	}

    /**
     * Parameters the screen reads at run time; confirm looks up "自动记保管账标志" through getApvalue to
     * decide the flag it sends.
     */
    public Vector<Apinfo> getParamapinfos(){
        Vector<Apinfo> v = new Vector<Apinfo>();
        v.add(new Apinfo("缺省保管账",""));
        v.add(new Apinfo("自动记保管账标志",""));
        return v;
    }


	/**
	 * Columns of the confirm request and reply table: the request fills only "presinid" and
	 * "action", while setStatus reads "message", the confirm fields and "usestatus" back from the
	 * server's copy.
	 */
	static DBTableModel createParamdbmodel(){

		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo col ;

		col = new DBColumnDisplayInfo("presinid", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("message", "varchar");
		cols.add(col);

		col = new DBColumnDisplayInfo("confirmdate", "date");
		cols.add(col);

		col = new DBColumnDisplayInfo("confirmname", "varchar");
		cols.add(col);

		col = new DBColumnDisplayInfo("confirmmanid", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("usestatus", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("action", "number");
		cols.add(col);

		return new DBTableModel(cols);
	}

	/**
	 * Columns of the void request and reply table: the request fills only "presindtlid" and
	 * "action" (always "0"), and setDtlStatus reads the rest from the reply.
	 */
	static DBTableModel createDtlParamdbmodel(){

		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo col ;

		col = new DBColumnDisplayInfo("presindtlid", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("message", "varchar");
		cols.add(col);

		col = new DBColumnDisplayInfo("invaliddate", "date");
		cols.add(col);

		col = new DBColumnDisplayInfo("invalidname", "varchar");
		cols.add(col);

		col = new DBColumnDisplayInfo("invalidmanid", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("invalidflag", "number");
		cols.add(col);

		col = new DBColumnDisplayInfo("action", "number");
		cols.add(col);

		return new DBTableModel(cols);
	}

    /**
     * Returns 0 once "确定" or "作废" is handled here; every other action goes to the superclass and
     * its return value is passed on.
     */
    @Override
    protected int on_actionPerformed(String action) {
        if (action.equals("确定")) {
        	confirm();
        	return 0;
        }
        else if (action.equals("作废")) {
        	invalid();
        	return 0;
        }
        else return super.on_actionPerformed(action);
    }

    private void confirm() {

        // A current row below zero means no master record is loaded or chosen.
        if (getMasterModel().getRow() < 0) {
            warnMessage("警告", "请查询或新增保存赠品入库单再确认");
            return;
        }

        // A current row equal to the row count points one past the last data row, so no real
        // record is selected.
        if (getMasterModel().getRow() == getMasterModel().getDBtableModel().getRowCount()) {
        	warnMessage("警告", "请选择赠品入库单进行确认");
            return;
        }

        // Any master row with a non-zero dbStatus blocks confirmation, even one that is not
        // selected, so the server only sees saved data.
        for (int i = 0; i < getMasterModel().getRowCount(); i++) {
            if (getMasterModel().getdbStatus(i) != 0) {
                warnMessage("警告", "没有保存不能确定,请先保存!");
                return;
            }
        }

        DBTableModel model = createParamdbmodel();

        int[] rows = getMasterModel().getTable().
                getSelectedRows();

        // Every selected row must have usestatus "2"; one failing row aborts the whole action
        // before anything is sent, e.g. selecting rows with statuses 2, 2, 1 sends nothing.
        for (int i = 0; i < rows.length; i++) {

        	String usestatus = getMasterModel().getItemValue(rows[i],
					"usestatus");
			if (!"2".equals(usestatus)) {
				warnMessage("警告", "不能选择不是临时状态的赠品入库单进行确定!");
				return;
			}

        	int newr = model.getRowCount();
            model.appendRow();

            model.setItemValue(newr, "presinid",
                    getMasterModel().getItemValue(rows[i], "presinid"));
            model.setItemValue(newr, "action", "1");
        }

        // Catches an empty selection, since the loop above adds nothing when getSelectedRows
        // returns an empty array.
        if(model.getRowCount() <= 0) {
        	warnMessage("警告", "请选择临时赠品入库单进行确认");
            return;
        }

        String apvalue = getApvalue("自动记保管账标志");
        // The flag is "1" only when the parameter is exactly "1"; an empty or any other value
        // sends "0".
        String autokeep = "0";
        if("1".equals(apvalue)) autokeep = "1";

        // The request carries three commands in order: the command name, the id table, then the
        // flag. The reply's first command is a status string and its second a table of per-row
        // results.
        ClientRequest req1 = new ClientRequest();
        req1.addCommand(new StringCommand("GPCS.Pres_in_mde.确定赠品入库单"));

        DataCommand dc = new DataCommand();
        dc.setDbmodel(model);
        req1.addCommand(dc);
        req1.addCommand(new StringCommand(autokeep));
        ServerResponse resp1 = null;
        try{
          resp1 = SendHelper.sendRequest(req1);
        }catch(Exception e){
          errorMessage("错误", e.getMessage());
          e.printStackTrace();
          return;
        }

        // "+OK" here only means the request as a whole was handled; setStatus then checks each
        // row's own message, so some rows can still fail.
        String sercmd = ((StringCommand) resp1.commandAt(0)).getString();

        if(sercmd.startsWith("+OK")) {

	          DataCommand dc1 = (DataCommand) resp1.commandAt(1);
	          model = dc1.getDbmodel();

	          for (int i = 0; i < model.getRowCount(); i++){
	            setStatus(model, i);
	          }

	          getMasterModel().tableChanged();
	          getDetailModel().tableChanged();
        }
        else {
          errorMessage("错误",sercmd);
        }

    }
    private void invalid() {

    	// Voiding needs a current master row, a current detail row and no unsaved rows in either
    	// table; each failed check returns before building the request.
    	if (getMasterModel().getRow() < 0) {
            warnMessage("警告", "请选择赠品入库单进行作废");
            return;
        }

        if (getMasterModel().getRow() == getMasterModel().getDBtableModel().getRowCount()) {
        	warnMessage("警告", "请选择赠品入库单进行作废");
            return;
        }

        for (int i = 0; i < getMasterModel().getRowCount(); i++) {
            if (getMasterModel().getdbStatus(i) != 0) {
                infoMessage("提示", "没有保存不能作废,请先保存!");
                return;
            }
        }


        if (getDetailModel().getRow() < 0) {
            warnMessage("警告", "请选择赠品入库细单进行作废");
            return;
        }

        if (getDetailModel().getRow() == getDetailModel().getDBtableModel().getRowCount()) {
        	warnMessage("警告", "请选择赠品入库细单进行作废");
            return;
        }

        for (int i = 0; i < getDetailModel().getRowCount(); i++) {
            if (getDetailModel().getdbStatus(i) != 0) {
                infoMessage("提示", "没有保存不能作废,请先保存!");
                return;
            }
        }


        // Only the master's current row is checked: "0" or "1" rejects, while any other value such
        // as "2" lets voiding go ahead.
        String usestatus = getMasterModel().getItemValue( getMasterModel().getRow(),"usestatus");
        if ("0".equals(usestatus)) {
        	warnMessage("警告", "选择的赠品入库单已作废，不能再次作废!");
			return;
        }
        else if("1".equals(usestatus)){
        	warnMessage("警告", "选择的赠品入库单已确认，不能作废!");
			return;
        }


        DBTableModel dtlmodel = createDtlParamdbmodel();

        int[] rows = getDetailModel().getTable().
                getSelectedRows();

        int rowCount = rows.length;



        // getSelectedRow gives the first selected index, so the action is refused when that row is
        // the table's last display row.
        if(getDetailModel().getTable().getSelectedRow() == getDetailModel().getTable().getRowCount() - 1) {
        	infoMessage("提示", "选中行错误,请重新选择!!!");
        	return;
        }


        // Detail rows already flagged "1" are skipped. If every selected row is skipped, the table
        // stays empty and the check below stops the request.
        for (int k = 0; k < rowCount; k++) {
        	String invalidflag = getDetailModel().getItemValue(rows[k],"invalidflag");
			if ("1".equals(invalidflag)) {
				continue;
			}

			int newr = dtlmodel.getRowCount();
            dtlmodel.appendRow();

            dtlmodel.setItemValue(newr, "presindtlid",
            	getDetailModel().getItemValue(rows[k], "presindtlid"));
            dtlmodel.setItemValue(newr, "action", "0");
        }

        if(dtlmodel.getRowCount() <= 0) {
        	warnMessage("警告", "请选择赠品入库细单进行作废");
            return;
        }


        ClientRequest req2 = new ClientRequest();

        String presinid = getMasterModel().getItemValue(
				getMasterModel().getRow(), "presinid");

		// The request carries the command name, the current master's presinid and the table of
		// detail ids, in that order.
		req2.addCommand(new StringCommand("GPCS.Pres_in_mde.作废赠品入库单"));
		req2.addCommand(new StringCommand(presinid));
        DataCommand dc = new DataCommand();
        dc.setDbmodel(dtlmodel);
        req2.addCommand(dc);
        ServerResponse resp2 = null;
        try{
          resp2 = SendHelper.sendRequest(req2);
        }catch(Exception e){
          errorMessage("错误", e.getMessage());
          e.printStackTrace();
          return;
        }

        String sercmd = ((StringCommand) resp2.commandAt(0)).getString();

        if(sercmd.startsWith("+OK")) {

	          DataCommand dc1 = (DataCommand) resp2.commandAt(1);
	          dtlmodel = dc1.getDbmodel();

	          for (int i = 0; i < dtlmodel.getRowCount(); i++){
	            setDtlStatus(dtlmodel, i);
	          }

	          getDetailModel().tableChanged();

	          DBTableModel mdbmodel = getDetailModel().getDBtableModel();

	          // once every detail row is voided, the master row is marked voided too
	          Boolean invalidall = true;
	  		// A detail row counts as not voided when its flag is empty or "0"; any other value
	  		// counts as voided. With flags "1", "1", "" the master is left alone, and an empty
	  		// detail table leaves invalidall true.
	  		for (int j = 0; j < mdbmodel.getRowCount(); j++) {
	  			if ("".equals(mdbmodel.getItemValue(j, "invalidflag"))
	  				|| "0".equals(mdbmodel.getItemValue(j, "invalidflag"))) {
	  				invalidall = false;
	  				break;
	  			}
	  		}
	  			if (invalidall) {
	  			DBTableModel mmodel = getMasterModel().getDBtableModel();
	  			// The master row is changed only in the local model; resetting dbStatus to 0 keeps
	  			// the edit from counting as unsaved and blocking the next confirm or void.
	  			mmodel.setItemValue(getMasterModel().getRow(), "usestatus", "0");
	  			mmodel.setdbStatus(getMasterModel().getRow(), 0);
			}

        }
        else {
          errorMessage("错误",sercmd);
        }


    }

    /**
     * Finds the master row whose presinid matches result row i by a linear scan and stops at the
     * first match; if no row matches, nothing changes. On a "+OK" row message it copies the
     * confirm fields and usestatus and marks the row saved. Otherwise it stores the message as a
     * save result with code 1.
     */
    void setStatus(DBTableModel model, int i) {

        String presinid = model.getItemValue(i, "presinid");

        String message = model.getItemValue(i, "message");


        DBTableModel mdbmodel = getMasterModel().getDBtableModel();

        for (int j = 0; j < mdbmodel.getRowCount(); j++) {

           String tmppresinid = mdbmodel.getItemValue(j, "presinid");

            if (tmppresinid.equals(presinid)) {

                if (message.startsWith("+OK")) {

                    mdbmodel.setItemValue(j, "confirmdate", model.getItemValue(i, "confirmdate"));
                    mdbmodel.setItemValue(j, "confirmname", model.getItemValue(i, "confirmname"));
                    mdbmodel.setItemValue(j, "confirmmanid", model.getItemValue(i, "confirmmanid"));

                    mdbmodel.setItemValue(j, "usestatus", model.getItemValue(i, "usestatus"));
                    mdbmodel.setdbStatus(j, 0);
                    // The success note is set only for action "1", the value confirm puts on every
                    // row it sends.
                    if("1".equals(model.getItemValue(i, "action"))){
	                    mdbmodel.getRecordThunk(j).setSaveresult(0,
	                    		"确定成功!");}
                }
                else {
                    mdbmodel.getRecordThunk(j).setSaveresult(1, message);
                }
                break;
            }
        }
    }

    /**
     * Detail counterpart of setStatus, matching on presindtlid. It copies the void fields and
     * invalidflag on success, or stores the failure message with code 1 on the first matching row.
     */
    void setDtlStatus(DBTableModel model, int i) {

        String presindtlid = model.getItemValue(i, "presindtlid");

        String message = model.getItemValue(i, "message");

        DBTableModel mdbmodel = getDetailModel().getDBtableModel();

        for (int j = 0; j < mdbmodel.getRowCount(); j++) {

           String tmppresindtlid = mdbmodel.getItemValue(j, "presindtlid");

            if (tmppresindtlid.equals(presindtlid)) {

            	if (message.startsWith("+OK")) {

                    mdbmodel.setItemValue(j, "invaliddate", model.getItemValue(i, "invaliddate"));
                    mdbmodel.setItemValue(j, "invalidname", model.getItemValue(i, "invalidname"));
                    mdbmodel.setItemValue(j, "invalidmanid", model.getItemValue(i, "invalidmanid"));

                    mdbmodel.setItemValue(j, "invalidflag", model.getItemValue(i, "invalidflag"));
                    mdbmodel.setdbStatus(j, 0);
                    // The success note is set only for action "0", the value invalid puts on every
                    // detail row it sends.
                    if("0".equals(model.getItemValue(i, "action"))){
                    	mdbmodel.getRecordThunk(j).setSaveresult(0,
	                    		"作废成功!");
                    }

                }
                else {
                    mdbmodel.getRecordThunk(j).setSaveresult(1, message);
                }
                break;
            }

        }
    }

}
