package com.callebex.npserver;

import com.callebex.ebao.EBaoService;
import com.callebex.np.server.RequestServlet;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.timer.TimerAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.Servlet;

import org.apache.log4j.Category;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The np server: embedded Jetty with the web context /npserver holding the request servlet
 * (/request, what RemoteConnector posts to) and the PDA servlets (/pda_usercheck, /pda_download,
 * /pda_upload), plus the timers of /np-timers.list. It listens on server.port of
 * conf/np.properties, on the host named in appsvrurl, and starts the eBao replacement
 * (stubs/com/callebex/ebao) on the address of ebaoip.
 */
public class ServerMain {
    private static Category logger = Category.getInstance(ServerMain.class);
    private static final String PDA_PACKAGE = "com.callebex.resale.stio.tmpqtycut.httpserver.servlet.";

    public static void main(String[] args) throws Exception {
        DefaultNPParam.loadSettings();
        // The connector binds only to the address of this host, not to all interfaces.
        String host = new URL(DefaultNPParam.defaultappsvrurl).getHost();
        Server server = startServer(host, DefaultNPParam.serverport);
        EBaoService.start();
        // Timers start after Jetty and EBaoService, and their first run is immediate.
        startTimers();
        // Blocks until Jetty stops. The timer threads are daemons, so they do not keep the JVM
        // alive on their own.
        server.join();
    }

    /** Starts Jetty on host:port with the /npserver context. */
    public static Server startServer(String host, int port) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        // No HTTP sessions, so the servlets cannot rely on session state.
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        ctx.setContextPath("/npserver");
        ctx.addServlet(RequestServlet.class, "/request");
        addServlet(ctx, PDA_PACKAGE + "PDAServlet_usercheck", "/pda_usercheck");
        addServlet(ctx, PDA_PACKAGE + "PDAServlet_download", "/pda_download");
        addServlet(ctx, PDA_PACKAGE + "PDAServlet_upload", "/pda_upload");
        server.setHandler(ctx);
        server.start();
        logger.info("npserver 已启动: http://" + host + ":" + port + "/npserver/request");
        return server;
    }

    /** registers a servlet by class name; one not on the classpath is skipped with a warning */
    private static void addServlet(ServletContextHandler ctx, String classname, String path) {
        try {
            // A class that is found but is not a Servlet throws ClassCastException, which is not
            // caught here and fails startServer.
            ctx.addServlet(Class.forName(classname).asSubclass(Servlet.class), path);
        } catch (ClassNotFoundException e) {
            logger.warn("servlet 不在类路径上，跳过: " + classname);
        }
    }

    /** starts each TimerAdapter of /np-timers.list: at once, then every getSecond() seconds */
    static void startTimers() throws Exception {
        // Without the list no timer is started.
        InputStream in = ServerMain.class.getResourceAsStream("/np-timers.list");
        if (in == null) {
            return;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                final TimerAdapter t;
                try {
                    // Each line is a class name of a TimerAdapter subclass with a no-arg
                    // constructor. Only a missing class is skipped; any other failure ends the
                    // loop, but timers already started keep running.
                    t = Class.forName(line).asSubclass(TimerAdapter.class).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException e) {
                    logger.warn("定时器类不在类路径上，跳过: " + line);
                    continue;
                }
                // Clamped to at least one second: getSecond() 0 or negative gives 1000 ms, and 60
                // gives 60000 ms.
                long period = Math.max(1, t.getSecond()) * 1000L;
                // One daemon thread per timer, named after it, so a slow onTimer delays only its
                // own timer.
                new Timer(t.getName(), true).schedule(new TimerTask() {
                    public void run() {
                        // Throwable is caught because an exception escaping a TimerTask ends the
                        // Timer's thread and cancels all later runs.
                        try {
                            t.onTimer();
                        } catch (Throwable e) {
                            logger.error("定时器出错 " + t.getName(), e);
                        }
                    }
                }, 0, period);
                logger.info("定时器已启动: " + t.getName() + " (" + t.getType() + ", " + t.getSecond() + "秒)");
            }
        }
    }
}
