package com.callebex.resale.sale;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.SelectHelper;
import com.callebex.np.util.UpdateHelper;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * The processors of the retail back office: each takes the commands it names and does one in a
 * transaction. Its reply is kept only when the work ends; a refusal or failure rolls back and
 * answers [errorPrefix()+message, message] (callers read either).
 */
public abstract class BackOffice_dbprocess extends RequestProcessorAdapter {
	private final List<String> commands;

	protected BackOffice_dbprocess(String... commands) {
		this.commands = Arrays.asList(commands);
	}

	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		// An empty request is treated like an unknown command.
		CommandBase c = req.getCommandcount() > 0 ? req.commandAt(0) : null;
		if (!(c instanceof StringCommand) || !commands.contains(((StringCommand) c).getString())) {
			return -1;
		}
		String command = ((StringCommand) c).getString();
		// The subclass replies into this separate response. It is copied to resp only after the
		// commit, so a failed command never sends part of its reply.
		ServerResponse r = new ServerResponse();
		// The connection is opened outside the try. If opening fails, the exception propagates and
		// no reply line is added.
		Connection con = getConnection();
		try {
			work(command, userinfo, req, r, con);
			con.commit();
			for (int i = 0; i < r.getCommandcount(); i++) {
				resp.addCommand(r.commandAt(i));
			}
		} catch (Exception e) {
			logger.error(command, e);
			con.rollback();
			// An exception without a message, such as a NullPointerException, is reported by its
			// toString, so the reply never reads "null".
			String msg = e.getMessage() == null ? e.toString() : e.getMessage();
			resp.addCommand(new StringCommand(errorPrefix() + msg));
			resp.addCommand(new StringCommand(msg));
		} finally {
			con.close();
		}
		return 0;
	}

	/** does the command on con (committed when it returns); replies in r */
	protected abstract void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r,
			Connection con) throws Exception;

	/**
	 * Subclasses may change only the first error line. The second line is always the bare message.
	 */
	protected String errorPrefix() {
		return "-ERROR:";
	}

	protected static DBTableModel select(Connection con, String sql, String... binds) throws Exception {
		SelectHelper sh = new SelectHelper(sql);
		for (String b : binds) {
			sh.bindParam(b);
		}
		// The upper bound of Integer.MAX_VALUE - 1 means every row is returned.
		return sh.executeSelect(con, 0, Integer.MAX_VALUE - 1);
	}

	/** the first column of the first row, "" when there is none */
	protected static String value(Connection con, String sql, String... binds) throws Exception {
		DBTableModel m = select(con, sql, binds);
		return m.getRowCount() == 0 ? "" : m.getItemValue(0, 0);
	}

	protected static int exec(Connection con, String sql, String... binds) throws Exception {
		UpdateHelper uh = new UpdateHelper(sql);
		for (String b : binds) {
			uh.bindParam(b);
		}
		return uh.executeUpdate(con);
	}

	protected static DataCommand data(DBTableModel m) {
		DataCommand dc = new DataCommand();
		dc.setDbmodel(m);
		return dc;
	}

	protected static ParamCommand param(ClientRequest req, int i) {
		return (ParamCommand) req.commandAt(i);
	}

	protected static DBTableModel rows(ClientRequest req, int i) {
		return ((DataCommand) req.commandAt(i)).getDbmodel();
	}

	protected static String text(ClientRequest req, int i) {
		return ((StringCommand) req.commandAt(i)).getString();
	}

	/**
	 * The text is appended directly after +OK. For example, ok(r, "-diff") sends "+OK-diff", and
	 * ok(r, "") sends "+OK".
	 */
	protected static void ok(ServerResponse r, String msg) {
		r.addCommand(new StringCommand("+OK" + msg));
	}

	/** the control characters (command, controlchar) of a POS device */
	protected static DBTableModel printControl(Connection con, String devicename) throws Exception {
		return select(con, "select c.command, c.controlchar from ngpcs_iodevice_control c join ngpcs_iodevice d"
				+ " on d.deviceid = c.deviceid where d.devicename = ? order by c.ctlid", devicename);
	}
}
