package com.callebex.pubsrv.ecode;

import java.util.List;

/**
 * Stand-in for the drug electronic supervision code (电子监管码) service, which can't be had here:
 * whether a goods needs its codes, and the codes collected.
 */
public interface EcodeServiceIF {
	boolean isInputEcode(String goodsid);

	List<String> getEcodeList();
}
