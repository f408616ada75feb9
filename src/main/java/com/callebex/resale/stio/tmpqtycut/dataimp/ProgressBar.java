/*
 * Shows a small non-modal progress dialog over a frame and runs as its own thread to follow how
 * far a ReadExcel has read. The constructor disables the parent frame and shows the dialog at
 * once. run polls the reader every 10 ms, and when the count reaches the maximum or stop is set,
 * it closes the dialog and re-enables the frame. setReadExcel must be called before start.
 */
package com.callebex.resale.stio.tmpqtycut.dataimp;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBar extends Thread{
    private JProgressBar jpb = new JProgressBar();
    private JDialog jd = null;
    private ReadExcel readExcel = null;
    private JFrame parentFrame = null;
    private boolean stop = false;
	public JDialog getJd() {
		return jd;
	}
	public void setJd(JDialog jd) {
		this.jd = jd;
	}
	public JProgressBar getJpb() {
		return jpb;
	}
	public void setJpb(JProgressBar jpb) {
		this.jpb = jpb;
	}
	public JFrame getParentFrame() {
		return parentFrame;
	}
	public void setParentFrame(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}
	public void setReadExcel(ReadExcel readExcel){
		this.readExcel = readExcel;
	}
	public ReadExcel getReadExcel() {
		return readExcel;
	}
	public ProgressBar(JFrame parentFrame){
		this.parentFrame = parentFrame;
		this.parentFrame.setEnabled(false);
		jd = new JDialog(parentFrame,"导入EXCEL...",false);
		JLabel jl = new JLabel("导入EXCEL...");
		jd.setLayout(new FlowLayout());
		JPanel jp = new JPanel();
		jp.setLayout(new GridLayout(2,1));
		jp.add(jl);
		jp.add(jpb);
		jd.add(jp);
		Dimension screensize = jd.getToolkit().getScreenSize();
		// The position centres the dialog on the screen; for example, a 1920x1080 screen gives
		// location (860, 485).
		jd.setLocation((int)(screensize.getWidth() - 200.0)/2,(int)(screensize.getHeight()-110.0)/2);
		jd.setSize(200,100);
		jd.setVisible(true);
	}
	
	public ProgressBar(JFrame parentFrame,ReadExcel readExcel){
		this(parentFrame);
		this.readExcel = readExcel;
	}
	public boolean isStop() {
		return stop;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	@Override
	public void run(){
		// The maximum is one below getMaxCounts, so 101 counts end the bar at 100. setValue keeps
		// the value within that range, so a line count past it still ends the loop.
		jpb.setMaximum(readExcel.getMaxCounts()-1);
		jpb.setMinimum(readExcel.getMinCounts());
		jpb.setStringPainted(true);
		while(jpb.getValue() < jpb.getMaximum()&&!stop){
			jpb.setValue(readExcel.getLineCounts());
			try{
			Thread.sleep(10);
			}catch(Exception ee){
				ee.printStackTrace();
			}
		}
		// This cleanup runs whether the loop ended at the maximum or through stop.
		jpb.setVisible(false);
		jd.dispose();
		parentFrame.setEnabled(true);
		parentFrame.toFront();
	}    
    
}
