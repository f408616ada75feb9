package com.callebex.np.gui.ste;

import com.callebex.np.gui.control.CFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Window of one single-table function: its content is the root panel of getStemodel(), built by
 * initControl() (once; pack() and setVisible(true) run it when needed). F8 queries, Ctrl+S saves,
 * Ctrl+W closes; closing asks the model (on_beforeclose, unsaved rows) first.
 */
public abstract class Steframe extends CFrame {
    private static final long serialVersionUID = 1L;

    protected CSteModel stemodel = null;

    public Steframe(String title) {
        super(title);
    }

    /** the model of the window, e.g. new X_ste(this) */
    protected abstract CSteModel getStemodel();

    /** creates the model and lays out its panel; later calls do nothing */
    public void initControl() {
        // pack() and setVisible(true) both call this method, so the model and key bindings are set
        // up only once.
        if (stemodel != null) {
            return;
        }
        // The model must exist before bind, because the key actions send their commands to
        // stemodel.
        stemodel = getStemodel();
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(stemodel.getRootpanel(), BorderLayout.CENTER);
        JComponent rp = getRootPane();
        bind(rp, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "查询");
        bind(rp, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), "保存");
        bind(rp, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK), "退出功能");
    }

    private void bind(JComponent c, KeyStroke ks, String cmd) {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever child has the focus. The command
        // string is both the input map key and the command the model receives.
        c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, cmd);
        c.getActionMap().put(cmd, new SteActionListener(cmd, stemodel));
    }

    public void pack() {
        initControl();
        super.pack();
    }

    public void setVisible(boolean b) {
        if (b) {
            initControl();
        }
        super.setVisible(b);
    }

    /** a close request goes through the model's on_beforeclose */
    protected void processWindowEvent(WindowEvent e) {
        // A nonzero on_beforeclose drops the closing event, so the window stays open. Before
        // initControl, stemodel is null and closing goes through.
        if (e.getID() == WindowEvent.WINDOW_CLOSING && stemodel != null && stemodel.on_beforeclose() != 0) {
            return;
        }
        super.processWindowEvent(e);
    }
}
