/*
 * Launches the stock recalculation. Constructing the frame starts a CalcQtyThread, and setVisible
 * is overridden so the frame itself always stays hidden. The thread asks for confirmation and
 * reports through the dialog helpers here. At the end it calls setVisible(false, true) to dispose
 * the frame.
 */
package com.callebex.resale.stio.calcqty;

import com.callebex.np.gui.ste.COpframe;

import javax.swing.JOptionPane;

/**
*@typename 重算库存程序
*
*/
public class CalcQtyMain extends COpframe {

	public CalcQtyMain() {
		super("");
		startDayMarkThread();
	}
	
	public static void main(String[] args) {
		CalcQtyMain main=new CalcQtyMain();
		main.pack();
	    main.setVisible(true);
	}
	public void startDayMarkThread() {
        CalcQtyThread thread = new CalcQtyThread(this);
        thread.start();
    }
  
    public void errorMessage(String title, String msg) {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
    }
    public void infoMessage(String title, String msg) {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }
    public int enterMessage(String title, String msg,int yesno) {
        // no window owns the question: hiding this frame (setVisible always hides) would close it
        return JOptionPane.showConfirmDialog(null, msg, title, yesno);
    }
    /**
     * Always hides the frame and disposes it only when exit is true, which the worker thread
     * passes once it finishes.
     */
    public void setVisible(boolean visible,boolean exit) {
		super.setVisible(false);
		if (exit){
			System.out.println("重算库存功能退出!");
			dispose();	
		}    	
	}

	@Override
	public void setVisible(boolean b) {
		setVisible(false,false);
	}

}
