package com.callebex.np.auth;

/**
 * Holds the process-wide current user; before login it is an empty Userruninfo, never null.
 */
public class ClientUserManager {
    /**
     * volatile makes a user set on one thread visible to all others.
     */
    private static volatile Userruninfo currentuser = new Userruninfo();

    public ClientUserManager() {
    }

    public static Userruninfo getCurrentUser() {
        return currentuser;
    }

    public static void setCurrentUser(Userruninfo user) {
        // null resets to an empty user, keeping getCurrentUser() non-null.
        currentuser = user == null ? new Userruninfo() : user;
    }
}
