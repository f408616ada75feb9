/*
 * Contract for handlers that process a key-triggered action string.
 */
package com.callebex.resale.sale.kp;

public interface KpAction {
    //根据按键触发的字串，完成相关的处理。
    public int onkey(String actionString,String memo);
    public String getName();
}
