package com.callebex.npx.ste;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;

import java.util.Map;
import java.util.Vector;

/**
 * A CSteModel with application parameters: getParamapinfos() declares them with their defaults,
 * getApvalue(name) gives the value configured for the user's place point.
 */
public abstract class CSteModelAp extends CSteModel {
    /**
     * Stays null until the first getApvalue and is then kept, so later changes to np_ap_value are
     * not seen by this model.
     */
    private Map<String, String> apvalues = null;

    public CSteModelAp(CFrame frame, String title) {
        super(frame, title);
    }

    public CSteModelAp() {
        super();
    }

    /** the parameters of the screen; none by default */
    public Vector<Apinfo> getParamapinfos() {
        return new Vector<Apinfo>();
    }

    /** the value of a parameter ("" when it is neither declared nor configured) */
    public String getApvalue(String apname) {
        if (apvalues == null) {
            // Loaded lazily, so the subclass's getParamapinfos() override is in effect, not called
            // during construction.
            apvalues = Apinfo.loadApvalues(getParamapinfos());
        }
        String v = apvalues.get(apname);
        return v == null ? "" : v;
    }
}
