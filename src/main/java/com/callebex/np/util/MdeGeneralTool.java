/*
 * generate reads the six form fields in label order and loads the columns of both tables before
 * building any text, so a blank table name fails before files are produced. It returns four
 * sources keyed by class name in insertion order: the mde model, master, detail and frame. Master
 * and detail share the model() template and differ only in base class, title suffix, table and
 * column lines. In the generated code the frame's main builds the frame, which creates the mde
 * model, which creates the master and detail models.
 */
package com.callebex.np.util;

import java.util.Map;

/**
 * Code generator for a master-detail screen: from the master and detail table or view names and
 * their relating column it writes X_mde, X_master, X_detail and X_frame, in the form of the
 * project's screens.
 */
public class MdeGeneralTool extends GenToolDialog {
    private static final long serialVersionUID = 1L;

    public MdeGeneralTool() {
        super("产生mde文件", new String[] {"包名", "类名前缀", "总单表名/视图名", "细单表名/视图名", "关联列", "标题"});
    }

    /**
     * Field indices follow the constructor's label array: 0 package, 1 class prefix, 2 master
     * table, 3 detail table, 4 relating column, 5 title.
     */
    Map<String, String> generate() throws Exception {
        String pkg = field(0);
        String name = field(1);
        String mtable = field(2);
        String dtable = field(3);
        String relate = field(4);
        String title = field(5);
        String mcols = columnLines(columns(mtable));
        String dcols = columnLines(columns(dtable));
        Map<String, String> files = files();
        // The one relate value is returned as both the master and the detail relating column, so
        // in the generated code both tables join on a column of the same name; with prefix Po and
        // title 订单 the save command string is "Po_mde.保存订单".
        files.put(name + "_mde", header(pkg)
                + "import com.callebex.np.gui.control.CFrame;\n"
                + "import com.callebex.np.gui.mde.CDetailModel;\n"
                + "import com.callebex.np.gui.mde.CMasterModel;\n"
                + "import com.callebex.np.gui.mde.CMdeModel;\n\n"
                + "public class " + name + "_mde extends CMdeModel {\n\n"
                + "    public " + name + "_mde(CFrame frame, String title) {\n"
                + "        super(frame, title);\n"
                + "    }\n\n"
                + "    protected CMasterModel createMastermodel() {\n"
                + "        return new " + name + "_master(frame, this);\n"
                + "    }\n\n"
                + "    protected CDetailModel createDetailmodel() {\n"
                + "        return new " + name + "_detail(frame, this);\n"
                + "    }\n\n"
                + "    public String getMasterRelatecolname() {\n"
                + "        return \"" + relate + "\";\n"
                + "    }\n\n"
                + "    public String getDetailRelatecolname() {\n"
                + "        return \"" + relate + "\";\n"
                + "    }\n\n"
                + "    public String getSaveCommandString() {\n"
                + "        return \"" + name + "_mde.保存" + title + "\";\n"
                + "    }\n"
                + "}\n");
        // The titles gain the suffixes 总单 and 细单, so title 订单 gives 订单总单 for the master model and
        // 订单细单 for the detail model.
        files.put(name + "_master", model(pkg, name + "_master", "CMasterModel", title + "总单", mtable, mcols));
        files.put(name + "_detail", model(pkg, name + "_detail", "CDetailModel", title + "细单", dtable, dcols));
        files.put(name + "_frame", header(pkg)
                + "import com.callebex.np.gui.mde.CMdeModel;\n"
                + "import com.callebex.np.gui.mde.MdeFrame;\n\n"
                + "import java.awt.HeadlessException;\n\n"
                + "public class " + name + "_frame extends MdeFrame {\n\n"
                + "    public " + name + "_frame() throws HeadlessException {\n"
                + "        super(\"" + title + "\");\n"
                + "    }\n\n"
                + "    protected CMdeModel getMdeModel() {\n"
                + "        return new " + name + "_mde(this, \"" + title + "\");\n"
                + "    }\n\n"
                + "    public static void main(String[] argv) {\n"
                + "        " + name + "_frame w = new " + name + "_frame();\n"
                + "        w.pack();\n"
                + "        w.setVisible(true);\n"
                + "    }\n"
                + "}\n");
        return files;
    }

    /**
     * The column lines go inside the constructor after the super call, and getSaveCommandString
     * returns null in both generated models, while the mde model carries the save command.
     */
    private static String model(String pkg, String cls, String base, String title, String table, String cols) {
        return header(pkg)
                + "import com.callebex.np.gui.control.CFrame;\n"
                + "import com.callebex.np.gui.mde." + base + ";\n"
                + "import com.callebex.np.gui.mde.CMdeModel;\n\n"
                + "import java.awt.HeadlessException;\n\n"
                + "public class " + cls + " extends " + base + " {\n\n"
                + "    public " + cls + "(CFrame frame, CMdeModel mdemodel) throws HeadlessException {\n"
                + "        super(frame, \"" + title + "\", mdemodel);\n"
                + cols
                + "    }\n\n"
                + "    public String getTablename() {\n"
                + "        return \"" + table + "\";\n"
                + "    }\n\n"
                + "    public String getSaveCommandString() {\n"
                + "        return null;\n"
                + "    }\n"
                + "}\n";
    }
}
