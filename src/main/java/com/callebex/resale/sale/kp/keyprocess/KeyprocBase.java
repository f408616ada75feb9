/*
 * Base for function-key actions that act on a shared KpDocument. Each subclass sets its key code,
 * and onkey forwards to process only when the pressed key matches that code.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpAction;
import com.callebex.resale.sale.kp.KpDocument;

public abstract class KeyprocBase implements KpAction {
    protected KpDocument kpdoc;
    protected String processkeycode="";
     public KeyprocBase(KpDocument kpdoc)
     {
         this.kpdoc=kpdoc;
     }

    public int onkey(String text,String functionkey){
        // The match ignores case, and -1 tells the caller this handler does not own the key. A
        // null functionkey throws NullPointerException.
        if(!functionkey.equalsIgnoreCase(this.processkeycode))
            return -1;
        return process(text);
    }
    protected abstract int process(String text);
    public abstract String getName();
    public String getProcesskeycode() {
        return processkeycode;
    }
    public void setProcesskeycode(String processkeycode) {
        this.processkeycode = processkeycode;
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "1.5", "-2" or "1e3". Null or malformed
     * text returns false.
     */
    boolean isNumber(String s)
    {
        try{
            Double.parseDouble(s);
        }catch(Exception e)
        {
            return false;
        }
        return true;
    }
}
