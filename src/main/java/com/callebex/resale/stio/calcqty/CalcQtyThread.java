/*
 * Runs the stock recalculation for the current user's store on its own thread. It asks for
 * confirmation, then sends the recalc command with the user's storage id and place point id and
 * reports the outcome. Whatever happens, it then disposes the owning frame.
 */
package com.callebex.resale.stio.calcqty;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DefaultNPParam;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
*@typename  重算库存线程
*/

public class CalcQtyThread extends Thread {
    Category logger = Category.getInstance(CalcQtyThread.class);
    CalcQtyMain frame=null;

    public CalcQtyThread(CalcQtyMain frame){
    	this.frame=frame;
    }
    
    public void run(){
        try {  	
        	// A Yes answer returns 0, the same value as OK_OPTION, so only Yes runs the
        	// recalculation. No, Cancel or closing the dialog skip straight to the finally block.
        	int flag = frame.enterMessage("重算库存", "重算 "+ClientUserManager.getCurrentUser().getPlacepointname()+" 门店的库存吗? 该操作可能会影响到其他功能的运行，并花费一定的时间", JOptionPane.YES_NO_CANCEL_OPTION);
        	if(flag == JOptionPane.OK_OPTION){
	            RemoteConnector rmtconn = new RemoteConnector() ;
	            StringCommand strcmd = new StringCommand("ngpcs:重算库存");
	            StringCommand strcmd1 = new StringCommand(ClientUserManager.getCurrentUser().getStorageid());
	            StringCommand strcmd2 = new StringCommand(ClientUserManager.getCurrentUser().getPlacepointid());
	            ClientRequest req = new ClientRequest() ;
	            req.addCommand(strcmd);
	            req.addCommand(strcmd1) ;//storageid
	            req.addCommand(strcmd2);//placepointid
	            ServerResponse svrresp = null;
	            String url = DefaultNPParam.defaultappsvrurl ;
	            // Debug mode 1 dispatches the request in-process; any other value submits it to
	            // the default application server URL.
	            if(DefaultNPParam.debug==1)
	    		    svrresp = RequestDispatch.getInstance().process(req);
	    	    else
	    	    	svrresp = rmtconn.submitRequest(url, req);
	            
	            //只取第一个命令：成功或者是错误信息
	            strcmd = (StringCommand)svrresp.commandAt(0) ;
	            //  检测执行是否成功
	            if (! strcmd.getString().startsWith("+OK"))    {
	                throw new Exception(strcmd.getString());
	            }
	        
	            frame.infoMessage("提示:", strcmd.getString());
        	}     
        }catch (Exception e) {
            e.printStackTrace();
            logger.error("ERROR",e);
            frame.errorMessage("-ERROR", "重算库存失败:"+e.getMessage());
        }finally{
        	// The frame is disposed whether the user confirmed, declined, or the request failed.
        	if(frame!=null){
        		frame.setVisible(false,true);
        	}
        }
    }


}
