package com.callebex.npx.mde;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.npx.ste.Apinfo;

import java.util.Map;
import java.util.Vector;

/**
 * A CMdeModel with application parameters: getParamapinfos() declares them with their defaults,
 * getApvalue(name) gives the value configured for the user's place point.
 */
public abstract class CMdeModelAp extends CMdeModel {
    /**
     * Stays null until the first getApvalue and is then kept, so later changes to np_ap_value are
     * not seen by this model.
     */
    private Map<String, String> apvalues = null;

    public CMdeModelAp(CFrame frame, String title) {
        super(frame, title);
    }

    /** the parameters of the screen; none by default */
    public Vector<Apinfo> getParamapinfos() {
        return new Vector<Apinfo>();
    }

    /** the value of a parameter ("" when it is neither declared nor configured) */
    public String getApvalue(String apname) {
        if (apvalues == null) {
            // Loaded lazily, so a subclass's getParamapinfos() is called once the subclass is
            // fully built.
            apvalues = Apinfo.loadApvalues(getParamapinfos());
        }
        String v = apvalues.get(apname);
        return v == null ? "" : v;
    }
}
