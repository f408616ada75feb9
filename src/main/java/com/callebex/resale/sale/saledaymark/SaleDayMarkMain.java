/*
 * Runs the retail day close. The constructor asks the server for the earliest logical day not yet
 * closed and hands it to a SaleDayMarkThread, which does the confirming and the closing. The frame
 * is never shown, because both setVisible methods only hide it. It is disposed when the thread
 * finishes or when fetching the day fails.
 */
package com.callebex.resale.sale.saledaymark;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.SendHelper;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class SaleDayMarkMain extends COpframe{
	
	Category logger = Category.getInstance( SaleDayMarkMain.class) ;
	
	public SaleDayMarkMain(){
		super("") ;
		String minuseday = "";
		try{
			minuseday=getMinUseDay();
			startDayMarkThread(minuseday);
		}catch(Exception e ){
			// getMinUseDay rethrows server errors, so any failure ends here with a message, and
			// the frame is hidden and disposed without a thread being started.
			JOptionPane.showMessageDialog(this,"获取最小逻辑日错误，日结失败！"+e.getMessage());
			setVisible(false,true) ;
		}
	}

    /**
     * Ignores flag and always hides; exit true also disposes the frame, which is how the thread
     * closes it when done.
     */
    public void setVisible(boolean flag,boolean exit) {
        super.setVisible(false) ;
        if (exit) {
            System.out.println("日结功能退出!") ;
            this.dispose();
        }
    } 

    /**
     * Hides without disposing, so main's setVisible(true) keeps the frame invisible while the
     * thread runs.
     */
    public void setVisible(boolean flag) {
        setVisible(false,false) ;
    } 


    public static void main(String[] args) {
			SaleDayMarkMain main = new SaleDayMarkMain() ;
	        main.pack();
	        main.setVisible(true) ;
    }
    
    public void startDayMarkThread( String minuseday ){
		SaleDayMarkThread thread = new SaleDayMarkThread(this,minuseday) ;
		thread.start() ;
    }
    
    private String getMinUseDay() throws Exception {
    	ClientUserManager.getCurrentUser().getPlacepointid();
        StringCommand strcmd = new StringCommand("npgcs:日结-获取最小未日结逻辑日");
        ClientRequest req = new ClientRequest() ;
        req.addCommand(strcmd) ;
       
        ServerResponse resp = null ;
        String minuseday="";
        try {
        	resp = SendHelper.sendRequest(req);
            StringCommand cmd=(StringCommand)resp.commandAt(0);
            // A reply not starting with +OK becomes an exception carrying the server text. On
            // success the day is read from the minuseday value of the second response command.
            if(!cmd.getString().startsWith("+OK")){
                throw new Exception(cmd.getString());
            }else{
            	ParamCommand param=(ParamCommand)resp.commandAt(1);
            	minuseday = param.getValue("minuseday");
            	return minuseday;
            }
        }catch(Exception e ){
            e.printStackTrace() ;
            logger.error("错误", e) ;
            throw e;
        }
    }
    
    /**
     * Sends a report-generation request for one logical day and place point; errors are printed
     * and not passed on.
     */
    class Genreport extends Thread{
    	String placepointid = null;
		String useday = null;

    	public Genreport(String p_useday, String p_placepointid){
    		this.placepointid = p_placepointid;
    		this.useday = p_useday;
    	}
    	
    	public void run() {
    		try {
    	    	StringCommand strcmd = new StringCommand("retailshop.零售日结生成报表");
    	        ParamCommand param = new ParamCommand() ;      
    	        param.addParam("useday",useday);
    	        param.addParam("placepointid",placepointid);
    	        ClientRequest req = new ClientRequest() ;
    	        req.addCommand(strcmd) ;
    	        req.addCommand(param) ;
    			ServerResponse svrresp = SendHelper.sendRequest(req);
    			strcmd = (StringCommand)svrresp.commandAt(0);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
}
