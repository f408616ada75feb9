package com.callebex.resale.stio.tmpqtycut.dataimp;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter of the imports: folders and Excel 97-2003 workbooks (.xls), the only format
 * the readers open.
 */
public class ExcelFilter extends FileFilter {

	public boolean accept(File f) {
		// Folders stay listed for browsing. The case-blind test matches .XLS, but not .xlsx.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
	}

	public String getDescription() {
		return "Excel文件(*.xls)";
	}
}
