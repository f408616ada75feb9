/*
 * Builds a real position screen and a special toolbar and checks what reaches them. For the screen
 * that is a column's title, read-only flag, lookup and column mapping; for both it is the commands
 * of the buttons they create. Button commands are gathered by walking the component tree of a
 * packed frame.
 */
package com.callebex.np.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov;
import com.callebex.resale.retailshopsys.position.Position_ste;
import com.callebex.resale.retailshopsys.specialauth.SpecialMainToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/** The screen dictionary (np_coldef, np_button) and a toolbar's ACTION_ constants reach the screen. */
public class ScreenDictionaryTest {

    private static List<String> commands(Container c) {
        // The walk stops at buttons and descends into every other container, so buttons inside
        // nested toolbars and panels are found too.
        List<String> l = new ArrayList<String>();
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) {
                l.add(((AbstractButton) child).getActionCommand());
            } else if (child instanceof Container) {
                l.addAll(commands((Container) child));
            }
        }
        return l;
    }

    /** shows the component in a frame, so its toolbar builds its buttons, and returns the commands */
    private static List<String> shownCommands(Component c) {
        JFrame f = new JFrame();
        try {
            f.getContentPane().add(c);
            f.pack();
            return commands(f.getContentPane());
        } finally {
            // The frame is disposed even when collecting fails, so no window is left behind.
            f.dispose();
        }
    }

    /**
     * The timeout fails the test instead of letting a blocked screen build hang the run.
     */
    @Test(timeout = 60000)
    public void dictionaryAndActionConstantsReachTheScreen() {
        DefaultNPParam.debug = 1;
        // Set before the model is built, so the screen reads its dictionary from this in-memory
        // database.
        DefaultNPParam.dburl = "jdbc:h2:mem:np_gui_screendef;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        Position_ste model = new Position_ste(null);
        DBColumnDisplayInfo mastername = model.getDBColumnDisplayInfo("mastername");
        assertEquals("负责人", mastername.getTitle());
        assertTrue(mastername.isReadonly());
        assertEquals("", model.selfCheck());
        DBColumnDisplayInfo masteropcode = model.getDBColumnDisplayInfo("masteropcode");
        assertEquals(Pub_employee_hov.class, masteropcode.getHov().getClass());
        // The column pair map ties the lookup's employeeid to masterid.
        assertEquals("masterid", masteropcode.getHovdefine().getColpairmap().get("employeeid"));
        List<String> cmds = shownCommands(model.getRootpanel());
        assertTrue(cmds.toString(), cmds.containsAll(Arrays.asList("查询", "保存", "停用", "启用")));

        final List<String> got = new ArrayList<String>();
        SpecialMainToolbar bar = new SpecialMainToolbar(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                got.add(e.getActionCommand());
            }
        });
        cmds = shownCommands(bar);
        assertTrue(cmds.toString(), cmds.contains(SpecialMainToolbar.ACTION_DOMYDELETE));
        // The toolbar has the ACTION_DOMYDELETE button but no 新增 button.
        assertFalse(cmds.toString(), cmds.contains("新增"));
        // Only the bar's direct children are checked, and each is cast to a button. doClick fires
        // the listener at once, so got is filled before the assertion.
        for (Component c : bar.getComponents()) {
            if (SpecialMainToolbar.ACTION_DOMYNEW.equals(((AbstractButton) c).getActionCommand())) {
                ((AbstractButton) c).doClick();
            }
        }
        assertEquals(Arrays.asList(SpecialMainToolbar.ACTION_DOMYNEW), got);
    }
}
