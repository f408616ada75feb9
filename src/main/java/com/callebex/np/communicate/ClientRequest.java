/*
 * Keeps the commands of one request in the order they were added; since a command's position is
 * its meaning, callers must add them in the order the operation expects.
 */
package com.callebex.np.communicate;

import java.util.Vector;

/** A request: command 0 names the operation, the others are its positional arguments. */
public class ClientRequest implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private Vector<CommandBase> commands = new Vector<CommandBase>();

    public ClientRequest() {
    }

    public ClientRequest(String command) {
        addCommand(new StringCommand(command));
    }

    public void addCommand(CommandBase c) {
        commands.add(c);
    }

    public CommandBase commandAt(int i) {
        return commands.elementAt(i);
    }

    public int getCommandcount() {
        return commands.size();
    }
}
