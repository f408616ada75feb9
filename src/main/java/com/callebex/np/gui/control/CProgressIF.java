package com.callebex.np.gui.control;

/** Progress output of a worker thread. */
public interface CProgressIF {
    /**
     * One line of progress text from the worker thread.
     */
    void appendMessage(String line);

    void messageBox(String title, String message);
}
