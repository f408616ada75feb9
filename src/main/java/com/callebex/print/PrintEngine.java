/*
 * Prints a DBTableModel as price labels through a printDoc on the print service whose name equals
 * printname. If no service matches, the job keeps its default service. The row count is turned
 * into a page count at 14 rows per page, and that count sets the requested page range. The
 * printable area is requested in millimetres, and a Paper in points is also prepared.
 */
package com.callebex.print;

import com.callebex.np.gui.control.DBTableModel;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PageRanges;

import org.apache.log4j.Category;

public class PrintEngine {
    Category logger = Category.getInstance(PrintEngine.class);
    String printname =null;

    public PrintEngine(String printname) {
       this.printname =printname;

    }
    protected void doImgprint(DBTableModel printModel) throws Exception {
       PrintService[] printServices =
           PrintServiceLookup.lookupPrintServices(null, null);
       PrinterJob job = PrinterJob.getPrinterJob();
       PageFormat pf = job.defaultPage();
       for (int i = 0; i < printServices.length; i++) {
           PrintService print = printServices[i];
           if (print.getName().equals(printname)) {
               job.setPrintService(printServices[i]);
               break;
           }
       }
       printDoc pdoc = new printDoc();
       int tempNum = printModel.getRowCount();
       pdoc.setPrinttext(printModel);
       // Ceiling division using the same 14 rows per page as printDoc: 30 rows give 30/14 = 2 with
       // remainder 2, so 3 pages.
       int pagecount = tempNum / 14;
       int pagetmp = tempNum % 14;
       if (pagetmp != 0) {
           pagecount++;
       }
       job.setPageable(pdoc);
       job.setPrintable(pdoc);

       HashPrintRequestAttributeSet prats = new HashPrintRequestAttributeSet();
       // Offset and size are in millimetres: 100 mm from the edges and 216 by 303 mm, as
       // MediaPrintableArea.MM states.
       double px = 100;
       double py = 100;
       double pw = 216;
       double ph = 303;
       System.out.println("==================page size="+pw+","+ph);
       MediaPrintableArea printarea = null;
       printarea = new MediaPrintableArea((float)px, (float)py, (float)pw, (float)ph,
                                          MediaPrintableArea.MM);
       prats.add(printarea);
       // Converts millimetres to points (25.4 mm = 72 points): 100 mm becomes about 283 points,
       // 216 mm about 612, and 303 mm about 859.
       px = px / 25.4 * 72;
       py = py / 25.4 * 72;
       pw = pw / 25.4 * 72;
       ph = ph / 25.4 * 72;
       Paper paper = new Paper();
       paper.setImageableArea(px, py, pw, ph);
       paper.setSize(pw, ph);
       pf.setPaper(paper);
       // Pages 1 through pagecount are requested; with an empty model pagecount is 0, and
       // PageRanges rejects a range whose upper bound is below 1.
       PageRanges prang = new PageRanges(1, pagecount);
       prats.add(prang);
       Copies pcopies = new Copies(1);
       prats.add(pcopies);
       job.print(prats);
    }
}
