package com.callebex.np.gui.ste;

/**
 * Adapter of CSteModelListener for subclasses that react to the end of a retrieve; the default
 * reaction is none.
 */
public class CSteModelListenerAdaptor implements CSteModelListener {
    public CSteModelListenerAdaptor() {
    }

    /**
     * Subclasses that do not override this ignore finished retrieves.
     */
    public void on_retrieved() {
        // an adapter: subclasses override what they need
    }
}
