/*
 * Lists goods in ngpcs_p_unsale_v at the current place point that had no sales inside a day window
 * the user enters. doQuery lazily builds a dialog holding two numeric conditions, beginday and
 * endday, and checks that both are filled and parse as numbers. Only then does it call doRetrieve.
 * buildSelectSql reads the same two values back from querycond and writes a NOT EXISTS subquery
 * against the sales header and detail tables.
 */
package com.callebex.resale.reportstorageanalysis.goodsunsalableanalysis;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;
import java.math.BigDecimal;

import org.apache.log4j.Category;

/**
 * function :商品滞销分析
 */

public class GoodsUnsalableAnalysis_ste extends CQueryStemodel {


	Category logger = Category.getInstance(GoodsUnsalableAnalysis_ste.class);

    public GoodsUnsalableAnalysis_ste(CFrame frame) throws HeadlessException {
        super(frame, "商品滞销分析");
    	this.setTableeditable(true);
    }

    @Override
	public String getTablename() {

        return "ngpcs_p_unsale_v";
    }

    /**
     * 重写此方法，可以控制工具栏的显示
     */
    @Override
	protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

	@Override
	public String getSaveCommandString() {
		
		return "商品滞销分析";
	}
	

	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		String wheres = " placepointid = "+placepointid;	
		return wheres;
	}
   
	/**
	 * Appends the beginday and endday lines on each call, so a second call on the same querycond
	 * would add them twice; doQuery calls it only once, when it first builds the dialog.
	 */
	protected Querycond getQuerycond() {
		if(this.querycond==null){
			this.querycond = new Querycond();
		}
		DBColumnDisplayInfo colinfo = null;
		colinfo = new DBColumnDisplayInfo("beginday", "number","开始天数",false);
		Querycondline begincond = new Querycondline(querycond,colinfo);
		begincond.setOp("=");
		querycond.add(begincond);

		colinfo = new DBColumnDisplayInfo("endday", "number","结束天数",false);
		Querycondline endcond = new Querycondline(querycond,colinfo);
		endcond.setOp("=");
		querycond.add(endcond);
		
		return querycond;
	}
	
	/**
	 * The wheres argument is overwritten by the place point filter, so only that filter and the
	 * two day values shape the SQL. Worked example: beginday 30 and endday 90 keep goods with no
	 * sale whose credate lies between sysdate - 90 and sysdate - 30.
	 */
	public String buildSelectSql(String wheres) {
		wheres=getOtherWheres();
		String begindays =toDaysValue(querycond.getQuerycondline("beginday").getValue());
		String enddays = toDaysValue(querycond.getQuerycondline("endday").getValue());
		// The correlated subquery ties each sales detail row to the outer view row by Goodsid, and
		// joins header to detail through rsaid.
		String sql = "select * from ngpcs_p_unsale_v where "+wheres+"and not exists (select goodsid from gresa_sa_doc a,gresa_sa_dtl b "
		+" where a.rsaid = b.rsaid and goodsid = ngpcs_p_unsale_v.Goodsid "
		+" and a.credate between sysdate - "+enddays+" and sysdate - "+begindays+")";		
		
		return sql;
	}

	/**
	 * Trims the value and passes it through BigDecimal, so " 30 " becomes "30" and "1e2" becomes
	 * "100". Text that is not a number throws NumberFormatException, and a null value throws
	 * NullPointerException on trim.
	 */
	private static String toDaysValue(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}
	
    @Override
    public void doQuery() {
        // A nonzero result from the pre-query hook cancels the query before any dialog is shown.
        if (on_beforequery() !=0) return;
        // The dialog and its condition lines are built once and then reused, so earlier entries
        // stay in place on the next query.
        if (querydlg==null){
            querydlg=new CQueryDialog(this.getParentFrame(),"查询条件",null);
            getQuerycond();
            querydlg.initControl(this.querycond);
            querydlg.pack();
        }
        querydlg.setVisible(true);
        boolean confirm =querydlg.isConfirm();
        if (!confirm) return;
        String begindays =querycond.getQuerycondline("beginday").getValue();
        String enddays = querycond.getQuerycondline("endday").getValue();
       
        // Only null or "" is caught here; a value of blanks gets past this check, becomes "" after
        // trimming, and is then reported as not a number.
        if(begindays==null||begindays.equals("")||enddays==null||enddays.equals("")){
        	this.errorMessage("错误","起始天数和结束天数必须输入！");
        	return;
        }else{
        	// Both values are parsed only to check them and the results are thrown away;
        	// buildSelectSql parses them again later.
        	try{
        		toDaysValue(begindays);
        		toDaysValue(enddays);
        	}catch(NumberFormatException e){
        		this.errorMessage("错误","起始天数和结束天数必须为数字！");
        		return;
        	}
        	// The dialog's own conditions and the place point filter are joined with " and ", and
        	// the separator is added only when both parts are non-empty.
        	String wheres = querycond.getWheres();
        	String otherwheres = getOtherWheres();
        	if(otherwheres.length()>0){
        		if(wheres.length()>0)
        			wheres+=" and ";
        		wheres+= otherwheres;
        	}
        	doRetrieve(wheres);
        }

    }
	
}
