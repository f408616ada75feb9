package com.callebex.np.gui.control;

/** Decides whether the lookup of a form field may open and what extra condition it gets. */
public interface HovcondIF {
    /**
     * False keeps the lookup of the column colname from opening.
     */
    boolean canInvokehov(String colname);

    String getHovOtherWheres(String colname);

    void invokeMultimdehov(String colname);
}
