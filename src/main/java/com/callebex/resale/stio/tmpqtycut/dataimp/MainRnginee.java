/*
 * Lets the user choose an Excel file in a JFileChooser and passes it to a reader whose start
 * method is then called. The first startEnginee also creates a ProgressBar, which disables the
 * frame and polls the reader; the second starts a SuplanReadExcel with no progress display. Both
 * return 0 when a file was approved and -1 in every other case.
 */
package com.callebex.resale.stio.tmpqtycut.dataimp;

import com.callebex.np.gui.control.DBTableModel;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class MainRnginee {
	private ProgressBar bar = null;
	private Thread readExcelThread = null;
	private JFileChooser jfc = new JFileChooser("选择导入文件");
		
	public int startEnginee(JFrame frame,DBTableModel model,String[] item,DBTableModel configModel,String tmppkid){
		jfc.setFileFilter(new ExcelFilter());
		jfc.setVisible(true);
		int result = jfc.showOpenDialog(frame);
		if(result == JFileChooser.APPROVE_OPTION){
        // Building the ProgressBar disables the frame and shows its dialog at once, so this
        // happens only after a file was approved.
        bar = new ProgressBar(frame);//生成进度条实例
        File file = jfc.getSelectedFile();
        ReadExcel readExcel = new ReadExcel(file,model,item,configModel,tmppkid);//根据用户选择的文件生成读取文件实例
        // The bar needs its reader before bar.start, because run reads the counts from it straight
        // away.
        bar.setReadExcel(readExcel);
        JDialog jd = bar.getJd();
        jd.addWindowListener(new ProgressBarWindowListener(bar, readExcel));
        bar.start();
		readExcel.start();
		return 0;
		}else{
			return -1;
		}
	}
	public int startEnginee(JFrame frame,DBTableModel model,String[] item,String tmppkid){
		jfc.setFileFilter(new ExcelFilter());
		jfc.setVisible(true);
		int result = jfc.showOpenDialog(frame);
		if(result == JFileChooser.APPROVE_OPTION){
		File file = jfc.getSelectedFile();
			SuplanReadExcel readExcel = new SuplanReadExcel(file,model,item,tmppkid);//根据用户选择的文件生成读取文件实例
			readExcel.start();
			return 0;
			}else{
				return -1;
			}
			}
	public Thread getReadExcelThread() {
		return readExcelThread;
	}
	public void setReadExcelThread(Thread readExcelThread) {
		this.readExcelThread = readExcelThread;
	}
	public ProgressBar getBar() {
		return bar;
	}
	public void setBar(ProgressBar bar) {
		this.bar = bar;
	}
	
}
