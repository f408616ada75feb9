/*
 * Builds the menu tree for the "ngpcs" top group from a list of operation names the current user
 * may run. createNgpcsOps calls one private builder per section in a fixed order. Each builder
 * creates an Opgroup and adds an Opnode for each known name it finds in opnames, binding that node
 * to a fully qualified class name string. A builder returns null when none of its names match, and
 * the entry point then leaves that section out. The development section is considered only when
 * DefaultNPParam.develop is 1, and the redeployment section is always appended last with all of
 * its nodes.
 */
package com.callebex.ngpcs.utils;

import com.callebex.np.gui.runop.Opgroup;
import com.callebex.np.gui.runop.Opnode;
import com.callebex.np.util.DefaultNPParam;

import java.util.ArrayList;

/**
 * Holds only static builders and keeps no fields, so nothing carries over between calls; calling
 * createNgpcsOps again with a different opnames builds a fresh tree.
 */
public class NgpcsOps
{
	/**
	 * Returns a new top group named "ngpcs". opnames must not be null, because the first builder
	 * calls contains on it straight away and a null list would throw NullPointerException. An
	 * empty list is fine: every gated builder returns null, so the result holds only the
	 * redeployment section.
	 */
	public static Opgroup createNgpcsOps(OpArrayList<String> opnames)
	{
		// The top group is created fresh on every call, so sections added here never leak into a
		// tree built for another user.
		Opgroup topgroup = new Opgroup("ngpcs");

		// The builders in this method all follow the same step. Build a section, and add it only
		// if it is not null. The single variable group is reused for each builder's result.
		Opgroup group = createOneGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		group = createTwoGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		// The two builders called here take the parameter as OpArrayList, like this method. The
		// remaining builders declare it as ArrayList, and they only call contains on it.
		group = createPriceGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);			
		}
		group = createCusSuGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);			
		}
	
		// Sections are added in the order of these calls, so moving a block here moves that
		// section in the tree. For example, with only "配送收货" and "零售缴款" permitted, the tree holds
		// the three-group section, then the six-group section, then the redeployment section.
		group = createThreeGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		group = createOtherBussiness(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		group = createGSPManage(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createFourGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createFiveGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createSixGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createSmsGroup(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createTotalInstance(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createTopicAnalysis(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createResultEfficiency(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		group = createOperationStat(opnames);
		if (group!=null)
		{
			topgroup.addSubgroup(group);
		}
		
		// Only the exact value 1 enables the development section. For any other value its names
		// are ignored, even when they appear in opnames. The flag is read on each call, so it must
		// be set before the tree is built.
		if (DefaultNPParam.develop==1)
		{
			group = createDevelopGroup(opnames);
			if (group != null)
			{
				topgroup.addSubgroup(group);
			}
		}
		
		// No null check is needed because createRedeploySuGroup never returns null and does not
		// look at opnames. Every user therefore gets this section, and it always comes after all
		// the others.
		topgroup.addSubgroup(createRedeploySuGroup());
		
		return topgroup;		
	}
	
	/**
	 * Builds the redeployment section with all eight of its nodes and no permission check. As in
	 * every builder here, each Opnode gets an empty first argument and the visible label as its
	 * second.
	 */
	private static Opgroup createRedeploySuGroup()
	{
		Opgroup group = new Opgroup("调配中心");
		// A single Opnode variable is reassigned for each entry. Every node is built, given its
		// class name and added before the next one replaces it.
		Opnode opnode = null;
		opnode = new Opnode("","调配中心管理");
		// The class name is a plain string. The compiler never checks that the class exists, so a
		// misspelled package or class name goes unnoticed at build time.
		opnode.setClassname("com.callebex.redeployment.placecenter.placecenter_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","区域管理");
		opnode.setClassname("com.callebex.redeployment.shoparea.Shop_area_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","配送对象管理");
		opnode.setClassname("com.callebex.redeployment.placepoint.Placepoint_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","配送中心对应配送对象");
		opnode.setClassname("com.callebex.redeployment.correspond.Placecenter_point_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","仓库配货优先级");
		opnode.setClassname("com.callebex.redeployment.storepriority.Storeplaceturn_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","会员卡分类管理");
		opnode.setClassname("com.callebex.redeployment.cardtype.Cardtype_frame");
		group.addOpnode(opnode);
		
		opnode = new Opnode("","门店禁请");
		opnode.setClassname("com.callebex.redeployment.forbidgoods.Forbid_Reqgoods_frame");
		group.addOpnode(opnode);
		
		// This class has the same simple name as the one used for "会员资料维护" in createFourGroup, but
		// it lives in a different package. Only the package part tells the two apart.
		opnode = new Opnode("","会员资料管理");
		opnode.setClassname("com.callebex.redeployment.insider.Insidermanage_frame");
		group.addOpnode(opnode);
		
		return group;
	}
	
	/**
	 * Builds the price and promotion section. ok starts false and becomes true at the first
	 * matched name. The group is returned only when ok is true, otherwise null. Example: if
	 * opnames holds only "促销价管理", the result is a group with that one node. If opnames holds none
	 * of the names checked below, the result is null and the entry point skips the section.
	 */
	private static Opgroup createPriceGroup(OpArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("价格促销");
		Opnode opnode = null;
		boolean ok = false;
		// Each name is tested once. A name that appears twice in opnames still adds only one node.
		// Nodes appear in the order of these checks, not in the order of opnames.
		if (opnames.contains("全局调价管理"))
		{
			ok = true;
			// The label is written as a separate literal from the lookup text above. The two are
			// kept identical throughout this file, so change both together when renaming an entry.
			opnode = new Opnode("","全局调价管理");
			opnode.setClassname("com.callebex.resale.pricemng.pricegoods.Prgoods_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("区域调价管理"))
		{
			ok = true;
			opnode = new Opnode("","区域调价管理");
			opnode.setClassname("com.callebex.resale.pricemng.areaprice.Shoparea_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("门店调价管理"))
		{
			ok = true;
			opnode = new Opnode("","门店调价管理");
			opnode.setClassname("com.callebex.resale.price.subplacepoint.Subshop_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("促销价管理"))
		{
			ok = true;
			opnode = new Opnode("","促销价管理");
			// Packages prom1 through prom7 each contain a class named Promsale_frame. Only the
			// digit in the package selects which promotion screen a node is bound to. When copying
			// a block, that digit is the part that must change.
			opnode.setClassname("com.callebex.resale.prom.prom1.Promsale_frame");
			group.addOpnode(opnode);			
		}
		

		// These three query entries follow the same global, area and store order as the three
		// price-change entries above them.
		if (opnames.contains("全局价格查询"))
		{
			ok = true;
			opnode = new Opnode("","全局价格查询");
			opnode.setClassname("com.callebex.resale.pricemng.querygoodsprice.Query_price_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("区域价格查询"))
		{
			ok = true;
			opnode = new Opnode("","区域价格查询");
			opnode.setClassname("com.callebex.resale.pricemng.quarea.QueryAreaprice_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("门店价格查询"))
		{
			ok = true;
			opnode = new Opnode("","门店价格查询");
			opnode.setClassname("com.callebex.resale.pricemng.subshopquery.Subshop_query_frame");
			group.addOpnode(opnode);
		}
		

		if (opnames.contains("门店价格合并查询"))
		{
			ok = true;
			opnode = new Opnode("","门店价格合并查询");
			// This query lives under resale.price rather than resale.pricemng like its neighbours.
			// The string is used exactly as written, so no package convention is enforced.
			opnode.setClassname("com.callebex.resale.price.allprice.Qu_Allprice_frame");
			group.addOpnode(opnode);
		}		
		
		if (opnames.contains("单品赠管理"))
		{
			ok = true;
			opnode = new Opnode("","单品赠管理");
			opnode.setClassname("com.callebex.resale.prom.prom2.Promsale_frame");
			group.addOpnode(opnode);			
		}
		
		if (opnames.contains("单品多购折扣管理"))
		{
			ok = true;
			opnode = new Opnode("","单品多购折扣管理");
			opnode.setClassname("com.callebex.resale.prom.prom3.Promsale_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("单品优惠管理"))
		{
			ok = true;
			opnode = new Opnode("","单品优惠管理");
			opnode.setClassname("com.callebex.resale.prom.prom4.Promsale_frame");
			group.addOpnode(opnode);			
		}
		
		
		if (opnames.contains("整单赠管理"))
		{
			ok = true;
			opnode = new Opnode("","整单赠管理");
			opnode.setClassname("com.callebex.resale.prom.prom5.Promsale_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("整单折扣管理"))
		{
			ok = true;
			opnode = new Opnode("","整单折扣管理");
			opnode.setClassname("com.callebex.resale.prom.prom6.Promsale_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("整单优惠管理"))
		{
			ok = true;
			opnode = new Opnode("","整单优惠管理");
			opnode.setClassname("com.callebex.resale.prom.prom7.Promsale_frame");
			group.addOpnode(opnode);			
		}
		
		// ok is the only signal of a non-empty group. A block that adds a node must also set it,
		// or a group holding only that node would be returned as null.
		if (ok)
		{
			return group;
		}
		return null;		
	}
	
	/**
	 * Builds the store's own purchasing section. It covers purchase, return and price-difference
	 * entries, supplier and manufacturer lookups, and first-time applications. Like the price
	 * section it takes the OpArrayList type, uses only contains, and returns null when nothing
	 * matches.
	 */
	private static Opgroup createCusSuGroup(OpArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("门店自主采购");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("进货管理"))
		{
			ok = true;
			opnode = new Opnode("","进货管理");
			opnode.setClassname("com.callebex.resale.join.su.Su_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("进货退货管理"))
		{
			ok = true;
			opnode = new Opnode("","进货退货管理");
			opnode.setClassname("com.callebex.resale.join.suback.Suback_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("进货补差管理"))
		{
			ok = true;
			opnode = new Opnode("","进货补差管理");
			opnode.setClassname("com.callebex.resale.join.sudiff.Sudiff_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("供应商信息查询"))
		{
			ok = true;
			opnode = new Opnode("","供应商信息查询");
			opnode.setClassname("com.callebex.resale.join.querysupplyer.QuerySupplyer_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("厂家信息查询"))
		{
			ok = true;
			opnode = new Opnode("","厂家信息查询");
			opnode.setClassname("com.callebex.resale.queryfactory.QueryFactory_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("进货单明细查询"))
		{
			ok = true;
			opnode = new Opnode("","进货单明细查询");
			opnode.setClassname("com.callebex.resale.join.querysu.QuerySu_frame");
			group.addOpnode(opnode);
		}
		// The three first-time application entries are placed last, so they follow the lookup
		// entries in the section.
		if (opnames.contains("首次经营药品申请"))
		{
			ok = true;
			opnode = new Opnode("","首次经营药品申请");
			opnode.setClassname("com.callebex.resale.firstgoods.FirstGoods_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("首次经营供应商申请"))
		{
			ok = true;
			opnode = new Opnode("","首次经营供应商申请");
			opnode.setClassname("com.callebex.resale.firstsupply.FirstSupply_frame");
			group.addOpnode(opnode);

		}
		
		if (opnames.contains("首次经营厂家申请"))
		{
			ok = true;
			opnode = new Opnode("","首次经营厂家申请");
			opnode.setClassname("com.callebex.resale.join.firstfactory.FirstFactory_frame");
			group.addOpnode(opnode);

		}
		// Example: a list holding only "进货管理" and "首次经营厂家申请" yields a group with those two nodes,
		// in this code's order.
		if (ok)
		{
			return group;
		}
		return null;		
	}
	/**
	 * Builds the basic setup section, covering system settings, counters, shelves, roles,
	 * authorisation, initial stock and colours. It returns null when none of its names appear in
	 * opnames. It is the first section the entry point adds.
	 */
	private static Opgroup createOneGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("基本信息维护");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("系统设置"))
		{
			ok = true;
			opnode = new Opnode("","系统设置");
			opnode.setClassname("com.callebex.resale.retailshopsys.system.System_frame");
			group.addOpnode(opnode);
			
		}
		// The counter, shelf and relation entries are checked in sequence, so their nodes appear
		// together in the order shown.
		if (opnames.contains("柜组管理"))
		{
			ok = true;
			opnode = new Opnode("","柜组管理");
			opnode.setClassname("com.callebex.resale.retailshopsys.counter.Counter_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("货架管理"))
		{
			ok = true;
			opnode = new Opnode("","货架管理");
			opnode.setClassname("com.callebex.resale.retailshopsys.position.Position_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("柜组货架关系"))
		{
			ok = true;
			opnode = new Opnode("","柜组货架关系");
			opnode.setClassname("com.callebex.resale.retailshopsys.counterpos.CounterPos_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("货架营业员关系管理"))
		{
			ok = true;
			opnode = new Opnode("","货架营业员关系管理");
			opnode.setClassname("com.callebex.resale.retailshopsys.postoclerker.PosToClerker_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("不经营货品"))
		{
			ok = true;
			opnode = new Opnode("","不经营货品");
			opnode.setClassname("com.callebex.resale.nogoods.NoGoods_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("货品默认货架"))
		{
			ok = true;
			opnode = new Opnode("","货品默认货架");
			opnode.setClassname("com.callebex.resale.retailshopsys.goodspos.GoodsPos_frame");
			group.addOpnode(opnode);
		}
		
		// The role entries are spread across different packages under resale.roles. Each string
		// must name its own class exactly.
		if (opnames.contains("角色定义"))
		{
			ok = true;
			opnode = new Opnode("","角色定义");
			opnode.setClassname("com.callebex.resale.roles.roledef.RoleDef_frame");
			group.addOpnode(opnode);			
		}
		
		if (opnames.contains("管理人员授权"))
		{
			ok = true;
			opnode = new Opnode("","管理人员授权");
			opnode.setClassname("com.callebex.resale.roles.managerauth.ManagerAuth_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("店长定义"))
		{
			ok = true;
			opnode = new Opnode("","店长定义");
			opnode.setClassname("com.callebex.resale.roles.shopmasterdef.Pub_shopmasterdef_frame");
			group.addOpnode(opnode);			
		}
		
		if (opnames.contains("人员授权"))
		{
			ok = true;
			opnode = new Opnode("","人员授权");
			opnode.setClassname("com.callebex.resale.roles.employeeright.Pub_employeeright_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("角色授权"))
		{
			ok = true;
			opnode = new Opnode("","角色授权");
			opnode.setClassname("com.callebex.resale.roles.rolesright.Pub_rolesright_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("特殊功能授权"))
		{
			ok = true;
			opnode = new Opnode("","特殊功能授权");
			opnode.setClassname("com.callebex.resale.retailshopsys.specialauth.SpecialAuth_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("初始化库存"))
		{
			ok = true;
			opnode = new Opnode("","初始化库存");
			opnode.setClassname("com.callebex.resale.retailshopsys.initst.InitSt_frame");
			group.addOpnode(opnode);
		}
		// This is the last check in the section, so the colour entry always appears after the
		// initial-stock entry when both are permitted.
		if(opnames.contains("颜色管理")){
			ok = true;
			opnode = new Opnode("","颜色管理");
			opnode.setClassname("com.callebex.resale.color.Ngpcscolor_frame");
			group.addOpnode(opnode);
		}
		
		// Returns null rather than an empty group. The entry point relies on this to omit the
		// section entirely.
		if (ok)
		{
			return group;
		}
		
		return null;
		
	}
	
	
	/**
	 * Builds the store requisition section, with five possible entries checked in order. It
	 * returns null when none of them are in opnames.
	 */
	private static Opgroup createTwoGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("门店请货");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("禁请货品查询"))
		{
			ok = true;
			opnode = new Opnode("","禁请货品查询");
			opnode.setClassname("com.callebex.resale.forbidgoodsquery.ForbidGoodsquery_frame");
			group.addOpnode(opnode);
			
		}
		if (opnames.contains("库存上下限设置"))
		{
			ok = true;
			opnode = new Opnode("","库存上下限设置");
			opnode.setClassname("com.callebex.resale.updownset.UpDownSet_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("库存报警"))
		{
			ok = true;
			opnode = new Opnode("","库存报警");
			opnode.setClassname("com.callebex.resale.earlywarn.EarlyWarn_frame");
			group.addOpnode(opnode);
		}
		
		// The requisition entry comes after the stock limit and alarm entries. The order of these
		// blocks is the order the nodes appear in.
		if (opnames.contains("请货管理"))
		{
			ok = true;
			opnode = new Opnode("","请货管理");
			opnode.setClassname("com.callebex.resale.reqsupply.ReqSupply_frame");
			group.addOpnode(opnode);
			
		}
		
		if (opnames.contains("请货明细查询"))
		{
			ok = true;
			opnode = new Opnode("","请货明细查询");
			opnode.setClassname("com.callebex.resale.reqsupplyquery.ReqSupplyQuery_frame");
			group.addOpnode(opnode);
		}
		
		if (ok)
		{
			return group;
		}
		
		return null;
		
	}
	
	/**
	 * Builds the head-office delivery receiving section, with four possible entries. It returns
	 * null when none of them are permitted.
	 */
	private static Opgroup createThreeGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("总部配送收货");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("配送收货"))
		{
			ok = true;
			opnode = new Opnode("","配送收货");
			opnode.setClassname("com.callebex.resale.placeaccept.PlaceAcceptSupply_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("配送收货查询"))
		{
			ok = true;
			opnode = new Opnode("","配送收货查询");
			opnode.setClassname("com.callebex.resale.placeacceptquery.PlaceAcceptQuery_frame");
			group.addOpnode(opnode);
		}
	
		
		if (opnames.contains("配送退货"))
		{
			ok = true;
			opnode = new Opnode("","配送退货");
			opnode.setClassname("com.callebex.resale.placereturn.PlaceReturn_frame");
			group.addOpnode(opnode);
			
		}
		
		// This entry is bound to a combined return-and-supply class, which is separate from the
		// plain return entry just above.
		if (opnames.contains("配送调拨"))
		{
			ok = true;
			opnode = new Opnode("","配送调拨");
			opnode.setClassname("com.callebex.resale.placereturnandsupply.PlaceReturnAndSupply_frame");
			group.addOpnode(opnode);
		}
		
		
		if (ok)
		{
			return group;
		}
		
		return null;
		
	}
	
	/**
	 * Builds the other store operations section, covering loss and overflow, adjustments, stock
	 * counts, stock queries and stock recalculation. It returns null when no name matches.
	 */
	private static Opgroup createOtherBussiness(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("门店其他业务");
		Opnode opnode = null;
		
		boolean ok = false;
		if (opnames.contains("报损管理"))
		{
			ok = true;
			opnode = new Opnode("","报损管理");
			opnode.setClassname("com.callebex.resale.stio.ls.Bms_ls_frame");
			group.addOpnode(opnode);
			
		}
		
		if (opnames.contains("报溢管理"))
		{
			ok = true;
			opnode = new Opnode("","报溢管理");
			opnode.setClassname("com.callebex.resale.stio.of.Bms_of_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("库内调整"))
		{
			ok = true;
			opnode = new Opnode("","库内调整");
			opnode.setClassname("com.callebex.resale.stio.stioadjust.StIoModify_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("出入库单查询"))
		{
			ok = true;
			opnode = new Opnode("","出入库单查询");
			opnode.setClassname("com.callebex.resale.querystorio.QueryStorIO_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("实盘录入"))
		{
			ok = true;
			opnode = new Opnode("","实盘录入");
			opnode.setClassname("com.callebex.resale.stio.realcut.Real_Cut_frame");
			group.addOpnode(opnode);
		}
		
		// Two separate counting entries exist here, each bound to its own class. Granting one name
		// does not add the other.
		if (opnames.contains("盘点管理"))
		{
			ok = true;
			opnode = new Opnode("","盘点管理");
			opnode.setClassname("com.callebex.resale.stio.qtycut.QtyCut_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("盲实盘点管理"))
		{
			ok = true;
			opnode = new Opnode("","盲实盘点管理");
			opnode.setClassname("com.callebex.resale.inventory.Inventory_qty_frame");
			group.addOpnode(opnode);
		}

		if (opnames.contains("货品库存查询"))
		{
			ok = true;
			opnode = new Opnode("","货品库存查询");
			opnode.setClassname("com.callebex.resale.query.querystorelst.QueryStoreLst_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("近效期库存查询"))
		{
			ok = true;
			opnode = new Opnode("","近效期库存查询");
			opnode.setClassname("com.callebex.resale.query.querynearinval.QueryNearInval_frame");
			group.addOpnode(opnode);
		}

		if (opnames.contains("查询保管帐明细帐"))
		{
			ok = true;
			opnode = new Opnode("","查询保管帐明细帐");
			opnode.setClassname("com.callebex.resale.query.querystorage.QueryStorage_frame");
			group.addOpnode(opnode);
		}
		

		if (opnames.contains("重算库存"))
		{
			ok = true;
			opnode = new Opnode("","重算库存");
			// This is the only node in the section whose class name ends in Main rather than
			// _frame. The string is taken exactly as written.
			opnode.setClassname("com.callebex.resale.stio.calcqty.CalcQtyMain");
			group.addOpnode(opnode);
		}
		
		if (ok)
		{
			return group;
		}

		return null;
			
	}

	/**
	 * Builds the store GSP section from four possible record entries. It returns null when none of
	 * them are in opnames.
	 */
	private static Opgroup createGSPManage(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("门店GSP管理");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("货品验收记录"))
		{
			ok = true;
			opnode = new Opnode("","货品验收记录");
			opnode.setClassname("com.callebex.resale.gsp.goodscheck.QueryQualityCheck_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("货品拆零记录"))
		{
			ok = true;
			opnode = new Opnode("","货品拆零记录");
			opnode.setClassname("com.callebex.resale.gsp.goodsmodify.GoodsModify_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("药品养护记录管理"))
		{
			ok = true;
			opnode = new Opnode("","药品养护记录管理");
			opnode.setClassname("com.callebex.resale.gsp.conserve.Conserve_frame");
			group.addOpnode(opnode);
		}

		
		if (opnames.contains("处方药销售记录"))
		{
			ok = true;
			opnode = new Opnode("","处方药销售记录");
			opnode.setClassname("com.callebex.resale.gsp.recipesa.QueryRecipesa_frame");
			group.addOpnode(opnode);
		}
		
		if (ok)
		{
			return group;
		}
		return null;
	}
	

	/**
	 * Builds the member and promotion section, with member, reward, store pricing and price-change
	 * query entries. It returns null when none match.
	 */
	private static Opgroup createFourGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("会员与促销管理");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("会员资料维护"))
		{
			ok = true;
			opnode = new Opnode("","会员资料维护");
			// This class has the same simple name as the redeployment member page, but lives under
			// resale.insidermanage. The package is what selects this screen.
			opnode.setClassname("com.callebex.resale.insidermanage.Insidermanage_frame");
			group.addOpnode(opnode);
		}
		
		
		if (opnames.contains("会员奖励申请"))
		{
			ok = true;
			opnode = new Opnode("","会员奖励申请");
			opnode.setClassname("com.callebex.resale.insiderprimium.Insiderprimium_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("门店定价"))
		{
			ok = true;
			opnode = new Opnode("","门店定价");
			opnode.setClassname("com.callebex.resale.subshoppricedef.SubshopPriceDef_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("门店调价查询"))
		{
			ok = true;
			opnode = new Opnode("","门店调价查询");
			opnode.setClassname("com.callebex.resale.pricealter.Pricealter_frame");
			group.addOpnode(opnode);
		}
		if (ok)
		{
			return group;
		}
		return null;
		
	}
	
	/**
	 * Builds the business query section, covering dictionary, goods, lot, price, sales, member,
	 * promotion and payment queries. It returns null when none of these names are permitted.
	 */
	private static Opgroup createFiveGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("业务查询");
		Opnode opnode = null;
		boolean ok = false;
		
		
		if (opnames.contains("数据字典"))
		{
			ok = true;
			opnode = new Opnode("","数据字典");
			opnode.setClassname("com.callebex.resale.sysdictionary.SysDictionary_frame");
			group.addOpnode(opnode);
			
		}
		
		
		if (opnames.contains("货品查询"))
		{
			ok = true;
			opnode = new Opnode("","货品查询");
			opnode.setClassname("com.callebex.resale.pubgoods.PubGoods_frame");
			group.addOpnode(opnode);
			
		}
		
		
		if (opnames.contains("批号查询"))
		{
			ok = true;
			opnode = new Opnode("","批号查询");
			opnode.setClassname("com.callebex.resale.lotquery.LotQuery_frame");
			group.addOpnode(opnode);
			
		}
		
		// This entry is separate from the three price queries in createPriceGroup. It has its own
		// label and class, so a user sees whichever of them opnames grants.
		if (opnames.contains("价格查询"))
		{
			ok = true;
			opnode = new Opnode("","价格查询");
			opnode.setClassname("com.callebex.resale.reportpromotionprice.subshopprice.SubshopPrice_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("销售流水查询"))
		{
			ok = true;
			opnode = new Opnode("","销售流水查询");
			opnode.setClassname("com.callebex.resale.saleglidequery.SaleGlideQuery_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("销售收款查询"))
		{
			ok = true;
			opnode = new Opnode("","销售收款查询");
			opnode.setClassname("com.callebex.resale.salegatheringquery.SaleGatheringQuery_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("会员销售查询"))
		{
			ok = true;
			opnode = new Opnode("","会员销售查询");
			opnode.setClassname("com.callebex.resale.insidersalequery.InsiderSaleQuery_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("专柜销售查询"))
		{
			ok = true;
			opnode = new Opnode("","专柜销售查询");
			opnode.setClassname("com.callebex.resale.shoppesalequery.ShoppeSaleQuery_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("会员策略查询"))
		{
			ok = true;
			opnode = new Opnode("","会员策略查询");
			opnode.setClassname("com.callebex.resale.insiderstrategyquery.InsiderStrategyQuery_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("促销策略查询"))
		{
			ok = true;
			opnode = new Opnode("","促销策略查询");
			opnode.setClassname("com.callebex.resale.salepromotionquery.SalePromotionQuery_frame");
			group.addOpnode(opnode);			
		}
		
		if (opnames.contains("缴款查询"))
		{
			ok = true;
			opnode = new Opnode("","缴款查询");
			opnode.setClassname("com.callebex.resale.queryhandin.QueryHandin_frame");
			group.addOpnode(opnode);			
		}
		
		if (ok)
		{
			return group;
		}
		return null;
	}
	
	/**
	 * Builds the retail cashier section, covering front-desk billing online and offline, payments,
	 * day close and its reversal, returns, checks, prescriptions and print setup. It returns null
	 * when nothing matches.
	 */
	private static Opgroup createSixGroup(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("零售收款");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("零售前台开票"))
		{
			ok = true;
			opnode = new Opnode("","零售前台开票");
			opnode.setClassname("com.callebex.resale.sale.kp.KpFrame");
			group.addOpnode(opnode);
			
		}
		// The label uses ASCII parentheses, while the report labels in createTotalInstance use
		// full-width ones. The name in opnames has to carry the same characters as this literal.
		if (opnames.contains("零售前台开票(脱机)"))
		{
			ok = true;
			opnode = new Opnode("","零售前台开票(脱机)");
			opnode.setClassname("com.callebex.resale.sale.kp.OflKpFrame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("零售缴款"))
		{
			ok = true;
			opnode = new Opnode("","零售缴款");
			opnode.setClassname("com.callebex.resale.sale.handin.Handin_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("零售日结"))
		{
			ok = true;
			opnode = new Opnode("","零售日结");
			// The day-close and reversal entries are bound to classes ending in Main, unlike most
			// entries here. The strings are used exactly as written.
			opnode.setClassname("com.callebex.resale.sale.saledaymark.SaleDayMarkMain");
			group.addOpnode(opnode);
		}
		if (opnames.contains("零售日结回退"))
		{
			ok = true;
			opnode = new Opnode("","零售日结回退");
			opnode.setClassname("com.callebex.resale.sale.saledaymarkreturn.SaleDayMarkReturnMain");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("零售退货"))
		{
			ok = true;
			opnode = new Opnode("","零售退货");
			opnode.setClassname("com.callebex.resale.sale.kpreturn.KpReturn_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("零售出库复核"))
		{
			ok = true;
			opnode = new Opnode("","零售出库复核");
			opnode.setClassname("com.callebex.resale.sale.kpstout.Kpstout_frame");
			group.addOpnode(opnode);
		}
		if (opnames.contains("药方维护"))
		{
			ok = true;
			opnode = new Opnode("","药方维护");
			opnode.setClassname("com.callebex.resale.sale.prescription.Prescription_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("定义十八反十九畏"))
		{
			ok = true;
			opnode = new Opnode("","定义十八反十九畏");
			opnode.setClassname("com.callebex.resale.fanweidef.FanweiDef_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("零售打印样式管理"))
		{
			ok = true;
			opnode = new Opnode("","零售打印样式管理");
			opnode.setClassname("com.callebex.resale.sale.kp.printstyle.Printstyle_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("零售打印机管理"))
		{
			ok = true;
			opnode = new Opnode("","零售打印机管理");
			opnode.setClassname("com.callebex.resale.sale.kp.iodevice.Iodevice_frame");
			group.addOpnode(opnode);
		}
		
		if (opnames.contains("零售打印机设置"))
		{
			ok = true;
			opnode = new Opnode("","零售打印机设置");
			// This entry is bound to a dialog class rather than a frame. It is still added with
			// setClassname exactly like every other node.
			opnode.setClassname("com.callebex.resale.sale.kp.KpPrintSetupDialog");
			group.addOpnode(opnode);
		}
		
		if (ok)
		{
			return group;
		}
		
		return null;
	}
	
	
	/**
	 * Builds the overall operations report section from six possible entries, all bound to classes
	 * in resale.reportpack. It returns null when none of them are permitted.
	 */
	private static Opgroup createTotalInstance(ArrayList<String> opnames)
	{
		Opgroup group = new Opgroup("总体经营情况");
		Opnode opnode = null;
		boolean ok = false;
		if (opnames.contains("销售构成月报"))
		{
			ok = true;
			opnode = new Opnode("","销售构成月报");
			opnode.setClassname("com.callebex.resale.reportpack.SaleIncomeMonthReport_frame");
			group.addOpnode(opnode);
			
		}
		
		
		if (opnames.contains("毛利构成月报"))
		{
			ok = true;
			opnode = new Opnode("","毛利构成月报");
			opnode.setClassname("com.callebex.resale.reportpack.ProfitOfGrossMonthReport_frame");
			group.addOpnode(opnode);
			
		}
		
		
		if (opnames.contains("客户分析月报"))
		{
			ok = true;
			opnode = new Opnode("","客户分析月报");
			opnode.setClassname("com.callebex.resale.reportpack.NumOfCustomMonthReport_frame");
			group.addOpnode(opnode);
			
		}
		
		// The parentheses in these two labels are full-width characters. The entries in opnames
		// must use the same characters as these literals for the lookups to match.
		if (opnames.contains("库存构成分析（一）"))
		{
			ok = true;
			opnode = new Opnode("","库存构成分析（一）");
			opnode.setClassname("com.callebex.resale.reportpack.DynamicSaleRate_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("库存构成分析（二）"))
		{
			ok = true;
			opnode = new Opnode("","库存构成分析（二）");
			opnode.setClassname("com.callebex.resale.reportpack.StorageStructure_frame");
			group.addOpnode(opnode);			
		}
		if (opnames.contains("当日经营状况"))
		{
			ok = true;
			opnode = new Opnode("","当日经营状况");
			opnode.setClassname("com.callebex.resale.reportpack.DaySaleInstance_frame");
			group.addOpnode(opnode);			
		}
		
		if (ok)
		{
			return group;
		}
		return null;
		
	}
	
/**
 * Builds the topic analysis section from seven possible report entries, all bound to
 * resale.reportpack classes. It returns null when none match.
 */
private static Opgroup createTopicAnalysis(ArrayList<String> opnames)
{
	Opgroup group = new Opgroup("主题分析部分");
	Opnode opnode = null;
	boolean ok = false;
	if (opnames.contains("单品销售月报"))
	{
		ok = true;
		opnode = new Opnode("","单品销售月报");
		opnode.setClassname("com.callebex.resale.reportpack.MonthSingleGoodsSale_frame");
		group.addOpnode(opnode);
		
	}
	
	
	if (opnames.contains("单品销售日报"))
	{
		ok = true;
		opnode = new Opnode("","单品销售日报");
		opnode.setClassname("com.callebex.resale.reportpack.DaySingleGoodsSale_frame");
		group.addOpnode(opnode);
		
	}
	
	
	if (opnames.contains("单品综合分析"))
	{
		ok = true;
		opnode = new Opnode("","单品综合分析");
		opnode.setClassname("com.callebex.resale.reportpack.SingleGoodsIntegral_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("货品库存分析"))
	{
		ok = true;
		opnode = new Opnode("","货品库存分析");
		opnode.setClassname("com.callebex.resale.reportpack.GoodsStorageAnalysis_frame");
		group.addOpnode(opnode);			
	}
	if (opnames.contains("会员分析"))
	{
		ok = true;
		opnode = new Opnode("","会员分析");
		opnode.setClassname("com.callebex.resale.reportpack.InsiderAnalysis_frame");
		group.addOpnode(opnode);			
	}
	if (opnames.contains("促销与价格分析"))
	{
		ok = true;
		opnode = new Opnode("","促销与价格分析");
		opnode.setClassname("com.callebex.resale.reportpack.PromotionAndPrice_frame");
		group.addOpnode(opnode);			
	}
	if (opnames.contains("专柜销售分析"))
	{
		ok = true;
		opnode = new Opnode("","专柜销售分析");
		opnode.setClassname("com.callebex.resale.reportpack.ShoppeSaleAnalysis_frame");
		group.addOpnode(opnode);			
	}
	
	// Example: opnames holding only "会员分析" gives a one-node group. A list holding none of the
	// seven names gives null, and the entry point skips the section.
	if (ok)
	{
		return group;
	}
	return null;	
}

/**
 * Builds the performance section. It has only two possible entries, a daily and a monthly report,
 * and returns null when neither is permitted.
 */
private static Opgroup createResultEfficiency(ArrayList<String> opnames)
{
	Opgroup group = new Opgroup("绩效考核");
	Opnode opnode = null;
	boolean ok = false;
	if (opnames.contains("销售分部日报"))
	{
		ok = true;
		opnode = new Opnode("","销售分部日报");
		opnode.setClassname("com.callebex.resale.reportpack.SaleDisDay_frame");
		group.addOpnode(opnode);
		
	}
	if (opnames.contains("销售分部月报"))
	{
		ok = true;
		opnode = new Opnode("","销售分部月报");
		opnode.setClassname("com.callebex.resale.reportpack.SaleDisMonth_frame");
		group.addOpnode(opnode);
		
	}
	
	if (ok)
	{
		return group;
	}
	return null;
}

/**
 * Builds the business statistics section from five possible entries. It returns null when none of
 * them are in opnames.
 */
private static Opgroup createOperationStat(ArrayList<String> opnames)
{
	Opgroup group = new Opgroup("业务统计");
	Opnode opnode = null;
	boolean ok = false;
	if (opnames.contains("请配业务"))
	{
		ok = true;
		opnode = new Opnode("","请配业务");
		opnode.setClassname("com.callebex.resale.reportpack.ReqBussiness_frame");
		group.addOpnode(opnode);
		
	}
	
	
	// This class and the next two live under resale.reportreqbussiness, while the first and last
	// entries here point into resale.reportpack.
	if (opnames.contains("调价业务"))
	{
		ok = true;
		opnode = new Opnode("","调价业务");
		opnode.setClassname("com.callebex.resale.reportreqbussiness.alterprice.AlterPrice_frame");
		group.addOpnode(opnode);
		
	}
	
	
	if (opnames.contains("退货业务"))
	{
		ok = true;
		opnode = new Opnode("","退货业务");
		opnode.setClassname("com.callebex.resale.reportreqbussiness.returngoods.ReturnGoods_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("调拨业务"))
	{
		ok = true;
		opnode = new Opnode("","调拨业务");
		opnode.setClassname("com.callebex.resale.reportreqbussiness.movegoods.MoveGoods_frame");
		group.addOpnode(opnode);			
	}
	if (opnames.contains("零售业务"))
	{
		ok = true;
		opnode = new Opnode("","零售业务");
		opnode.setClassname("com.callebex.resale.reportpack.RetailSaleBussiness_frame");
		group.addOpnode(opnode);			
	}
	
	
	if (ok)
	{
		return group;
	}
	
	return null;
}


/**
 * Builds the bulk SMS section from two possible entries. It returns null when neither is
 * permitted, so the section is left out.
 */
private static Opgroup createSmsGroup(ArrayList<String> opnames)
{
	Opgroup group = new Opgroup("短信群发");
	Opnode opnode = null;
	boolean ok = false;
	if (opnames.contains("短信注册"))
	{
		ok = true;
		opnode = new Opnode("","短信注册");
		// Registration is bound to a class under emsms, outside the resale package tree. The
		// member bulk-send entry below is bound to a class under resale.sms.
		opnode.setClassname("com.callebex.emsms.Registersms_frame");
		group.addOpnode(opnode);		
	}
	if (opnames.contains("零售会员群发"))
	{
		ok = true;
		opnode = new Opnode("","零售会员群发");
		opnode.setClassname("com.callebex.resale.sms.Insidersms_frame");
		group.addOpnode(opnode);
	}
	if (ok)
	{
		return group;
	}
	return null;
}

/**
 * Builds the development and maintenance section, covering self-check, design guide, upload,
 * login, SQL, log and database server tools. The entry point calls it only when
 * DefaultNPParam.develop is 1. Even then, each node still needs its name in opnames.
 */
private static Opgroup createDevelopGroup(ArrayList<String> opnames)
{
	Opgroup group = new Opgroup("开发维护");
	Opnode opnode = null;
	boolean ok = false;
	if (opnames.contains("ngpcs自检"))
	{
		ok = true;
		opnode = new Opnode("","ngpcs自检");
		opnode.setClassname("com.callebex.selfcheck.SelfcheckFrame");
		group.addOpnode(opnode);
		
	}
	if (opnames.contains("开发规范快速查询"))
	{
		ok = true;
		opnode = new Opnode("","开发规范快速查询");
		opnode.setClassname("com.callebex.designguide.NgpcsDesignguideframe");
		group.addOpnode(opnode);
		
	}
	// The upload, logger and self-check classes sit under their own packages rather than under
	// resale. The database tool entries below use dbtool.
	if (opnames.contains("上传服务器"))
	{
		ok = true;
		opnode = new Opnode("","上传服务器");
		opnode.setClassname("com.callebex.np.upload.Upload_frame");
		group.addOpnode(opnode);
		
	}
	if (opnames.contains("查询已登录用户"))
	{
		ok = true;
		opnode = new Opnode("","查询已登录用户");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Listlogin_frame");
		group.addOpnode(opnode);
		
	}
	if (opnames.contains("查询sql执行情况"))
	{
		ok = true;
		opnode = new Opnode("","查询sql执行情况");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Sqlmonitor_frame");
		group.addOpnode(opnode);
		
	}
	if (opnames.contains("远程查询"))
	{
		ok = true;
		opnode = new Opnode("","远程查询");
		opnode.setClassname("com.callebex.dbtool.remotesql.Remotesql_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询服务器访问日志"))
	{
		ok = true;
		opnode = new Opnode("","查询服务器访问日志");
		opnode.setClassname("com.callebex.np.logger.Visitlogger_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询服务器错误日志"))
	{
		ok = true;
		opnode = new Opnode("","查询服务器错误日志");
		opnode.setClassname("com.callebex.np.logger.Logger_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询数据库服务器表空间"))
	{
		ok = true;
		opnode = new Opnode("","查询数据库服务器表空间");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Tablespace_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询数据库服务器信息"))
	{
		ok = true;
		opnode = new Opnode("","查询数据库服务器信息");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Serverinfo_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询数据库服务器连接"))
	{
		ok = true;
		opnode = new Opnode("","查询数据库服务器连接");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Session_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("查询数据库服务器锁库"))
	{
		ok = true;
		opnode = new Opnode("","查询数据库服务器锁库");
		opnode.setClassname("com.callebex.dbtool.serverinfo.Sessionlock_frame");
		group.addOpnode(opnode);
		
	}
	
	if (opnames.contains("检查数据库Fullscan"))
	{
		ok = true;
		opnode = new Opnode("","检查数据库Fullscan");
		opnode.setClassname("com.callebex.dbtool.fullscan.Fullscan_frame");
		group.addOpnode(opnode);
		
	}
	
	// A developer whose opnames holds none of these names gets null here. The entry point then
	// drops the section, even with development mode on.
	if (ok)
	{
		return group;
	}
	
	return null;
}

}
