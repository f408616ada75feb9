/*
 * Detail grid of a stock-count sheet whose add, edit and delete handlers are gated by the selected
 * master row: adding needs a generated cutid, and once the master judgeflag is "1" these handlers
 * return -1 and no columns are offered for editing. Which columns a row may edit depends on the
 * master's inputmethod, cuttypeid and dimension flags plus the row's goodsqty. After each table
 * rebuild, a renderer colours posted rows by the sign of diffqty.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.DecimalHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

public class QtyCut_detail extends CDetailModel {
	Category logger = Category.getInstance(QtyCut_detail.class);

	public QtyCut_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "盘点明细表" , mdemodel);
        setTableeditable(true);
	}

	public String getTablename() {
		return "BMS_ST_QTY_DTL_V";
	}
    @Override
    protected int on_new(int row) {
    	// Rows added here start with a system quantity of 0, which is what lets getEditablecolumns
    	// open opcode and the flag-driven columns on a system-generated sheet.
    	setItemValue(row, "goodsqty", "0");
    	//重写该新增方法--将系统盘点数默认设为0
    	return super.on_new(row);
    }
    @Override
    protected int on_beforeNew() {
    	//该表头上的生成盘点表按钮,新增,如果pkid为空时,透出提示信息--请先生成盘点表
    	try{
        	int mrow = mdemodel.getMasterModel().getRow();			
        	String judgeflag = mdemodel.getMasterModel().getItemValue(mrow,"judgeflag");			
    		String pkID = mdemodel.getMasterModel().getItemValue(mrow, "cutid");
    		// An empty cutid means the sheet has not been generated yet, so adding is refused
    		// before judgeflag is even checked.
    		if(pkID==null || "".equals(pkID)){
                this.infoMessage("提示:","请先\"生成静态盘点表\"或者\"生成动态盘点表\",然后\"新增\"细单！~");
                return -1;
    		}else if("1".equals(judgeflag)){
        	  this.infoMessage("提示:","总单已对帐,禁止新增细单~!");
        	  return -1;
          }
	          return 0;
    	}catch(Exception e)
		{
			logger.error("ERROR",e);
			e.printStackTrace();
			this.errorMessage("-ERROR调用on_beforeNew()方法时出错!",e.getMessage());
			// On any exception the error is logged and shown, and 0 is returned, so the add goes
			// ahead.
			return 0;
		}
    }
	@Override
	protected int on_beforemodify(int row) {
  
		int rows = mdemodel.getDetailModel().getRowCount();
		// A row index equal to the row count is the trailing total row; e.g. with 5 data rows, row
		// 5 is rejected.
		if(rows==row){
			this.infoMessage("提示","该行是\"合计\"行不可编辑！~");
			return -1;
		}
		boolean isPost=false;
        try
        {
        	int mrow = mdemodel.getMasterModel().getRow();			
        	String flag = mdemodel.getMasterModel().getItemValue(mrow,"judgeflag");
            if("1".equals(flag)){
            	isPost=true;
            }else{
            	isPost=false;
            }
            if(isPost) return -1;
            return 0;
        }catch(Exception e)
		{
			logger.error("ERROR",e);
			e.printStackTrace();
			this.errorMessage("-ERROR调用on_beforemodify(int row)方法时出错!",e.getMessage());
			return 0;
		}
	}
	
	
	@Override
	protected String getEditablecolumns(int row) {
		//不同的输入方式,行可以编辑的列不一样
     	int mrow = mdemodel.getMasterModel().getRow();
     	String genflag = mdemodel.getMasterModel().getItemValue(mrow,"inputmethod");//0为手工录入 1为系统生成
    	String flag = mdemodel.getMasterModel().getItemValue(mrow,"judgeflag");
    	//增加类型
    	String cuttypeid = mdemodel.getMasterModel().getItemValue(mrow,"cuttypeid");
          // Posted sheets and cuttypeid "1" sheets return "nocol" in place of a column list.
          if("1".equals(flag) || "1".equals(cuttypeid)){
         	return "nocol";
          }
		StringBuilder s = new StringBuilder("realqty");

		
		if("1".equals(genflag)){//如果为系统生成,则判断可编辑列可输入 realqty,opcode,批次,物流,货位
			//取明细单中的数量字段--数量为0时才追加其他可编辑列
			String qty = this.getItemValue(row,"goodsqty");
			// Extra columns are added only when goodsqty equals 0. Example: inputmethod "1",
			// goodsqty "0", batchflag "1", posflag "1" gives "realqty,opcode,batchno,posno";
			// goodsqty "12" gives just "realqty".
			if(0==DecimalHelper.comparaDecimal("0",qty)){
				//数量为0
	            //判断物流/批次/货位 标记(1可编辑0为编辑),将字段串拼接上
				s.append(",opcode");
				if("1".equals(mdemodel.getMasterModel().getItemValue(mrow,"batchflag"))){
	            	s.append(",batchno");
	            } 
				if("1".equals(mdemodel.getMasterModel().getItemValue(mrow,"lotflag"))){
	            	s.append(",lotno");
	            } 
	            if("1".equals(mdemodel.getMasterModel().getItemValue(mrow,"posflag"))){
	            	s.append(",posno");
	            }
	            if("1".equals(mdemodel.getMasterModel().getItemValue(mrow,"goodsstatusflag"))){
	            	s.append(",goodsstatusid");
	            }
	            if("1".equals(mdemodel.getMasterModel().getItemValue(mrow,"goodsdtlflag"))){
	            	s.append(",goodsdtlid");
	            }
			}			
		}
		return s.toString();
	}

	@Override
	protected int on_beforedel(int row) {
        try
        {
		// Deletion needs at least one selected table row, though the later tests use the row
		// argument.
		int selectedcounts = table.getSelectedRowCount();
		if(selectedcounts<1 ){
			this.infoMessage("提示:","请选中行!");
			return -1;
		}
        	int mrow = mdemodel.getMasterModel().getRow();			
        	String flag = mdemodel.getMasterModel().getItemValue(mrow,"judgeflag");
        	if("1".equals(flag)){
                this.infoMessage("提示:","总单已对帐,禁止进行删除操作~!");
                return -1;
        	}else if(!"1".equals(this.getItemValue(row,"genflag"))){
        		return 0;
        	}else{
                this.infoMessage("提示:","系统自动生成的记录,不允许进行删除操作!");
                return -1;
        	}
        }catch(Exception e)
		{
			logger.error("ERROR",e);
			e.printStackTrace();
			this.errorMessage("-ERROR调用on_beforedel(int row)方法时出错!",e.getMessage());
			return 0;
		}
	}

	@Override
	public String getSaveCommandString() {
		return null;
	}

	@Override
	public String getHovOtherWheres(int row,String colname) {
		CSteModel detailmodel = mdemodel.getDetailModel();
		// The filter comes from the detail model's selected row, not from the row argument.
		int drow = detailmodel.getRow();  //取明细的选中行
		if(colname.equals("goodsdtlid") || colname.equals("batchno") || colname.equals("lotno")){
	    	String goodsid=null;
	    	goodsid = detailmodel.getItemValue(drow,"goodsid");
			if ( goodsid==null || "".equals(goodsid))
				return "";
			// Goods detail, batch and lot lookups are narrowed to the row's goods, e.g. goodsid
			// 1001 gives "goodsid=1001"; with no goodsid an empty filter is returned.
			return "goodsid=" + goodsid; 
		}else if(colname.equalsIgnoreCase("posid")||colname.equalsIgnoreCase("posno")){
			// posid/posno match case-insensitively and are limited to the current user's
			// placepointid; opcode lookups allow usestatus 1 or 2.
			return "placepointid=" + ClientUserManager.getCurrentUser().getPlacepointid();
		}else if(colname.equals("opcode")){
            return "usestatus in(1,2)";
         }else{
			return "";
        }
	}
	/**
	 * 盘点明细表    登帐盘点结果,过帐后
	 * 盘盈库存合计/盘亏库存合计行--醒目描述
	 */
	@Override
	public void recreateDBModel() {
		// The base rebuild runs first so renderers go onto the fresh column model; display info is
		// looked up by model index, and row-number columns keep their default renderer.
		super.recreateDBModel();
		TableColumnModel	tm = table.getColumnModel();
		for (int c = 0; c < tm.getColumnCount(); c++) {
			TableColumn tc = tm.getColumn(c);
			DBColumnDisplayInfo colinfo = formcolumndisplayinfos.elementAt(tc.getModelIndex());
			if( !colinfo.getColtype().equals("行号")){
				tc.setCellRenderer(new ColorcellRender(colinfo));
			}
		}
	}
	Color morecolor = new Color(180,233,248);
	Color losecolor = new Color(251,166,191);

	class ColorcellRender extends CSteModel.PlainTablecellRender{
		private static final long serialVersionUID = 1L;

		public ColorcellRender(DBColumnDisplayInfo colinfo) {
			super(QtyCut_detail.this, colinfo);
		}

        
		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value,
				boolean isSelected, boolean hasFocus,int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			CMdeModel  mde = mdemodel;
			CSteModel m = mde.getMasterModel();
			int mrow = m.getRow();
			// With no selected master row, or for a row past the data rows, the base rendering is
			// kept.
			if(mrow<0 || row>=getRowCount()) return comp;
			String judgeflag = m.getItemValue(mrow,"judgeflag");
			// Colouring applies only to posted sheets: diffqty "3" gives morecolor (surplus), "-2"
			// gives losecolor (loss), "0" resets to white.
			if("1".equals(judgeflag)){
				String diffqty=getItemValue(row,"diffqty");  //盘亏/盘盈数量
				BigDecimal decdiffqty = DecimalHelper.toDec(diffqty);
				BigDecimal deczero = new BigDecimal(0);
				if(  decdiffqty.compareTo(deczero)>0 ){
					comp.setBackground(morecolor);
				}else if( decdiffqty.compareTo(deczero)<0 ){
					comp.setBackground(losecolor);
				}else{
					comp.setBackground(Color.white);				
				}
		    }
			return comp;
		}
	}

	
	
}
