package com.callebex.resale.reportststructurecaky.medicarestructurecaky;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * Pie chart model grouping resalemoney by securityflag, with a toolbar of no buttons.
 */
public class MedicareStructrueCaky_ste extends CStePiechartModel{
	public MedicareStructrueCaky_ste(CFrame frame) throws HeadlessException {
		super(frame,"医保库存结构饼图");
	}

	/**
	 * 获取该模型对应的表名.
	 * @return
	 */
	public String getTablename() {
		// The view queried for the medical-insurance stock pie chart.
		return "NGPCS_STQTY_P_SECURITY_V";
	}

	/**
	 * 获取保存功能的字符串定义.
	 * @return
	 */
	@Override
	public String getSaveCommandString() {
		return "医保库存结构饼图";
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
		// Pie slices are grouped by this column, and each slice's size comes from getValueColname.
		return "securityflag";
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
