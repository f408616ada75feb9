/*
 * Loads an ordered list of processor classes from a classpath resource once per process and offers
 * each request to them in turn. A fresh processor instance and a fresh response are made for every
 * attempt, so nothing carries over between processors or requests. getInstance() creates the
 * single instance lazily while holding the class lock.
 */
package com.callebex.np.server;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Runs a request through the server processors named, in order, by the classpath resource
 * /np-processors.list (one class name a line, '#' comments). The first processor whose process()
 * does not return -1 gives the reply; an exception becomes "-ERROR:"+message; a request that no
 * processor takes gets "-ERROR:没有找到处理命令 "+command.
 */
public class RequestDispatch {
    private static Category logger = Category.getInstance(RequestDispatch.class);
    /**
     * This field is set only after loading completes; if the constructor throws, it stays null and
     * the next getInstance() call tries loading again.
     */
    private static RequestDispatch instance;

    private final List<Class<? extends RequestProcessorAdapter>> processors;

    private RequestDispatch() throws Exception {
        processors = loadProcessors();
    }

    public static synchronized RequestDispatch getInstance() throws Exception {
        if (instance == null) {
            instance = new RequestDispatch();
        }
        return instance;
    }

    private static List<Class<? extends RequestProcessorAdapter>> loadProcessors() throws Exception {
        List<Class<? extends RequestProcessorAdapter>> list = new ArrayList<Class<? extends RequestProcessorAdapter>>();
        // Without the resource the list is empty, so every request ends in the no-processor error
        // reply.
        InputStream in = RequestDispatch.class.getResourceAsStream("/np-processors.list");
        if (in == null) {
            logger.error("没有找到处理器列表 /np-processors.list");
            return list;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                try {
                    // Unknown classes are skipped, but a class that is not a
                    // RequestProcessorAdapter makes asSubclass throw ClassCastException, which is
                    // not caught here and fails the whole load.
                    list.add(Class.forName(line).asSubclass(RequestProcessorAdapter.class));
                } catch (ClassNotFoundException e) {
                    logger.warn("处理器类不在类路径上，跳过: " + line);
                }
            }
        }
        return list;
    }

    /** In-process dispatch for the current user of this client. */
    public ServerResponse process(ClientRequest req) throws Exception {
        return process(ClientUserManager.getCurrentUser(), req);
    }

    public ServerResponse process(Userruninfo userinfo, ClientRequest req) throws Exception {
        for (Class<? extends RequestProcessorAdapter> c : processors) {
            // A new response per processor means commands added by a processor that then returns
            // -1 are discarded.
            ServerResponse resp = new ServerResponse();
            try {
                RequestProcessorAdapter p = c.getDeclaredConstructor().newInstance();
                if (p.process(userinfo, req, resp) != -1) {
                    return resp;
                }
            } catch (Exception e) {
                logger.error("处理请求出错 " + c.getName(), e);
                resp = new ServerResponse();
                String msg = e.getMessage();
                // Some exceptions carry no message, so the exception's toString() is used instead,
                // for example the class name of a NullPointerException.
                resp.addCommand(new StringCommand("-ERROR:" + (msg == null ? e.toString() : msg)));
                return resp;
            }
        }
        // With an empty request cmd0 is null and the reply names "null"; a first command that is
        // not a string command is named by its toString().
        CommandBase cmd0 = req.getCommandcount() > 0 ? req.commandAt(0) : null;
        String name = cmd0 instanceof StringCommand ? ((StringCommand) cmd0).getString() : String.valueOf(cmd0);
        ServerResponse resp = new ServerResponse();
        resp.addCommand(new StringCommand("-ERROR:没有找到处理命令 " + name));
        return resp;
    }
}
