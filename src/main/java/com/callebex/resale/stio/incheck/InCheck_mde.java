/*
 * Master-detail screen for reviewing stock-in records, with master and detail rows linked on
 * INOUTID and saves sent under a fixed command name. When the "sure" action fires, the selected
 * master row's inoutid is sent to the server as a booking request. A reply starting with "+OK"
 * sets that row's usestatus to "2" and reloads the master; any other reply only shows a message.
 */
package com.callebex.resale.stio.incheck;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;

public class InCheck_mde extends CMdeModel{
	
	public InCheck_mde(CFrame frame, String title) {
		super(frame, title);
	}

	protected CMasterModel createMastermodel() {
		return new InCheck_master(frame,this);
	}
	
	protected CDetailModel createDetailmodel() {
		return new InCheck_detail(frame,this);
	}
	
	/**
	 * Master and detail use the same column name, so detail rows are matched to the master row by
	 * equal INOUTID values.
	 */
	public String getMasterRelatecolname()
    {
        return "INOUTID";
    }
    public String getDetailRelatecolname()
    {
        return "INOUTID";
    }
    
	public String getSaveCommandString() {
		return "InCheck_mde.通用入库复核";
	}
	
	@Override
	protected int on_actionPerformed(String command)
    {
        if(command.equalsIgnoreCase("sure"))
        {
            doInReg();
        }
        // doInReg finishes first, and the "sure" command then still goes on to the superclass
        // handler.
        return super.on_actionPerformed(command);
    }
	
	private void doInReg()
	{
		ClientRequest request = new ClientRequest();
		ServerResponse response = null;
		StringCommand strcmd = new StringCommand("通用入库复核-入库记账");
		ParamCommand paramcmd = new ParamCommand();
		StringCommand strcmdResp = null;
		int row = mastermodel.getTable().getSelectedRow();
		String inoutid = mastermodel.getItemValue(row, "inoutid");
		paramcmd.addParam("inoutid", inoutid);
		
	    request.addCommand(strcmd);
		request.addCommand(paramcmd);
		
		try {
			response = SendHelper.sendRequest(request);
			
			// Only the first command in the response is read, and only its "+OK" prefix counts as
			// success.
			strcmdResp = (StringCommand)response.commandAt(0);
			if (strcmdResp.getString().startsWith("+OK")) {
			
				RecordTrunk temptrunk = mastermodel.getDBtableModel().getRecordThunk(row);
				mastermodel.getDBtableModel().setItemValue(row, "usestatus", "2");
				// mark the record as unchanged so it is not saved again
				temptrunk.setDbstatus(0);
				infoMessage("提示", "入库记账完成！~");
				// The requery reloads the rows from the server, so the local status change is not
				// kept.
				mastermodel.doRequery();
			} else {
				infoMessage("提示", "入库记账失败！~");
			}
		} catch (Exception e) {
			// A failed send or cast only prints a stack trace, and the user sees no message.
			e.printStackTrace();
		}
	}
}
