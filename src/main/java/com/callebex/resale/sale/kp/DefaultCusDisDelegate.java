/*
 * Drives a customer display by writing control sequences and text to the port path named in
 * conf/ngpcs.properties. Each control sequence is looked up by its COMMAND name in the document's
 * command table. Nothing is written when customdisplaydevice is missing or empty. showNumWithLight
 * turns all lights off, lights the one for the value type, and then sends the number framed by the
 * data begin and end sequences. showNum sends only the framed number. Each public call opens the
 * port, writes, and closes it, and logs and rethrows any failure.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.DBTableModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;

public class DefaultCusDisDelegate extends KpDocument.CusDisDelegate
{
	
	Category logger = Category.getInstance(DefaultCusDisDelegate.class);
	
	public DefaultCusDisDelegate(KpDocument kpdoc)
	{
		super(kpdoc);
	}

	@Override
	public void cusClear() 
	throws Exception
	{
		// Without a command table no clear sequence is known, so the call does nothing.
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		if(dbmodel==null)
			return;
		// If no row names the clear command, control stays empty and sendControlChar throws. That
		// exception is logged and rethrown.
		String control = "";
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("清屏"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		OutputStream fout = null;
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		String customdisplaydevice = (String)conf.get("customdisplaydevice");
		if(customdisplaydevice == null || customdisplaydevice.equals(""))
			return;		
		String cusdisport = (String)conf.get("customdisplayport");
		try
		{
			// The configured port is opened as a file path, so it may name a device file. The
			// stream is closed in the finally block on every path.
			fout = new FileOutputStream(new File(cusdisport));		
			sendControlChar(control, fout);
		}catch(Exception e){
			e.printStackTrace();
			logger.error("错误",e);
			throw e;
		}finally{
			if(fout!=null)
				fout.close();
		}			
	}

	@Override
	public void cusDisInit()
	throws Exception
	{
		// Unlike cusClear, the device setting is checked before the command table is read.
		Configer sysconf = new Configer(new File("conf/ngpcs.properties"));
		String customdisplaydevice = (String)sysconf.get("customdisplaydevice");
		if(customdisplaydevice == null || customdisplaydevice.equals(""))
			return;
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		if(dbmodel==null)
			return;
		String control = "";
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("初始化"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		OutputStream fout = null;
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		String cusdisport = (String)conf.get("customdisplayport");
		try
		{
			fout = new FileOutputStream(new File(cusdisport));
			sendControlChar(control, fout);
			fout.close();
		}catch(Exception e){
			e.printStackTrace();
			logger.error("错误",e);
			throw e;
		}finally{
			if(fout!=null)
				fout.close();
		}		
	}

	@Override
	public void showBackMoney(String backmoney)
	throws Exception
	{
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		// An empty command table also returns early, because no light command could be found.
		if(dbmodel==null || dbmodel.getRowCount()==0)
			return;
		String control = "";	
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("找零灯亮"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		showNumWithLight(control,backmoney);
	}
	
	/* (non-Javadoc)
	 * @see com.callebex.resale.sale.kp.KpDocument.CusDisDelegate#showPrice(java.lang.String)
	 */
	@Override
	public void showPrice(String price)
	throws Exception
	{
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		if(dbmodel==null || dbmodel.getRowCount()==0)
			return;
		String control = "";	
		// This loop has no break, so the last matching row wins. The other lookups take the first
		// match.
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("单价灯亮"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
			}
		}
		showNumWithLight(control,price );		
	}
	
	/* (non-Javadoc)
	 * @see com.callebex.resale.sale.kp.KpDocument.CusDisDelegate#showRealMoney(java.lang.String)
	 */
	@Override
	public void showRealMoney(String realmoney)
	throws Exception
	{
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		if(dbmodel==null || dbmodel.getRowCount()==0)
			return;
		String control = "";	
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("实收灯亮"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		showNumWithLight(control,realmoney );		
	}
	
	/* (non-Javadoc)
	 * @see com.callebex.resale.sale.kp.KpDocument.CusDisDelegate#showRecMoney(java.lang.String)
	 */
	@Override
	public void showRecMoney(String recmoney)
	throws Exception
	{
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		if(dbmodel==null || dbmodel.getRowCount()==0)
			return;
		String control = "";	
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("应收灯亮"))
			{
				control = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		showNumWithLight(control, recmoney );
	}
	
	
	private void sendControlChar(String controlchar,OutputStream fout)
	throws Exception
	{
		Configer sysconf = new Configer(new File("conf/ngpcs.properties"));
		String customdisplaydevice = (String)sysconf.get("customdisplaydevice");
		if(customdisplaydevice == null || customdisplaydevice.equals(""))
			return;
		// A missing command is an error only when a display device is configured. The device check
		// above returns first.
		if(controlchar==null||controlchar.equals(""))
			throw new Exception("没有定义命令!");
		writeControlchar(controlchar,fout);
	}

	// 逗号分隔的命令:数字按单字节写出,其余按原文字节写出
	private void writeControlchar(String controlchar,OutputStream out) 
	throws Exception
	{
		// Each comma-separated token that parses as an integer is written as one byte, using its
		// low 8 bits. For example, "27,64" writes bytes 27 and 64, and "300" writes 44. Any other
		// token, including one with a space such as " 27", is written as its text bytes in the
		// platform charset.
		String [] ss = controlchar.split(",");
		for(int i=0;i<ss.length;i++)
		{
			String s = ss[i];
			int iv = 0;
			try
			{
				iv = Integer.parseInt(s);
				out.write(iv);
			}catch(Exception e)
			{
				out.write(s.getBytes());
			}
		}		
	}
	private void sendContent(String content,OutputStream fout) 
	throws Exception
	{
		// Each character is encoded on its own in the platform charset. For ASCII digits, "12.50"
		// becomes five bytes.
		for(int i=0;i<content.length();i++)
		{
			String tmp = content.charAt(i)+"";
			fout.write(tmp.getBytes());
		}		
	}
	
	private void showNumWithLight(String lightcmd,String num)
	throws Exception 
	{
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		String customdisplaydevice = (String)conf.get("customdisplaydevice");
		if(customdisplaydevice == null || customdisplaydevice.equals(""))
			return;
		String cusdisport = (String)conf.get("customdisplayport");
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		String clearcmd = "";
		// Without a lights-off row, clearcmd stays empty, so sendControlChar throws after the port
		// is already open.
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("灯全暗"))
			{
				clearcmd = dbmodel.getItemValue(row,"CONTROLCHAR");
				break;
			}
		}
		OutputStream fout = null;
		try
		{
			fout = new FileOutputStream(new File(cusdisport));
			// All lights are turned off before the chosen one is lit, so only one light stays on
			// with the number.
			sendControlChar(clearcmd, fout);
			sendControlChar(lightcmd, fout);
			showNumWithFile(num, fout);
			fout.close();
		}catch(Exception e){
			e.printStackTrace();
			logger.error("错误",e);
			throw e;
		}finally{
			if(fout!=null)
				fout.close();
		}			
	}	

	/* (non-Javadoc)
	 * @see com.callebex.resale.sale.kp.KpDocument.CusDisDelegate#showNum(java.lang.String)
	 */
	@Override
	public void showNum(String num) 
	throws Exception
	{
		OutputStream fout = null;
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		// With no display device configured, showing a number does nothing.
		String customdisplaydevice = (String)conf.get("customdisplaydevice");
		if(customdisplaydevice == null || customdisplaydevice.equals(""))
			return;
		String cusdisport = (String)conf.get("customdisplayport");	
		try
		{
			fout = new FileOutputStream(new File(cusdisport));		
			showNumWithFile(num, fout);
		}catch(Exception e){
			e.printStackTrace();
			logger.error("错误",e);
			throw e;
		}finally{
			if(fout!=null)
				fout.close();
		}	
		
	}

	private void showNumWithFile(String num, OutputStream fout) 
	throws Exception 
	{
		DBTableModel dbmodel = kpdoc.getDisPlayIOCmd();
		String begincontrol = "";
		String endcontrol = "";
		// Begin and end are looked up without a break, so the last matching row wins. If begin is
		// missing, nothing of the number is sent. If end is missing, the begin sequence and the
		// digits are already written before the throw.
		for(int row=0;row<dbmodel.getRowCount();row++)
		{
			String command = dbmodel.getItemValue(row,"COMMAND");
			if(command.equals("传输数据开始"))
			{
				begincontrol = dbmodel.getItemValue(row,"CONTROLCHAR");				
			}
			if(command.equals("传输数据结束"))
			{
				endcontrol = dbmodel.getItemValue(row,"CONTROLCHAR");
			}
		}
		sendControlChar(begincontrol,fout);
		sendContent(num, fout);
		sendControlChar(endcontrol, fout);
	}
	
}
