package com.callebex.np.auth;

import java.util.HashMap;

/**
 * The logged-in user of a client: identity, store (placepoint), storage, entry and department,
 * the shift and logical day chosen after login, and free parameters (ctrllowprice...).
 * Sent with every remote request so that server processors know who asks.
 */
public class Userruninfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    private String placepointid;
    private String placepointname;
    private String storageid;
    private String storagename;
    private String sthouseid;
    private String entryid = "";
    private String entryname;
    private String deptid;
    private String deptname;
    private String banci;
    private int useday = 0;
    private String sessionkey;
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPlacepointid() {
        return placepointid;
    }

    public void setPlacepointid(String placepointid) {
        this.placepointid = placepointid;
    }

    public String getPlacepointname() {
        return placepointname;
    }

    public void setPlacepointname(String placepointname) {
        this.placepointname = placepointname;
    }

    public String getStorageid() {
        return storageid;
    }

    public void setStorageid(String storageid) {
        this.storageid = storageid;
    }

    public String getStoragename() {
        return storagename;
    }

    public void setStoragename(String storagename) {
        this.storagename = storagename;
    }

    public String getSthouseid() {
        return sthouseid;
    }

    public void setSthouseid(String sthouseid) {
        this.sthouseid = sthouseid;
    }

    /** never null: "" until an entry is set */
    public String getEntryid() {
        return entryid == null ? "" : entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getEntryname() {
        return entryname;
    }

    public void setEntryname(String entryname) {
        this.entryname = entryname;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    /** the shift name (resa_class.classname) */
    public String getBanci() {
        return banci;
    }

    public void setBanci(String banci) {
        this.banci = banci;
    }

    /** the logical day as yyyymmdd, <= 0 when not chosen yet */
    public int getUseday() {
        return useday;
    }

    public void setUseday(int useday) {
        this.useday = useday;
    }

    /** the key the server gave the login; the server takes the user of the key, not of this record */
    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
