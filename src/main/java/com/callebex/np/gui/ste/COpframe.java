package com.callebex.np.gui.ste;

import com.callebex.np.gui.control.CFrame;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * A free-form operation window (report packs, the POS): the subclass lays it out and handles its
 * commands; the base closes the window on 退出功能 and shows messages.
 */
public class COpframe extends CFrame implements ActionListener {
    private static final long serialVersionUID = 1L;
    private static final Category logger = Category.getInstance(COpframe.class);

    public COpframe(String title) {
        super(title);
    }

    public void errorMessage(String title, String msg) {
        message(title, msg, JOptionPane.ERROR_MESSAGE);
    }

    public void infoMessage(String title, String msg) {
        message(title, msg, JOptionPane.INFORMATION_MESSAGE);
    }

    private void message(String title, String msg, int type) {
        // Without a display no dialog can open, so the message goes to the log.
        if (GraphicsEnvironment.isHeadless()) {
            logger.info(title + ": " + msg);
            return;
        }
        JOptionPane.showMessageDialog(this, msg, title, type);
    }

    /** 退出功能 closes the window */
    public void actionPerformed(ActionEvent e) {
        if ("退出功能".equals(e.getActionCommand())) {
            // Sent as a closing event rather than closing directly, so the window's own closing
            // handling runs as it does for the close button.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }
}
