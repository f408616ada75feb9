package com.callebex.np.gui.control;

import java.awt.Insets;

import javax.swing.JButton;

/** Button; its action command is its text unless set otherwise. */
public class CButton extends JButton {
    private static final long serialVersionUID = 1L;

    public CButton(String text) {
        super(text);
        // Fixed to the initial text: a later setText on the button does not change its command.
        setActionCommand(text);
        setMargin(new Insets(2, 6, 2, 6));
    }
}
