package com.callebex.resale.specialrsa;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;

/**
 * "Specialrsa_ste.生成特殊药品销售记录" [goodsflag, placepointid]: records the store's paid sale lines
 * of ephedrine goods (goodsflag 1), prescription goods (2) or the special goods a sale may hold only
 * so much of (3) that have no record of that kind yet, with the sale's customer and ID card.
 */
public class Specialrsa_dbprocess extends BackOffice_dbprocess {
	/**
	 * The array is indexed by goodsflag - 1. Only these fixed conditions are written into the SQL
	 * text, never a value from the request.
	 */
	private static final String[] GOODS = {"g.ephedrine = 1", "g.rxflag = 1",
			"exists (select 1 from zx_resa_kp_goods_limit k where k.goodsid = g.goodsid)"};

	public Specialrsa_dbprocess() {
		super("Specialrsa_ste.生成特殊药品销售记录");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		String goodsflag = text(req, 1);
		// matches tests the whole string, so "1" passes while "", "12" and "4" fail. The index is
		// therefore always 0 to 2.
		if (!goodsflag.matches("[123]")) {
			throw new Exception("不明的特殊药品类别" + goodsflag);
		}
		// The not exists clause makes a rerun add only sale lines with no record of this goodsflag
		// yet. The binds are goodsflag, the user, the store, then goodsflag again.
		exec(con, "insert into zx_gresa_specialsa(specialsaid,placepointid,goodsflag,rsaid,rsadtlid,goodsid,goodsqty,useday,"
				+ "customer,idcard,cardname,inputmanid,credate) select zx_gresa_specialsa_seq.nextval, d.placepointid, ?,"
				+ " d.rsaid, t.rsadtlid, t.goodsid, t.goodsqty, d.useday, d.customer, d.idcard, d.cardname, ?, sysdate"
				+ " from gresa_sa_dtl t join gresa_sa_doc d on d.rsaid = t.rsaid join pub_goods g on g.goodsid = t.goodsid"
				+ " where d.placepointid = ? and d.usestatus = 1 and " + GOODS[Integer.parseInt(goodsflag) - 1]
				+ " and not exists (select 1 from zx_gresa_specialsa s where s.rsadtlid = t.rsadtlid and s.goodsflag = ?)",
				goodsflag, userinfo.getUserid(), text(req, 2), goodsflag);
		ok(r, "");
	}
}
