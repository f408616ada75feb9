/*
 * Draws the chart as a pie instead of bars. It sums the positive values from chartData(), then
 * draws one slice per positive row clockwise from the top. Each slice gets a coloured legend entry
 * with its label, value and percent share. Rows with zero or negative values count toward neither
 * the total nor the slices.
 */
package com.callebex.np.gui.stechart;

import com.callebex.np.gui.control.CFrame;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.util.List;

/**
 * A report drawn as a pie: one slice per row with a positive value, labelled with
 * getCategoryColname() and sized by getValueColname(), with a legend of the shares.
 */
public abstract class CStePiechartModel extends CStechartModel {

    public CStePiechartModel(CFrame frame, String title) {
        super(frame, title);
    }

    protected void drawChart(Graphics2D g, int width, int height) {
        List<Object[]> data = chartData();
        BigDecimal total = BigDecimal.ZERO;
        for (Object[] d : data) {
            if (((BigDecimal) d[1]).signum() > 0) {
                total = total.add((BigDecimal) d[1]);
            }
        }
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        // When no value is positive there is nothing to divide by, so only the centred 没有数据 text
        // is drawn.
        if (total.signum() <= 0) {
            g.drawString("没有数据", width / 2 - fm.stringWidth("没有数据") / 2, height / 2);
            return;
        }
        int legendw = 220;
        // The diameter leaves room for a 220-pixel legend and the margins, with at least 10
        // pixels. For example, 640x400 gives min(380, 340) = 340.
        int d = Math.max(10, Math.min(width - legendw - 40, height - 60));
        int x = 20;
        int y = 40;
        String t = (getCategoryTitle() == null ? "" : getCategoryTitle()) + " / "
                + (getValueTitle() == null ? "" : getValueTitle());
        g.drawString(t, x, 20);
        // 90 degrees is the top. The negative extents below draw clockwise, and start goes down by
        // each exact arc, so rounding does not add up from slice to slice.
        double start = 90;
        int ly = y;
        int i = 0;
        for (Object[] row : data) {
            BigDecimal v = (BigDecimal) row[1];
            if (v.signum() <= 0) {
                continue;
            }
            double share = v.doubleValue() / total.doubleValue();
            double arc = 360 * share;
            Color c = COLORS[i++ % COLORS.length];
            g.setColor(c);
            // The extent is rounded up, so neighbouring slices overlap slightly rather than
            // leaving gaps.
            g.fillArc(x, y, d, d, (int) Math.round(start), -(int) Math.ceil(arc));
            start -= arc;
            g.fillRect(x + d + 30, ly, 12, 12);
            g.setColor(Color.BLACK);
            // The share is shown with one decimal, e.g. 0.25 shows as "25.0".
            String pct = new BigDecimal(share * 100).setScale(1, java.math.RoundingMode.HALF_UP).toPlainString();
            g.drawString(row[0] + "  " + v.toPlainString() + " (" + pct + "%)", x + d + 48, ly + 11);
            ly += fm.getHeight() + 4;
        }
        g.setColor(Color.DARK_GRAY);
        g.drawOval(x, y, d, d);
    }
}
