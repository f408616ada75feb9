package com.callebex.np.gui.runop;

/**
 * One operation of the operation tree: its code (opid, may be ""), the label shown in the tree
 * and the class name of the window that the main frame creates to open it.
 */
public class Opnode {
    private String opid;
    private String label;
    private String classname;

    /**
     * opid may be ""; the label is what toString, and so the tree, shows.
     */
    public Opnode(String opid, String label) {
        this.opid = opid;
        this.label = label;
    }

    /**
     * getClassname() returns null until this is set.
     */
    public void setClassname(String frameClassName) {
        this.classname = frameClassName;
    }

    public String getClassname() {
        return classname;
    }

    public String getOpid() {
        return opid;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The label, shown by the tree.
     */
    public String toString() {
        return label;
    }
}
