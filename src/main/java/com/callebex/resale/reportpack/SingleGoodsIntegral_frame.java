/*
 * Builds a full-screen window with seven single-goods reports, one per tab, all driven by one
 * query dialog built from six goods columns. The model list follows tab order, so the selected tab
 * index picks the model that receives non-query toolbar commands. A confirmed query sends the same
 * where clause to every report except the price report, which also gets a location limit taken
 * from the logged-in user. ReportQueryThread then receives the model list, the toolbar and a
 * callback that clears the running flag.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.resale.reportgoodsintegral.goodsaccept.GoodsAccept_ste;
import com.callebex.resale.reportgoodsintegral.goodsinfo.Goodsinfo_ste;
import com.callebex.resale.reportgoodsintegral.goodsprice.GoodsPrice_ste;
import com.callebex.resale.reportgoodsintegral.goodsrecentpromotion.GoodsRecentPromotion_ste;
import com.callebex.resale.reportgoodsintegral.goodsrecentsale.GoodsRecentSale_ste;
import com.callebex.resale.reportgoodsintegral.goodsstorage.GoodsStorage_ste;
import com.callebex.resale.reportgoodsintegral.recentchangeprice.RecentChangePrice_ste;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportpackassist.ReportQueryThread;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

/**
 * 单品综合分析
 * <p>
 *  该窗口包括7个报表,分为:
 *  <br>1.商品总览
 *  <br>2.价格总表
 *  <br>3.近期进货
 *  <br>4.近期库存
 *  <br>5.近期销售
 *  <br>6.近期调价
 *  <br>7.近期促销
 *  <br>
 * </p>
 */

public class SingleGoodsIntegral_frame extends COpframe {
	/**
	 * Filled in tab order 0 to 6, matching the tablepane indices used by actionPerformed.
	 */
	Vector<CSteModel> model=new Vector<CSteModel>();
	 CSteModel goodsinfo=null;//商品总览
	 CSteModel priceinfo=null;//价格总表
	 CSteModel accept=null;//近期进货
	 CSteModel storage=null;//近期库存
	 CSteModel saleinfo=null;//近期销售
	 CSteModel changeprice=null;//近期调价
	 CSteModel promotion=null;//近期促销
	 CSteModel compare=null;//销售比较
	 
	 JTabbedPane tablepane = null;
	
