package com.callebex.np.util;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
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
 * Common part of the code generator dialogs: a form of named text fields, the source folder, a
 * "生成" button that writes the generated source files into the package's folder under the source
 * folder (an existing file is not overwritten) and shows them; columns of a table or view are
 * read through RemotesqlHelper.
 */
abstract class GenToolDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final Vector<JTextField> fields = new Vector<JTextField>();
    private final JTextArea output = new JTextArea(30, 90);
    private final JTextField srcdir = new JTextField("src/main/java", 30);

    GenToolDialog(String title, String[] labels) {
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The two extra rows hold the source folder field and the generate button.
        JPanel form = new JPanel(new GridLayout(labels.length + 2, 2, 4, 4));
        for (String l : labels) {
            JTextField f = new JTextField(30);
            fields.add(f);
            form.add(new JLabel(l));
            form.add(f);
        }
        form.add(new JLabel("源代码目录"));
        form.add(srcdir);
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

    /**
     * The index follows the order of the constructor's labels. onGenerate takes field(0) as the
     * package and field(1) as the class name prefix.
     */
    String field(int i) {
        return fields.get(i).getText().trim();
    }

    private void onGenerate() {
        try {
            // This is checked before generate(), so no column lookup runs without a prefix.
            if (field(1).length() == 0) {
                throw new Exception("请输入类名前缀");
            }
            Map<String, String> files = generate();
            // Package dots become folders, so "a.b" gives src/main/java/a/b. An empty package
            // writes into the source folder itself.
            File dir = new File(srcdir.getText().trim(), field(0).replace('.', File.separatorChar));
            // All targets are checked before any is written, so one existing file stops the run
            // with nothing written.
            for (String cls : files.keySet()) {
                if (new File(dir, cls + ".java").exists()) {
                    throw new Exception("文件已存在：" + new File(dir, cls + ".java").getPath());
                }
            }
            dir.mkdirs();
            StringBuilder shown = new StringBuilder();
            for (Map.Entry<String, String> e : files.entrySet()) {
                File f = new File(dir, e.getKey() + ".java");
                // Any write error lands in the catch below. Files already written by then stay on
                // disk.
                Files.write(f.toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
                shown.append("// ===== ").append(f.getPath()).append(" =====\n").append(e.getValue()).append('\n');
            }
            output.setText(shown.toString());
            output.setCaretPosition(0);
            JOptionPane.showMessageDialog(this, "已生成 " + files.size() + " 个文件到 " + dir.getPath());
        } catch (Exception ex) {
            // Every failure, including database errors from columns(), ends here as a message and
            // is not rethrown.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** the generated source files: class name -> source, in order */
    abstract Map<String, String> generate() throws Exception;

    /** an empty map of generated files that keeps their order */
    static Map<String, String> files() {
        return new LinkedHashMap<String, String>();
    }

    /** the columns of a table or view */
    static Vector<DBColumnDisplayInfo> columns(String table) throws Exception {
        if (table.length() == 0) {
            throw new Exception("请输入表名或视图名");
        }
        // "where 1=2" returns no rows, only the column descriptions.
        DBTableModel m = new RemotesqlHelper().doSelect("select * from " + table + " where 1=2", 0, 1);
        return m.getDisplaycolumninfos();
    }

    /** constructor lines setting the number scale of the numeric columns, and a column list */
    static String columnLines(Vector<DBColumnDisplayInfo> cols) {
        StringBuilder sb = new StringBuilder();
        for (DBColumnDisplayInfo c : cols) {
            sb.append("        // ").append(c.getColname()).append(' ').append(c.getColtype()).append('\n');
            // Every column gets a comment line with its name and type. Only number columns with
            // decimals also get a setNumberscale line.
            if ("number".equals(c.getColtype()) && c.getNumberscale() > 0) {
                sb.append("        getDBColumnDisplayInfo(\"").append(c.getColname()).append("\").setNumberscale(")
                        .append(c.getNumberscale()).append(");\n");
            }
        }
        return sb.toString();
    }

    /**
     * An empty package gives no package line, so the class lands in the default package.
     */
    static String header(String pkg) {
        return pkg.length() > 0 ? "package " + pkg + ";\n\n" : "";
    }
}
