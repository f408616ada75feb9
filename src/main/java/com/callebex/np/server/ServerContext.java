package com.callebex.np.server;

/**
 * The named context a server connection belongs to (a product or web context, e.g. "npserver").
 */
public class ServerContext {
    private final String name;

    /**
     * The name is kept as given, null included. The class is immutable.
     */
    public ServerContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
