/*
 * Builds a screen-sized report window with two tabbed report panels under a report toolbar. Each
 * CSteModel supplies a root panel shown as a tab titled by its save command string.
 * actionPerformed sends every toolbar or hotkey action to the model of the selected tab, so models
 * must be added in tab order. stopQuery stops both models and resets the query button to its idle
 * text.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportreqbussiness.reqacceptdtl.ReqAcceptDtl_ste;
import com.callebex.resale.reportreqbussiness.reqsupplydtl.ReqSupplyDtl_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class ReqBussiness_frame extends COpframe {
    /**
     * Vector index equals tab index; reordering one without the other sends actions to the wrong
     * report.
     */
    Vector<CSteModel> model = new Vector<CSteModel>();
    CSteModel reqsupply = null;
    CSteModel accept = null;

    JTabbedPane tablepane = null;
    CStetoolbar toolbar = null;

    public ReqBussiness_frame() throws HeadlessException {
        super("请配业务");
        initControl();
    }

    protected void initControl() {
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        tablepane = new JTabbedPane();
        cp.add(tablepane, BorderLayout.CENTER);

        reqsupply = new ReqSupplyDtl_ste(this);
        accept = new ReqAcceptDtl_ste(this);

        model.add(reqsupply);
        model.add(accept);

        // Tab positions 0 and 1 match the order of model.add above.
        tablepane.add(reqsupply.getRootpanel(), reqsupply.getSaveCommandString(), 0);
        tablepane.add(accept.getRootpanel(), accept.getSaveCommandString(), 1);

        ReportAssist.setHotkey(getRootPane(), this);

        setPreferredSize(getToolkit().getScreenSize());
        setLocation(0, 0);

        toolbar = new ReportToolBar(this);
        cp.add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Only the visible tab's model receives the action; the other model is untouched.
     */
    public void actionPerformed(ActionEvent e) {
        model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
    }

    public static void main(String[] args) {
        ReqBussiness_frame w = new ReqBussiness_frame();
        w.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });


        w.setVisible(true);
        w.pack();
    }

    Category logger = Category.getInstance(ReqBussiness_frame.class);

    private boolean isquerying = false;

    /**
     * Stops each model in vector order, then resets the toolbar, which exists once initControl has
     * run in the constructor.
     */
    protected void stopQuery() {
        for (int i = 0; i < model.size(); i++) {
            model.elementAt(i).stopQuery();
        }
        toolbar.setQuerybuttonText("查询");
        isquerying = false;
    }

}
