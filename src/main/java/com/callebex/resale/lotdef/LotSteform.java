/*
 * Form that places every editor control on one panel and gives each control a lookup handler. When
 * a lookup returns exactly one row, the handler copies each mapped lookup column into the editor
 * for the matching database column. On focus, the handler records the active component and hides
 * every other editor's lookup, so only one stays open.
 */
package com.callebex.resale.lotdef;

import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.HovListener;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Hovdefine;
import com.callebex.np.gui.ste.Steform;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JPanel;

public class LotSteform extends Steform {
	private CFormlayout formlayout;

	public LotSteform(CSteModel stemodel) {
		super(stemodel);
	}

	protected JPanel createCenterForm() {
		JPanel centerform = new JPanel();
		formlayout = new CFormlayout(12, 2);
		centerform.setLayout(formlayout);
		// 把各字段放到表单上
		Enumeration<DBColumnDisplayInfo> en = editorcontrols.elements();
		while (en.hasMoreElements()) {
			DBColumnDisplayInfo editor = en.nextElement();
			// Each editor gets its own handler instance, but the handler keeps no state, so all of
			// them behave the same.
			editor.placeOnForm(centerform, formlayout, new HovEventHandle());
		}
		return centerform;
	}

	class HovEventHandle implements HovListener {

		public void on_hov(DBColumnDisplayInfo dispinfo,
		DBTableModel hovmodel) {
			// A null or empty result does nothing, and a result with more than one row also
			// returns early, so the form is auto-filled only from a single match.
			if( hovmodel==null || hovmodel.getRowCount()==0 )
				return;
			int hovvaluecount = hovmodel.getRowCount(); // 结果行数
			if (hovvaluecount != 1) // 不是唯一一行
				return;
			Hovdefine hovdefine = dispinfo.getHovdefine();
			Iterator it = hovdefine.getColpairmap().keySet().iterator();
			while (it.hasNext()) {
				String hovcolname = (String) it.next();
				// 对应的数据库字段
				String dbcolname = (String) hovdefine.getColpairmap().get(
				hovcolname);
				// An empty target name means this lookup column is not copied into the form.
				if (dbcolname.length() == 0)
					continue;
				Enumeration<DBColumnDisplayInfo> en = editorcontrols.elements();
				// Row 0 is always read, because only single-row results get this far.
				String hovvalue = hovmodel.getItemValue(0, hovcolname);
				while (en.hasMoreElements()) {
					DBColumnDisplayInfo editor = en.nextElement();
					// Every editor whose column name matches exactly, case included, receives the
					// value, not just the first one.
					if (editor.getColname().equals(dbcolname)) {
						editor.setValue(hovvalue);
						// 以次作为一个补全的数据，直接完成
					}
				}
			}
		}

		public void gainFocus(DBColumnDisplayInfo dispinfo) {
			// 记录当前获得焦点的控件
			activecomp = dispinfo.getEditComponent();
			// 只允许保留一个HOV
			Enumeration<DBColumnDisplayInfo> en = editorcontrols.elements();
			while (en.hasMoreElements()) {
				DBColumnDisplayInfo colinfo = en.nextElement();
				// The editor that just gained focus keeps its own lookup; every other editor that
				// uses a lookup has it hidden.
				if (colinfo.isUsehov() && colinfo != dispinfo)
					colinfo.getHov().hide();
			}
		}

		public void lostFocus(DBColumnDisplayInfo dispinfo) {
		}
	}

	/**
	 * This override and the next one are left empty, so status changes and text edits cause no
	 * form-level reaction.
	 */
	public void fireStatuschanged() {
	}

	public void onchanged(CFormatTextField fireeventtextfield, String value,
	String oldvalue) {
	}
}
