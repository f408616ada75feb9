/*
 * Keeps the hotkey-to-command mapping in a Properties table keyed by upper-case hotkey names. It
 * can be filled from a file, from addHotkey, or from the built-in defaults, and it can be saved
 * back to a file. Commands are looked up by hotkey, and an empty string means the key has no
 * command.
 */
package com.callebex.resale.sale.kp.keyprocess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * 热键的设置
 * 
 */
public class HotkeyConfig {
	//	记录热键对应的操作
	Properties hotkeydefine = new Properties();
	Category logger = Category.getInstance(HotkeyConfig.class);
	public Properties getHotkeydefine() {
		return hotkeydefine;
	}

	public void setHotkeydefine(Properties hotkeydefine) {
		this.hotkeydefine = hotkeydefine;
	}
	/**
	 * 从file读入配置，如果已经存在，则覆盖
	 * @param f
	 */
	public void loadConfigfile(File f){
		// Values from the file are merged with putAll, so matching keys are overwritten and other
		// keys are kept. If the load fails, the error is logged and the table is left unchanged.
		InputStream fin = null;
		Properties props = new Properties();
		try{
			fin = new FileInputStream(f);
			props.load(fin);
			// File keys are stored as written, while lookups upper-case the query, so a lower-case
			// key in the file is never found.
			hotkeydefine.putAll(props);
		}catch(Exception e){
			logger.error("error", e);
		}finally{
			if(fin != null){
				try{fin.close();}catch(IOException e){}
			}
		}
	}

	public void addHotkey(String hotkey,String command){
		// The key is upper-cased, so "alt+k" and "ALT+K" name the same entry.
		hotkeydefine.setProperty(hotkey.toUpperCase(), command);
	}
	/**
	 * 通过热键得到定义的操作,未定义时返回空串
	 * @param hotkey
	 * @return
	 */
	public String getCommandbyHotkey(String hotkey){
		// A null hotkey throws NullPointerException because toUpperCase is called on it.
		return hotkeydefine.getProperty(hotkey.toUpperCase(), "");
	}

	public void saveConfigfile(File f){
		OutputStream fout = null;
		try{
			fout = new FileOutputStream(f);
			// Properties.store writes the "kp hotkey" header line followed by a timestamp comment.
			hotkeydefine.store(fout, "kp hotkey");
		}catch(Exception e){
			logger.error("error", e);
		}finally{
			if(fout != null){
				try{fout.close();}catch(IOException e){}
			}
		}
	}


	/**
	 * Returns a new table each call. Function and navigation keys mostly map to a command of the
	 * same name, while ALT letter keys map to sale-line or header commands.
	 */
	public static Properties createDefaultconfig(){
		Properties hotkeys = new Properties();
		//存入默认的定义,每个key对应一个对应的操作
		hotkeys.setProperty("ALT+K", "MAININSIDERNO");
		hotkeys.setProperty("ALT+T", "MAINCNCARDNO");
		hotkeys.setProperty("ALT+O", "DTLCLERKER");
		hotkeys.setProperty("ALT+V", "MAINCOMB");
		hotkeys.setProperty("ALT+L", "NOPACK");
		hotkeys.setProperty("ALT+E", "ECALCEL");
		hotkeys.setProperty("ALT+R", "SHOPPEGOODS");
		hotkeys.setProperty("F12", "F12");
		hotkeys.setProperty("PAGEDOWN", "PAGEDOWN");
		hotkeys.setProperty("END", "END");
		hotkeys.setProperty("ALT+Q", "CHANGEQTY");
		hotkeys.setProperty("ALT+S", "DTLGOODSSTQTY");
		hotkeys.setProperty("F11", "F11");
		hotkeys.setProperty("DELETE", "DELETE");//删除当前销售货品
		hotkeys.setProperty("ALT+W", "DTLDISC");
		hotkeys.setProperty("ALT+M", "CANCELMANUALRATE");
		hotkeys.setProperty("ALT+P", "DTLSUBPRICE");
		hotkeys.setProperty("ALT+Y", "DTLMANUALPREMONEY");
		hotkeys.setProperty("ALT+C", "DTLPRESENT");
		hotkeys.setProperty("F9", "F9");
		hotkeys.setProperty("ALT+D", "MAINDESTROY");
		hotkeys.setProperty("ALT+X", "MAINMANUALRATE");
		hotkeys.setProperty("ALT+U", "MAINMANUALPREMONEY");
		hotkeys.setProperty("ALT+A", "MAINPRESENT");
		hotkeys.setProperty("ALT+H", "PRESCRIBE");
		hotkeys.setProperty("ALT+G", "CALLPRESCRIPDO");
		hotkeys.setProperty("ALT+F", "BAGCALL");
		hotkeys.setProperty("ALT+I", "BAGQTY");
		hotkeys.setProperty("ALT+J", "DTLPOS");
		hotkeys.setProperty("F1", "F1");
		hotkeys.setProperty("F3", "F3");
		hotkeys.setProperty("UP", "UP");
		hotkeys.setProperty("DOWN", "DOWN");
		hotkeys.setProperty("PAGEUP", "PAGEUP");
		hotkeys.setProperty("HOME", "HOME");
		hotkeys.setProperty("ALT+B", "INSIDERHOV");
		hotkeys.setProperty("F2", "CLEANSTIOTMP");
		hotkeys.setProperty("ALT+Z", "ZXCANCELMANUALRATE");
		hotkeys.setProperty("F8", "ECODES");
		return hotkeys;
	}

	public static File getDefaultconfigfile(){
		// The relative path is resolved against the process working directory.
		File configfile = new File("conf/kphotkey.properties");
		return configfile;
	}
}
