/*
 * Draws query results as a bar chart on a panel placed below the query model's toolbar.
 * chartData() reads each row's category and numeric value from the current DBTableModel.
 * drawChart() scales the bars between the smallest and largest values, always including zero, and
 * draws a y axis with five labelled grid lines plus category labels cut to fit. The panel repaints
 * when a query finishes or when another model's rows are set through setDBtableModel.
 * CStePiechartModel overrides drawChart but reuses chartData and COLORS.
 */
package com.callebex.np.gui.stechart;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A report drawn as a bar chart: one bar per row, labelled with getCategoryColname() and as high
 * as getValueColname(). The rows are its own query's or those of another model
 * (setDBtableModel).
 */
public abstract class CStechartModel extends CQueryStemodel {
    /**
     * Palette shared with the pie chart; bar or slice i takes COLORS[i % 10].
     */
    static final Color[] COLORS = { new Color(66, 133, 244), new Color(219, 68, 55), new Color(244, 180, 0),
        new Color(15, 157, 88), new Color(171, 71, 188), new Color(0, 172, 193), new Color(255, 112, 67),
        new Color(158, 157, 36), new Color(92, 107, 192), new Color(240, 98, 146) };

    private JPanel chartroot = null;
    private JPanel chartpanel = null;

    public CStechartModel(CFrame frame, String title) {
        super(frame, title);
    }

    /** the column that names the bars */
    protected abstract String getCategoryColname();

    protected abstract String getCategoryTitle();

    /** the number column that gives the bar heights */
    protected abstract String getValueColname();

    protected abstract String getValueTitle();

