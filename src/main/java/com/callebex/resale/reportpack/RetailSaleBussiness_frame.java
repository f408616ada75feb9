/*
 * Builds a screen-sized report window with four tabbed report panels under a report toolbar. Each
 * CSteModel gives a root panel that becomes a tab titled by its save command string. Toolbar and
 * hotkey actions go through actionPerformed to the model of the selected tab, which requires the
 * model vector and the tabs to share one order. stopQuery halts all four models and restores the
 * query button text.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportretailbussiness.favourabledetail.FavourableDetail_ste;
import com.callebex.resale.reportretailbussiness.presentdetail.PresentDetail_ste;
import com.callebex.resale.reportretailbussiness.returngoods.ReturnGoods_ste;
import com.callebex.resale.reportretailbussiness.saledetail.SaleDetail_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

/**
 * 零售业务框架（销售）
 */
public class RetailSaleBussiness_frame extends COpframe {
    /**
     * Holds the four models in tab order, indexes 0 to 3; actionPerformed and stopQuery both read
     * it.
     */
    Vector<CSteModel> model = new Vector<CSteModel>();
    CSteModel saledtl = null;
    CSteModel present = null;
    CSteModel favourable = null;
    CSteModel returngoods = null;

    JTabbedPane tablepane = null;
    CStetoolbar toolbar = null;

    public RetailSaleBussiness_frame() throws HeadlessException {
        super("零售业务");
        initControl();
    }

    protected void initControl() {
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        tablepane = new JTabbedPane();
        cp.add(tablepane, BorderLayout.CENTER);

        saledtl = new SaleDetail_ste(this);
        present = new PresentDetail_ste(this);
        favourable = new FavourableDetail_ste(this);
        returngoods = new ReturnGoods_ste(this);

        model.add(saledtl);
        model.add(present);
        model.add(favourable);
        model.add(returngoods);

        // Indexes 0 to 3 repeat the model.add order, keeping tab i paired with model i.
        tablepane.add(saledtl.getRootpanel(), saledtl.getSaveCommandString(), 0);
        tablepane.add(present.getRootpanel(), present.getSaveCommandString(), 1);
        tablepane.add(favourable.getRootpanel(), favourable.getSaveCommandString(), 2);
        tablepane.add(returngoods.getRootpanel(), returngoods.getSaveCommandString(), 3);

        ReportAssist.setHotkey(getRootPane(), this);

        setPreferredSize(getToolkit().getScreenSize());
        setLocation(0, 0);

        // The frame is handed over as the toolbar's ActionListener; stopQuery later uses this
        // field.
        toolbar = new ReportToolBar(this);
        cp.add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Forwards the event unchanged; with four tabs present the selected index is always valid.
     */
    public void actionPerformed(ActionEvent e) {
        model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
    }

    String mywheres = null;

    /**
     * Adds nothing to the base handling; window events are processed exactly as by COpframe.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
    }


    /**
     * Standalone launch: closing the window ends the JVM instead of only hiding the frame.
     */
    public static void main(String[] args) {
        RetailSaleBussiness_frame w = new RetailSaleBussiness_frame();
        w.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });


        w.setVisible(true);
        w.pack();
    }

    Category logger = Category.getInstance(RetailSaleBussiness_frame.class);

    private boolean isquerying = false;

    /**
     * Stops each of the four models in vector order, then resets the toolbar button text.
     */
    protected void stopQuery() {
        for (int i = 0; i < model.size(); i++) {
            model.elementAt(i).stopQuery();
        }
        toolbar.setQuerybuttonText("查询");
        isquerying = false;
    }


}
