/*
 * Tests one column of a file-db record against a stored value with the operator op, using plain
 * string operations only. It inherits colindex, op and value from FiledbSearchCond, which the
 * three-argument constructor sets.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.filedb.FiledbSearchCond;

public class ResaFiledbSearchCond extends FiledbSearchCond {
    public ResaFiledbSearchCond() {

    }
    public ResaFiledbSearchCond(String colname, String op, String value) {
       super(colname, op, value);

    }
    /**
     * "=" is exact equality. ">" compares strings, so "9" > "10". "like" is a prefix test.
     * "contains", "matches" and "in" all check whether the column text contains the whole value.
     * Any other operator returns false.
     */
    public boolean match(RecordTrunk rec){
        String colvalue= rec.elementAt(colindex);
        boolean ok=false;
        if(op.equals("=")){
            if(colvalue.equals(value)){
                ok=true;
            }
        }else if(op.equals(">")){
            if(colvalue.compareTo(value)>0){
                ok=true;
            }
        }else if(op.equalsIgnoreCase("like")){
            if(colvalue.startsWith(value)){
                ok=true;
            }
        }else if(op.equalsIgnoreCase("contains")){
            if(colvalue.contains(value)){
                ok=true;
            }
        }else if(op.equalsIgnoreCase("matches")){
            if(colvalue.contains(value)){
               ok=true;
            }
        }else if(op.equalsIgnoreCase("in")){
            if(colvalue.contains(value)){
               ok=true;
            }
        }
        return ok;
    }

}
