package com.callebex.np.gui.control;

import com.callebex.np.image.IconFactory;

import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

/**
 * Tool bar of a single-table screen: one button per standard command (查询 第一行 上一行 下一行
 * 最后行 新增 修改 删除 保存 撤消修改 打印 退出功能) that isUsebutton accepts; the action command is
 * the label and goes to the listener. After them come the screen's own commands: one button per
 * {@code public static final String ACTION_xxx} constant that a subclass declares, then those added
 * by addCommandbutton (the screen dictionary); isUsebutton does not hide these. The buttons are
 * made when the bar is first shown, so a subclass's isUsebutton sees its own state.
 */
public class CStetoolbar extends CToolbar {
    private static final long serialVersionUID = 1L;

    private static final String[] STEACTIONS = {"查询", "第一行", "上一行", "下一行", "最后行", "新增", "修改", "删除",
        "保存", "撤消修改", "打印", "退出功能"};

    private ActionListener listener;
    /**
     * addNotify runs each time the bar is added to a container, and this flag keeps the buttons
     * from being added again.
     */
    private boolean built = false;
    private JButton querybutton;
    private String querytext = "查询";
    private final Set<String> commands = new LinkedHashSet<String>();

    public CStetoolbar(ActionListener l) {
        super();
        listener = l;
    }

    public CStetoolbar() {
        this(null);
    }

    /** the standard commands, in button order */
    String[] actionNames() {
        return STEACTIONS;
    }

    /** false hides the standard button of that command */
    protected boolean isUsebutton(String actionname) {
        return true;
    }

    public void addNotify() {
        super.addNotify();
        buildButtons();
    }

    private void buildButtons() {
        // Without a listener the bar stays empty, because no button could send its command.
        if (built || listener == null) {
            return;
        }
        built = true;
        String[] names = actionNames();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (!isUsebutton(name)) {
                continue;
            }
            JButton b;
            if ("查询".equals(name)) {
                b = new JButton(querytext, IconFactory.icquery);
                b.setToolTipText("输入条件，从数据中查询记录．热键F8");
                // Kept so setQuerybuttonText can change the button after it is built.
                querybutton = b;
            } else {
                b = new JButton(name);
                if ("保存".equals(name)) {
                    b.setToolTipText("保存修改．热键Ctrl+S");
                } else if ("退出功能".equals(name)) {
                    b.setToolTipText("关闭本功能．热键Ctrl+W");
                }
            }
            b.setActionCommand(name);
            // Not focusable, so a click leaves the focus in the editor or the grid.
            b.setFocusable(false);
            b.addActionListener(listener);
            add(b);
        }
        // The set keeps the order and gives one button to a command that is both an ACTION_
        // constant and added by addCommandbutton.
        Set<String> own = new LinkedHashSet<String>(actionConstants());
        own.addAll(commands);
        for (String command : own) {
            JButton b = new JButton(command);
            b.setActionCommand(command);
            b.setFocusable(false);
            b.addActionListener(listener);
            add(b);
        }
        revalidate();
    }

    /** the values of the ACTION_ constants declared by the subclasses, base class first */
    private List<String> actionConstants() {
        List<String> values = new ArrayList<String>();
        // Walks from the runtime class up to, but not including, CStetoolbar.
        for (Class<?> c = getClass(); c != CStetoolbar.class && c != null; c = c.getSuperclass()) {
            List<String> own = new ArrayList<String>();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getName().startsWith("ACTION_") && f.getType() == String.class && Modifier.isStatic(m)
                        && Modifier.isFinal(m) && Modifier.isPublic(m)) {
                    try {
                        f.setAccessible(true);
                        own.add((String) f.get(null));
                    } catch (Exception e) {
                        // a constant that cannot be read gets no button
                    }
                }
            }
            // Each superclass's constants go in front. For example, if A extends CStetoolbar with
            // ACTION_X and B extends A with ACTION_Y, a B bar shows X, then Y.
            values.addAll(0, own);
        }
        return values;
    }

    /** adds a button for a command of the screen, before the bar is shown; it goes to the listener */
    public void addCommandbutton(String command) {
        // Null and empty commands are ignored, and a repeated one adds no second button. A command
        // added after the bar is built gets no button.
        if (command != null && command.length() > 0) {
            commands.add(command);
        }
    }

    /** the query button's text: 停止 while a query runs, 查询 afterwards */
    public void setQuerybuttonText(String text) {
        // Remembered so a query button built later starts with this text.
        querytext = text;
        if (querybutton != null) {
            querybutton.setText(text);
            // Any text other than 停止 sends 查询 as the command.
            querybutton.setActionCommand("停止".equals(text) ? "停止" : "查询");
        }
    }
}
