package com.callebex.np.env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * A properties file (e.g. conf/ngpcs.properties) held in memory: a missing or unreadable file
 * gives an empty configuration; saveConfigfile() writes the values back to the same file.
 */
public class Configer extends Properties {
    private static final long serialVersionUID = 1L;
    private static Category logger = Category.getInstance(Configer.class);
    private final File file;

    public Configer(File f) {
        this.file = f;
        // A missing file is not created here; only saveConfigfile() creates it.
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                load(in);
            } catch (Exception e) {
                // Entries that Properties.load() read before the failure stay in memory.
                logger.error("读取配置文件失败 " + f, e);
            }
        }
    }

    /** Writes the values back to the file; failures are logged. */
    public void saveConfigfile() {
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // The whole file is rewritten: comments and the original order are lost, and
                // store() adds a date comment line.
                store(out, null);
            }
        } catch (Exception e) {
            logger.error("保存配置文件失败 " + file, e);
        }
    }
}
