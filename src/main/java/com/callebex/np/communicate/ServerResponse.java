package com.callebex.np.communicate;

import java.util.Vector;

/** A reply: command 0 is "+OK..." or "-ERROR...", data follows by position. */
public class ServerResponse implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private Vector<CommandBase> commands = new Vector<CommandBase>();

    public ServerResponse() {
    }

    public void addCommand(CommandBase c) {
        commands.add(c);
    }

    public CommandBase commandAt(int i) {
        // An index outside 0..getCommandcount()-1 throws ArrayIndexOutOfBoundsException.
        return commands.elementAt(i);
    }

    public int getCommandcount() {
        return commands.size();
    }

    /** The text of command 0, or "" when there is none or it is no StringCommand. */
    public String getCommand() {
        // Never throws and never returns null for a missing or non-string status, unlike
        // commandAt(0).
        if (commands.isEmpty() || !(commands.elementAt(0) instanceof StringCommand)) {
            return "";
        }
        return ((StringCommand) commands.elementAt(0)).getString();
    }
}
