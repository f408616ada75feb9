package com.callebex.np.gui.runop;

import java.util.Vector;

/**
 * A group (folder) of the operation tree: a name, its subgroups and its operation nodes,
 * kept in the order they were added.
 */
public class Opgroup {
    private String name;
    private Vector<Opgroup> subgroups = new Vector<Opgroup>();
    private Vector<Opnode> opnodes = new Vector<Opnode>();

    public Opgroup(String name) {
        this.name = name;
    }

    public void addSubgroup(Opgroup g) {
        subgroups.add(g);
    }

    public void addOpnode(Opnode n) {
        opnodes.add(n);
    }

    public String getName() {
        return name;
    }

    /**
     * The list itself, not a copy: a caller that adds to it changes this group.
     */
    public Vector<Opgroup> getSubgroups() {
        return subgroups;
    }

    /**
     * Also the list itself; changes go into the group.
     */
    public Vector<Opnode> getOpnodes() {
        return opnodes;
    }

    /**
     * The name, shown by the tree.
     */
    public String toString() {
        return name;
    }
}
