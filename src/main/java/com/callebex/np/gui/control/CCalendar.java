/*
 * Builds a modal month view and turns a click on a day into a Timestamp. The constructor fills the
 * year and month combos from the current date and draws the first grid; a change in either combo
 * copies the choice into the shared Calendar shown and redraws the days through buildDays. Each
 * day button passes its day number as its action command to actionPerformed, which combines it
 * with shown, stores the result and disposes the dialog, so a caller blocked in setVisible(true)
 * can then read getTimestamp.
 */
package com.callebex.np.gui.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal date picker: year and month choosers over a grid of days; clicking a day closes it and
 * getTimestamp() gives that day at 00:00:00 (null when closed without a choice).
 */
public class CCalendar extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private Timestamp timestamp = null;
    /**
     * Kept on day 1 of the displayed month so that setting YEAR or MONTH never rolls over; day 31
     * moved into a 30-day month would otherwise spill into the following month.
     */
    private Calendar shown = Calendar.getInstance();
    private JComboBox cbYear;
    private JComboBox cbMonth;
    /**
     * One header row of weekday labels plus six week rows, enough for any month whatever weekday
     * it starts on.
     */
    private JPanel daypanel = new JPanel(new GridLayout(7, 7, 2, 2));
    /**
     * True while buildDays rebuilds the grid; the combo listener returns early meanwhile.
     */
    private boolean building = false;

    public CCalendar(Frame owner, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        int year = shown.get(Calendar.YEAR);
        // Offers 41 years, from 20 before to 20 after the current one; a year outside this range
        // cannot be picked.
        String[] years = new String[41];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(year - 20 + i);
        }
        cbYear = new JComboBox(years);
        cbYear.setSelectedItem(String.valueOf(year));
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
        }
        cbMonth = new JComboBox(months);
        // Combo index and Calendar.MONTH are both zero-based, so index 0 is the first month.
        cbMonth.setSelectedIndex(shown.get(Calendar.MONTH));
        ActionListener change = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (building) {
                    return;
                }
                shown.set(Calendar.YEAR, Integer.parseInt((String) cbYear.getSelectedItem()));
                shown.set(Calendar.MONTH, cbMonth.getSelectedIndex());
                buildDays();
            }
        };
        cbYear.addActionListener(change);
        cbMonth.addActionListener(change);
        JPanel top = new JPanel();
        top.add(cbYear);
        top.add(new JLabel("年"));
        top.add(cbMonth);
        top.add(new JLabel("月"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(daypanel, BorderLayout.CENTER);
        buildDays();
        setLocationRelativeTo(owner);
    }

    private void buildDays() {
        building = true;
        daypanel.removeAll();
        for (int i = 0; i < 7; i++) {
            daypanel.add(new JLabel(WEEKDAYS[i], SwingConstants.CENTER));
        }
        Calendar c = (Calendar) shown.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based weekday of day 1, matching the label order in which index 0 is the
        // Calendar.SUNDAY column. Example: a month starting on a Wednesday gives DAY_OF_WEEK 4, so
        // first is 3 and cells 0 to 2 stay blank.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        // 42 cells cover six weeks, and cell i shows day i - first + 1. With first 3 and a 31-day
        // month the days fill cells 3 to 33, and cells 34 to 41 get empty labels that keep the
        // grid shape.
        for (int i = 0; i < 42; i++) {
            int d = i - first + 1;
            if (d < 1 || d > days) {
                daypanel.add(new JLabel(""));
                continue;
            }
            JButton b = new JButton(String.valueOf(d));
            b.setMargin(new java.awt.Insets(1, 1, 1, 1));
            b.setActionCommand(String.valueOf(d));
            b.addActionListener(this);
            // Today is shown in red only when the displayed year and month are the current ones.
            if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) == d) {
                b.setForeground(Color.RED);
            }
            daypanel.add(b);
        }
        // Components were replaced while the dialog may already be showing, so the panel must be
        // laid out and painted again.
        daypanel.revalidate();
        daypanel.repaint();
        building = false;
    }

    /** a day was clicked */
    public void actionPerformed(ActionEvent e) {
        Calendar c = (Calendar) shown.clone();
        // The action command is the day number set in buildDays; the time fields are zeroed so the
        // result is midnight of that day in the default time zone.
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(e.getActionCommand()));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        timestamp = new Timestamp(c.getTimeInMillis());
        // Disposing ends the modal wait; getTimestamp stays null if the dialog was closed any
        // other way.
        dispose();
    }

    /** the chosen day, null when none was chosen */
    public Timestamp getTimestamp() {
        return timestamp;
    }
}
