package com.callebex.np.gui.control;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal progress window of a worker thread: the worker appends lines; messageBox shows the final
 * message and closes the window once the user has read it. show() blocks until then.
 */
public class CDefaultProgress extends JDialog implements CProgressIF {
    private static final long serialVersionUID = 1L;

    private JTextArea text = new JTextArea(10, 40);
    /**
     * Written on the event thread in messageBox and read in show(); volatile makes the write
     * visible to the other thread.
     */
    private volatile boolean finished = false;

    public CDefaultProgress(Frame owner) {
        super(owner, "请稍候", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        text.setEditable(false);
        text.setLineWrap(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton("关闭");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        bp.add(close);
        getContentPane().add(bp, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(460, 260));
        pack();
    }

    /** shows the window and waits until it is closed (at once when the work has ended) */
    @SuppressWarnings("deprecation")
    public void show() {
        // The work has already ended, so showing the modal window now would block on a window that
        // has nothing left to report.
        if (finished) {
            return;
        }
        setLocationRelativeTo(getOwner());
        // Modal: this blocks until messageBox or the close button hides the window.
        super.show();
    }

    public void appendMessage(final String line) {
        // Called from the worker thread; the text area is changed only on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.append(line + "\n");
                // Moving the caret to the end keeps the last line scrolled into view.
                text.setCaretPosition(text.getDocument().getLength());
            }
        });
    }

    /** a step begins */
    public void startMessage(String line) {
        appendMessage(line);
    }

    /** a step ended with this result */
    public void endMessage(String line) {
        appendMessage("    " + line);
    }

    /** the final result: shown in a message box, then the window closes */
    public void messageBox(final String title, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.append(message + "\n");
                // The parent is the progress window while it shows, else its owner, so the box
                // still appears when the window was closed or never opened.
                JOptionPane.showMessageDialog(isShowing() ? CDefaultProgress.this : getOwner(), message, title,
                        JOptionPane.INFORMATION_MESSAGE);
                // Set before hiding, so that a later show() returns at once.
                finished = true;
                setVisible(false);
                dispose();
            }
        });
    }
}
