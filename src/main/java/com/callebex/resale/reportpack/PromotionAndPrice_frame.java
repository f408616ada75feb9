/*
 * Builds a screen-sized report window with three tabbed report panels and a report toolbar on top.
 * Each panel comes from a CSteModel whose root panel becomes a tab titled by its save command
 * string. Toolbar and hotkey actions reach actionPerformed, which forwards them to the model of
 * the selected tab, so the model vector and the tab indexes must stay in the same order. stopQuery
 * stops every model and resets the query button text.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportpromotionprice.promotionsaledtl.PromotionSaleDtl_ste;
import com.callebex.resale.reportpromotionprice.promotionstrategy.PromotionStrategy_ste;
import com.callebex.resale.reportpromotionprice.subshopprice.SubshopPrice_ste;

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
 * 促销与价格分析报表
 */
public class PromotionAndPrice_frame extends COpframe {
    /**
     * Index i here is the model shown in tab i; actionPerformed relies on this pairing.
     */
    Vector<CSteModel> model = new Vector<CSteModel>();
    CSteModel price = null;
    CSteModel strategy = null;
    CSteModel saledtl = null;

    JTabbedPane tablepane = null;
    CStetoolbar toolbar = null;

    public PromotionAndPrice_frame() throws HeadlessException {
        super("促销与价格分析");
        initControl();
    }

    protected void initControl() {
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        tablepane = new JTabbedPane();
        cp.add(tablepane, BorderLayout.CENTER);

        price = new SubshopPrice_ste(this);
        strategy = new PromotionStrategy_ste(this);
        saledtl = new PromotionSaleDtl_ste(this);

        model.add(price);
        model.add(strategy);
        model.add(saledtl);

        // Explicit indexes 0 to 2 insert the tabs in the same order the models were added above.
        tablepane.add(price.getRootpanel(), price.getSaveCommandString(), 0);
        tablepane.add(strategy.getRootpanel(), strategy.getSaveCommandString(), 1);
        tablepane.add(saledtl.getRootpanel(), saledtl.getSaveCommandString(), 2);

        ReportAssist.setHotkey(getRootPane(), this);

        setPreferredSize(getToolkit().getScreenSize());
        setLocation(0, 0);

        // Created last, after the tabs; the frame is handed over as the toolbar's ActionListener,
        // and stopQuery needs this field set.
        toolbar = new ReportToolBar(this);
        cp.add(toolbar, BorderLayout.NORTH);
    }

    public void actionPerformed(ActionEvent e) {
        // With three tabs present one tab is always selected, so the index is 0 to 2 and never -1.
        model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
    }


    public static void main(String[] args) {
        PromotionAndPrice_frame w = new PromotionAndPrice_frame();
        w.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        w.setVisible(true);
        w.pack();
    }

    private boolean isquerying = false;

    protected void stopQuery() {
        for (int i = 0; i < model.size(); i++) {
            model.elementAt(i).stopQuery();
        }
        toolbar.setQuerybuttonText("查询");
        isquerying = false;
    }

    Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);

}
