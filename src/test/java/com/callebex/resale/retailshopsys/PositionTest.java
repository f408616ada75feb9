/*
 * Tests the shelf screen, whose four seeded shelves are retrieved in setUp from a fresh database.
 * It stops and enables shelves through the screen's actions, and checks that a shelf holding stock
 * is refused, both through the screen and through a direct 货架_停用 request. It also checks that the
 * server-side save refuses a shelf number already in use. Replies from the dispatcher are checked
 * by their prefix, and after each step the table is read back to confirm what changed.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.position.Position_ste;

import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 货架信息维护: shelves are stopped and enabled (not while they hold stock), numbers stay unique. */
public class PositionTest {
    private Position_ste model;

    @Before
    public void setUp() {
        StoreTestSupport.init("storeposition");
        model = new Position_ste(new CFrame("货架信息维护"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * setRowSelectionInterval replaces the selection, so only the last row with the given posid
     * stays selected when the command runs.
     */
    private void act(String command, String posid) {
        for (int i = 0; i < model.getRowCount(); i++) {
            if (posid.equals(model.getItemValue(i, "posid"))) {
                model.getTable().setRowSelectionInterval(i, i);
            }
        }
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, command));
    }

    @Test(timeout = 60000)
    public void shelfWithStockCannotBeStopped() throws Exception {
        assertEquals(4, model.getRowCount());
        act("停用", "1");
        int row = model.getTable().getSelectedRow();
        // The message counts rows from 1: a selected row index of 0 gives 检查第1行.
        assertEquals("检查第" + (row + 1) + "行的货架还有库存，不能停用",
                StoreTestSupport.messages.get(StoreTestSupport.messages.size() - 1));
        assertEquals("1", StoreTestSupport.value("select usestatus from bms_storer_pos where posid = 1"));

        // Shelf 4 is empty and shelf 1 holds stock; the whole request is refused, so shelf 4 keeps
        // usestatus 1 as well.
        String reply = StoreTestSupport.send("货架_停用", "posid0", "4", "posid1", "1");
        assertTrue(reply, reply.startsWith("-Error:"));
        assertEquals("1", StoreTestSupport.value("select usestatus from bms_storer_pos where posid = 4"));
    }

    @Test(timeout = 60000)
    public void emptyShelfIsStoppedAndEnabled() throws Exception {
        act("停用", "4");
        assertEquals("0", StoreTestSupport.value("select usestatus from bms_storer_pos where posid = 4"));
        act("启用", "4");
        assertEquals("1", StoreTestSupport.value("select usestatus from bms_storer_pos where posid = 4"));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("操作成功"));
    }

    /** the save request of the screen, as the framework builds it */
    private String save() throws Exception {
        // Builds the same three commands the framework sends: the save command string, the table
        // name as np.savetable, and the modified rows. It returns the text of reply command 0.
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(model.getSaveCommandString()));
        ParamCommand p = new ParamCommand();
        p.addParam("np.savetable", "bms_storer_pos");
        req.addCommand(p);
        DataCommand d = new DataCommand();
        d.setDbmodel(model.getModifiedDbmodel());
        req.addCommand(d);
        return ((StringCommand) SendHelper.sendRequest(req).commandAt(0)).getString();
    }

    @Test(timeout = 60000)
    public void duplicateShelfNumberIsRefused() throws Exception {
        model.doNew();
        int row = model.getRow();
        // The new row takes sthouseid 1 from the logged-in user.
        assertEquals("1", model.getItemValue(row, "sthouseid"));
        model.setItemValue(row, "posno", "A01");
        String reply = save();
        // A01 already exists, so the reply names it and the table still holds one A01.
        assertTrue(reply, reply.startsWith("-ERROR:") && reply.contains("A01"));
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_storer_pos where posno = 'A01'"));

        // The same unsaved row is sent again with a free number, and this time it is stored.
        model.setItemValue(row, "posno", "C01");
        assertEquals("+OK", save());
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_storer_pos where posno = 'C01'"));
    }
}
