/*
 * Opens the medicine stock-structure pie chart window; the constructor sets the title, and
 * getStemodel supplies a PhysicStructrueCaky_ste bound to this frame as its chart model.
 */
package com.callebex.resale.reportststructurecaky.physicstructurecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 圆饼图
 *
 */
public class PhysicStructrueCaky_frame extends Steframe{

	/**
	 * 创建了一个新的实例 PhysicStructrueCaky_frame.
	 */
	public PhysicStructrueCaky_frame() throws HeadlessException {
		super("药品库存结构饼图");
	}
	/**
	 * 获取饼图模型
	 * @return
	 */
	protected CSteModel getStemodel() {
		return new PhysicStructrueCaky_ste(this);
	}

	public static void main (String argv[]) {
		PhysicStructrueCaky_frame frame = new PhysicStructrueCaky_frame();
		// pack sizes the window to fit its contents before setVisible shows it.
		frame.pack();
		frame.setVisible(true);
	}

}
