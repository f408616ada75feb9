/*
 * Modal login form that hands the trimmed operator code and the password to Start.login when OK is
 * pressed, or when Enter in the password field reaches the default button. Only a call that
 * returns without an exception sets ok and closes the dialog. Cancel or closing the window leaves
 * ok false, so the caller reads isOk after setVisible returns.
 */
package com.callebex.start;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Modal login dialog (工号 + 密码). A refused login shows the message and lets the user try
 * again; isOk() tells whether the login succeeded.
 */
public class LoginDialog extends JDialog implements ActionListener {
    private JTextField tfOpcode = new JTextField(14);
    private JPasswordField tfPassword = new JPasswordField(14);
    private JButton btnOk = new JButton("登录");
    private JButton btnCancel = new JButton("取消");
    /**
     * Set true only after Start.login returns; every other way out of the dialog leaves it false.
     */
    private boolean ok = false;

    public LoginDialog() {
        // The dialog has no owner frame and is modal, so setVisible(true) blocks the caller until
        // dispose is called.
        super((java.awt.Frame) null, "登录", true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        form.add(new JLabel("工号"), c);
        c.gridx = 1;
        form.add(tfOpcode, c);
        c.gridx = 0;
        c.gridy = 1;
        form.add(new JLabel("密码"), c);
        c.gridx = 1;
        form.add(tfPassword, c);

        JPanel buttons = new JPanel();
        buttons.add(btnOk);
        buttons.add(btnCancel);
        btnOk.setActionCommand("ok");
        btnCancel.setActionCommand("cancel");
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        // A text field with its own action listener handles Enter itself, so Enter here moves
        // focus to the password instead of pressing the default button.
        tfOpcode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfPassword.requestFocusInWindow();
            }
        });
        getRootPane().setDefaultButton(btnOk);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        // Any command other than cancel, including Enter through the default button, is treated as
        // a login attempt.
        if ("cancel".equals(e.getActionCommand())) {
            ok = false;
            dispose();
            return;
        }
        String opcode = tfOpcode.getText().trim();
        // An empty or all-blank code is refused here, without a server call.
        if (opcode.length() == 0) {
            JOptionPane.showMessageDialog(this, "请输入工号", "登录", JOptionPane.WARNING_MESSAGE);
            tfOpcode.requestFocusInWindow();
            return;
        }
        try {
            Start.login(opcode, new String(tfPassword.getPassword()));
            ok = true;
            dispose();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "登录失败", JOptionPane.ERROR_MESSAGE);
            // The dialog stays open with the code kept and the password cleared for another try;
            // the message shown is the exception text from Start.login.
            tfPassword.setText("");
            tfPassword.requestFocusInWindow();
        }
    }

    public boolean isOk() {
        return ok;
    }
}
