/*
 * generate reads the four form fields in label order (package, class prefix, table, title), loads
 * the table's columns before writing anything, and returns two sources keyed by class name: the
 * ste model first, then the frame that creates it. The title is used for the model, the frame
 * window and the save command.
 */
package com.callebex.np.util;

import java.util.Map;

/**
 * Code generator for a single-table screen: from a table or view name it writes X_ste (a CSteModel
 * over the table's columns) and X_frame (its Steframe), in the form of the project's screens.
 */
public class SteGeneralTool extends GenToolDialog {
    private static final long serialVersionUID = 1L;

    public SteGeneralTool() {
        super("产生ste文件", new String[] {"包名", "类名前缀", "表名/视图名", "标题"});
    }

    Map<String, String> generate() throws Exception {
        String pkg = field(0);
        String name = field(1);
        String table = field(2);
        String title = field(3);
        // columns() fails on a blank table name, so no text is built for it; the lines hold one
        // comment per column and a setNumberscale call for each numeric column with a positive
        // scale.
        String cols = columnLines(columns(table));
        Map<String, String> files = files();
        // With prefix Emp and title 员工 the save command string becomes "Emp_ste.保存员工"; the
        // generated frame's getStemodel builds a new Emp_ste with the frame itself as the CFrame.
        files.put(name + "_ste", header(pkg)
                + "import com.callebex.np.gui.control.CFrame;\n"
                + "import com.callebex.np.gui.ste.CSteModel;\n\n"
                + "import java.awt.HeadlessException;\n\n"
                + "public class " + name + "_ste extends CSteModel {\n\n"
                + "    public " + name + "_ste(CFrame frame) throws HeadlessException {\n"
                + "        super(frame, \"" + title + "\");\n"
                + cols
                + "    }\n\n"
                + "    public String getTablename() {\n"
                + "        return \"" + table + "\";\n"
                + "    }\n\n"
                + "    public String getSaveCommandString() {\n"
                + "        return \"" + name + "_ste.保存" + title + "\";\n"
                + "    }\n"
                + "}\n");
        files.put(name + "_frame", header(pkg)
                + "import com.callebex.np.gui.ste.CSteModel;\n"
                + "import com.callebex.np.gui.ste.Steframe;\n\n"
                + "import java.awt.HeadlessException;\n\n"
                + "public class " + name + "_frame extends Steframe {\n\n"
                + "    public " + name + "_frame() throws HeadlessException {\n"
                + "        super(\"" + title + "\");\n"
                + "    }\n\n"
                + "    protected CSteModel getStemodel() {\n"
                + "        return new " + name + "_ste(this);\n"
                + "    }\n\n"
                + "    public static void main(String[] argv) {\n"
                + "        " + name + "_frame w = new " + name + "_frame();\n"
                + "        w.pack();\n"
                + "        w.setVisible(true);\n"
                + "    }\n"
                + "}\n");
        return files;
    }
}
