/*
 * Dialog that collects prescription date, number, hospital and doctor before a prescription is
 * generated. The constructor switches to simple mode and installs its own PrescriptionQuerycond,
 * setInitValues prefills hospital and doctor, and setParam copies all four values into a parameter
 * command under the same names. The query button is relabelled "generate" with F8.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreatePrescriptionDialog extends CQueryDialog {

    PrescriptionQuerycond querycond = null;

    public CreatePrescriptionDialog( Frame owner, String title ,COtherquerycontrol otherquerycontrol ) throws HeadlessException {
    	super( owner, title,otherquerycontrol );
    	//使用简单模式，并换成处方条件
    	setSimplemode(true);
    	// The condition set must exist before initControl builds the controls from it.
    	querycond =new PrescriptionQuerycond();
    	this.initControl( querycond );
    }
    protected String getQuerybuttontext(){
    	return "生成"+"(F8)";
    }

    /**
     * 生成处方用的条件
     */
    class PrescriptionQuerycond extends Querycond{
    	PrescriptionQuerycond(){
    		Querycondline ql =null;
    		DBColumnDisplayInfo col = null;
    		col = new DBColumnDisplayInfo("RECIPTDATE","date","处方时间");
    		// Date, hospital and doctor are marked required, while the prescription number is
    		// optional.
    		col.setQuerymust(true);
    		// The date defaults to today as yyyy-MM-dd text, and its editor is cast to
    		// CFormatTextField to set that value.
    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    		String now = df.format(new Date());
    		ql = new Querycondline(this, col );
    		((CFormatTextField)ql.getCondEditcomp()).setValue(now);
    		this.add(ql);
    		
    		col = new DBColumnDisplayInfo("RECIPENO","varchar","处方号");
    		this.add(new Querycondline(this, col ));
    		
    		col = new DBColumnDisplayInfo("RECIPEHOSPITAL","varchar","处方医院");
    		col.setQuerymust(true);
    		this.add(new Querycondline(this, col ));
    		
    		col = new DBColumnDisplayInfo("RECIPEDOCTOR","varchar","处方医生");
    		col.setQuerymust(true);
    		this.add(new Querycondline(this, col ));

    	}
    }

    public void setParam(ParamCommand param){
    	// Each value is read from its line when this is called, keyed by the same column name used
    	// when the line was created.
    	Querycondline ql = querycond.getQuerycondline("RECIPTDATE");
    	param.addParam("RECIPTDATE", ql.getValue());
    	ql = querycond.getQuerycondline("RECIPENO");
    	param.addParam("RECIPENO", ql.getValue());
    	ql = querycond.getQuerycondline("RECIPEHOSPITAL");
    	param.addParam("RECIPEHOSPITAL", ql.getValue());
    	ql = querycond.getQuerycondline("RECIPEDOCTOR");
    	param.addParam("RECIPEDOCTOR", ql.getValue());
    }
    
    /**
     * 设置处方医院和处方医生的初始值
     *
     * @param hospital String
     * @param doctor String
     */
    public void setInitValues(String hospital, String doctor) {
        // Lines are looked up by column name, so these names must match the ones used in
        // PrescriptionQuerycond.
        Querycondline ql = querycond.getQuerycondline("RECIPEHOSPITAL");
        ql.setValue(hospital);
        ql = querycond.getQuerycondline("RECIPEDOCTOR");
        ql.setValue(doctor);
    }
}
