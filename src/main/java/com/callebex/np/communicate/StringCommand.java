package com.callebex.np.communicate;

/** A string: the command name in slot 0, a reply status, or a positional argument. */
public class StringCommand extends CommandBase {
    private static final long serialVersionUID = 1L;
    private String s;

    public StringCommand(String s) {
        this.s = s;
    }

    public String getString() {
        return s;
    }

    public String toString() {
        // Returns the wrapped string itself, so it may be null.
        return s;
    }
}
