/*
 * Builds a stock-picking lookup whose grid and query both follow five dimension flags, and passes
 * typed quantities to an optional callback. The flags must be set before createTablemodel and
 * getDefaultsql run, because both read them to decide which columns show and which dimensions are
 * grouped. Edits in the two editable quantity columns reach onQtyedited through a model listener,
 * and a pack count is first turned into a goods quantity. onOk lets the callback veto the choice
 * before the base dialog handles it, and onOk and onCancel report to the callback afterwards.
 */
package com.callebex.pubsrv.stqtyhov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Hovcallback;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.util.DecimalHelper;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Stock picker: the stock (bms_st_qty_lst) with a quantity above zero, one row per goods and per
 * the dimensions switched on by the flags (package, batch, lot, shelf, goods status). The user
 * types a quantity in editgoodsqty (or in packs in editpackqty); each typed quantity is passed to
 * the Hovcallback row by row.
 */
public class Dynstqty_hov extends CHovBase {
    /**
     * All five flags start false, so by default the lookup shows one row per storage and goods
     * with no package, batch, lot, shelf or status columns.
     */
    private boolean goodsdtlflag = false;
    private boolean lotflag = false;
    private boolean batchflag = false;
    private boolean posflag = false;
    private boolean usestatusflag = false;
    /**
     * Optional; every use checks for null, so without it edits are only converted and OK and
     * cancel run just the base handling.
     */
    private Hovcallback hovcallback = null;

    public void setGoodsdtlflag(boolean b) {
        goodsdtlflag = b;
    }

    public void setLotflag(boolean b) {
        lotflag = b;
    }

    public void setBatchflag(boolean b) {
        batchflag = b;
    }

    public void setPosflag(boolean b) {
        posflag = b;
    }

    public void setUsestatusflag(boolean b) {
        usestatusflag = b;
    }

