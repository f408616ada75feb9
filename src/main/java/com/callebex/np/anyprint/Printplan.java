package com.callebex.np.anyprint;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A print plan: a plain UTF-8 text template (conf/&lt;name&gt;.printplan, or downloaded from the
 * server). Lines starting with "sql:" are queries whose first row fills the placeholders; '?' in
 * them is bound to the input parameter (as a quoted literal) and ${inputparam} is replaced by it
 * as written (for lists such as 'g1-p','g2-p'). All other lines are printed, with ${col}
 * replaced by that column's value (${inputparam} by the input parameter; a value of several lines
 * gives as many lines), on the default printer.
 */
public class Printplan {
    /**
     * The server operation name that downloadPrintplan() sends as command 0.
     */
    static final String DOWNLOAD_COMMAND = "np:下载打印方案";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final List<String> sqls = new ArrayList<String>();
    private final List<String> lines = new ArrayList<String>();
    private final Printparts parts = new Printparts(this);
    /**
     * Never null: setInputparam() turns null into "".
     */
    private String inputparam = "";
    private boolean forbidreprint = false;
    private boolean printed = false;

    public Printplan(String name, String desc) {
    }

    /** Fetches the plan named by the file name (without .printplan) from the server into target. */
    public static void downloadPrintplan(File target) throws Exception {
        String name = target.getName();
        // The server knows the plan by its bare name, so the file suffix is dropped.
        if (name.endsWith(".printplan")) {
            name = name.substring(0, name.length() - ".printplan".length());
        }
        ClientRequest req = new ClientRequest(DOWNLOAD_COMMAND);
        ParamCommand p = new ParamCommand();
        p.addParam("name", name);
        req.addCommand(p);
        ServerResponse resp = SendHelper.sendRequest(req);
        String status = ((StringCommand) resp.commandAt(0)).getString();
        // An error reply is thrown with the server's status text as the message.
        if (!status.startsWith("+OK")) {
            throw new Exception(status);
        }
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // Command 1 holds the plan text. It is written as UTF-8 because read() decodes UTF-8, and
        // any existing file is overwritten.
        Files.write(target.toPath(), ((StringCommand) resp.commandAt(1)).getString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The "sql:" prefix is case-sensitive. Every other line, including blank ones, is printed.
     */
    public void read(File f) throws Exception {
        sqls.clear();
        lines.clear();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("sql:")) {
                // The prefix is removed and the query is trimmed; the queries run in file order.
                sqls.add(line.substring(4).trim());
            } else {
                lines.add(line);
            }
        }
    }

    public void setInputparam(String p) {
        inputparam = p == null ? "" : p;
    }

    /** true: this plan prints once; a second sendPrinter() is refused */
    public void setForbidreprint(boolean b) {
        forbidreprint = b;
    }

    public Printparts getParts() {
        return parts;
    }

    List<String> getSqls() {
        return sqls;
    }

    String getInputparam() {
        return inputparam;
    }

    /** the template lines with their placeholders filled from the prepared data */
    List<String> render() {
        // This is a copy, so adding inputparam leaves the prepared values untouched. It is put
        // last, so it wins over a column named inputparam.
        Map<String, String> values = new HashMap<String, String>(parts.getValues());
        values.put("inputparam", inputparam);
        List<String> out = new ArrayList<String>();
        for (String line : lines) {
            Matcher m = PLACEHOLDER.matcher(line);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // Names are trimmed and lower-cased to match the keys; for example, ${ GoodsName }
                // finds goodsname. A missing value prints as "".
                String v = values.get(m.group(1).trim().toLowerCase());
                // quoteReplacement keeps '$' and '\' in values from being read as group
                // references.
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
            }
            m.appendTail(sb);
            // a value of several lines (a sale's goods, say) prints as those lines
            for (String l : sb.toString().split("\n", -1)) {
                out.add(l);
            }
        }
        return out;
    }

    /** Prints the filled template on the default printer. */
    public void sendPrinter() throws Exception {
        // printed is only set after a print job returns without an exception, so a failed print
        // can be retried.
        if (forbidreprint && printed) {
            throw new Exception("该打印方案不允许重复打印");
        }
        if (PrinterJob.lookupPrintServices().length == 0) {
            throw new Exception("没有可用的打印机");
        }
        final List<String> text = render();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName("Printplan");
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat pf, int page) {
                Graphics2D g2 = (Graphics2D) g;
                // A monospaced font keeps columns aligned across lines.
                g2.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
                FontMetrics fm = g2.getFontMetrics();
                // Lines per page is the imageable height divided by the line height, at least 1;
                // for example, a 648-point height with a 12-point line gives 54.
                int perpage = Math.max(1, (int) (pf.getImageableHeight() / fm.getHeight()));
                int first = page * perpage;
                // Page 0 always exists, so an empty template still prints one blank page.
                if (first >= text.size() && page > 0) {
                    return NO_SUCH_PAGE;
                }
                int x = (int) pf.getImageableX();
                // drawString takes the baseline, so the first line is moved down by the ascent.
                int y = (int) pf.getImageableY() + fm.getAscent();
                for (int i = first; i < Math.min(text.size(), first + perpage); i++) {
                    g2.drawString(text.get(i), x, y);
                    y += fm.getHeight();
                }
                return PAGE_EXISTS;
            }
        });
        job.print();
        printed = true;
    }
}