	CStetoolbar toolbar = null;
	/**
	 * Uses the SaleIncomeMonthReport_frame category, so this window's errors are logged under that
	 * name.
	 */
	Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);
	
	public SingleGoodsIntegral_frame() throws HeadlessException {
		super("单品综合分析");
		initControl();
	}
	
	protected void initControl() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		tablepane = new JTabbedPane();
		cp.add(tablepane, BorderLayout.CENTER);
		 JTabbedPane goodsinfotab = new JTabbedPane();
		 goodsinfo = new Goodsinfo_ste(this);//商品总览
		 model.add(goodsinfo);
		  tablepane.add(goodsinfo.getRootpanel(), goodsinfo.getSaveCommandString(),0);
		 priceinfo=new GoodsPrice_ste(this);//价格管理
		 model.add(priceinfo);
		  tablepane.add(priceinfo.getRootpanel(), priceinfo.getSaveCommandString(),1);
		 accept=new GoodsAccept_ste(this);//近期进货
		 model.add(accept);
	  	 tablepane.add(accept.getRootpanel(), accept.getSaveCommandString(),2);
	  	 storage=new GoodsStorage_ste(this);//近期库存
	  	 model.add(storage);
	  	 tablepane.add(storage.getRootpanel(), storage.getSaveCommandString(),3);
	  	 saleinfo=new GoodsRecentSale_ste(this);//近期销售
	  	 model.add(saleinfo);
	  	 tablepane.add(saleinfo.getRootpanel(), saleinfo.getSaveCommandString(),4);
	  	 changeprice=new RecentChangePrice_ste(this);// 近期调价
	  	 model.add(changeprice);
	  	 tablepane.add(changeprice.getRootpanel(), changeprice.getSaveCommandString(),5);
	  	 promotion=new GoodsRecentPromotion_ste(this);//近期促销
	  	 model.add(promotion);
	  	tablepane.add(promotion.getRootpanel(),promotion.getSaveCommandString(),6);

		 ReportAssist.setHotkey(this.getRootPane(), this);
		 this.setPreferredSize(this.getToolkit().getScreenSize());
	     this.setLocation(0, 0);  
		 toolbar = new ReportToolBar(this);
		 cp.add(toolbar, BorderLayout.NORTH);
	
		
	
	}
	
	
	 /**
	  * The query command toggles between run and stop; anything else goes only to the selected
	  * tab's model.
	  */
	 public void actionPerformed(ActionEvent e) {
		  if(!(e.getActionCommand().equals("查询"))){
			  CSteModel m=model.elementAt(tablepane.getSelectedIndex());
			  m.actionPerformed(e);
		  }else
			  if(!isquerying)doQuery();
			  else{
				  stopQuery();
			  }
	  }
	/**
	 * The limit is wrapped in parentheses so its OR stays grouped when doQuery joins it with AND.
	 * For a user whose location id is 12 it returns " (placepointid = 12 or placepointid=0)",
	 * including the leading space.
	 */
	protected String getOtherWheres() {
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		System.out.println("  and placepointid = "+placepointid);

		return " (placepointid = " + placepointid+" or placepointid=0)"; //0表示公共货位
	}
	
	 
	private Querycond querycond = null;
	private CQueryDialog querydlg = null;
	/**
	 * The dialog and condition set are created once, and the where text is later read from the
	 * same Querycond object that was handed to the dialog.
	 */
	public void doQuery() {
		     if (querydlg == null) {
		            querydlg = new CQueryDialog( this, " 查询条件 ", null);
		            querycond = getQuerycond();
		            querydlg.initControl(querycond);
		            querydlg.pack();
		       }
		     querydlg.setVisible(true);
		     boolean confirm = querydlg.isConfirm();
			        // Cancelling returns before any flag or label changes.
			        if (!confirm)return;
			try {
				
				mywheres = querycond.getWheres();
				// A null clause becomes empty so the equals test and the string joins below work.
				if(mywheres==null)mywheres="";
				System.out.println("mywheres is "+mywheres);
				isquerying=true;
				toolbar.setQuerybuttonText("停止");
				goodsinfo.doRetrieve(mywheres);		
				// With no user conditions the price report gets only the location limit.
				// Otherwise, for "goodsid = 5" it gets "goodsid = 5 and (placepointid = 12 or
				// placepointid=0)", where the limit's leading space separates it from "and".
				if(mywheres.equals(""))
					priceinfo.doRetrieve(getOtherWheres());
				else
					priceinfo.doRetrieve(mywheres+" and"+getOtherWheres());
				accept.doRetrieve(mywheres);
				storage.doRetrieve(mywheres);	
				saleinfo.doRetrieve(mywheres);
				changeprice.doRetrieve(mywheres);
				promotion.doRetrieve(mywheres);
				// Started only after all seven retrieve calls. The lambda only clears isquerying;
				// the toolbar is passed in separately.
				new ReportQueryThread(model, () -> isquerying = false,toolbar).start();
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("singlegoodsintegral",e);
			}
		
	  }
	
	/**
	 * Builds the six condition lines on the first call and returns the cached set afterwards;
	 * goodsid is typed as a number while the other five are text.
	 */
	public Querycond getQuerycond() {
		        if (querycond != null)
		            return querycond;

		        //以下为定义对应查询面板的查询字段
		        querycond = new Querycond();
		        DBColumnDisplayInfo colinfo;
		        colinfo = new DBColumnDisplayInfo("opcode", "VARCHAR","货品操作码");
		        querycond.add(new Querycondline(querycond, colinfo));
		        colinfo = new DBColumnDisplayInfo("goodsname", "VARCHAR","货品名称");
		        querycond.add(new Querycondline(querycond, colinfo));
		        colinfo = new DBColumnDisplayInfo("goodstype", "VARCHAR","货品规格");
		        querycond.add(new Querycondline(querycond, colinfo));
		        colinfo = new DBColumnDisplayInfo("goodsunit", "VARCHAR","货品基本单位");
		        querycond.add(new Querycondline(querycond, colinfo));
		        colinfo = new DBColumnDisplayInfo("prodarea", "VARCHAR","货品产地");
		        querycond.add(new Querycondline(querycond, colinfo));
		         colinfo = new DBColumnDisplayInfo("goodsid", "number","货品ID" );
		        querycond.add(new Querycondline(querycond, colinfo));
		        
		       return querycond;
		}
		 String mywheres=null;

		  protected void processWindowEvent(WindowEvent e) {
		    super.processWindowEvent(e);
		 
		  }
		 
		  /**
		   * Standalone launch; closing the window exits the JVM.
		   */
		  public static void main(String[] args) {
			  SingleGoodsIntegral_frame w = new SingleGoodsIntegral_frame();
			    w.addWindowListener(new WindowAdapter() {
			      public void windowClosing(WindowEvent e) {
			        System.exit(0);
			      }
			    });
			    w.setVisible(true);
			    w.pack();
			  }
		  private boolean isquerying=false;
		  /**
		   * Asks every model to stop, then resets the label and flag at once without waiting for
		   * the models.
		   */
		  protected void stopQuery() {
				for(int i=0;i<model.size();i++){
					CSteModel m=model.elementAt(i);
					m.stopQuery();
				}
				toolbar.setQuerybuttonText("查询");
				isquerying=false;
			}
}
