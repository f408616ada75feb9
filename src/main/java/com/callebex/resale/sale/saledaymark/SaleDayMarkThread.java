/*
 * Carries out the retail day close for one logical day on its own thread: two confirmations, a
 * server request, a refresh of cashier data and a final message. Whatever the outcome, including a
 * No or Cancel answer, the finally block hides and disposes the owning SaleDayMarkMain.
 */
package com.callebex.resale.sale.saledaymark;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpbasedataDownloader;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class SaleDayMarkThread extends Thread{

    Category logger = Category.getInstance(SaleDayMarkThread.class) ;
    SaleDayMarkMain frame = null ;
    String minuseday = "";
    
    public SaleDayMarkThread(SaleDayMarkMain frame,String minuseday){
        this.frame = frame ;
        this.minuseday=minuseday;
    }
    
    public void run(){
        try{
        	// No window owns the questions: hiding the frame (the opener's setVisible(true) hides
        	// it) would close them unanswered.
        	int flag = JOptionPane.showConfirmDialog(null,"最小未日结逻辑日为："+minuseday+",确实要进行日结?" ) ;
        	// 0 is JOptionPane.YES_OPTION; any other answer to either question skips the close.
        	if( flag == 0 ){
        		int ok_flag = JOptionPane.showConfirmDialog(null,"最小未日结逻辑日为："+minuseday+",请再次确认!" ) ;
            	if( ok_flag == 0 ){
            		StringCommand strcmd = new StringCommand("ngpcs:零售日结");
            		ParamCommand param = new ParamCommand() ;
            		param.addParam("minuseday",minuseday);
            		ClientRequest req = new ClientRequest() ;
            		req.addCommand(strcmd) ;
            		req.addCommand(param) ;
            		ServerResponse svrresp = SendHelper.sendRequest(req);
            		strcmd = (StringCommand)svrresp.commandAt(0);
            		//日结过后，下载收银方案
            		KpbasedataDownloader downloader = new KpbasedataDownloader();
            		downloader.setShowMessage(false);
            		downloader.downloadData(ClientUserManager.getCurrentUser().getPlacepointid());
            		// A status not starting with +OK is rethrown and reported through the frame's
            		// error message as a failed close.
            		if(!strcmd.getString().startsWith(("+OK"))){
            			throw new Exception(strcmd.getString());
            		}else{
            			JOptionPane.showMessageDialog(frame,strcmd.getString());
            		}
            	}
        	}
        }catch( Exception e ){
            e.printStackTrace() ;
            logger.error("ERROR", e) ;
            frame.errorMessage("-ERROR","零售日结失败:"+e.getMessage()) ;
        }finally {
        	if( frame != null ){
        		frame.setVisible(false,true) ;
        	}
        }
    }
}
