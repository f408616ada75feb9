/*
 * Holds one parameter; its name is fixed once built, and only classes in this package, such as
 * ParamCommand, can replace the value.
 */
package com.callebex.np.communicate;

/** A name and its value inside a ParamCommand. */
public class NVPair implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }
}
