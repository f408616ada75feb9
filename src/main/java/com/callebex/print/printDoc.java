package com.callebex.print;

import com.callebex.np.gui.control.DBTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Draws price labels for the rows of a DBTableModel and serves as both the Printable and the
 * Pageable of a print job. setPrinttext must be called before printing. Each page draws up to 14
 * rows, laid out two per band, reading goods fields by column name and drawing the price in large
 * red text. getPageFormat returns a new fixed-size printPage for every page.
 */
public class printDoc implements Printable, Pageable {
    public printDoc() {
    }

    DBTableModel printModel = null;
    int pagecount = 0;
    /**
     * Rows per page; PrintEngine computes its page count with the same 14.
     */
    int rowsofpage = 14;

    /**
     * Returns PAGE_EXISTS for every index, so printing stops only through the page count or range
     * the job was given; past the data, linestart is at or beyond the row count and nothing is
     * drawn.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws
            PrinterException {
        Graphics2D g2 = (Graphics2D) graphics;
        Font font1 = new Font("Dialog", Font.PLAIN, 9);
        g2.setFont(font1);
        int linestart = pageIndex * rowsofpage;
        int lineend = linestart + rowsofpage;
        int temp = printModel.getRowCount();
        if (lineend > temp) {
            lineend = temp;
        }
        int rowPoint = 50;
        int colPoint = 50;
        int tempNum = 0;
        // Rows alternate between two label positions: even tempNum at x 50 and odd at x 275, with
        // y stepping 100 per pair. The third row on a page (tempNum 2) has j 1 and is drawn at
        // (50, 150).
        for (int k = linestart; k < lineend; k++) {
            int j = tempNum / 2;
            if (tempNum % 2 == 0) {
                rowPoint = 50;
                colPoint = 50 + 100 * j;
            }
            else {
                rowPoint = rowPoint + 225;
                colPoint = 50 + 100 * j;
            }
            tempNum++;
            String goodsid = printModel.getItemValue(k, "goodsid");
            String goodsname = printModel.getItemValue(k, "goodsname");
            String goodstype = printModel.getItemValue(k, "goodstype");
            String goodsunit = printModel.getItemValue(k, "goodsunit");
            String prodarea = printModel.getItemValue(k, "prodarea");
            String price = printModel.getItemValue(k, "price");
            String placepointname = printModel.getItemValue(k,
                    "placepointname");
            printModel.getItemValue(k, "posno");
            Font font5 = new Font("Dialog", Font.PLAIN, 11);
            g2.setFont(font5);
            g2.drawString("样例药房" + placepointname, rowPoint + 40, colPoint + 16);
            g2.setFont(font1);
            g2.drawString("货品ID:" + goodsid, rowPoint + 2, colPoint + 28);
            g2.drawString("品名：" + goodsname, rowPoint + 2, colPoint + 40);
            g2.drawString("产地：" + prodarea, rowPoint + 2, colPoint + 52);
            g2.drawString("规格：" + goodstype, rowPoint + 2, colPoint + 64);
            g2.drawString("单位：" + goodsunit, rowPoint + 2, colPoint + 76);
            Font font6 = new Font("Dialog", Font.PLAIN, 7);
            g2.setFont(font6);
            g2.drawString("价格举报电话：12358 ", rowPoint + 4, colPoint + 90);
            g2.drawString("陕西西安市物价检查所监制", rowPoint + 135, colPoint + 90);
            Font font3 = new Font("Dialog", Font.PLAIN, 8);
            g2.setFont(font3);
            Font font4 = new Font("Dialog", Font.PLAIN, 12);
            g2.setFont(font4);
            g2.drawString("零 售 价", rowPoint + 140, colPoint + 40);
            new Color(0);
            Font font2 = new Font("Dialog", Font.PLAIN, 25);
            g2.setFont(font2);
            Color oldcolor=g2.getColor();
            g2.setColor(Color.RED );
            // The price is drawn in red at 25 points, then the earlier color is restored so the
            // next label's text uses it.
            g2.drawString(price, rowPoint + 140, colPoint + 72);
            g2.setColor(oldcolor);
        }
        return Printable.PAGE_EXISTS;
    }

    public int getNumberOfPages() {
        // Integer quotient plus one: 13 rows give 1 page, 14 rows give 2, and 30 rows give 3.
        return (printModel.getRowCount() / rowsofpage + 1);
    }

    public PageFormat getPageFormat(int pageIndex) throws
            IndexOutOfBoundsException {
        System.out.println("TestPrintDoc getPageFormat");
        // A fresh printPage is returned whatever pageIndex is, so every page gets the same fixed
        // size.
        return new printPage();
    }

    public Printable getPrintable(int pageIndex) throws
            IndexOutOfBoundsException {
        // The same object prints every page; print uses pageIndex to choose its rows.
        return this;

    }

    public void setPrinttext(DBTableModel printModel) {
        this.printModel = printModel;
    }

}