    public void setHovcallback(Hovcallback callback) {
        hovcallback = callback;
    }

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        // Every column is in the model whatever the flags; a false flag only hides it, so reading
        // by column name, such as packsize in onQtyedited, still finds the column.
        addColumn(cols, "editgoodsqty", "number", "数量", true);
        addColumn(cols, "editpackqty", "number", "件数", goodsdtlflag);
        addColumn(cols, "goodsqty", "number", "库存数量", true);
        addColumn(cols, "opcode", "varchar", "操作码", true);
        addColumn(cols, "goodsname", "varchar", "品名", true);
        addColumn(cols, "goodstype", "varchar", "规格", true);
        addColumn(cols, "goodsunit", "varchar", "单位", true);
        addColumn(cols, "packname", "varchar", "包装", goodsdtlflag);
        addColumn(cols, "packsize", "number", "包装数量", goodsdtlflag);
        addColumn(cols, "batchno", "varchar", "批次", batchflag);
        addColumn(cols, "lotno", "varchar", "批号", lotflag);
        addColumn(cols, "invaliddate", "date", "有效期至", lotflag);
        addColumn(cols, "posno", "varchar", "货架", posflag);
        addColumn(cols, "goodsstatus", "varchar", "货品状态", usestatusflag);
        addColumn(cols, "storagename", "varchar", "保管帐", true);
        // These ids and codes are always hidden but stay in the model the callback receives; their
        // names must match the select list of getDefaultsql.
        String[] hidden = {"goodsid", "goodsno", "currencyname", "goodsdtlid", "batchid", "lotid", "posid",
                "goodsstatusid", "storageid", "storageopcode"};
        for (int i = 0; i < hidden.length; i++) {
            addColumn(cols, hidden[i], "varchar", hidden[i], false);
        }
        final DBTableModel model = new DBTableModel(cols);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Only a single-row update of one real column counts; a whole-row event carries
                // TableModelEvent.ALL_COLUMNS (-1), so the fireTableRowsUpdated in onQtyedited
                // does not come back here and loop.
                if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0
                        && e.getFirstRow() == e.getLastRow() && e.getColumn() >= 0) {
                    onQtyedited(model, e.getFirstRow(), model.getColumninfo(e.getColumn()).getColname());
                }
            }
        });
        return model;
    }

    private static void addColumn(Vector<DBColumnDisplayInfo> cols, String name, String type, String title,
            boolean shown) {
        // Readonly is decided by name: only editgoodsqty and editpackqty start with edit, so they
        // are the only cells the user can type into.
        DBColumnDisplayInfo col = new DBColumnDisplayInfo(name, type, title, false);
        col.setReadonly(!name.startsWith("edit"));
        col.setHide(!shown);
        cols.add(col);
    }

    /**
     * A quantity typed in packs is turned into goods quantity first; then the row goes to the
     * callback.
     */
    private void onQtyedited(DBTableModel model, int row, String colname) {
        if (!colname.equalsIgnoreCase("editgoodsqty") && !colname.equalsIgnoreCase("editpackqty")) {
            return;
        }
        // The raw typed value is what the callback gets, so after a pack edit it receives the pack
        // count with colname editpackqty, not the converted quantity.
        String value = model.getItemValue(row, colname);
        if (colname.equalsIgnoreCase("editpackqty")) {
            // Example: 3 packs with packsize 12 put 36 into editgoodsqty, computed by
            // DecimalHelper.multi with 4 as its last argument; the whole row is then refreshed.
            model.getRecordThunk(row).setElementAt(
                    DecimalHelper.multi(value, model.getItemValue(row, "packsize"), 4),
                    model.getColumnIndex("editgoodsqty"));
            model.fireTableRowsUpdated(row, row);
        }
        if (hovcallback != null) {
            hovcallback.hovcallback_itemvaluechanged(row, colname, value, model);
        }
    }

    /**
     * Groups the stock by goods and storage and by each dimension whose flag is on; the columns of
     * the other dimensions stay empty. Wrapped in an outer select so that the conditions and the
     * other wheres apply to the result columns.
     */
    public String getDefaultsql() {
        // cols is the select list and groups the matching group-by list; storageopcode is an alias
        // in the select while the group-by uses the plain st.opcode.
        StringBuilder cols = new StringBuilder(
                "q.storageid,st.storagename,st.opcode storageopcode,q.goodsid,g.opcode,g.goodsno,g.goodsname,"
                + "g.currencyname,g.goodstype,g.goodsunit,g.accflag");
        StringBuilder groups = new StringBuilder(
                "q.storageid,st.storagename,st.opcode,q.goodsid,g.opcode,g.goodsno,g.goodsname,"
                + "g.currencyname,g.goodstype,g.goodsunit,g.accflag");
        // Each dimension adds either its real columns to both lists or null constants under the
        // same names, so the result always has the columns the model expects; with only batchflag
        // on, rows split by batch while packname, lotno, posno and goodsstatus come back empty.
        addDimension(cols, groups, goodsdtlflag, "q.goodsdtlid,d.packname,d.packsize",
                "null goodsdtlid,null packname,null packsize");
        addDimension(cols, groups, batchflag, "q.batchid,b.batchno", "null batchid,null batchno");
        addDimension(cols, groups, lotflag, "q.lotid,l.lotno,l.invaliddate", "null lotid,null lotno,null invaliddate");
        addDimension(cols, groups, posflag, "q.posid,p.posno", "null posid,null posno");
        addDimension(cols, groups, usestatusflag, "q.goodsstatusid,s.goodsstatus",
                "null goodsstatusid,null goodsstatus");
        // editgoodsqty and editpackqty are selected as null so each row arrives with empty input
        // cells; having drops groups whose total is zero or less, and the outer select * lets
        // conditions on result names such as goodsqty or opcode apply to the grouped rows.
        return "select * from (select " + cols + ",sum(q.goodsqty) goodsqty,null editgoodsqty,null editpackqty"
                + " from bms_st_qty_lst q"
                + " join pub_goods g on g.goodsid = q.goodsid"
                + " left join bms_st_def st on st.storageid = q.storageid"
                + " left join pub_goods_detail d on d.goodsdtlid = q.goodsdtlid"
                + " left join bms_batch_def b on b.batchid = q.batchid"
                + " left join bms_lot_def l on l.lotid = q.lotid"
                + " left join bms_storer_pos p on p.posid = q.posid"
                + " left join bms_goods_status s on s.goodsstatusid = q.goodsstatusid"
                + " group by " + groups + " having sum(q.goodsqty) > 0) stqty";
    }

    private static void addDimension(StringBuilder cols, StringBuilder groups, boolean flag, String on,
            String off) {
        // An off dimension goes only into the select list, since null constants need no grouping.
        if (flag) {
            cols.append(',').append(on);
            groups.append(',').append(on);
        } else {
            cols.append(',').append(off);
        }
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        // The three conditions use result column names of the outer select, goodsid being numeric.
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("opcode", "varchar", "操作码", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsname", "varchar", "品名", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsid", "number", "货品ID", false)));
        return querycond;
    }

    public String getDesc() {
        return "选择货品输入数量";
    }

    /** the quantity columns are typed in, so the grid is editable */
    protected void on_retrieved() {
        dlgtable.setReadonly(false);
        super.on_retrieved();
    }

    /** the user types quantities, so a single row is not returned at once */
    protected boolean autoReturn() {
        return false;
    }

    protected void onOk() {
        // row is -1 when there is no table; otherwise it is the selected row as the table reports
        // it, passed on to the callback unchanged.
        int row = dlgtable == null ? -1 : dlgtable.getSelectedRow();
        // A false answer returns before super.onOk and hovcallback_ok, so a rejected choice goes
        // no further.
        if (hovcallback != null && !hovcallback.hovcallback_checkresult(row, (DBTableModel) tablemodel, dlgtable)) {
            return;
        }
        super.onOk();
        // The callback hears of OK only after the base class has handled it, with the same row and
        // model that were checked.
        if (hovcallback != null) {
            hovcallback.hovcallback_ok(row, (DBTableModel) tablemodel, dlgtable);
        }
    }

    protected void onCancel() {
        super.onCancel();
        if (hovcallback != null) {
            hovcallback.hovcallback_cancel();
        }
    }
}
