package com.callebex.resale.stio;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support of the stock screens, beside StoreTestSupport (which records and closes the message
 * boxes): the confirm and input boxes the screens ask are answered OK / Yes, with the inputs queued
 * by the test; stock figures and toolbar commands.
 */
public final class StioTestSupport {
    /**
     * Shared by the test thread and the event thread, so it is a concurrent queue. Each input box
     * takes the next entry in turn, and when the queue is empty the box gets null.
     */
    private static final ConcurrentLinkedQueue<String> inputs = new ConcurrentLinkedQueue<String>();
    /**
     * Added at most once per init/done pair, and done puts it back to null.
     */
    private static AWTEventListener listener = null;

    private StioTestSupport() {
    }

    /**
     * StoreTestSupport's handling starts after ours, so that a box is answered (once it has reset
     * its value on showing) before StoreTestSupport closes it.
     */
    public static synchronized void init(String dbname) {
        // Stopped first so that its init at the end starts its handling after our listener is
        // added, as the order above requires.
        StoreTestSupport.done();
        // Inputs left over from an earlier test would otherwise answer this test's boxes.
        inputs.clear();
        if (listener == null) {
            listener = new AWTEventListener() {
                public void eventDispatched(AWTEvent e) {
                    // Only a dialog being shown matters, because the answer can only go in once
                    // the box is up.
                    if (e.getID() != ComponentEvent.COMPONENT_SHOWN || !(e.getSource() instanceof Dialog)) {
                        return;
                    }
                    final JOptionPane op = StoreTestSupport.find((Dialog) e.getSource(), JOptionPane.class);
                    // A plain message box, with the default option and no input, is left to
                    // StoreTestSupport alone.
                    if (op == null || op.getOptionType() == JOptionPane.DEFAULT_OPTION && !op.getWantsInput()) {
                        return;
                    }
                    // Polled when the box shows, so queued inputs go to input boxes in the order
                    // they appear.
                    final String input = op.getWantsInput() ? inputs.poll() : null;
                    // the answer is set without closing the box, which StoreTestSupport then closes
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // No listener hears the new value, so the box stays open. The same
                            // listeners are then added back, in their original order.
                            PropertyChangeListener[] ls = op.getPropertyChangeListeners();
                            for (PropertyChangeListener l : ls) {
                                op.removePropertyChangeListener(l);
                            }
                            if (op.getWantsInput()) {
                                op.setInputValue(input);
                            }
                            // OK_OPTION and YES_OPTION are both 0, so confirm boxes are answered
                            // Yes as well.
                            op.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                            for (PropertyChangeListener l : ls) {
                                op.addPropertyChangeListener(l);
                            }
                        }
                    });
                }
            };
            // COMPONENT_SHOWN is delivered on the event thread, which is where the queued answer
            // runs too.
            Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.COMPONENT_EVENT_MASK);
        }
        StoreTestSupport.init(dbname);
    }

    /**
     * Can be called without init or more than once; only the first call removes the listener.
     */
    public static synchronized void done() {
        if (listener != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
            listener = null;
        }
        StoreTestSupport.done();
    }

    /** the text the next input box gets */
    public static void input(String text) {
        inputs.add(text);
    }

    /** the store's stock of a goods */
    public static int stock(String goodsid) throws Exception {
        // nvl turns "no stock rows" into 0. The goods id is spliced in as text, so it must be a
        // numeric literal.
        return number("select nvl(sum(goodsqty),0) from bms_st_qty_lst where storageid = 1 and goodsid = " + goodsid);
    }

    /** the whole number the query gives */
    public static int number(String sql) throws Exception {
        // Rejects a fraction or a value outside int range: "12.000" gives 12, "12.5" throws
        // ArithmeticException.
        return new java.math.BigDecimal(StoreTestSupport.value(sql)).intValueExact();
    }

    /** a toolbar command, on the event thread as a click gives it (its boxes run nested there) */
    public static void command(final java.awt.event.ActionListener l, final String command) throws Exception {
        edt(new Runnable() {
            public void run() {
                l.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, command));
            }
        });
    }

    /** a master-detail screen's grids built and its documents queried */
    public static <T extends com.callebex.np.gui.mde.CMdeModel> T open(T mde) {
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("");
        return mde;
    }

    /** a user's step on the event thread */
    public static void edt(Runnable r) throws Exception {
        // Blocks until the step is done. invokeAndWait throws if it is called on the event thread
        // itself.
        SwingUtilities.invokeAndWait(r);
    }

    /** 保存 on the event thread; its result */
    public static int save(final com.callebex.np.gui.mde.CMdeModel mde) throws Exception {
        // An array, so the anonymous Runnable can hand the result back.
        final int[] result = new int[1];
        edt(new Runnable() {
            public void run() {
                result[0] = mde.doSave();
            }
        });
        return result[0];
    }

    /** a double click on a cell (its lookup) on the event thread */
    public static void doubleclick(final CSteModel m, final int row, final String colname) throws Exception {
        edt(new Runnable() {
            public void run() {
                m.on_doubleclick(row, m.getDBtableModel().getColumnIndex(colname));
            }
        });
    }

    public static int rowOf(CSteModel m, String col, String value) {
        return rowOf(m.getDBtableModel(), col, value);
    }

    public static int rowOf(com.callebex.np.gui.control.DBTableModel m, String col, String value) {
        // The first matching row wins. No match fails the test, naming the column and value; value
        // must not be null.
        for (int i = 0; i < m.getRowCount(); i++) {
            if (value.equals(m.getItemValue(i, col))) {
                return i;
            }
        }
        throw new AssertionError("没有 " + col + "=" + value);
    }

    /** runs a data change directly on the test database */
    public static void sql(String update) throws Exception {
        java.sql.Connection con = com.callebex.npserver.dbcp.DBConnectPoolFactory.getInstance().getConnection();
        try {
            con.createStatement().executeUpdate(update);
            // Committed before close so the change holds for the screens' own connections.
            con.commit();
        } finally {
            con.close();
        }
    }

    /** the last message box shown */
    public static String lastMessage() {
        // Gives an empty string when no box has been shown yet.
        return StoreTestSupport.messages.isEmpty() ? "" : StoreTestSupport.messages.get(StoreTestSupport.messages.size() - 1);
    }
}
