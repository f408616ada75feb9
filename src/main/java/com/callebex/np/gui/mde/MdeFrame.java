package com.callebex.np.gui.mde;

import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.SteActionListener;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Window of one master-detail function: the header grid (with its toolbar) above the line grid of
 * getMdeModel(). F8 queries, Ctrl+S saves, Ctrl+W closes; closing asks the model first. It is an
 * operation frame (COpframe), the owner some master-detail models take.
 */
public abstract class MdeFrame extends COpframe {
    private static final long serialVersionUID = 1L;

    protected CMdeModel mdemodel;
    protected String opid = "";

    public MdeFrame(String title) {
        super(title);
        // Called from the constructor, before the subclass's field initializers have run, so
        // getMdeModel must not rely on them.
        mdemodel = getMdeModel();
        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mdemodel.getMasterModel().getRootpanel(),
                mdemodel.getDetailModel().getRootpanel());
        // The header grid gets 45% of any extra height.
        sp.setResizeWeight(0.45);
        sp.setOneTouchExpandable(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sp, BorderLayout.CENTER);
        setHotkey();
    }

    /** the model of the window, e.g. new X_mde(this, title) */
    protected abstract CMdeModel getMdeModel();

    /** the keys of the window: F8 查询, Ctrl+S 保存, Ctrl+W 退出功能 */
    protected void setHotkey() {
        JComponent c = (JComponent) getContentPane();
        bind(c, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "查询");
        bind(c, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), "保存");
        bind(c, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK), "退出功能");
    }

    private void bind(JComponent c, KeyStroke ks, String cmd) {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work wherever focus is in the window.
        c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, cmd);
        c.getActionMap().put(cmd, new SteActionListener(cmd, mdemodel));
    }

    /** a close request goes through the model's on_beforeclose */
    protected void processWindowEvent(WindowEvent e) {
        // A nonzero answer swallows the closing event, so the window stays open. 退出功能 dispatches
        // WINDOW_CLOSING and passes through here too.
        if (e.getID() == WindowEvent.WINDOW_CLOSING && mdemodel != null && mdemodel.on_beforeclose() != 0) {
            return;
        }
        super.processWindowEvent(e);
    }
}
