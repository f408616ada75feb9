package com.callebex.resale.retailshopsys;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support for the store settings screens: an in-memory H2 loaded from the shipped schema, the
 * logged-in user 1001 of store 1, and the dialogs the screens open: message boxes are recorded
 * and closed, other dialogs are handed to the handlers queued by the test (or closed).
 */
public final class StoreTestSupport {
    /**
     * Message boxes are recorded on the event thread and read by the test thread, so the list is
     * synchronized.
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Handlers are queued by the test thread and taken on the event thread by the AWT listener.
     */
    private static final ConcurrentLinkedQueue<Consumer<Dialog>> handlers = new ConcurrentLinkedQueue<Consumer<Dialog>>();
    private static AWTEventListener listener = null;

    private StoreTestSupport() {
    }

    public static synchronized void init(String dbname) {
        // The database is named and in memory. DB_CLOSE_DELAY=-1 keeps it while no connection is
        // open, so every connection of a test sees the same data, and a new name gives a new
        // database. MODE=Oracle and DEFAULT_NULL_ORDERING=HIGH make H2 take Oracle-style SQL and
        // sort nulls last in ascending order.
        DefaultNPParam.dburl = "jdbc:h2:mem:" + dbname + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        DefaultNPParam.debug = 1;
        Userruninfo user = new Userruninfo();
        user.setUserid("1001");
        user.setUsername("王店长");
        user.setPlacepointid("1");
        user.setPlacepointname("中心门店");
        user.setStorageid("1");
        user.setStoragename("中心门店库");
        user.setSthouseid("1");
        user.setEntryid("1");
        user.setDeptid("1");
        user.setDeptname("中心门店");
        ClientUserManager.setCurrentUser(user);
        // Recorded messages and unused handlers from an earlier test are dropped.
        messages.clear();
        handlers.clear();
        // The listener is added only once. A second copy would hand each dialog to two handlers.
        if (listener == null) {
            listener = new AWTEventListener() {
                public void eventDispatched(AWTEvent e) {
                    if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Dialog) {
                        onDialog((Dialog) e.getSource());
                    }
                }
            };
            Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.COMPONENT_EVENT_MASK);
        }
    }

    /** stops handling dialogs, so other tests of the run see their dialogs untouched */
    public static synchronized void done() {
        if (listener != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
            listener = null;
        }
        ClientUserManager.setCurrentUser(new Userruninfo());
    }

    /** the next dialog other than a message box goes to this handler (on the event thread) */
    public static void onNextDialog(Consumer<Dialog> handler) {
        handlers.add(handler);
    }

    private static void onDialog(final Dialog d) {
        // A dialog holding a JOptionPane counts as a message box and does not use up a queued
        // handler.
        final JOptionPane op = find(d, JOptionPane.class);
        // Handlers are taken in the order the dialogs are shown, one per dialog.
        final Consumer<Dialog> h = op == null ? handlers.poll() : null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A message box, or a dialog nobody queued a handler for, is closed. A dialog
                // given to a handler is left open for the handler to end, unless the handler
                // throws.
                boolean close = op != null || h == null;
                try {
                    if (op != null) {
                        messages.add(String.valueOf(op.getMessage()));
                    } else if (h != null) {
                        h.accept(d);
                    }
                } catch (RuntimeException ex) {
                    // The error ends up in the messages, and so in the assertion text. The dialog
                    // is closed so that a modal wait on it still ends.
                    messages.add("对话框处理出错：" + ex);
                    close = true;
                } finally {
                    if (close) {
                        d.dispose();
                    }
                    releaseLater(d);
                }
            }
        });
    }

    /**
     * A modal dialog shown from a test thread may be closed before that thread waits in its
     * event loop, which then nobody ends; disposing the closed dialog again for a while ends it.
     */
    private static void releaseLater(final Dialog d) {
        // 20 ticks of 250 ms re-dispose the dialog for up to 5 seconds.
        final int[] left = {20};
        final javax.swing.Timer t = new javax.swing.Timer(250, null);
        t.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Once the dialog is showing again the timer stops, so a dialog shown anew is not
                // closed by an old timer.
                if (--left[0] <= 0 || d.isShowing()) {
                    t.stop();
                } else {
                    d.dispose();
                }
            }
        });
        t.start();
    }

    /**
     * Searches depth-first through the children, not the container itself, and returns the first
     * match or null.
     */
    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** clicks the first button whose text starts with the prefix */
    public static void click(Container c, String prefix) {
        AbstractButton b = findButton(c, prefix);
        if (b == null) {
            throw new IllegalStateException("没有按钮 " + prefix);
        }
        b.doClick();
    }

    private static AbstractButton findButton(Container c, String prefix) {
        for (Component child : c.getComponents()) {
            // Buttons without text are skipped.
            if (child instanceof AbstractButton && ((AbstractButton) child).getText() != null
                    && ((AbstractButton) child).getText().startsWith(prefix)) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, prefix);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** a lookup dialog: queries, selects the rows whose column has one of the values, confirms */
    public static Consumer<Dialog> pickRows(final String colname, final String... values) {
        return new Consumer<Dialog>() {
            public void accept(Dialog d) {
                click(d, "查询");
                CTable t = find(d, CTable.class);
                DBTableModel m = (DBTableModel) t.getModel();
                // Only the matched rows stay selected, whatever the query selected. Values that
                // match no row are passed over here; the test's row counts catch them.
                t.clearSelection();
                for (int r = 0; r < m.getRowCount(); r++) {
                    for (String v : values) {
                        if (v.equals(m.getItemValue(r, colname))) {
                            t.addRowSelectionInterval(r, r);
                        }
                    }
                }
                click(d, "确定");
            }
        };
    }

    public static DBTableModel query(String sql) throws Exception {
        return new RemotesqlHelper().doSelect(sql, 0, 1000);
    }

    public static String value(String sql) throws Exception {
        DBTableModel m = query(sql);
        // Returns the first column of the first row, or null when the query returns no rows.
        return m.getRowCount() == 0 ? null : m.getItemValue(0, 0);
    }

    /** sends [S(command), P{name, value, ...}] through the in-process dispatcher; returns command 0 */
    public static String send(String command, String... namevalues) throws Exception {
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(command));
        ParamCommand p = new ParamCommand();
        // The arguments are name and value pairs. An odd count fails on the last name.
        for (int i = 0; i < namevalues.length; i += 2) {
            p.addParam(namevalues[i], namevalues[i + 1]);
        }
        req.addCommand(p);
        ServerResponse resp = SendHelper.sendRequest(req);
        return ((StringCommand) resp.commandAt(0)).getString();
    }

    /** a step of a test that a screen runs */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * runs on the event thread, as the screen does: its modal dialogs then wait in a nested event
     * loop, where the dialog handlers answer them
     */
    public static void edt(final Step s) throws Exception {
        // A Runnable cannot throw a checked exception, so it is carried back and rethrown on the
        // calling thread. invokeAndWait cannot be called from the event thread itself.
        final Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    s.run();
                } catch (Exception e) {
                    err[0] = e;
                }
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
    }
}
