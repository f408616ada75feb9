package com.callebex.ngpcs.utils;

import java.util.ArrayList;

/**
 * <p>
 * Title:权限检查ArrayList
 * </p>
 * <p>
 * Description: 重载contains函数，用于检查权限
 * </p>
 */
public class OpArrayList<E> extends ArrayList<E> {
	private boolean isAdmin;//用户是否为管理员

	public OpArrayList(int initlen, boolean b) {
		super(initlen);
		isAdmin = b;
	}

	/**
	 * For an admin user every element counts as present, so every permission check passes.
	 */
	public boolean contains(Object elem) {
		if (isAdmin)
			return true;
		return super.contains(elem);
	}
}
