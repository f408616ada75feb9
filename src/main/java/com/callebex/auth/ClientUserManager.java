package com.callebex.auth;

import com.callebex.np.auth.Userruninfo;

/**
 * 记录当前登录用户信息
 * <P>Title: 业务进销存系统</P>
 * <P>Description: 记录当前登录用户信息</P>
 */
public class ClientUserManager {

  public ClientUserManager() {
  }

  /**
   * 获得当前用户信息
   * @return Userruninfo
   */
  public static Userruninfo getCurrentUser() {
      // Delegates to com.callebex.np.auth.ClientUserManager, so both classes read and write the same
      // current user.
      return com.callebex.np.auth.ClientUserManager.getCurrentUser();
  }

  /**
   * 设置当前用户信息
   * @param user Userruninfo
   */
  public static void setCurrentUser(Userruninfo user) {
      com.callebex.np.auth.ClientUserManager.setCurrentUser(user);
  }
}
