/*
 * Ties the shared PDA POST handler to the download branch: init sets busitype to "2", so each POST
 * here returns the DownLoadCut strings back to back.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Category;

/**
 * 药店PDA设备请求入口
 */
public class PDAServlet_download extends PDAServlet_base {

	private static final long serialVersionUID = 4971053565705913961L;
	
	Category logger = Category.getInstance(this.getClass());
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		busitype = "2";
	}
	
}
