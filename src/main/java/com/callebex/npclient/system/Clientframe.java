package com.callebex.npclient.system;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import com.callebex.ngpcs.utils.NgpcsOps;
import com.callebex.ngpcs.utils.OpArrayList;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.runop.Opgroup;
import com.callebex.np.gui.runop.Opnode;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.start.Start;

/**
 * Main window of the client: the operation tree of the logged-in user (NgpcsOps). Double-click
 * or Enter on an operation creates its window class by name and shows it. runOp opens an
 * operation by code for the POS.
 */
public class Clientframe extends JFrame {
    /**
     * Frame of the main window, returned by getClientframe; the constructor sets it, so the most
     * recently built frame is the one used.
     */
    private static Logger logger = Logger.getLogger(Clientframe.class);
    private static Clientframe clientframe = null;

    /**
     * Operation codes used by the POS and the tree label each stands for
     * (NgpcsOps gives every Opnode the opid "").
     */
    private static final String[][] OPCODE_LABELS = {
        {"10035", "零售退货"},
        {"10036", "药方维护"},
    };

    private Opgroup topgroup;
    private JTree tree;

    public Clientframe() {
        Userruninfo user = ClientUserManager.getCurrentUser();
        Vector<String> names = Start.getOpnames();
        // The second argument is true only for the user whose id is "0".
        OpArrayList<String> opnames = new OpArrayList<String>(names.size(), "0".equals(user.getUserid()));
        opnames.addAll(names);
        topgroup = NgpcsOps.createNgpcsOps(opnames);

        setTitle("门店零售系统    用户: " + nvl(user.getUsername()) + "(" + nvl(user.getUserid()) + ")    门店: "
                + nvl(user.getPlacepointname()));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The root is topgroup itself; it is hidden below, and the root handles let its groups
        // still be expanded.
        tree = new JTree(createTreenode(topgroup));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        openPath(path);
                    }
                }
            }
        });
        // WHEN_FOCUSED: Enter opens an operation only while the tree has the focus.
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openop");
        tree.getActionMap().put("openop", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();
                if (path != null) {
                    openPath(path);
                }
            }
        });
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(320, 600));
        getContentPane().add(scroll);
        // Set here rather than in getClientframe, so a frame built directly also becomes the one
        // runOp is reached through.
        clientframe = this;
    }

    /**
     * The main window. When a screen was started alone (no main window yet) one is created for
     * the current user, without showing it, so that runOp works there too.
     */
    public static synchronized Clientframe getClientframe() {
        // Synchronized, so concurrent callers get one frame instead of each building its own.
        if (clientframe == null) {
            clientframe = new Clientframe();
        }
        return clientframe;
    }

    /**
     * Opens the operation with the given code: an Opnode whose opid equals it, or whose label
     * equals it or the label the code stands for (10035 零售退货, 10036 药方维护).
     * @param flag kept for the callers (both pass false); it does not change what is opened
     * @return the opened window when it is a COpframe, else null (also when nothing was opened)
     */
    public COpframe runOp(String opid, boolean flag) {
        String label = labelOfOpcode(opid);
        // The first match wins. The search is depth first, and the operations of a group are
        // checked before its subgroups.
        Opnode node = findOpnode(topgroup, opid, label);
        if (node == null) {
            JOptionPane.showMessageDialog(getMessageParent(), "没有操作权限: " + (label != null ? label : opid),
                    "打开功能", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        // openOp gives null on failure, or a Window that need not be a COpframe; both end as null.
        Window w = openOp(node);
        if (w instanceof COpframe) {
            return (COpframe) w;
        }
        return null;
    }

    /**
     * The tree label that an operation code stands for, null when the code is not in the table.
     */
    private static String labelOfOpcode(String opid) {
        for (int i = 0; i < OPCODE_LABELS.length; i++) {
            if (OPCODE_LABELS[i][0].equals(opid)) {
                return OPCODE_LABELS[i][1];
            }
        }
        return null;
    }

    private Opnode findOpnode(Opgroup group, String opid, String label) {
        for (Opnode n : group.getOpnodes()) {
            // The length check is needed because NgpcsOps leaves every opid as "". Without it, an
            // empty code would match the first node of the tree.
            boolean byid = opid != null && opid.length() > 0
                    && (opid.equals(n.getOpid()) || opid.equals(n.getLabel()));
            boolean bylabel = label != null && label.equals(n.getLabel());
            if (byid || bylabel) {
                return n;
            }
        }
        for (Opgroup g : group.getSubgroups()) {
            Opnode n = findOpnode(g, opid, label);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private void openPath(TreePath path) {
        // createTreenode builds only DefaultMutableTreeNode. Group nodes carry an Opgroup and are
        // ignored here.
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (o instanceof Opnode) {
            openOp((Opnode) o);
        }
    }

    /**
     * Creates the window class of the node by name (public no-arg constructor), packs and shows it.
     * @return the window, null when it could not be opened (a message tells why)
     */
    protected Window openOp(Opnode node) {
        String classname = node.getClassname();
        Class<?> c;
        try {
            // Only classes on the classpath can be opened; the class name comes from the node as
            // it stands.
            c = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            notInProgram(node);
            return null;
        } catch (LinkageError e) {
            logger.error("load " + classname, e);
            notInProgram(node);
            return null;
        }
        // Checked before construction, so a class that is not a window is never instantiated.
        if (!Window.class.isAssignableFrom(c)) {
            JOptionPane.showMessageDialog(getMessageParent(), classname + " 不是窗口类", "打开功能",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        try {
            // Needs a public no-arg constructor. A missing one or a failing one ends in the catch
            // below, and the window is neither packed nor shown.
            Window w = (Window) c.getConstructor().newInstance();
            w.pack();
            w.setVisible(true);
            return w;
        } catch (Exception e) {
            Throwable t = e;
            // The reflective call wraps whatever the constructor threw. Unwrapping it puts the
            // real cause in the log and the message.
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                t = e.getCause();
            }
            logger.error("open " + classname, t);
            JOptionPane.showMessageDialog(getMessageParent(), "打开功能 " + node.getLabel() + " 失败: " + t,
                    "打开功能", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    private void notInProgram(Opnode node) {
        JOptionPane.showMessageDialog(getMessageParent(), "本程序中没有功能 " + node.getLabel() + " ("
                + node.getClassname() + ")", "打开功能", JOptionPane.WARNING_MESSAGE);
    }

    private Component getMessageParent() {
        // A frame made by getClientframe is never shown; dialogs then get no parent instead of an
        // invisible owner.
        return isShowing() ? this : null;
    }

    private static DefaultMutableTreeNode createTreenode(Opgroup group) {
        DefaultMutableTreeNode tn = new DefaultMutableTreeNode(group);
        // Subgroups come before the operations of the same group in the tree.
        for (Opgroup g : group.getSubgroups()) {
            tn.add(createTreenode(g));
        }
        for (Opnode n : group.getOpnodes()) {
            // false: an operation node never allows children, so it is always a leaf.
            tn.add(new DefaultMutableTreeNode(n, false));
        }
        return tn;
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }
}
