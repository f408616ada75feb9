package com.callebex.np.gui.control;

import javax.swing.DefaultComboBoxModel;

/** Combo box model of strings. */
public class CComboBoxModel extends DefaultComboBoxModel {
    /**
     * Adds no behaviour; items and selection work as in DefaultComboBoxModel.
     */
    private static final long serialVersionUID = 1L;
}
