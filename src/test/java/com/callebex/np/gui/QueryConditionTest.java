/*
 * Checks that condition lines turn into SQL where text, and that a model's fixed filter is joined
 * to the user's conditions. A small CSteModel subclass returns goods_v as its table and a given
 * string as its extra filter. The helper builds one line per column and adds it to the condition
 * set.
 */
package com.callebex.np.gui;

import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import org.junit.Test;

/** Query conditions: Querycond.getWheres and CSteModel.buildSelectSql. */
public class QueryConditionTest {

    /** a model over goods_v with a fixed filter */
    static class GoodsModel extends CSteModel {
        String other;

        GoodsModel(String other) {
            super();
            this.other = other;
        }

        public String getTablename() {
            return "goods_v";
        }

        protected String getOtherWheres() {
            return other;
        }
    }

    private static Querycondline line(Querycond q, String col, String type, String op, String value) {
        Querycondline l = new Querycondline(q, new DBColumnDisplayInfo(col, type, col));
        l.setOpvalue(op);
        l.setValue(value);
        q.add(l);
        return l;
    }

    @Test
    public void wheresOfVarcharNumberAndDateLines() {
        Querycond q = new Querycond();
        // Expected: the like value gets % on both sides and its quote doubled, the number stays
        // unquoted, the date goes through to_date, and the line with an empty value adds nothing.
        line(q, "goodsname", "varchar", "like", "o'k");
        line(q, "price", "number", ">=", "2.5");
        line(q, "credate", "date", "<=", "2024-03-01");
        line(q, "memo", "varchar", "=", "");
        assertEquals("goodsname like '%o''k%' and price >= 2.5"
                + " and credate <= to_date('2024-03-01','yyyy-mm-dd')", q.getWheres());
        // With every line cleared the result is an empty string, not a bare where.
        q.getQuerycondline("price").clearControl();
        q.getQuerycondline("goodsname").clearControl();
        q.getQuerycondline("credate").clearControl();
        assertEquals("", q.getWheres());
    }

    @Test
    public void selectJoinsWheresWithOtherWheres() {
        // Text containing or is put in parentheses on either side, and the filter's leading space
        // is dropped. An empty or null condition gives only the filter, or no where at all. A
        // trailing order by stays after the filter.
        assertEquals("select * from goods_v where price > 1 and (placepointid = 1 or placepointid = 0)",
                new GoodsModel("placepointid = 1 or placepointid = 0").buildSelectSql("price > 1"));
        assertEquals("select * from goods_v where (a = 1 or b = 2) and placepointid = 1",
                new GoodsModel(" placepointid = 1").buildSelectSql("a = 1 or b = 2"));
        assertEquals("select * from goods_v where placepointid = 1",
                new GoodsModel("placepointid = 1").buildSelectSql(""));
        assertEquals("select * from goods_v", new GoodsModel("").buildSelectSql(null));
        assertEquals("select * from goods_v where a = 1 and placepointid = 1 order by a desc",
                new GoodsModel("placepointid = 1").buildSelectSql("a = 1 order by a desc"));
    }
}
