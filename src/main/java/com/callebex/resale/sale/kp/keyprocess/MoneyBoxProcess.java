/*
 * Opens the cash drawer by writing a control sequence to a configured port. process reads the
 * device name and port from conf/ngpcs.properties and does nothing when the device name is blank.
 * The command text comes from the server when online, or from the local ngpcs_iodevice file table
 * otherwise. writeControlchar converts it into bytes on the port stream, and the finally block
 * closes that stream.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Category;

public class MoneyBoxProcess  extends KeyprocBase
{
	Category logger = Category.getInstance(MoneyBoxProcess.class);
	
	
	public MoneyBoxProcess(KpDocument kpdoc)
	{
		super(kpdoc);
		processkeycode = "HOME";
	}

	public String getName()
	{
		return "开钱箱";
	}
	protected int process(String text)
	{
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		String moneyboxdevice = (String)conf.get("moneyboxdevice");
		String moneyboxport = (String)conf.get("moneyboxport");
		if(moneyboxdevice!=null&&!moneyboxdevice.equals(""))
		{
			OutputStream fout = null;
			try
			{
				String opencmd ="";
				
				// The port is opened before the command is looked up, so it is opened and then
				// closed even when the lookup fails.
				fout = new FileOutputStream(new File(moneyboxport));
				if(kpdoc.isOnline())//在线
				{	
					//取得打开钱箱的命令
					ClientRequest req = new ClientRequest();
					StringCommand strcmd = new StringCommand("ngpcs:查找钱箱命令");
					ParamCommand param = new ParamCommand();
					param.addParam("moneyboxdevice", moneyboxdevice);
					req.addCommand(strcmd);
					req.addCommand(param);
					ServerResponse resp=SendHelper.sendRequest(req);
					
					StringCommand svrcmd = (StringCommand)resp.commandAt(0);
					// The first reply command carries the status, and the second holds the
					// parameters that contain opencmd.
					if(!svrcmd.getString().startsWith("+OK"))
						throw new Exception(svrcmd.getString());
					ParamCommand boxparam = (ParamCommand)resp.commandAt(1);
					opencmd = boxparam.getValue("opencmd");
				}
				else
				{
					FiledbSearchCond devicecond = new FiledbSearchCond("devicename","=",moneyboxdevice);
					// Matches the device by name together with devicetype "3", and the first
					// matching row supplies controlchar.
					FiledbSearchCond devicetypecond = new FiledbSearchCond("devicetype","=","3");
					DBTableModel dbmodel = FiledbManager.searchFile("ngpcs_iodevice",new FiledbSearchCond[]{devicecond,devicetypecond},DefaultNPParam.fetchmaxrow);
					opencmd = dbmodel.getItemValue(0,"controlchar");
				}

				// A missing or empty command is reported as an error rather than writing nothing
				// to the port.
				if(opencmd==null||opencmd.equals(""))
					throw new Exception("未定义开钱箱命令！");
				
				//输出开钱箱命令
				writeControlchar(opencmd,fout);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logger.error("错误",e);
				kpdoc.errorMessage("错误",e.getMessage());
			}
			finally
			{
				// Close failures are ignored, so they cannot replace an error already shown.
				try{if(fout!=null) fout.close();}catch(IOException e1){}
			}		
		}
		return 0;
	}
	
	private void writeControlchar(String controlchar,OutputStream out) throws Exception
	{
		// Tokens are comma-separated. An integer token is written as one byte, since write(int)
		// keeps only the low 8 bits. Any other token is written as its bytes in the platform
		// charset. For example, "7,AB" writes byte 7 and then the bytes of "AB".
		String[] ss = controlchar.split(",");
		for(int i=0;i<ss.length;i++)
		{
			String s = ss[i];
			int iv = 0;
			try
			{
				iv = Integer.parseInt(s);
				out.write(iv);
			}
			catch(Exception e)
			{
				out.write(s.getBytes());
			}
		}
	}
}
