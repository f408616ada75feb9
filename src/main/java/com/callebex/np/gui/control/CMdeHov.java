package com.callebex.np.gui.control;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.filedb.FiledbManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Master-detail lookup: the master rows as in CHovBase, and below them the detail rows of the
 * selected master row, read from getDetailtablename() (or the detail file offline) where
 * getDetailcolname() equals the master's getMastercolname() value.
 */
public abstract class CMdeHov extends CHovBase {
    private DBTableModel dtlmodel;
    private CTable dtltable;
    private String dtlfilename = "";

    public CMdeHov() {
        super();
    }

    protected abstract DBTableModel createDetailTablemodel();

    protected abstract String getDetailtablename();

    /** master key column */
    protected abstract String getMastercolname();

    /** detail column matching the master key */
    protected abstract String getDetailcolname();

    /** the detail grid (read-only); its callers take the lines selected in it, one or several */
    protected CTable createDetailTable() {
        CTable t = new CTable(dtlmodel);
        t.setReadonly(true);
        t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        return t;
    }

    /** the detail grid; after showDialog it holds the details of the chosen master row */
    public CTable getDtltable() {
        return dtltable;
    }

    /** the offline file of the detail rows */
    public void setDtlfilename(String name) {
        dtlfilename = name == null ? "" : name;
    }

    /** presets the next showDialog: filter column and value, other wheres; it then queries at once */
    public void doSelectHov(String colname, String value, Object unused, String otherwheres) {
        preset(colname, value, otherwheres, true);
    }

    void buildContent(HovDialog dlg) {
        dtlmodel = createDetailTablemodel();
        JPanel cp = new JPanel(new BorderLayout());
        cp.add(buildQuerypanel(), BorderLayout.NORTH);
        dlgtable = createDlgtable();
        dtltable = createDetailTable();
        CScrollPane mp = new CScrollPane(dlgtable);
        mp.setPreferredSize(new Dimension(800, 220));
        CScrollPane dp = new CScrollPane(dtltable);
        dp.setPreferredSize(new Dimension(800, 200));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mp, dp);
        split.setResizeWeight(0.5);
        cp.add(split, BorderLayout.CENTER);
        cp.add(buildButtonpanel(), BorderLayout.SOUTH);
        dlg.setContentPane(cp);
        installKeys(cp);
        dlgtable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    loadDetail(dlgtable.getSelectedRow());
                }
            }
        });
    }

    protected void reset() {
        super.reset();
        if (dtlmodel != null) {
            dtlmodel.clearAll();
        }
    }

    /** shows the detail rows of a master row (none for -1) */
    void loadDetail(int masterrow) {
        if (dtlmodel == null) {
            return;
        }
        DBTableModel mm = (DBTableModel) tablemodel;
        if (masterrow < 0 || masterrow >= mm.getRowCount()) {
            dtlmodel.clearAll();
            return;
        }
        String key = mm.getItemValue(masterrow, getMastercolname());
        if (key == null || key.length() == 0) {
            dtlmodel.clearAll();
            return;
        }
        try {
            DBTableModel rows;
            if (isUsefile()) {
                rows = filterRows(FiledbManager.loadDatafile(dtlfilename),
                        new String[][] {{getDetailcolname(), "=", key}});
            } else {
                String sql = "select * from " + getDetailtablename() + " where " + getDetailcolname() + " = "
                        + literal(key);
                rows = new RemotesqlHelper().doSelect(sql, 0, com.callebex.np.util.DefaultNPParam.fetchmaxrow);
            }
            dtlmodel.clearAll();
            dtlmodel.bindMemds(rows);
            // the grid ends with an empty line: its callers take the rows before the last one
            dtlmodel.appendRow();
            for (int r = 0; r < dtlmodel.getRowCount(); r++) {
                dtlmodel.setdbStatus(r, 0);
            }
            dtltable.autoSize();
        } catch (Exception e) {
            e.printStackTrace();
            dtlmodel.clearAll();
            errorMessage("查询细单错误", e.getMessage());
        }
    }
}
