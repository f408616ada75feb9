package com.callebex.np.gui.ste;

/** Told by a CSteModel when a retrieve has loaded its rows. */
public interface CSteModelListener {
    /**
     * Implementations can read the model's rows here; nothing is passed in.
     */
    void on_retrieved();
}
