/*
 * Edits the prescription details of the selected line through a chain of input dialogs: date,
 * prescription number, hospital, then doctor. Each accepted answer is stored on the document
 * header right away. Failing the year or day check, or cancelling any dialog after the date, calls
 * clearPre, which blanks all four header values. Only when every dialog completes are the values
 * also copied into the line's RECIPE* columns, with RECIPEFLAG set to 1.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class PrescribeProcess extends KeyprocBase
{
	public PrescribeProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode ="PRESCRIBE";
	}
	@Override
	public String getName() {
		return "修改处方号";
	}
	@Override
	protected int process(String text)
	{
			int row=kpdoc.getKpframe().getTable().getSelectedRow();
			if(row<0){
				kpdoc.infoMessage("提示", "请选择一条细单");
				// No selection is the one exit that returns -1; every other exit returns 0.
				return -1;
			}
			//取得初始值
			String  credate=getPreDate(row);
			if(credate==null){
				// Cancelling the date dialog returns null, and in that case nothing has been
				// changed yet.
				return 0;
			}
			//检查处方日期
			boolean  flag=credate.matches("^\\d{4}-([1-9]|(0[1-9])|(1[0-2]))-([1-9]|0[1-9]|[1-2][0-9]|3[0-1])$");

			if(!flag){
				kpdoc.errorMessage("错误", "输入的日期格式错误，正确格式为：YYYY-MM-DD!");
				return 0;
			}
			else{
				//比较日期大小
				String[] datetmp=credate.split("-");
				int year=Integer.parseInt(datetmp[0]);
				int month=Integer.parseInt(datetmp[1]);
				int day=Integer.parseInt(datetmp[2]);
				//判断年是否合法
				if(year>2500||year<1900){
					clearPre();
					kpdoc.errorMessage("错误", "输入的年的不合法，请检查后重新输入！");
					return 0;
				}
				//判断月份是否合法，并且判断是否闰年
				if(month==2){
					// February allows 28 days, or 29 when the year is divisible by 4; for example,
					// day 29 is rejected for a year such as 2023.
					int max=28;
					if(year % 4==0){
						max++;
					}
					if(day>max){
						clearPre();
						kpdoc.errorMessage("错误", "输入的日期错误，2月日期不能大于"+max+",请检查后重新输入！");
						return 0;
					}
				}
				else if(month ==1 ||month==3 ||month==5||month==7||month==8||month==10||month==12){
					if(day>31){
						clearPre();
						kpdoc.errorMessage("错误", "输入的日期错误，日不能大于31，请检查后重新输入！");
						return 0;
					}
				}
				else{
					// Because the pattern limits month to 1–12, this branch covers exactly months
					// 4, 6, 9 and 11.
					if(day >30 ){
						clearPre();
						kpdoc.errorMessage("错误", "输入的日期错误，日不能大于30，请检查后重新输入！");
						return 0;
					}
				}
				//set credate
				kpdoc.setCredate(credate);
			}

			//处方号
			String prescribeid=setPrescribeid(row);
			if(prescribeid==null){
				clearPre();
				return 0;
			}
			kpdoc.setPrescribeid(prescribeid);

			//处方医院
			String prehospital=setPrehospital(row);
			if(prehospital==null){
				clearPre();
				return 0;
			}
			kpdoc.setPrehospital(prehospital);

			//处方医生
			String predoctor=setPredoctor(row);
			if(predoctor==null){
				clearPre();
				return 0;
			}
			kpdoc.setPredoctor(predoctor);
			//处方明细
			kpdoc.kpdbmodel.setItemValue(row, "RECIPEFLAG", "1");
			kpdoc.kpdbmodel.setItemValue(row, "RECIPENO", prescribeid);
			kpdoc.kpdbmodel.setItemValue(row, "RECIPTDATE", credate);
			kpdoc.kpdbmodel.setItemValue(row, "RECIPEHOSPITAL", prehospital);
			kpdoc.kpdbmodel.setItemValue(row, "RECIPEDOCTOR", predoctor);
			return 0;
	}
	//设置处方编号
	String  setPrescribeid(int row){
		String  prno=null;
		// Each dialog is prefilled with the row's current column value and returns null on cancel.
		prno=JOptionPane.showInputDialog(kpdoc.getKpframe(),"请输入处方号:",kpdoc.kpdbmodel.getItemValue(row, "RECIPENO"));
		return  prno;

	}
	//设置处方医院
	String  setPrehospital(int row){
		String  prhospital=null;
		prhospital=JOptionPane.showInputDialog(kpdoc.getKpframe(),"请输入处方医院:",kpdoc.kpdbmodel.getItemValue(row, "RECIPEHOSPITAL"));
		return  prhospital;

	}
	//设置处方医生
	String  setPredoctor(int row){
		String  predoct=null;
		predoct=JOptionPane.showInputDialog(kpdoc.getKpframe(),"请输入处方医生:",kpdoc.kpdbmodel.getItemValue(row, "RECIPEDOCTOR"));
		return  predoct;

	}
	//取得初始处方日期
	String	getPreDate(int row){
		// When the row has no date yet, today's date in yyyy-MM-dd form is offered as the default.
		String d=kpdoc.kpdbmodel.getItemValue(row, "RECIPTDATE");
		if(d==null||d.length()==0){
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
			d = simpledateformat.format(new Date());
		}
		String tmpdate=JOptionPane.showInputDialog(kpdoc.getKpframe(),"请输入处方时间：",d);
		return tmpdate;
	}

	/**
	 * Blanks only the header values; the row's RECIPE* columns are left as they were.
	 */
	private void clearPre(){
		kpdoc.setPrescribeid("");
		kpdoc.setCredate("");
		kpdoc.setPrehospital("");
		kpdoc.setPredoctor("");
	}
	private void clearDtl(int row){
		kpdoc.kpdbmodel.setItemValue(row, "RECIPEFLAG", "");
		kpdoc.kpdbmodel.setItemValue(row, "RECIPENO", "");
		kpdoc.kpdbmodel.setItemValue(row, "RECIPTDATE", "");
		kpdoc.kpdbmodel.setItemValue(row, "RECIPEHOSPITAL", "");
		kpdoc.kpdbmodel.setItemValue(row, "RECIPEDOCTOR", "");
	}
}
