/*
 * Background thread that imports the rows of every sheet of an .xls workbook into a DBTableModel,
 * one model row per non-null sheet row after the header. The constructor opens the workbook and
 * totals the rows into maxCounts. run then walks sheets and rows and stores the first items.length
 * cells of each row as trimmed strings under the matching items names, with impflag "0" and
 * tmppkid on each row. A caller can poll lineCounts against maxCounts for progress and call
 * setStop to end the import early.
 */
package com.callebex.resale.stio.tmpqtycut.dataimp;

import com.callebex.np.gui.control.DBTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ReadExcel extends Thread{
	/**
	 * Rows visited so far in run, including null rows; it starts at 0 and only grows.
	 */
	private int lineCounts = 0;
	/**
	 * Sum of lastRowNum+1 over all sheets, so header rows are included in the total.
	 */
	private int maxCounts = 0;
	private int minCounts = 0;
	private HSSFWorkbook workbook = null;
	private int sheets;
	/**
	 * Checked before each sheet and each row, so setting it true ends run after the current row.
	 */
	private boolean stop = false;
	String[] items = null;
	HSSFCell cell = null;
	DBTableModel model = null;
	String tmppkid = "";
	
	public ReadExcel(File file, DBTableModel model,String[] items,DBTableModel configmodel, String tmppkid) {
		this.model = model;
		this.items = items;
		this.tmppkid = tmppkid;
		
		try {
			// Any open or parse failure is printed and rethrown as a RuntimeException with a fixed
			// message, so a half-built reader never reaches run.
			workbook = new HSSFWorkbook(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("打开导入文件失败！");
		} 
		this.sheets = workbook.getNumberOfSheets();
		for (int i=0; i<this.sheets; ++i) {
			HSSFSheet ssheet = workbook.getSheetAt(i);
			// Counts up to the last row index, e.g. a last index of 9 adds 10 even when some rows
			// are missing.
			maxCounts += ssheet.getLastRowNum() + 1;
		}
		
	}
	
	public int getLineCounts() {
		return lineCounts;
	}
	public void setLineCounts(int counts) {
		this.lineCounts = counts;
	}
	public int getMaxCounts() {
		return maxCounts;
	}
	public void setMaxCounts(int counts) {
		this.maxCounts = counts;
	}
	public int getMinCounts() {
		return minCounts;
	}
	public void setMinCounts(int counts) {
		this.minCounts = counts;
	}
	
	public DBTableModel getDBTableModel(){
		return this.model;
	}
	
	public boolean isStop() {
		return stop;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	public void run() {	
		// items maps column index k to a model column name; cells to the right of items.length are
		// ignored.
		int impcount = items.length;
		int rows = 0;
		HSSFSheet ssheet = null;
		String value = "";
		HSSFRow row = null;
		HSSFRichTextString textString = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		for (int i=0; i<sheets;++i){
			if (stop==true) break;
			ssheet = workbook.getSheetAt(i);
			rows = ssheet.getLastRowNum() + 1;
			// Row 0 of each sheet is taken as the header. Every row up to the last one is visited,
			// so rows after a gap in a sparse sheet are read too.
			for (int j=1; j < rows; ++j){
				if (stop==true) break;
				// Counted before the null check, so missing rows still advance progress.
				lineCounts = lineCounts+1;
				row = ssheet.getRow(j);
				
				if (row != null){					
					// The index is read before appendRow, so it points at the row just added.
					int count = model.getRowCount();
					model.appendRow();
					model.setItemValue(count, "impflag", "0");//0 盘点数量负向调整
					for (short k=0;k<impcount;k++){
						
						cell = row.getCell(k);
						// A null cell leaves that model column as appendRow created it.
						if (cell != null){
								if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
									// Date-formatted numeric cells are written as yyyy-MM-dd.
									if (HSSFDateUtil.isCellDateFormatted(cell)) {
										value = sdf.format(cell.getDateCellValue());
									} else {
										value = (cell.getNumericCellValue())+"";										
										// Whole numbers are written as plain digits, e.g. 12.0
										// becomes "12" and 1.0E7 becomes "10000000", while
										// 12.5 stays "12.5".
										if (cell.getNumericCellValue() == Math.rint(cell.getNumericCellValue())){
											 value = new BigDecimal(cell.getNumericCellValue()).toPlainString();
										}
									} 
									
								} else if(cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
									value = "";
								} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
									textString = cell.getRichStringCellValue(); 
								    value = (textString.getString());
								} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
									// Boolean and error cells are imported as empty strings.
									value = "";
								} else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
									value = "";
								} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
									// The cached formula result is used and nothing is
									// recalculated; numeric results are formatted like plain
									// numbers and other result types become empty.
									if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
										double d = cell.getNumericCellValue();
										value = d == Math.rint(d) ? new BigDecimal(d).toPlainString() : d + "";
									} else if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
										value = cell.getRichStringCellValue().getString();
									} else {
										value = "";
									}
								}	
								model.setItemValue(count,items[k],value.trim());		
						}
					}		
					model.getRecordThunk(count).setRelatevalue(tmppkid);	
				}
			}
		    // Fired once per sheet, after all of its rows, so listeners refresh per sheet and not
		    // per row.
		    model.fireTableDataChanged();
			try {
				// A short pause between sheets; an interrupt is only printed and the loop carries
				// on.
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
