package com.callebex.np.util;

import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CProgressIF;
import com.callebex.np.server.RequestDispatch;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Sends a request by the transport the settings choose: in-process RequestDispatch when
 * DefaultNPParam.debug == 1, else an HTTP post to DefaultNPParam.defaultappsvrurl.
 */
public class SendHelper {

    /**
     * debug is read on every call, so changing it affects the next send.
     */
    public static ServerResponse sendRequest(ClientRequest req) throws Exception {
        if (DefaultNPParam.debug == 1) {
            return RequestDispatch.getInstance().process(req);
        }
        return new RemoteConnector().submitRequest(DefaultNPParam.defaultappsvrurl, req);
    }

    /**
     * Sends on a worker thread while the progress dialog is shown; the dialog closes when the
     * send ends. Returns the reply, or throws the send's failure.
     */
    public static ServerResponse sendRequestWithThread(final ClientRequest req, final CProgressIF progress)
            throws Exception {
        // Slot 0 holds the reply and slot 1 the failure. The latch makes the worker's writes
        // visible after await returns.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Thread worker = new Thread("SendHelper") {
            public void run() {
                try {
                    result[0] = sendRequest(req);
                } catch (Throwable e) {
                    result[1] = e;
                } finally {
                    done.countDown();
                    // This only queues work on the event thread, so the worker ends at once.
                    closeProgress(progress);
                }
            }
        };
        worker.start();
        // If show() blocks until the dialog is hidden, closeProgress from the worker is what
        // releases it.
        if (progress instanceof CDefaultProgress) {
            ((CDefaultProgress) progress).show();
        }
        done.await();
        // Exceptions and Errors are rethrown as they are. A Throwable of any other kind is dropped
        // and the result is null.
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        }
        if (result[1] instanceof Error) {
            throw (Error) result[1];
        }
        return (ServerResponse) result[0];
    }

    /** hides the dialog once it is on screen (or after 3 s if it never appears) */
    private static void closeProgress(final Object progress) {
        // Only a progress that is a Window is hidden; any other kind is left as it is.
        if (!(progress instanceof Window)) {
            return;
        }
        final Window w = (Window) progress;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final int[] ticks = new int[1];
                // A tick every 50 ms for up to 60 ticks gives a 3 s wait. This way the hide does
                // not come before the dialog appears.
                final Timer t = new Timer(50, null);
                t.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        if (w.isShowing() || ++ticks[0] > 60) {
                            t.stop();
                            w.setVisible(false);
                            w.dispose();
                        }
                    }
                });
                t.setInitialDelay(0);
                t.start();
            }
        });
    }
}
