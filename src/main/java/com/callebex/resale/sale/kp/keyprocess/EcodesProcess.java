/*
 * Fills the ecodes column of the selected detail line with the electronic supervision codes that
 * the ecode service returns. A line whose ecodeflag is not 1 gets an info message instead. Goods
 * for which the service reports that no code input is needed are left unchanged.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.pubsrv.ecode.EcodeContext;
import com.callebex.pubsrv.ecode.EcodeServiceIF;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;

import java.util.List;

/**
 *  录入电子码
 */
public class EcodesProcess extends KeyprocBase
{
    public EcodesProcess(KpDocument kpdoc)
    {
        super(kpdoc);

        //处理关键字
        this.processkeycode = "ECODES";
    }

    @Override
    protected int process(String text)
    {
        KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
        KpFrame kpframe = kpdoc.getKpframe();
        //选中的行 
        int currow = kpframe.getTable().getSelectedRow();
        // Having no selected row is the only case that returns -1.
        if(currow<0){
            return -1;
        }
        
        // 是否为电子监管码商品 0:否, 1:是 
        String ecodeflag = kpdbmodel.getItemValue(currow, "ecodeflag");
        // 商品id
        String goodsid = kpdbmodel.getItemValue(currow, "goodsid");
        
        if(ecodeflag != null && "1".equals(ecodeflag))
        {
            EcodeServiceIF service = EcodeContext.getInstance().
                    getEcodeService(11);
            //某个商品是否需要录入电子监管码，是：返回true，否：返回false。
            if(service.isInputEcode(goodsid))
            {
                //返回当前系统的所有电子监管码
                List<String> ecodeList = service.getEcodeList();
                // List.toString renders the codes in brackets, such as [A, B], so the result is
                // never null.
                String ecodes = ecodeList.toString();
                if (ecodes == null || ecodes.trim().length() == 0)
                {
                    return 0;
                }
                // Strips the surrounding brackets so that A, B is stored; an empty list, rendered
                // as [], stores an empty string.
                ecodes = ecodes.substring(1, ecodes.trim().length() - 1);
                kpdbmodel.setItemValue(currow, "ecodes", ecodes);
            }
        }
        else
        {
            kpdoc.infoMessage("提示", "不是电子监管码货品无需采集");
        }
        return 0;
    } 
    
  

    @Override
    public String getName()
    {
        return "录入电子监管码";
    }
}