    /** the toolbar above the chart */
    public JPanel getRootpanel() {
        // Built on the first call and then returned from the cache. The toolbar is assigned to the
        // inherited field, and the optional second toolbar goes below the chart.
        if (chartroot == null) {
            chartroot = new JPanel(new BorderLayout());
            toolbar = createToolbar();
            if (toolbar != null) {
                chartroot.add(toolbar, BorderLayout.NORTH);
            }
            JPanel second = createSecondtoolbar();
            if (second != null) {
                chartroot.add(second, BorderLayout.SOUTH);
            }
            chartpanel = new JPanel() {
                private static final long serialVersionUID = 1L;

                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // Draws on a copy of the Graphics, so the antialias hint and the strokes set
                    // in drawChart don't carry over to other painting. The copy is disposed
                    // afterwards.
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    drawChart(g2, getWidth(), getHeight());
                    g2.dispose();
                }
            };
            chartpanel.setBackground(Color.WHITE);
            chartpanel.setPreferredSize(new Dimension(640, 400));
            chartroot.add(chartpanel, BorderLayout.CENTER);
        }
        return chartroot;
    }

    /** shows a copy of the rows of another model (a list of the same data) */
    public void setDBtableModel(DBTableModel m) {
        DBTableModel copy = null;
        if (m != null) {
            // A null model is passed on as null. Otherwise the chart gets a structural copy bound
            // to m's rows, and it repaints at once instead of waiting for a query.
            copy = m.copyStruct();
            copy.bindMemds(m);
        }
        super.setDBtableModel(copy);
        repaintChart();
    }

    protected void on_retrieved() {
        super.on_retrieved();
        repaintChart();
    }

    private void repaintChart() {
        if (chartpanel != null) {
            chartpanel.repaint();
        }
    }

    /** the categories and values of the rows (deleted rows and empty values left out) */
    List<Object[]> chartData() {
        List<Object[]> data = new ArrayList<Object[]>();
        DBTableModel m = getDBtableModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (m.getdbStatus(r) == 3) {
                continue;
            }
            String v = m.getItemValue(r, getValueColname());
            if (v == null || v.trim().length() == 0) {
                continue;
            }
            try {
                String c = m.getItemValue(r, getCategoryColname());
                // A value that fails to parse throws before add, so its row is dropped entirely. A
                // null category becomes "".
                data.add(new Object[] { c == null ? "" : c, new BigDecimal(v.trim()) });
            } catch (NumberFormatException e) {
                // not a number: no bar
            }
        }
        return data;
    }

    /** draws the chart into a width x height area */
    protected void drawChart(Graphics2D g, int width, int height) {
        List<Object[]> data = chartData();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        if (data.isEmpty()) {
            g.drawString("没有数据", width / 2 - fm.stringWidth("没有数据") / 2, height / 2);
            return;
        }
        // max and min start at zero, so the scale always includes the zero line. Values 20 and 50
        // give min 0 and max 50, so bars rise from the axis.
        BigDecimal max = BigDecimal.ZERO;
        BigDecimal min = BigDecimal.ZERO;
        for (Object[] d : data) {
            max = max.max((BigDecimal) d[1]);
            min = min.min((BigDecimal) d[1]);
        }
        int left = 70;
        int right = 20;
        int top = 30;
        int bottom = 50;
        int plotw = Math.max(1, width - left - right);
        int ploth = Math.max(1, height - top - bottom);
        double span = max.subtract(min).doubleValue();
        // When all values are zero the span would be 0; 1 avoids dividing by zero.
        if (span == 0) {
            span = 1;
        }
        // The zero line sits below the top in proportion to max/span. With min -10, max 30 and
        // ploth 200, the span is 40 and zeroy is top+150.
        int zeroy = top + (int) (ploth * max.doubleValue() / span);
        g.drawString(getValueTitle() == null ? "" : getValueTitle(), 5, top - 10);
        String ct = getCategoryTitle() == null ? "" : getCategoryTitle();
        g.drawString(ct, left + plotw / 2 - fm.stringWidth(ct) / 2, height - 8);
        g.drawLine(left, top, left, top + ploth);
        g.drawLine(left, zeroy, left + plotw, zeroy);
        for (int i = 0; i <= 4; i++) {
            // Five ticks from bottom to top: min, then min plus a quarter, half and three quarters
            // of the span, then max.
            double v = min.doubleValue() + span * i / 4;
            int y = top + ploth - (int) (ploth * i / 4.0);
            // Rounded to two decimals and stripped of trailing zeros, so 12.50 shows as "12.5" and
            // 3.00 as "3".
            String s = new BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            g.drawString(s, left - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
            g.setColor(new Color(230, 230, 230));
            g.drawLine(left + 1, y, left + plotw, y);
            g.setColor(Color.BLACK);
        }
        // Integer division leaves any leftover pixels at the right edge. Each bar fills two thirds
        // of its slot, with at least 2 pixels.
        int slot = plotw / data.size();
        int barw = Math.max(2, slot * 2 / 3);
        for (int i = 0; i < data.size(); i++) {
            double v = ((BigDecimal) data.get(i)[1]).doubleValue();
            int h = (int) (ploth * Math.abs(v) / span);
            int x = left + i * slot + (slot - barw) / 2;
            // Positive bars grow up from the zero line and negative ones down. The height is at
            // least 1, so a zero value still shows as a line.
            int y = v >= 0 ? zeroy - h : zeroy;
            g.setColor(COLORS[i % COLORS.length]);
            g.fillRect(x, y, barw, Math.max(h, 1));
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1f));
            g.drawRect(x, y, barw, Math.max(h, 1));
            String label = (String) data.get(i)[0];
            if (fm.stringWidth(label) > slot) {
                // Removes characters until the label plus an ellipsis fits the slot, always
                // keeping at least one character.
                while (label.length() > 1 && fm.stringWidth(label + "…") > slot) {
                    label = label.substring(0, label.length() - 1);
                }
                label = label + "…";
            }
            g.drawString(label, left + i * slot + slot / 2 - fm.stringWidth(label) / 2, top + ploth + fm.getHeight());
        }
    }
}
