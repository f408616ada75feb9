/*
 * Background thread that imports a supplier plan workbook into a DBTableModel. The second sheet
 * holds the supplier, agent and entry codes and names, and the first sheet holds detail rows from
 * index 4 onwards. run reads the header first, because those six values are copied onto every
 * imported detail row. It then appends each non-null detail row with impflag "1", the trimmed cell
 * values under the items names and tmppkid as the relate value. lineCounts and maxCounts expose
 * progress, and setStop ends the row loop.
 */
package com.callebex.resale.stio.tmpqtycut.dataimp;

import com.callebex.np.gui.control.DBTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SuplanReadExcel extends Thread{
	private int lineCounts = 0;
	private int maxCounts = 0;
	private int minCounts = 0;
	private HSSFWorkbook workbook = null;
	private int sheets;
	private boolean stop = false;
	/**
	 * These six header values stay empty until run reads them from the second sheet, before any
	 * detail row is written.
	 */
	private String supplyid = "";
	private String supplyname = "";
	private String agentid = "";	
	private String agentname = "";
	private String entryid = "";
	private String entryname = "";
	String[] items = null;
	HSSFCell cell = null;
	DBTableModel model = null;
	String tmppkid = "";
	
	public SuplanReadExcel(File file, DBTableModel model,String[] items, String tmppkid) {
		this.model = model;
		this.items = items;
		this.tmppkid = tmppkid;
		
		try {
			workbook = new HSSFWorkbook(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("打开导入文件失败！");
		} 
		this.sheets = workbook.getNumberOfSheets();
		for (int i=0; i<this.sheets; ++i) {
			HSSFSheet ssheet = workbook.getSheetAt(i);
			// Counts only rows that physically exist, and counts them on every sheet, including
			// the header sheet.
			maxCounts += ssheet.getPhysicalNumberOfRows();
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
	/**
	 * Returns "" for a missing row or cell. An integral numeric cell loses its fraction, e.g.
	 * 1001.0 gives "1001" and 12.5 gives "12.5". Any other cell type is read as a rich string.
	 */
	private String headerText(HSSFRow hrow, int col) {
		if (hrow == null) return "";
		HSSFCell hcell = hrow.getCell((short) col);
		if (hcell == null) return "";
		if (hcell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			double d = hcell.getNumericCellValue();
			return d == (long) d ? String.valueOf((long) d) : String.valueOf(d);
		}
		return hcell.getRichStringCellValue().getString();
	}
	public void run() {	
		int impcount = items.length;
		int rows = 0;
		HSSFSheet ssheet = null;
		String value = "";
		HSSFRow row = null;
		HSSFRichTextString textString = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		//读取表头供方信息
		    ssheet = workbook.getSheetAt(1);
		    rows = ssheet.getPhysicalNumberOfRows();
			//供方编码、名称
			row = ssheet.getRow(1);	
			// The header values are taken from rows 1 to 3, with the code in column 1 and the name
			// in column 2; row 0 is not read.
			supplyid = headerText(row, 1); 
			row = ssheet.getRow(1);	
			supplyname = headerText(row, 2); 
			//合和商编码、名称
			row = ssheet.getRow(2);	
			agentid = headerText(row, 1); 
			agentname = headerText(row, 2); 
			//入驻商编码、名称
			row = ssheet.getRow(3);	
			entryid = headerText(row, 1); 
			entryname = headerText(row, 2); 
		
		//读取表体记录
		ssheet = workbook.getSheetAt(0);
		rows = ssheet.getLastRowNum() + 1;
		// Detail rows start at index 4, so rows 0 to 3 of the first sheet are skipped. The
		// last row index is used, so gaps in the sheet do not cut off trailing rows.
		for (int j=4; j < rows; ++j){
			if (stop==true) break;
			// Counted before the null check, so missing rows still advance progress.
			lineCounts = lineCounts+1;
			row = ssheet.getRow(j);
			
			if (row != null){					
				// The index is read before appendRow, so it points at the row just added.
				int count = model.getRowCount();
				model.appendRow();
				model.setItemValue(count, "impflag", "1");//1盘点时，负向调整为0,盘点实际为1
				for (short k=0;k<impcount;k++){
					
					cell = row.getCell(k);
					if (cell != null){
							if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
								// Date-formatted numeric cells are written as yyyy-MM-dd.
								if (HSSFDateUtil.isCellDateFormatted(cell)) {
									value = sdf.format(cell.getDateCellValue());
								} else {
									value = (cell.getNumericCellValue())+"";										
									// Integral values go through a long cast, e.g. 12.0 becomes
									// "12", while 12.5 keeps Double's text "12.5".
									if (cell.getNumericCellValue() == (long) cell.getNumericCellValue()){
										 value = ((long) cell.getNumericCellValue())+"";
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
								// The cached formula result is used: numeric results are formatted
								// like plain numbers, string results are copied, and anything else
								// becomes empty.
								if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
									double d = cell.getNumericCellValue();
									value = d == (long) d ? ((long) d)+"" : d+"";
								} else if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
									value = cell.getRichStringCellValue().getString();
								} else {
									value = "";
								}
							}	
							model.setItemValue(count,items[k],value.trim());		
					}
				}		
				// The same header values are repeated on every detail row so each row carries its
				// supplier, agent and entry.
				model.setItemValue(count,"supplyid",supplyid);
				model.setItemValue(count,"supplyname",supplyname);
				model.setItemValue(count,"agentid",agentid);
				model.setItemValue(count,"agentname",agentname);
				model.setItemValue(count,"entryid",entryid);
				model.setItemValue(count,"entryname",entryname);
				model.getRecordThunk(count).setRelatevalue(tmppkid);	
			}
		}
	    // Fired once after the loop, including when it ended early through stop.
	    model.fireTableDataChanged();
		try {
			sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
