package com.callebex.np.communicate;

/** One positional part of a ClientRequest or ServerResponse. */
public abstract class CommandBase implements java.io.Serializable {
    /**
     * Every part must be Serializable because whole requests and replies are Java-serialized.
     */
    private static final long serialVersionUID = 1L;
}
