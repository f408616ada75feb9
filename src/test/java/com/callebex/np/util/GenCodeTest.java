/*
 * Tests the two source-code generator dialogs end to end. A dialog is filled in and its generate
 * button clicked, writing sources under gen/demo in a fresh temporary folder. compile() runs the
 * system Java compiler on them with the test's class path and loads the classes through a child
 * class loader. The generated model is then built by reflection and queried against the seeded
 * store database set up per test by StoreTestSupport.
 */
package com.callebex.np.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The code generators (SteGenCode, MdeGenCode): the generator dialogs write a screen's source files
 * for a seeded table; they compile against the framework and the screen reads that table.
 */
public class GenCodeTest {
    /**
     * A new temporary folder for each test; sources land in gen/demo and compiled classes in
     * classes.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.init("gencode");
        dir = Files.createTempDirectory("gencode").toFile();
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Walks the component tree depth first and collects text fields in component order. A
     * JTextField is matched before the Container test, so its own children are not scanned.
     */
    private static void textFields(Container c, List<JTextField> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                out.add((JTextField) child);
            } else if (child instanceof Container) {
                textFields((Container) child, out);
            }
        }
    }

    /** fills the form (the source folder last) and clicks 生成 */
    private void generate(GenToolDialog dlg, String... values) {
        // Text fields in component order; the form's field order must match the order of values.
        List<JTextField> fields = new ArrayList<JTextField>();
        textFields(dlg.getContentPane(), fields);
        // The form must have one field per value plus the source-folder field. That field is taken
        // to be the last one, so adding or reordering fields makes the test fail here.
        assertEquals(values.length + 1, fields.size());
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        fields.get(values.length).setText(dir.getPath());
        // The button is found by its caption 生成 and clicked.
        StoreTestSupport.click(dlg.getContentPane(), "生成");
        dlg.dispose();
    }

    /** the generated classes, compiled against the build's classes and loaded */
    private ClassLoader compile() throws Exception {
        // listFiles gives null when the folder was never created. The assertion message shows the
        // dialog's messages so that a failed generation explains itself.
        File[] sources = new File(dir, "gen/demo").listFiles();
        assertTrue(StoreTestSupport.messages.toString(), sources != null && sources.length > 0);
        File classes = new File(dir, "classes");
        classes.mkdirs();
        List<String> args = new ArrayList<String>();
        args.add("-cp");
        // The running test's class path, so the generated code sees the framework classes.
        args.add(System.getProperty("java.class.path"));
        args.add("-d");
        args.add(classes.getPath());
        for (File f : sources) {
            args.add(f.getPath());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // JavaCompiler.run returns 0 on success. The null streams send compiler output to the
        // standard streams.
        assertEquals("the generated sources compile", 0, javac.run(null, null, null, args.toArray(new String[0])));
        // Uses the test's class loader as parent, so CSteModel, CMdeModel and CFrame are the same
        // classes for the test and the generated code, and the casts below work.
        return new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader());
    }

    @Test(timeout = 60000)
    public void steGeneratorWritesAScreenOfTheTable() throws Exception {
        // Values in form order: package, class prefix, table or view, and screen title.
        generate(new SteGeneralTool(), "gen.demo", "Factory", "pub_factory_v", "厂家");
        ClassLoader cl = compile();
        assertTrue(new File(dir, "gen/demo/Factory_frame.java").isFile());
        // Built by reflection, because the class exists only after compile().
        CSteModel ste = (CSteModel) cl.loadClass("gen.demo.Factory_ste").getConstructor(CFrame.class)
                .newInstance(new CFrame("厂家"));
        ste.getRootpanel();
        ste.setUsequerythread(false);
        ste.doRetrieve("");
        // Both sides are strings: value() returns the count as text, so getRowCount() is converted
        // with String.valueOf.
        assertEquals(StoreTestSupport.value("select count(*) from pub_factory_v"), String.valueOf(ste.getRowCount()));
        assertEquals("pub_factory_v", ste.getTablename());

        // a second run does not overwrite the files
        long written = new File(dir, "gen/demo/Factory_ste.java").lastModified();
        // Same package and prefix but another table. The generator must refuse with a message
        // starting 文件已存在, and the file's modification time recorded just before must stay the
        // same.
        generate(new SteGeneralTool(), "gen.demo", "Factory", "pub_goods_v", "货品");
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.get(StoreTestSupport.messages.size() - 1).startsWith("文件已存在"));
        assertEquals(written, new File(dir, "gen/demo/Factory_ste.java").lastModified());
    }

    @Test(timeout = 60000)
    public void mdeGeneratorWritesAMasterDetailScreen() throws Exception {
        // Values in form order: package, prefix, master table, detail table, linking column, and
        // title.
        generate(new MdeGeneralTool(), "gen.demo", "Goods", "pub_goods", "pub_goods_detail", "goodsid", "货品");
        ClassLoader cl = compile();
        for (String cls : new String[] {"Goods_mde", "Goods_master", "Goods_detail", "Goods_frame"}) {
            assertTrue(cls, new File(dir, "gen/demo/" + cls + ".java").isFile());
        }
        CMdeModel mde = (CMdeModel) cl.loadClass("gen.demo.Goods_mde").getConstructor(CFrame.class, String.class)
                .newInstance(new CFrame("货品"), "货品");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        // Retrieves only goods 3. Setting master row 0 must then bring exactly one detail line,
        // whose packsize is 50.
        mde.getMasterModel().doRetrieve("goodsid = 3");
        assertEquals(1, mde.getMasterModel().getRowCount());
        mde.getMasterModel().setRow(0);
        assertEquals(1, mde.getDetailModel().getRowCount());
        assertEquals("50", mde.getDetailModel().getItemValue(0, "packsize"));
    }
}
