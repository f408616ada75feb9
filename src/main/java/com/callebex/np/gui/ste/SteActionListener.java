/*
 * Wraps a command string as a Swing Action so that a key binding can fire it. Each call forwards a
 * new ActionEvent that carries that command to the target listener.
 */
package com.callebex.np.gui.ste;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/** A key binding action that sends a fixed command to a model or frame. */
public class SteActionListener extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private String command;
    private ActionListener target;

    public SteActionListener(String command, ActionListener target) {
        super(command);
        this.command = command;
        this.target = target;
        // Stored as the action command as well as the name, so the command can be read back from
        // the action.
        putValue(ACTION_COMMAND_KEY, command);
    }

    public void actionPerformed(ActionEvent e) {
        // Keeps the source of the incoming event, or uses the action itself when called with null,
        // and always sends this action's command.
        target.actionPerformed(new ActionEvent(e == null ? this : e.getSource(), ActionEvent.ACTION_PERFORMED, command));
    }
}
