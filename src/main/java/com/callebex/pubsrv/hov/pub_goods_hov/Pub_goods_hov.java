/*
 * Describes a single-goods picker for the lookup base class: nine grid columns of goods with
 * factory and package, the select behind them, three search fields and a title.
 * Multi_pub_goods_hov reuses all of it and changes only the title and the single-match return. The
 * model and getColumns name the first nine columns of the inner select, in the same order.
 */
package com.callebex.pubsrv.hov.pub_goods_hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of one goods in use (pub_goods with its factory and package), goodsid first; callers read
 * goodsid and the goods' opcode, name, spec, unit, origin and package (goodsdtlid, packsize).
 */
public class Pub_goods_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("goodsid", "number", "货品ID", false));
        cols.add(new DBColumnDisplayInfo("opcode", "varchar", "操作码", false));
        cols.add(new DBColumnDisplayInfo("goodsname", "varchar", "品名", false));
        cols.add(new DBColumnDisplayInfo("goodstype", "varchar", "规格", false));
        cols.add(new DBColumnDisplayInfo("goodsunit", "varchar", "单位", false));
        cols.add(new DBColumnDisplayInfo("prodarea", "varchar", "产地", false));
        cols.add(new DBColumnDisplayInfo("factoryname", "varchar", "生产厂家", false));
        cols.add(new DBColumnDisplayInfo("goodsdtlid", "number", "包装ID", false));
        cols.add(new DBColumnDisplayInfo("packsize", "number", "包装数量", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // The inner select is wrapped as goods, so filters added around it can name its plain
        // columns, including usestatus and accflag, which the grid does not show. Both joins are
        // left joins: goods without a factory or package still appear with those fields empty, and
        // a goods with several package rows appears once per package.
        return "select * from (select g.goodsid,g.opcode,g.goodsname,g.goodstype,g.goodsunit,g.prodarea,f.factoryname,d.goodsdtlid,d.packsize"
                + ",g.usestatus,g.accflag from pub_goods g left join pub_factory_v f on f.factoryid = g.factoryid"
                + " left join pub_goods_detail d on d.goodsid = g.goodsid where g.usestatus = 1) goods"
                + " order by opcode";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        DBColumnDisplayInfo opcode = new DBColumnDisplayInfo("opcode", "varchar", "操作码", false);
        opcode.setUppercase(true);
        querycond.add(new Querycondline(querycond, opcode));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsname", "varchar", "品名", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsid", "number", "货品ID", false)));
        // Goods can be searched by operation code, name or id, but not by factory or package.
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"goodsid", "opcode", "goodsname", "goodstype", "goodsunit", "prodarea", "factoryname", "goodsdtlid", "packsize"};
    }

    public String getDesc() {
        return "选择货品";
    }
}
