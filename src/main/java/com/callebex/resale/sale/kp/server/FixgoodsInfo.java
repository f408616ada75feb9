/*
 * Holds one allocation line produced by KpfixHelper.fix: the stock location identifiers and the
 * quantity taken from that location, all as strings. dump prints a header and then each field as a
 * tab-indented name=value line to standard output.
 */
package com.callebex.resale.sale.kp.server;

public class FixgoodsInfo {
    public String goodsid;
    public String storageid;
    public String goodsdtlid;
    public String batchid;
    public String lotid;
    public String posid;
    public String goodsstatusid;
    
    public String dtlqty;
    
    public void dump(){
        
        System.out.println("-------配货结果-------- ");
        System.out.println("\tgoodsid="+goodsid);
        System.out.println("\tstorageid="+storageid);
        System.out.println("\tgoodsdtlid="+goodsdtlid);
        System.out.println("\tbatchid="+batchid);
        System.out.println("\tlotid="+lotid);
        System.out.println("\tposid="+posid);
        System.out.println("\tgoodsstatusid="+goodsstatusid);
        System.out.println("\tdtlqty="+dtlqty);
    }
    
}
