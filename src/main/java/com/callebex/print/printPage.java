/*
 * Fixed page format for price labels: 76 by 297 mm, with width and height converted to points and
 * the imageable area starting at the origin.
 */
package com.callebex.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class printPage extends PageFormat {
    double w = 76;
    double h = 297;

    public printPage() {
    }

    public double getWidth() {
        // Millimetres to points: 76 mm is about 215 points.
        return w / 25.4 * 72;
    }

    /**
     * 297 mm is about 842 points.
     */
    public double getHeight() {
        return h / 25.4 * 72;
    }

    public double getImageableX() {
        return 0.0;
    }

    public double getImageableY() {
        return 0.0;
    }

    public double getImageableWidth() {
        // Unlike getWidth and getHeight, the imageable width and height return the raw millimetre
        // numbers 76 and 297, not points.
        return w / 1.0;
    }

    public double getImageableHeight() {
        return h / 1.0;
    }

    /**
     * The remaining overrides only delegate to PageFormat.
     */
    public Paper getPaper() {
        return super.getPaper();
    }

    public void setPaper(Paper paper) {
        super.setPaper(paper);
    }

    public void setOrientation(int orientation) throws
            IllegalArgumentException {
        super.setOrientation(orientation);
    }

    public int getOrientation() {
        return super.getOrientation();
    }

    public double[] getMatrix() {
        return super.getMatrix();
    }
}
