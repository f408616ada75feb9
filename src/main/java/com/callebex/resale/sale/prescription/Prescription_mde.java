/*
 * Ties Prescription_master and Prescription_detail together as one master-detail model. Both sides
 * join on the prescriptionid column, each sub-model gets this object as its parent, and saving the
 * pair uses the save command string returned here, while the two sub-models return null for their
 * own.
 */
package com.callebex.resale.sale.prescription;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.npx.mde.CMdeModelAp;

public class Prescription_mde extends CMdeModelAp {
    public Prescription_mde(CFrame frame ,String title) {
        super(frame, title) ;
    }   
      
    protected CMasterModel createMastermodel() {
        return new Prescription_master(frame,this) ;
    } 

    protected CDetailModel createDetailmodel() {
        return new Prescription_detail(frame,this) ;
    } 

    public String getMasterRelatecolname() {
        return "prescriptionid" ;
    } 

    public String getDetailRelatecolname() {
        return "prescriptionid" ;
    } 

    public String getSaveCommandString() {
        return "保存药方";
    } 
}
