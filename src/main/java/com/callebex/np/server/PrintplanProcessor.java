/*
 * Answers a client's request for a named print plan with the text of a file in the conf directory,
 * which is resolved against the server process's working directory.
 */
package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * "np:下载打印方案" [P{name}]: replies [+OK, S(text of the server's conf/&lt;name&gt;.printplan)],
 * or "-ERROR:" when there is no such plan.
 */
public class PrintplanProcessor extends RequestProcessorAdapter {

    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !"np:下载打印方案".equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        String name = ((ParamCommand) req.commandAt(1)).getValue("name");
        File f = new File("conf", name + ".printplan");
        // Names that are null or contain a slash, a backslash or ".." are refused, so only files
        // directly inside conf can be read; a missing file gets the same error reply.
        if (name == null || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
            resp.addCommand(new StringCommand("-ERROR:没有找到打印方案 " + name));
            return 0;
        }
        resp.addCommand(new StringCommand("+OK"));
        // The file's bytes are decoded as UTF-8.
        resp.addCommand(new StringCommand(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        return 0;
    }
}
