package com.callebex.np.gui.control;

import java.awt.event.ActionListener;

/** Tool bar of a master-detail screen: the standard buttons plus 新增细单 修改细单 删除细单. */
public class CMdetoolbar extends CStetoolbar {
    private static final long serialVersionUID = 1L;

    private static final String[] MDEACTIONS = {"查询", "第一行", "上一行", "下一行", "最后行", "新增", "修改", "删除",
        "新增细单", "修改细单", "删除细单", "保存", "撤消修改", "打印", "退出功能"};

    public CMdetoolbar(ActionListener l) {
        super(l);
    }

    /**
     * This replaces the standard list: the three detail actions come after 删除 and before 保存.
     */
    String[] actionNames() {
        return MDEACTIONS;
    }
}
