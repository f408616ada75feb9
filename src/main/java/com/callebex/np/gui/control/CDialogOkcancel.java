/*
 * Gives a dialog an OK and a Cancel button whose clicks set the ok flag and hide it; subclasses
 * add the pane from createOkcancelPane and read isOk() after the modal setVisible(true) returns.
 */
package com.callebex.np.gui.control;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Dialog with OK / Cancel buttons; isOk() tells which one closed it. */
public class CDialogOkcancel extends CDialog {
    private static final long serialVersionUID = 1L;

    protected boolean ok = false;

    public CDialogOkcancel(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // Esc anywhere in the dialog closes it as a window close does, which leaves ok false.
        addcloseHotkey(getRootPane());
    }

    /** the bottom panel with 确定 and 取消, whose commands reach actionPerformed */
    protected JPanel createOkcancelPane() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton b = new JButton("确定");
        b.setActionCommand("确定");
        b.addActionListener(this);
        p.add(b);
        // Makes Enter press the OK button.
        getRootPane().setDefaultButton(b);
        b = new JButton("取消");
        b.setActionCommand("取消");
        b.addActionListener(this);
        p.add(b);
        return p;
    }

    /** showing the dialog starts with no answer */
    public void setVisible(boolean b) {
        if (b) {
            // Reset on each show so that a reused dialog does not report an earlier OK.
            ok = false;
        }
        super.setVisible(b);
    }

    public boolean isOk() {
        return ok;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Matched on the command strings set in createOkcancelPane, so the two must stay the same;
        // any other command goes on to CDialog.
        if ("确定".equals(cmd)) {
            ok = true;
            setVisible(false);
        } else if ("取消".equals(cmd)) {
            ok = false;
            setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }
}
