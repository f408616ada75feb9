/*
 * Ties the shared PDA POST handler to the user-check branch: init sets busitype to "1", so each
 * POST here goes to Usercheck.check and the base handler does not log its body.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Category;

/**
 * 药店PDA设备请求入口
 */
public class PDAServlet_usercheck extends PDAServlet_base {

	private static final long serialVersionUID = -459949577796046704L;
	
	Category logger = Category.getInstance(this.getClass());
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		busitype = "1";
	}
	
}
