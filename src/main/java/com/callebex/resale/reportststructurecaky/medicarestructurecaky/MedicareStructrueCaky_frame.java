/*
 * Opens the medical-insurance stock-structure pie chart window; the constructor sets the title,
 * and getStemodel supplies a MedicareStructrueCaky_ste bound to this frame as its chart model.
 */
package com.callebex.resale.reportststructurecaky.medicarestructurecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 圆饼图
 *
 */
public class MedicareStructrueCaky_frame extends Steframe{
	/**
	 * 创建了一个新的实例 MedicareStructrueCaky_frame.
	 */
	public MedicareStructrueCaky_frame() throws HeadlessException {
		super("医保库存结构饼图");
	}
	/**
	 * 获取饼图模型
	 * @return
	 */
	protected CSteModel getStemodel() {
		return new MedicareStructrueCaky_ste(this);
	}

	public static void main (String argv[]) {
		MedicareStructrueCaky_frame frame = new MedicareStructrueCaky_frame();
		// pack sizes the window to fit its contents before setVisible shows it.
		frame.pack();
		frame.setVisible(true);
	}

}
