package com.callebex.np.util;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Common part of the code generator dialogs: a form of named text fields, a "生成" button and a
 * text area receiving the generated sources; columns of a table or view are read through
 * RemotesqlHelper.
 */
abstract class GenToolDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final Vector<JTextField> fields = new Vector<JTextField>();
    private final JTextArea output = new JTextArea(30, 90);

    GenToolDialog(String title, String[] labels) {
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel form = new JPanel(new GridLayout(labels.length + 1, 2, 4, 4));
        for (String l : labels) {
            JTextField f = new JTextField(30);
            fields.add(f);
            form.add(new JLabel(l));
            form.add(f);
        }
        JButton gen = new JButton("生成");
        gen.addActionListener(e -> onGenerate());
        form.add(new JLabel(""));
        form.add(gen);
        output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane sp = new JScrollPane(output);
        sp.setPreferredSize(new Dimension(800, 500));
        getContentPane().add(form, BorderLayout.NORTH);
        getContentPane().add(sp, BorderLayout.CENTER);
    }

    String field(int i) {
        return fields.get(i).getText().trim();
    }

    private void onGenerate() {
        try {
            output.setText(generate());
            output.setCaretPosition(0);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** the generated source files, one after the other */
    abstract String generate() throws Exception;

    /** the columns of a table or view */
    static Vector<DBColumnDisplayInfo> columns(String table) throws Exception {
        if (table.length() == 0) {
            throw new Exception("请输入表名或视图名");
        }
        DBTableModel m = new RemotesqlHelper().doSelect("select * from " + table + " where 1=2", 0, 1);
        return m.getDisplaycolumninfos();
    }

    /** constructor lines setting the number scale of the numeric columns, and a column list */
    static String columnLines(Vector<DBColumnDisplayInfo> cols) {
        StringBuilder sb = new StringBuilder();
        for (DBColumnDisplayInfo c : cols) {
            sb.append("        // ").append(c.getColname()).append(' ').append(c.getColtype()).append('\n');
            if ("number".equals(c.getColtype()) && c.getNumberscale() > 0) {
                sb.append("        getDBColumnDisplayInfo(\"").append(c.getColname()).append("\").setNumberscale(")
                        .append(c.getNumberscale()).append(");\n");
            }
        }
        return sb.toString();
    }

    static String header(String pkg, String file) {
        return "// ===== " + file + ".java =====\n" + (pkg.length() > 0 ? "package " + pkg + ";\n\n" : "");
    }
}
