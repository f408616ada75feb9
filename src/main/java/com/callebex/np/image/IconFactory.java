/*
 * Draws the framework's small icons into 16x16 ARGB images when the class loads and keeps them in
 * public static fields. calendar() paints a white page with a red header, two binding marks and
 * rows of day marks. query() draws an antialiased magnifier. The placeholder image is never drawn
 * on, so it stays fully transparent.
 */
package com.callebex.np.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/** The framework's icons, drawn in code: calendar, transparent placeholder, query. */
public class IconFactory {
    /** 16x16 calendar, shown next to date editors */
    public static Icon iccalendar16 = calendar();
    /** 16x16 transparent placeholder */
    public static CIcon ictransp = new CIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    /** 16x16 magnifier of the query button */
    public static Icon icquery = query();

    private static CIcon calendar() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(1, 2, 14, 13);
        g.setColor(new Color(200, 40, 40));
        g.fillRect(1, 2, 14, 4);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(1, 2, 13, 12);
        g.drawLine(4, 0, 4, 3);
        g.drawLine(11, 0, 11, 3);
        g.setColor(Color.GRAY);
        // Three rows of marks at y 8, 10 and 12, each with four marks at x 3, 6, 9 and 12.
        for (int y = 8; y <= 12; y += 2) {
            for (int x = 3; x <= 12; x += 3) {
                g.fillRect(x, y, 2, 1);
            }
        }
        // Releases the drawing context; the finished image stays in the returned icon.
        g.dispose();
        return new CIcon(img);
    }

    private static CIcon query() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(30, 80, 160));
        // A 2-pixel ring, then a thicker 3-pixel handle from the ring's lower right toward the
        // corner.
        g.setStroke(new BasicStroke(2f));
        g.drawOval(2, 2, 8, 8);
        g.setStroke(new BasicStroke(3f));
        g.drawLine(9, 9, 14, 14);
        g.dispose();
        return new CIcon(img);
    }
}
