/*
 * Static lookups of place centers, place points, point roles and storage IDs, each run on a JDBC
 * Connection that the caller passes in and must commit and close. Each method binds its single ID
 * as a statement parameter. The three lookups that return a DBTableModel skip the query when the
 * ID is null or empty and then return null. Every failure is printed, logged and rethrown
 * unchanged. getTopPlaceCenterByPointID chains two queries: it finds the highest-level center
 * linked to a point, then loads that center through getPlaceCenterByID on the same connection.
 */
package com.callebex.pubdata;

import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * 根据地市批,地市的业务标志取出数据库中的相应业务数据
 *
 */
public class NpgpcsDBHelper {
	
	/**
	 * Shared by every method here to log the exception before it is rethrown.
	 */
	static Category logger = Category.getInstance(NpgpcsDBHelper.class);
	/**
	 * 根据中心ID取出机构
	 * @param placeCenterID
	 * @return
	 * @throws Exception
	 */
	public static DBTableModel getPlaceCenterByID(Connection con, String placeCenterID) throws Exception {
		DBTableModel dbmodel = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String sql = "";
		try {
			// A null or empty ID returns null without touching the database, so callers must
			// handle null as well as an empty model.
			if (placeCenterID != null && !placeCenterID.equals("")) {
				// Only rows with usestatus=1 are matched, so an inactive center yields whatever
				// createFromRS builds from no rows.
				sql = "select placecenterid,placecenteropcode,placecenterno,placecentername,placelevel "
						+ "from GPCS_PLACECENTER where usestatus=1 and placecenterid=?";
				ps = con.prepareStatement(sql);
				ps.setString(1, placeCenterID);
				rs = ps.executeQuery();
				dbmodel = DBModel2Jdbc.createFromRS(rs);

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error", e);
			throw e;
		} finally {
			// Only the statement is closed here; the connection stays open for the caller's next
			// call.
			if (ps != null) {
				ps.close();
			}
		}
		return dbmodel;
	}

	/**
	 * 根据网点ID取出网点
	 * @param placePointID
	 * @return
	 * @throws Exception
	 */
	public static DBTableModel getPlacePointByID(Connection con, String placePointID) throws Exception {
		DBTableModel dbmodel = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "";
		try {
			if (placePointID !=null && !placePointID.equals("")) {
				sql = " select placepointid,placepointopcode,placepointno,placepointname from GPCS_PLACEPOINT "
					+ "where usestatus = 1 and placepointid=?";
				ps = con.prepareStatement(sql);
				ps.setString(1, placePointID);
				rs = ps.executeQuery();
				dbmodel = DBModel2Jdbc.createFromRS(rs);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error", e);
			throw e;
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		return dbmodel;
	}

	/**
	 * 根据网点ID取出中心
	 * @param placePointID
	 * @return
	 * @throws Exception
	 */
	public static DBTableModel getTopPlaceCenterByPointID(Connection conn, String placePointID) throws Exception {
		DBTableModel dbModel = null;
		PreparedStatement prestat = null;
		ResultSet rs = null;
		String sql = "";
		String placeCenterID = null;
		try {
			if (placePointID != null && !placePointID.equals("")) {
				// The inner select orders linked centers by placelevel descending and the outer
				// rownum = 1 keeps the first. The sort must sit in the subquery because Oracle
				// assigns rownum before ORDER BY in the same select. Example: a point linked to
				// centers of level 1 and 3 gets the level-3 center.
				sql = " select placecenterid from (select b.placecenterid from gpcs_placecenter_to_point a,gpcs_placecenter b where a.placecenterid = b.placecenterid and placepointid = ? order by placelevel desc) where rownum = 1";
				prestat = conn.prepareStatement(sql);
				prestat.setString(1, placePointID);
				rs = prestat.executeQuery();
				if(rs.next()){
					placeCenterID=rs.getString("placecenterid");
				}
				// With no linked center, or a null ID in the link row, the method returns null.
				if(placeCenterID != null && placeCenterID.length()>0){
					// Passes the same connection; the inner call closes its own statement but
					// leaves the connection open.
					dbModel=NpgpcsDBHelper.getPlaceCenterByID(conn, placeCenterID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error",e);
			throw e;
		}finally{
			if(prestat != null){
				prestat.close();
			}
			if(rs != null){
				rs.close();
			}
		}
		return dbModel;
	}
	/**
	 * 判断功能角色是否为网点角色
	 * @param conn 数据库连接
	 * @param roleid 功能ID
	 * @return
	 * @throws Exception
	 */
	public static boolean isPlacePointRole(Connection conn,String roleid) throws Exception{
		PreparedStatement prestat = null;
		ResultSet rs = null;
		String sql = null;
		boolean flag = false;
		try {
			// Any matching row makes the result true; unlike the place lookups there is no
			// usestatus filter and no null check on roleid.
			sql = "select * from ngpcs_placepoint_role where roleid=?";
			prestat = conn.prepareStatement(sql);
			prestat.setString(1, roleid);
			rs = prestat.executeQuery();
			if(rs.next()){
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error", e);
			throw e;
		} finally {
			if (prestat != null) {
				prestat.close();
			}
			if (rs != null) {
				rs.close();
			}
		}
		return flag;
	}
	/**
	 * 根据网点ID返回storageid
	 * @param conn 数据库连接
	 * @param placepointid 网点ID
	 * @return
	 * @throws Exception
	 */
	public static String getStorageByPlaceId(Connection conn,String placepointid) throws Exception{
		PreparedStatement prestat = null;
		ResultSet rs = null;
		String sql = null;
		String storageid = null;
		try {
			// No usestatus filter here, unlike getPlacePointByID. The method returns null both
			// when no row matches and when Storageid is null.
			sql = "select Placepointid,Storageid from GPCS_PLACEPOINT where Placepointid=?";
			prestat = conn.prepareStatement(sql);
			prestat.setString(1, placepointid);
			rs = prestat.executeQuery();
			if(rs.next()){
				storageid = rs.getString("Storageid");
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("error", e);
			throw e;
		} finally {
			if (prestat != null) {
				prestat.close();
			}
			if (rs != null) {
				rs.close();
			}
		}
		return storageid;
	}
	/**
	 * Loads settings, takes a pooled connection and commits with no work in between, so it only
	 * exercises settings loading and pool access.
	 */
	public static void main(String[] args) {
		Connection con = null;
		try{
			// the database of the settings (conf/np.properties)
			DefaultNPParam.loadSettings();
			con = DBConnectPoolFactory.getInstance().getConnection();

			con.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}		
		}finally{
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}	
		}
	}

}
