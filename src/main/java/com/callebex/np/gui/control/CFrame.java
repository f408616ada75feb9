package com.callebex.np.gui.control;

import javax.swing.JFrame;

/**
 * The top-level window of one function; its title is the operation name.
 */
public class CFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public CFrame(String title) {
        super(title);
        // a screen started by its own main while nobody is logged in gets the login first
        com.callebex.start.Start.ensureLogin();
        // Closing disposes only this window; other windows stay open.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
