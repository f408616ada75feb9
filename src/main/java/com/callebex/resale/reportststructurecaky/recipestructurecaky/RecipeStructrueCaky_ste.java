package com.callebex.resale.reportststructurecaky.recipestructurecaky;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * Pie chart model of stock value per otcflag from the OTC view.
 */
public class RecipeStructrueCaky_ste extends CStePiechartModel{

	public RecipeStructrueCaky_ste(CFrame frame) throws HeadlessException {
		super(frame,"处方库存结构饼图");
	}

	/**
	 * 获取该模型对应的表名.
	 * @return
	 */
	public String getTablename() {
		return "NGPCS_STQTY_P_OTC_V";
	}

	/**
	 * 获取保存功能的字符串定义.
	 * @return
	 */
	@Override
	public String getSaveCommandString() {
		return "处方库存结构饼图";
	}
	
	/**
	 * 创建工具条.
	 * @return
	 */
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
		
	}

	/**
	 * 执行查询,直接调该方法
	 */
	@Override
	public void doQuery() {
		// Retrieves the current user's place point only, as the grid report does.
		doRetrieve(" placepointid = " + ClientUserManager.getCurrentUser().getPlacepointid());
	}

	/**
	 * @return 取分类字段
	 */
	protected String getCategoryColname() {
		// Slices are grouped by otcflag and sized by resalemoney.
		return "otcflag";
	}

	/**
	 * @return 取分类字段名称
	 */
	protected String getCategoryTitle() {
		return "计算方式";
	}

	/**
	 * @return 取计算字段名
	 */
	protected String getValueColname() {
		return "resalemoney";
	}

	/**
	 * @return 取计算字段标题
	 */
	protected String getValueTitle() {
		return "货品金额";
	}
}
