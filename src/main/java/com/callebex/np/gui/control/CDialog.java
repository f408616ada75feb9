package com.callebex.np.gui.control;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Base of the application's dialogs: it listens to its own buttons and labels (actionPerformed,
 * mouse events), centres itself, moves the focus on Enter and shows message boxes.
 */
public class CDialog extends JDialog implements ActionListener, MouseListener {
    private static final long serialVersionUID = 1L;

    /** command of the Enter key binding that confirms a dialog */
    public static final String ACTION_ENTERKEYCONFIRM = "enterkeyconfirm";

    /** a modal dialog without owner */
    public CDialog() {
        // The Frame cast selects the JDialog(Frame, boolean) constructor; a bare null would be
        // ambiguous.
        super((Frame) null, true);
    }

    public CDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public CDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * Before pack or show the size is 0 x 0, so the preferred size is used instead.
     */
    private Dimension currentSize() {
        Dimension d = getSize();
        if (d.width <= 0 || d.height <= 0) {
            d = getPreferredSize();
        }
        return d;
    }

    /** centres the dialog on its owner (on the screen without a visible owner) */
    public void localCenter() {
        Window owner = getOwner();
        if (owner == null || !owner.isShowing()) {
            localScreenCenter();
            return;
        }
        Dimension d = currentSize();
        // Example: an owner at x 100 that is 800 wide, with a dialog 400 wide, gives x = 100 + 200
        // = 300.
        int x = owner.getX() + (owner.getWidth() - d.width) / 2;
        int y = owner.getY() + (owner.getHeight() - d.height) / 2;
        // Clamped at 0 so a dialog larger than its owner does not start off the left or top of the
        // screen.
        setLocation(Math.max(0, x), Math.max(0, y));
    }

    /** centres the dialog on the screen */
    public void localScreenCenter() {
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = currentSize();
        setLocation(Math.max(0, (s.width - d.width) / 2), Math.max(0, (s.height - d.height) / 2));
    }

    /** Enter in the component moves the focus to the next field */
    public void addEnterkeyTraver(JComponent c) {
        KeyAdapter k = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // An Enter already consumed by another listener does not move the focus.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isConsumed()) {
                    ((java.awt.Component) e.getSource()).transferFocus();
                }
            }
        };
        c.addKeyListener(k);
        // An editable combo box receives keys in its editor component, not in the box itself.
        if (c instanceof JComboBox && ((JComboBox) c).getEditor() != null) {
            ((JComboBox) c).getEditor().getEditorComponent().addKeyListener(k);
        }
    }

    /** Esc in the dialog (where the component is) closes it */
    public void addcloseHotkey(JComponent c) {
        // WHEN_IN_FOCUSED_WINDOW: Esc works wherever the focus is inside the dialog.
        c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "npclose");
        c.getActionMap().put("npclose", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Sends WINDOW_CLOSING instead of disposing, so the default close operation and
                // the window listeners decide what happens.
                dispatchEvent(new WindowEvent(CDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    public void infoMessage(String title, String msg) {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    protected void errorMessage(String title, String msg) {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Empty handlers: subclasses override only the events they need.
     */
    public void actionPerformed(ActionEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
