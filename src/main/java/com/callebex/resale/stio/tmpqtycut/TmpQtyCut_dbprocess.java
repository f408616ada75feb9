/*
 * Handles three commands on temporary count sheets, each in one transaction. It first reads the
 * sheet's usestatus together with the judgeflag and oflsflag of its count sheet. It refuses an
 * unknown sheet or one whose count sheet has either flag at 1, then checks the status the command
 * requires. The status change switches usestatus between 1 and 2 and sets or clears the confirmer.
 * The quantity and void commands update the listed lines, and voiding moves the sheet to status 3
 * once no valid line remains.
 */
package com.callebex.resale.stio.tmpqtycut;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.stio.Stio_dbhelper;

import java.sql.Connection;

/**
 * Server side of the temporary count sheets (临时盘点表管理, TmpQtyCut_mde), while their count sheet
 * is not posted. "TmpQtyCut_mde.更改使用状态" [S flag, S realcutid]: flag 1 confirms a temporary
 * sheet (usestatus 1 to 2, with the confirming user and date), flag 2 takes the confirmation back.
 * "TmpQtyCut_mde.修改数量" [S realcutid, S qty, D realcutdtlid]: the lines of a temporary sheet get
 * the counted quantity. "TmpQtyCut_mde.作废" [S realcutid, D realcutdtlid]: voids the lines, and the
 * sheet (usestatus 3) when no line is left; the reply says so in [1] ("1"). The save is the
 * framework's.
 */
public class TmpQtyCut_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals("TmpQtyCut_mde.更改使用状态") && !command.equals("TmpQtyCut_mde.修改数量")
                && !command.equals("TmpQtyCut_mde.作废")) {
            return -1;
        }
        // Position 1 is read for all three commands: it is the flag for the status change and the
        // sheet id for the other two. It is read before the try, so a failed cast here leaves
        // process without an -ERROR reply.
        String first = ((StringCommand) req.commandAt(1)).getString();
        Connection con = null;
        try {
            con = getConnection();
            String realcutid = command.equals("TmpQtyCut_mde.更改使用状态") ? ((StringCommand) req.commandAt(2)).getString()
                    : first;
            // The left join still finds a temporary sheet whose count sheet row is absent. In that
            // case both flags are null and pass the check below.
            DBTableModel d = Stio_dbhelper.query(con, "select r.usestatus,c.judgeflag,c.oflsflag from ngpcs_st_cut_tmp_real r"
                    + " left join bms_st_qty_cut c on c.cutid = r.cutid where r.realcutid = ?", realcutid);
            if (d.getRowCount() == 0) {
                throw new Exception("没有找到临时盘点表" + realcutid);
            }
            if ("1".equals(d.getItemValue(0, "judgeflag")) || "1".equals(d.getItemValue(0, "oflsflag"))) {
                throw new Exception("盘点表已经过帐，临时盘点表不能再修改");
            }
            String usestatus = d.getItemValue(0, "usestatus");
            String ifdocflag = null;
            if (command.equals("TmpQtyCut_mde.更改使用状态")) {
                // Any flag other than "1" means taking the confirmation back. For example, flag
                // "2" requires usestatus 2, sets it to 1 and nulls confirmmanid and confirmdate.
                boolean confirm = "1".equals(first);
                if (!usestatus.equals(confirm ? "1" : "2")) {
                    throw new Exception(confirm ? "临时盘点表不是临时状态" : "临时盘点表不是确定状态");
                }
                Stio_dbhelper.exec(con, "update ngpcs_st_cut_tmp_real set usestatus = ?, confirmmanid = ?, confirmdate = "
                        + (confirm ? "sysdate" : "null") + " where realcutid = ?", confirm ? "2" : "1",
                        confirm ? userinfo.getUserid() : null, realcutid);
            } else {
                // The void command carries its lines at position 2. The quantity command carries
                // them at position 3, because position 2 holds the quantity.
                DBTableModel lines = ((DataCommand) req.commandAt(command.equals("TmpQtyCut_mde.作废") ? 2 : 3)).getDbmodel();
                // A quantity change needs status 1, while voiding is allowed in every status
                // except 3.
                if (command.equals("TmpQtyCut_mde.修改数量") ? !"1".equals(usestatus) : "3".equals(usestatus)) {
                    throw new Exception("临时盘点表的状态不允许此操作");
                }
                for (int r = 0; r < lines.getRowCount(); r++) {
                    if (command.equals("TmpQtyCut_mde.修改数量")) {
                        // Every listed line gets the same quantity. The realcutid condition means
                        // a line id from another sheet updates nothing.
                        Stio_dbhelper.exec(con, "update ngpcs_st_cut_tmp_real_dtl set realqty = ? where realcutdtlid = ?"
                                + " and realcutid = ?", ((StringCommand) req.commandAt(2)).getString(),
                                lines.getItemValue(r, "realcutdtlid"), realcutid);
                    } else {
                        Stio_dbhelper.exec(con, "update ngpcs_st_cut_tmp_real_dtl set invalidflag = 1, invalidmanid = ?,"
                                + " invaliddate = sysdate where realcutdtlid = ? and realcutid = ?", userinfo.getUserid(),
                                lines.getItemValue(r, "realcutdtlid"), realcutid);
                    }
                }
                if (command.equals("TmpQtyCut_mde.作废")) {
                    // Only lines whose invalidflag is null or 0 are counted. For example, voiding
                    // 2 of 3 valid lines leaves a count of 1, so the flag is "0" and the sheet
                    // keeps its status.
                    ifdocflag = "0".equals(Stio_dbhelper.value(con, "select count(*) from ngpcs_st_cut_tmp_real_dtl"
                            + " where realcutid = ? and nvl(invalidflag,0) = 0", realcutid)) ? "1" : "0";
                    if ("1".equals(ifdocflag)) {
                        Stio_dbhelper.exec(con, "update ngpcs_st_cut_tmp_real set usestatus = 3 where realcutid = ?",
                                realcutid);
                    }
                }
            }
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
            // ifdocflag is set only by a void, so the other two commands reply with +OK alone.
            if (ifdocflag != null) {
                resp.addCommand(new StringCommand(ifdocflag));
            }
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }
}
