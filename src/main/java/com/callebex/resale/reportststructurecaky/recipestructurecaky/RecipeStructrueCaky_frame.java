/*
 * Opens the prescription stock-structure pie chart window; the constructor sets the title, and
 * getStemodel supplies a RecipeStructrueCaky_ste bound to this frame as its chart model.
 */
package com.callebex.resale.reportststructurecaky.recipestructurecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 饼图结构分析
 *
 */
public class RecipeStructrueCaky_frame extends Steframe{

	/**
	 * 创建了一个新的实例 RecipeStructrueCaky_frame.
	 */
	public RecipeStructrueCaky_frame() throws HeadlessException {
		super("处方库存结构饼图");
	}
	/**
	 * 获取饼图模型
	 * @return
	 */
	protected CSteModel getStemodel() {
		return new RecipeStructrueCaky_ste(this);
	}

	public static void main (String argv[]) {
		RecipeStructrueCaky_frame frame = new RecipeStructrueCaky_frame();
		// pack sizes the window to fit its contents before setVisible shows it.
		frame.pack();
		frame.setVisible(true);
	}



	
}
