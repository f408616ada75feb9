/*
 * Builds a readable summary of whole-order promotions from the local file database and reads a few
 * other locally stored lookups: IO devices of type 2, the sales flag of the current user's place
 * point, and the current user's special-authority rows. getMainMarket goes through every row of
 * ngpcs_promsales_v and turns each filled promotion id into one line of text. The other three
 * methods each run one filtered searchFile call. Failures are logged. getMainMarket then returns a
 * fixed failure text, and the other methods return null or whatever model they already hold.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;

import java.util.ArrayList;

import org.apache.log4j.Category;

/** 
 *  离线查询整单优惠信息
 */
public class QueryMainMarketofline
{
	public QueryMainMarketofline()
	{
	}
	Category logger = Category.getInstance(QueryMainMarketofline.class);

	public String getMainMarket()
	{
		try
		{
			// The whole view is loaded at once. A single row can carry any mix of the discount,
			// money-off and gift promotion ids, and each id that is filled adds its own line.
			DBTableModel promsales_dbmodel = FiledbManager.loadDatafile("ngpcs_promsales_v");
            String mainmarketinfo = "整单促销信息:\n";
            StringBuffer disinfo = new StringBuffer();//整单折扣
            StringBuffer presentinfo = new StringBuffer();
            StringBuffer favorinfo = new StringBuffer();//整单优惠
			for(int row=0;row<promsales_dbmodel.getRowCount();row++)
			{
				// A null or empty id means the row has no promotion of that kind, so the matching
				// line is skipped.
				String wdisid = promsales_dbmodel.getItemValue(row, "promwdiscountid");
                String wfavid = promsales_dbmodel.getItemValue(row, "promwfavourid");
                String wpreid = promsales_dbmodel.getItemValue(row, "promwpresentid");
                String wdistotalline = promsales_dbmodel.getItemValue(row, "wdistotalline");
                String wfavtotalline = promsales_dbmodel.getItemValue(row, "wfavtotalline");
                String wpretotalline = promsales_dbmodel.getItemValue(row, "wpretotalline");
                String wdiscount = promsales_dbmodel.getItemValue(row, "wdiscount");
                String presentname = promsales_dbmodel.getItemValue(row, "presentname");
                String presentqty  = promsales_dbmodel.getItemValue(row, "presentqty");
                String prommoney = promsales_dbmodel.getItemValue(row, "promprice");

                // These lists are created fresh for every row, so the contains checks below only
                // ever see an empty list.
                ArrayList<String> wdisidlist = new ArrayList<String>();
                ArrayList<String> wfavidlist = new ArrayList<String>();
                ArrayList<String> wpreidlist = new ArrayList<String>();
                if(wdisid!=null&&wdisid.length()>0&&!wdisidlist.contains(wdisid))
                {
                    wdiscount = DecimalHelper.multi(wdiscount, "100",2);
                    disinfo.append("购买金额满："+wdistotalline+"元,"+wdiscount+"折优惠.\n");
                }
                if(wfavid!=null&&wfavid.length()>0&&!wfavidlist.contains(wfavid))
                {
                    // The money-off amount is taken from the row's promprice column.
                    favorinfo.append("购买金额每满："+wfavtotalline+",优惠："+prommoney+"元.\n");
                }
                if(wpreid!=null&&wpreid.length()>0&&!wpreidlist.contains(wpreid))
                {
                    presentinfo.append("购买金额每满：" +wpretotalline + "元,赠送："+presentname + ",数量："+presentqty+".\n");
                }
			}

			// The "no promotions" text is added only when all three buffers are empty. The empty
			// buffers are still appended below, which adds nothing.
			if(disinfo.toString().length()==0&&favorinfo.toString().length()==0&&presentinfo.toString().length()==0)
			{
				mainmarketinfo =mainmarketinfo+"无整单促销信息";
			}
			// Lines come out grouped by kind: all discounts first, then money-off lines, then
			// gifts, whatever the row order.
			mainmarketinfo = mainmarketinfo+disinfo.toString()+favorinfo.toString()+presentinfo.toString();
			return mainmarketinfo;			
		}
		catch(NumberFormatException e)
		{
			logger.error("error",e);
		}
		catch(Exception e)
		{
			logger.error("error",e);
		}
		// Reached only after one of the catches above has logged the exception.
		return "查询促销策略失败";
	}
	
	public DBTableModel getIoDeviceModel() 
	{
		DBTableModel iodevicemodel = null;
		try
		{
			// Only devices whose devicetype equals "2" are returned, capped at
			// DefaultNPParam.fetchmaxrow rows.
			FiledbSearchCond cond = new FiledbSearchCond("devicetype","=","2");
			iodevicemodel = FiledbManager.searchFile("ngpcs_iodevice",new FiledbSearchCond[]{cond},DefaultNPParam.fetchmaxrow);
		}
		catch (Exception e)
		{
			logger.error("ERROR",e);
			e.printStackTrace();
		}
		// This is null when searchFile threw.
		return iodevicemodel;
	}
	
	public String getSalerFlag()
	{
		DBTableModel salermodel =null;
		// The place point id comes from the logged-in user and is the only filter used on the
		// view.
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		try
		{
			FiledbSearchCond cond = new FiledbSearchCond("placepointid","=",placepointid);
			salermodel = FiledbManager.searchFile("gpcs_placepoint_v",new FiledbSearchCond[]{cond},DefaultNPParam.fetchmaxrow);			
		}
		catch (Exception e)
		{
			logger.error("ERROR",e);
			e.printStackTrace();
		}
		// Null is returned both when the search threw and when no row matched. Otherwise only the
		// first row's salerflag is read.
		if(salermodel==null||salermodel.getRowCount()==0)
		{
			return null;
		}
		else
		{
			return salermodel.getItemValue(0, "salerflag");
		}
	}
	
	public DBTableModel getSpecialAuth()
    {
        DBTableModel specialauthmodel = null;
        String userid = ClientUserManager.getCurrentUser().getUserid();
        
        try
        {
            // Rows are matched on employeeid against the current user's user id.
            FiledbSearchCond cond = new FiledbSearchCond("employeeid","=",userid);
            specialauthmodel = FiledbManager.searchFile("ngpcs_specialauth",new FiledbSearchCond[]{cond},DefaultNPParam.fetchmaxrow);          
        }
        catch (Exception e)
        {
            logger.error("ERROR",e);
            e.printStackTrace();
        }
        return specialauthmodel;
    }
}
