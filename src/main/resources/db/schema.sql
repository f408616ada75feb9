-- Schema for the H2 stand-in of the store database (MODE=Oracle). Run before data.sql.
-- Only the objects and columns the code uses. A view that a screen saves through is a view over the
-- table of the same name without "_v", and tables that screens insert into have a <table>_seq.

-- Store, storage, staff
create table bms_st_def (
  storageid number(10) primary key,
  storagename varchar2(100),
  opcode varchar2(20),
  storageno varchar2(20),
  batchflag number(2),
  lotflag number(2),
  posflag number(2),
  phystoreid number(10)
);

create table gpcs_placepoint (
  placepointid number(10) primary key,
  placepointno varchar2(20),
  placepointopcode varchar2(20),
  placepointname varchar2(100),
  storageid number(10),
  sthouseid number(10),
  usestatus number(2),
  address varchar2(200),
  tel varchar2(40),
  against_money number(16,2),
  base_integral number(16,2),
  dispaygathmoney number(2),
  mtckeckbox number(2),
  lot_modify number(2),
  presstockflag number(2),
  resa_money_precision number(2),
  ctrllowprice number(2),
  inputmethod number(2),
  invaliddays number(10),
  lot_manager_mode number(2),
  maxephqty number(10),
  ones number(10),
  printflag number(2),
  reqsplitflag number(2),
  salerflag number(2),
  updatepos number(2),
  wx_mch_id varchar2(40)
);

create view gpcs_placepoint_v as
select p.placepointid, p.placepointno, p.placepointopcode, p.placepointname, p.storageid, s.storagename,
       p.sthouseid, p.usestatus, p.address, p.tel, p.against_money, p.base_integral, p.dispaygathmoney,
       p.mtckeckbox, p.lot_modify, p.presstockflag, p.resa_money_precision, p.ctrllowprice, p.inputmethod,
       p.invaliddays, p.lot_manager_mode, p.maxephqty, p.ones, p.printflag, p.reqsplitflag, p.salerflag,
       p.updatepos, p.wx_mch_id
  from gpcs_placepoint p left join bms_st_def s on s.storageid = p.storageid;

create table pub_employee (
  employeeid number(10) primary key,
  employeename varchar2(40),
  opcode varchar2(20),
  deptid number(10),
  usestatus number(2),
  webpass varchar2(64),
  sex varchar2(2),
  birthdate date,
  edulevel varchar2(40),
  specialty varchar2(60),
  jobedu varchar2(60),
  address varchar2(200)
);

create view pub_employee_v as
select e.employeeid, e.employeename, e.opcode, e.deptid, p.placepointname deptname, p.placepointopcode deptopcode,
       e.usestatus, e.sex, e.birthdate, e.edulevel, e.specialty, e.jobedu, e.address
  from pub_employee e left join gpcs_placepoint p on p.placepointid = e.deptid;

create table pub_entry_employee (
  employeeid number(10),
  entryid number(10)
);

-- Logical months of an accounting entry; settleflag 1 = the month is closed (结帐)
create table pub_settle_account (
  entryid number(10),
  usemm number(10),
  startdate date,
  enddate date,
  settleflag number(2)
);

create view pub_settle_account_v as
select entryid, usemm, startdate, enddate, settleflag from pub_settle_account;

-- System dictionary
create table sys_ddl (
  sysid number(10) primary key,
  keyword varchar2(40)
);

create table sys_ddl_dtl (
  sysid number(10),
  ddlid number(10),
  ddlname varchar2(60)
);

create view sys_ddl_all_v as
select d.sysid, d.keyword, t.ddlid, t.ddlname
  from sys_ddl d join sys_ddl_dtl t on t.sysid = d.sysid;

-- Permissions and parameters
create table np_role (
  roleid number(10) primary key,
  rolename varchar2(40)
);

create table np_role_op (
  roleid number(10),
  opname varchar2(60)
);

create table np_employee_role (
  seqid number(10) primary key,
  employeeid number(10),
  roleid number(10)
);
create sequence np_employee_role_seq start with 1000;

create view np_employee_role_v as
select r.seqid, r.employeeid, r.roleid, e.employeename, e.deptid
  from np_employee_role r left join pub_employee e on e.employeeid = r.employeeid;

create table ngpcs_placepoint_role (
  roleid number(10) primary key
);

create view ngpcs_placepoint_role_v as
select p.roleid, r.rolename
  from ngpcs_placepoint_role p left join np_role r on r.roleid = p.roleid;

create view ngpcs_placepoint_emp_role_v as
select r.employeeid, r.roleid
  from np_employee_role r join ngpcs_placepoint_role p on p.roleid = r.roleid;

create table np_ap_value (
  apname varchar2(60),
  placepointid number(10),
  apvalue varchar2(200)
);

create table ngpcs_special_authority (
  specialauthid number(10) primary key,
  specialauthname varchar2(40),
  specialauthopcode varchar2(20)
);

create table ngpcs_specialauth_emp (
  seqid number(10) primary key,
  employeeid number(10),
  specialauthid number(10),
  usestatus number(2)
);
create sequence ngpcs_specialauth_emp_seq start with 1000;

create view ngpcs_specialauth_emp_v as
select e.seqid, e.employeeid, e.specialauthid, a.specialauthname, a.specialauthopcode, e.usestatus
  from ngpcs_specialauth_emp e left join ngpcs_special_authority a on a.specialauthid = e.specialauthid;

-- POS devices and print styles
create table ngpcs_iodevice (
  deviceid number(10) primary key,
  devicename varchar2(40),
  devicetype number(2)
);
create sequence ngpcs_iodevice_seq start with 1000;

create table ngpcs_iodevice_control (
  ctlid number(10) primary key,
  deviceid number(10),
  command varchar2(40),
  controlchar varchar2(200)
);
create sequence ngpcs_iodevice_control_seq start with 1000;

create table ngpcs_printstyle (
  styleid number(10) primary key,
  stylename varchar2(40),
  styletype number(2)
);
create sequence ngpcs_printstyle_seq start with 1000;

-- Goods, lots, stock
create table pub_factory (
  factoryid number(10) primary key,
  factoryname varchar2(100)
);

create view pub_factory_v as
select factoryid, factoryname from pub_factory;

create table pub_goods (
  goodsid number(10) primary key,
  opcode varchar2(20),
  goodsno varchar2(20),
  goodsname varchar2(100),
  currencyname varchar2(100),
  goodstype varchar2(60),
  goodsunit varchar2(10),
  prodarea varchar2(60),
  factoryid number(10),
  usestatus number(2),
  approvedocno varchar2(40),
  ebao_category number(10)
);

create table zx_pubgoods_status (
  goodsid number(10),
  usestatus number(2)
);

create table pub_goods_detail (
  goodsdtlid number(10) primary key,
  goodsid number(10),
  packname varchar2(20),
  packsize number(10)
);

create table bms_goods_status (
  goodsstatusid number(10) primary key,
  goodsstatus varchar2(20)
);

create table bms_batch_def (
  batchid number(10) primary key,
  batchno varchar2(40)
);

create table bms_lot_def (
  lotid number(10) primary key,
  goodsid number(10),
  lotno varchar2(40),
  proddate date,
  invaliddate date,
  lotsortno number(10)
);
create sequence bms_lot_def_seq start with 1000;

create view bms_lot_def_v as
select l.lotid, l.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
       l.lotno, l.proddate, l.invaliddate, l.lotsortno
  from bms_lot_def l left join pub_goods g on g.goodsid = l.goodsid;

create table bms_storer_pos (
  posid number(10) primary key,
  posno varchar2(20),
  sthouseid number(10),
  masterid number(10),
  usestatus number(2),
  goodsunitflag number(2)
);
create sequence bms_storer_pos_seq start with 1000;

create view bms_storer_pos_v as
select s.posid, s.posno, s.sthouseid, p.placepointid, s.masterid, e.employeename mastername, e.opcode masteropcode,
       s.usestatus, s.goodsunitflag
  from bms_storer_pos s
  left join gpcs_placepoint p on p.sthouseid = s.sthouseid
  left join pub_employee e on e.employeeid = s.masterid;

create table bms_st_qty_lst (
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4)
);

-- Stock documents (出入库单), one goods each, with its lines (lot, batch, shelf, status). A job that
-- changes the stock posts one (NptrDBHelper.keepStock): comefrom and sourcetable are the job's
-- BMS_ST_COMEFROM code, sourceid its line; inoutflag 1 in, 0 out; usestatus (BMS_STIO_USESTATUS)
-- 1 未记账, 2 已记账. The _tmp pair holds stock-outs not yet carried out (a sale line's, say).
create table bms_st_io_doc (
  inoutid number(16) primary key,
  storageid number(10),
  goodsid number(10),
  comefrom number(4),
  inoutflag number(2),
  sourcetable number(4),
  sourceid number(16),
  trdtlid number(16),
  inqty number(16,4),
  outqty number(16,4),
  credate date,
  inputmanid number(10),
  keepmanid number(10),
  keepdate date,
  usestatus number(2)
);
create sequence bms_st_io_doc_seq start with 1000;

create table bms_st_io_dtl (
  iodtlid number(16) primary key,
  inoutid number(16),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4)
);
create sequence bms_st_io_dtl_seq start with 1000;

create table bms_st_io_doc_tmp as select * from bms_st_io_doc where 1 = 0;
create table bms_st_io_dtl_tmp as select * from bms_st_io_dtl where 1 = 0;

create table bms_st_io_init (
  seqid number(10) primary key,
  placepointid number(10),
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4),
  inputmanid number(10),
  credate date
);
create sequence bms_st_io_init_seq start with 1000;

create view bms_st_io_init_v as
select i.seqid, i.placepointid, i.storageid, s.storagename, s.opcode stopcode, i.goodsid, g.opcode, g.goodsno,
       g.goodsname, g.currencyname, g.goodstype, g.goodsunit, i.goodsdtlid, d.packname, d.packsize,
       i.lotid, l.lotno, l.proddate, l.invaliddate, i.batchid, b.batchno, i.posid, p.posno,
       i.goodsstatusid, t.goodsstatus, i.goodsqty, case when i.goodsqty < 0 then -i.goodsqty end backqty,
       i.inputmanid, e.employeename inputmanname, i.credate
  from bms_st_io_init i
  left join bms_st_def s on s.storageid = i.storageid
  left join pub_goods g on g.goodsid = i.goodsid
  left join pub_goods_detail d on d.goodsdtlid = i.goodsdtlid
  left join bms_lot_def l on l.lotid = i.lotid
  left join bms_batch_def b on b.batchid = i.batchid
  left join bms_storer_pos p on p.posid = i.posid
  left join bms_goods_status t on t.goodsstatusid = i.goodsstatusid
  left join pub_employee e on e.employeeid = i.inputmanid;

-- Counters, shelves, shifts, clerks
create table resa_counter (
  counterid number(10) primary key,
  counterno varchar2(20),
  counteropcode varchar2(20),
  countername varchar2(40),
  placepointid number(10),
  masterid number(10),
  usestatus number(2),
  credate date
);
create sequence resa_counter_seq start with 1000;

create view resa_counter_v as
select c.counterid, c.counterno, c.counteropcode, c.countername, c.placepointid, c.masterid,
       e.employeename mastername, e.opcode masteropcode, c.usestatus, c.credate
  from resa_counter c left join pub_employee e on e.employeeid = c.masterid;

create table resa_postocounter (
  posid number(10) primary key,
  counterid number(10),
  placepointid number(10)
);

create view resa_postocounter_v as
select r.posid, s.posno, s.masterid posmasterid, nvl(r.placepointid, p.placepointid) placepointid,
       r.counterid, c.counterno, c.counteropcode, c.countername, c.masterid countermasterid,
       e.employeename countermastername
  from resa_postocounter r
  left join bms_storer_pos s on s.posid = r.posid
  left join gpcs_placepoint p on p.sthouseid = s.sthouseid
  left join resa_counter c on c.counterid = r.counterid
  left join pub_employee e on e.employeeid = c.masterid;

create table resa_class (
  rsaclass number(10) primary key,
  classname varchar2(20)
);

create table ngpcs_def_clerker (
  seqid number(10) primary key,
  rsaclass number(10),
  posid number(10),
  clerkerid number(10)
);
create sequence ngpcs_def_clerker_seq start with 1000;

create view ngpcs_def_clerker_v as
select d.seqid, d.rsaclass, d.posid, s.posno, p.placepointid, d.clerkerid, e.employeename clerkername,
       e.opcode clerkeropcode
  from ngpcs_def_clerker d
  left join bms_storer_pos s on s.posid = d.posid
  left join gpcs_placepoint p on p.sthouseid = s.sthouseid
  left join pub_employee e on e.employeeid = d.clerkerid;

create table resa_goodstopos (
  seqid number(10) primary key,
  goodsid number(10),
  placepointid number(10),
  posid number(10)
);
create sequence resa_goodstopos_seq start with 1000;

create view resa_goodstopos_v as
select r.seqid, r.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, f.factoryname,
       g.usestatus, r.placepointid, r.posid, s.posno
  from resa_goodstopos r
  left join pub_goods g on g.goodsid = r.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join bms_storer_pos s on s.posid = r.posid;

-- Licensed pharmacists
create table resa_pharmacist (
  employeeid number(10) primary key,
  employeename varchar2(40),
  opcode varchar2(20),
  sex varchar2(2),
  birthdate date,
  edulevel varchar2(40),
  specialty varchar2(60),
  jobedu varchar2(60),
  address varchar2(200),
  deptid number(10),
  entryid number(10),
  entryname varchar2(100),
  usestatus number(2),
  inputmanid number(10),
  credate date,
  modifymanid number(10),
  modifydate date
);
create sequence resa_pharmacist_seq start with 900000;

create view resa_pharmacist_v as
select r.employeeid, r.employeename, r.opcode, r.sex, r.birthdate, r.edulevel, r.specialty, r.jobedu, r.address,
       r.deptid, p.placepointname deptname, r.entryid, r.entryname, r.usestatus, r.inputmanid,
       i.employeename inputmanname, r.credate, r.modifymanid, m.employeename modifymanname, r.modifydate
  from resa_pharmacist r
  left join gpcs_placepoint p on p.placepointid = r.deptid
  left join pub_employee i on i.employeeid = r.inputmanid
  left join pub_employee m on m.employeeid = r.modifymanid;

-- Screen dictionary (read by CSteModel through "np:界面定义"): column titles, read-only and hidden
-- columns and lookups per table or view; the extra toolbar buttons per model class.
create table np_coldef (
  tablename varchar2(60),
  colname varchar2(60),
  title varchar2(60),
  readonly number(1),
  hide number(1),
  hovclass varchar2(200),
  hovcols varchar2(400)
);

create table np_button (
  classname varchar2(200),
  command varchar2(60),
  seqno number(4)
);

-- Price labels and background tasks (issue 14)
-- goods with their factory (price labels, goods reports)
create view pub_goods_v as
select g.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, f.factoryname
  from pub_goods g left join pub_factory f on f.factoryid = g.factoryid;

-- distribution centres and the stores each serves (pubdata.NpgpcsDBHelper)
create table gpcs_placecenter (
  placecenterid number(10) primary key,
  placecenteropcode varchar2(20),
  placecenterno varchar2(20),
  placecentername varchar2(100),
  placelevel number(2),
  usestatus number(2)
);

create table gpcs_placecenter_to_point (
  placecenterid number(10),
  placepointid number(10)
);

-- POS sale (issue 9)
-- TO_DATE as Oracle parses it (the sale save binds yyyymmdd to 'yyyy-mm-dd' and back), in place of
-- H2's; the package procedure that counts a sale's member points. Both in stubs/.../oraclejoin.
create alias to_date for "com.callebex.stubs.oraclejoin.OracleFunctions.toDate";
create schema ngpcs_insider_svr_pk;
create alias ngpcs_insider_svr_pk.p_insidersa_tj for "com.callebex.stubs.oraclejoin.OracleFunctions.insidersaTj";

-- The store's POS settings: its retail centre (promotions), the length of the shopper information
-- it keeps (none: no shopper information), the payment kinds of the eBao and Taikang cards.
alter table gpcs_placepoint add (retailcenterid number(10), customerlength number(4),
  ebao_gathertype number(10), ebao_prefix varchar2(40), tk_gathertype number(10));

create or replace view gpcs_placepoint_v as
select p.placepointid, p.placepointno, p.placepointopcode, p.placepointname, p.storageid, s.storagename,
       p.sthouseid, p.usestatus, p.address, p.tel, p.against_money, p.base_integral, p.dispaygathmoney,
       p.mtckeckbox, p.lot_modify, p.presstockflag, p.resa_money_precision, p.ctrllowprice, p.inputmethod,
       p.invaliddays, p.lot_manager_mode, p.maxephqty, p.ones, p.printflag, p.reqsplitflag, p.salerflag,
       p.updatepos, p.wx_mch_id, p.retailcenterid, p.customerlength
  from gpcs_placepoint p left join bms_st_def s on s.storageid = p.storageid;

-- Logic days (逻辑日) of a store: usestatus 1 open for sales, 2 settled by the day-end
create table bms_settle_account (
  placepointid number(10),
  useday date,
  usestatus number(2),
  sasetcertflag number(2),
  settlecertid number(16)
);

-- Goods as the POS sells them: bar code, pinyin, OTC / prescription / ephedrine / supervision-code
-- flags, order, tax rate; accflag 5 = a goods kept only to be given away
alter table pub_goods add (barcode varchar2(40), goodspinyin varchar2(40), otcflag number(2), rxflag number(2),
  ephedrine number(2), ecodeflag number(2), orderid number(10), taxrate number(6,2), accflag number(2));

-- Price kinds (wholeresaleflag 2 sale price, 10 lowest price, 5 special price), head-office prices and
-- the prices of each store
create table pub_price_type (
  priceid number(10) primary key,
  pricename varchar2(40),
  wholeresaleflag number(2)
);

create table pub_goods_price (
  goodsid number(10),
  priceid number(10),
  price number(16,4)
);

create table ngpcs_all_price (
  placepointid number(10),
  goodsid number(10),
  priceid number(10),
  price number(16,4)
);

-- Loose sale of a goods: its loose unit and how many of the goods' unit one loose unit is
create table pub_goods_breakunit (
  goodsid number(10),
  breakunit varchar2(10),
  baseunitqty number(16,6)
);

-- Goods sold together with a goods (搭配销售), per accounting entry
create table resa_goods_tiein (
  entryid number(10),
  goodsid number(10),
  tiegoodsid number(10)
);

-- Special goods: the most one sale may hold
create table zx_resa_kp_goods_limit (
  goodsid number(10),
  goodsqty number(16,4)
);

-- Saleable stock: a store's stock rows with their goods, lot, shelf and status
create view bms_stqty_sum_v as
select q.storageid, q.goodsid, q.goodsdtlid, q.lotid, q.batchid, q.posid, q.goodsstatusid, q.goodsqty,
       l.lotsortno, q.batchid batchsortno
  from bms_st_qty_lst q left join bms_lot_def l on l.lotid = q.lotid;

create view resa_st_io_qty_hov_v as
select q.goodsid, g.opcode, g.orderid, g.goodsname, g.goodspinyin, g.goodstype, g.goodsunit, g.prodarea,
       g.prodarea dtlprodarea, f.factoryname, datediff('DAY', sysdate, l.invaliddate) invaliddays,
       q.goodsdtlid goodsdetailid, d.packname, d.packsize, q.storageid, q.batchid, b.batchno, q.posid, s.posno,
       q.lotid, l.lotno, l.invaliddate, q.goodsqty cansaleqty, q.goodsqty, q.goodsstatusid, t.goodsstatus,
       g.otcflag, g.rxflag, g.ephedrine, g.ecodeflag, g.taxrate, cast(null as number(10)) varietydescid,
       case when q.goodsstatusid = 1 then 1 else 0 end statususeflag, 1 entryid
  from bms_st_qty_lst q
  join pub_goods g on g.goodsid = q.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail d on d.goodsdtlid = q.goodsdtlid
  left join bms_lot_def l on l.lotid = q.lotid
  left join bms_batch_def b on b.batchid = q.batchid
  left join bms_storer_pos s on s.posid = q.posid
  left join bms_goods_status t on t.goodsstatusid = q.goodsstatusid;

create view bms_stqty_union_v as
select q.storageid, q.goodsid, g.opcode, g.barcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
       g.prodarea dtlprodarea, f.factoryname, g.otcflag, g.orderid, q.goodsdtlid, d.packname, d.packsize,
       q.goodsqty, nvl(g.accflag, 0) accflag, g.ecodeflag, g.ephedrine, 1 entryid
  from bms_st_qty_lst q
  join pub_goods g on g.goodsid = q.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail d on d.goodsdtlid = q.goodsdtlid;

create view pub_goods_class_info_stqty_v as
select g.goodsid classinfogoodsid, 1 classinfoentryid, cast(null as varchar2(60)) descr from pub_goods g;

-- Members and their card types (priceid: the member price kind; rebate: the share of the sale price
-- when the goods has no member price)
create table gpcs_insider_cardtype (
  inscardtypeid number(10) primary key,
  cardtypename varchar2(40),
  priceid number(10),
  rebate number(6,4),
  usestatus number(2)
);

create view gpcs_insider_cardtype_v as
select c.inscardtypeid, c.cardtypename, c.priceid, p.pricename, c.rebate, c.usestatus
  from gpcs_insider_cardtype c left join pub_price_type p on p.priceid = c.priceid;

create table gpcs_insider (
  insiderid number(10) primary key,
  insidercardno varchar2(40),
  insidername varchar2(40),
  opcode varchar2(20),
  inscardtypeid number(10),
  idcard varchar2(20),
  mobile varchar2(20),
  homephone varchar2(20),
  mailaddress varchar2(100),
  integral number(16,2),
  addintegral number(16,2),
  addmoney number(16,2),
  invaliddate date,
  usestatus number(2)
);

-- Promotions (促销单) of the retail centre, the stores they run in and their rules; usestatus 2 of
-- a promotion = in force, 1 of a store or rule = used. customrang 1 all customers, 2 non-members,
-- 3 members only, 4/5 member card types; wgoodsrang 1 all goods, 2 the goods listed, 3 all but them.
create table ngpcs_promsales (
  promsalesid number(10) primary key,
  promsalesname varchar2(60),
  retailcenterid number(10),
  begindate date,
  enddate date,
  executmonthday varchar2(2),
  executweekday varchar2(1),
  customrang number(2),
  wgoodsrang number(2),
  usestatus number(2)
);

create table ngpcs_promsales_shop (
  promsalesid number(10),
  placepointid number(10),
  usestatus number(2)
);

create table ngpcs_nopromsales_goods (
  retailcenterid number(10),
  goodsid number(10),
  usestatus number(2)
);

create table resa_prom_discount (promsalesid number(10), promdiscountid number(10), goodsid number(10),
  discount number(6,4), usestatus number(2));
create view resa_prom_discount_v as select * from resa_prom_discount;

create table resa_prom_favour (promsalesid number(10), promfavourid number(10), goodsid number(10),
  total_line number(16,4), favourmoney number(16,2), usestatus number(2));
create view resa_prom_favour_v as select * from resa_prom_favour;

create table resa_prom_trade_in (promsalesid number(10), promtradeinid number(10), goodsid number(10),
  lowqty number(16,4), hiqty number(16,4), addmoney number(16,2), presentid number(10), presentqty number(16,4),
  usestatus number(2));
create view resa_prom_trade_in_v as
select t.*, g.goodsname presentname, g.goodstype presenttype, g.goodsunit presentunit, g.prodarea presentprodarea,
       f.factoryname presentfactoryname
  from resa_prom_trade_in t left join pub_goods g on g.goodsid = t.presentid
  left join pub_factory f on f.factoryid = g.factoryid;

create table resa_prom_present (promsalesid number(10), prompresentid number(10), goodsid number(10),
  goodsqty number(16,4), higoodsqty number(16,4), presentid number(10), presentqty number(16,4), usestatus number(2));
create view resa_prom_present_v as
select t.*, g.goodsname presentname, g.goodstype presentgoodstype, g.goodsunit presentgoodsunit,
       g.prodarea presentprodarea, f.factoryname presentfactname
  from resa_prom_present t left join pub_goods g on g.goodsid = t.presentid
  left join pub_factory f on f.factoryid = g.factoryid;

create table resa_prom_limitqty (promsalesid number(10), promlimitqtyid number(10), goodsid number(10),
  limitqty number(16,4), price number(16,4), limittype number(2), usestatus number(2));
create view resa_prom_limitqty_v as select * from resa_prom_limitqty;

create table resa_prom_limitqty_point (promsalesid number(10), placepointid number(10), goodsid number(10),
  limitqty number(16,4), usestatus number(2));

create table resa_prom_price (promsalesid number(10), prompriceid number(10), goodsid number(10),
  promprice number(16,4), usestatus number(2));
create view resa_prom_price_v as select * from resa_prom_price;

create table resa_prom_w_goods (promsalesid number(10), promwgoodsid number(10), goodsid number(10),
  usestatus number(2));

create table resa_prom_w_discount (promsalesid number(10), promwdiscountid number(10), total_line number(16,2),
  discount number(6,4), usestatus number(2));

create table resa_prom_w_favour (promsalesid number(10), promwfavourid number(10), total_line number(16,2),
  favourmoney number(16,2), usestatus number(2));

create table resa_prom_w_trade_in (promsalesid number(10), promwtradeinid number(10), lowmoney number(16,2),
  himoney number(16,2), addmoney number(16,2), presentid number(10), presentqty number(16,4), usestatus number(2));
create view resa_prom_w_trade_in_v as
select t.*, g.goodsname presentname, g.goodstype presentgoodstype, g.goodsunit presentgoodsunit,
       g.prodarea presentprodarea, f.factoryname presentfactname
  from resa_prom_w_trade_in t left join pub_goods g on g.goodsid = t.presentid
  left join pub_factory f on f.factoryid = g.factoryid;

create table resa_prom_w_present (promsalesid number(10), promwpresentid number(10), total_line number(16,2),
  himoney number(16,2), presentid number(10), presentqty number(16,4), usestatus number(2));
create view resa_prom_w_present_v as
select t.*, g.goodsname presentname, g.goodstype presentgoodstype, g.goodsunit presentgoodsunit,
       g.prodarea presentprodarea, f.factoryname presentfactname
  from resa_prom_w_present t left join pub_goods g on g.goodsid = t.presentid
  left join pub_factory f on f.factoryid = g.factoryid;

create table zx_upperlimit_discount_prom (promsalesid number(10), limitmoney number(16,2), discount number(6,4),
  usestatus number(2));

create table resa_prom_insider (promsalesid number(10), prominsiderid number(10), integralrate number(6,2),
  usestatus number(2));

create table zx_insider_type_prom (promsalesid number(10), inscardtypeid number(10), promcardtypeid number(10),
  usestatus number(2));

-- Multi-buy promotions (单品促销, DPCX): type Free or Discount; per rule: buying buyqty earns value
-- (goods free, or the price multiplied by it: rulevalue)
create table resa_dpcx_doc (
  docid number(10) primary key,
  placepointid number(10),
  type varchar2(10),
  begindate date,
  enddate date,
  allowwpresent number(1),
  allowspresent number(1)
);

create table resa_dpcx_goods (docid number(10), goodsid number(10));

create table resa_dpcx_rule (docid number(10), buyqty number(16,4), rulevalue number(16,4));

-- Combinations (组合商品): sold as one, made of goods at their share of the combination price
create table resa_comb_goods_doc (
  docgoodsid number(10) primary key,
  goodsname varchar2(100),
  goodspinyin varchar2(40),
  goodstype varchar2(60),
  goodsunit varchar2(10),
  goodsopcode varchar2(20),
  combinflag number(2),
  price number(16,2),
  storageid number(10),
  placepointid number(10),
  usestatus number(2)
);

create view resa_comb_goods_doc_v as select * from resa_comb_goods_doc;

create table resa_comb_goods_dtl (
  dtlgoodsid number(10) primary key,
  docgoodsid number(10),
  goodsid number(10),
  goodsqty number(16,4),
  unitprice number(16,4),
  permoney number(16,2)
);

create view resa_comb_goods_dtl_v as
select d.dtlgoodsid, d.docgoodsid, d.goodsid, g.goodsname, g.goodsunit, d.unitprice, d.goodsqty, d.permoney
  from resa_comb_goods_dtl d left join pub_goods g on g.goodsid = d.goodsid;

-- Herbal formulas (药方): a store's saved formula and the goods of one bag
create table ypls_prescript (
  prescriptionid number(10) primary key,
  prescriptionno varchar2(40),
  customname varchar2(40),
  placepointid number(10),
  inputdate date,
  memo varchar2(200)
);
create sequence ypls_prescript_seq start with 1000;

create table ypls_prescript_dtl (
  prescriptiondtlid number(10) primary key,
  prescriptionid number(10),
  goodsid number(10),
  goodsqty number(16,4)
);
create sequence ypls_prescript_dtl_seq start with 1000;

create view ypls_prescript_dtl_v as
select d.prescriptiondtlid, d.prescriptionid, d.goodsid, g.opcode goodsopcode, g.goodsname, g.goodstype,
       g.goodsunit, g.prodarea, g.factoryid factid, f.factoryname, d.goodsqty
  from ypls_prescript_dtl d left join pub_goods g on g.goodsid = d.goodsid
  left join pub_factory f on f.factoryid = g.factoryid;

-- Counter (shoppe) goods: goods a store sells on behalf of a shoppe, outside its stock
create table ngpcs_shoppe_goods (
  shoppeid number(10),
  shoppename varchar2(40),
  placepointid number(10),
  goodsid number(10),
  posid number(10),
  counterid number(10)
);

create view ngpcs_p_shoppe_goods_v as
select s.shoppeid, s.shoppename, s.placepointid, s.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, g.otcflag, s.posid, s.counterid
  from ngpcs_shoppe_goods s join pub_goods g on g.goodsid = s.goodsid;

-- Stored-value cards and what each sale took from them
create table retail_svcard_info (
  svcardid number(10) primary key,
  cardno varchar2(40),
  username varchar2(40),
  cardtypeid number(10),
  actualmoney number(16,2),
  virtualmoney number(16,2),
  usestatus number(2)
);

create table retail_svcard_info_deal (
  infodealid number(16) primary key,
  svcardid number(10),
  dealmoney number(16,2),
  credate date
);
create sequence retail_svcard_info_deal_seq start with 1000;

-- The sale: header (usestatus 0 saved, 1 paid and taken out of stock, 2 hung), lines, payments
-- (gathertype = GATHERTYPE ddlid), the stored-value cards of a payment, the scan-pay log
create table gresa_sa_doc (
  rsaid number(16) primary key,
  credate date,
  placepointid number(10),
  cashierid number(10),
  insiderid number(10),
  cncardid varchar2(40),
  receivalmoney number(16,2),
  realmoney number(16,2),
  dtl_lines number(10),
  manualrate number(16,4),
  manualmoney number(16,2),
  manualpremoney number(16,2),
  usestatus number(2),
  useday date,
  rsatype number(2),
  prescribeid varchar2(40),
  bagnum number(10),
  rsaclass number(10),
  combpremoney number(16,2),
  mtflag number(2),
  customer varchar2(100),
  dtlreducedmoney number(16,2),
  dtlmarketmoney number(16,2),
  dtlmarketpremoney number(16,2),
  against_money number(16,2),
  thisintegral number(16,2),
  authcode varchar2(100),
  idcard varchar2(20),
  cardname varchar2(40),
  invname varchar2(100),
  sasettlecertid number(16)
);
create sequence gresa_sa_doc_seq start with 1000;

create table gresa_sa_dtl (
  rsadtlid number(16) primary key,
  rsaid number(16),
  counterid number(10),
  clerkerid number(10),
  goodsid number(10),
  goodsqty number(16,6),
  goodsunit varchar2(10),
  total_line number(16,2),
  realmoney number(16,2),
  storageid number(10),
  prescribeflag number(2),
  prescriptiondtlid number(10),
  priceid number(10),
  useprice number(16,4),
  presentflag number(2),
  placepointid number(10),
  batchid number(10),
  posid number(10),
  lotid number(10),
  manualrate number(16,4),
  manualmoney number(16,2),
  manualpremoney number(16,2),
  goodsdtlid number(10),
  mainmanualmoney number(16,2),
  mainmanualpremoney number(16,2),
  mainmarketmoney number(16,2),
  mainmarketpremoney number(16,2),
  resaprice number(16,4),
  unitprice number(16,4),
  reducedmoney number(16,2),
  reducedprice number(16,4),
  shoppeflag number(2),
  goodsstatusid number(10),
  combinesourceid number(10),
  combinegoodsqty number(16,4),
  combprice number(16,2),
  combpremoney number(16,2),
  recipeflag number(2),
  recipeno varchar2(40),
  reciptdate date,
  recipehospital varchar2(100),
  recipedoctor varchar2(40),
  marketrate number(16,4),
  marketmoney number(16,2),
  marketpremoney number(16,2),
  breaksales number(2),
  taxrate number(6,2),
  xdsgzkmanid number(10),
  xdsgyhmanid number(10),
  xdsgjjmanid number(10),
  zdsgyhmanid number(10),
  zdsgzkmanid number(10),
  ecodes varchar2(2000)
);
create sequence gresa_sa_dtl_seq start with 1000;

create table gresa_sa_lst (
  rsalstid number(16) primary key,
  rsaid number(16),
  gathertype number(10),
  recmoney number(16,2),
  realmoney number(16,2),
  changemoney number(16,2)
);
create sequence gresa_sa_lst_seq start with 1000;

create table gresa_sa_lst_svcard (
  rsalstid number(16),
  infodealid number(16)
);

create table gresa_sa_payment_log (
  logid number(16) primary key,
  rsaid number(16),
  tradtype varchar2(40),
  memo varchar2(200),
  credate date
);
create sequence gresa_sa_payment_log_seq start with 1000;

-- The promotions a paid sale used (KpPromInfo's save model)
create table gresa_sa_prom (
  rsaid number(16),
  comefrom varchar2(20),
  sourceid number(16),
  prommoney number(16,2),
  presentid number(10),
  presentqty number(16,4),
  addmoney number(16,2)
);

create table zx_gresa_sa_dtl_limited (
  promsalesid number(10),
  rsa_dtl_id number(16),
  insiderid number(10),
  goodsid number(10),
  credate date,
  goodsqty number(16,4),
  placepointid number(10)
);

create view gresa_sa_doc_v as
select d.rsaid, d.credate, d.useday, d.placepointid, d.cashierid, e.employeename cashiername, d.insiderid,
       i.insidercardno, i.insidername, i.opcode insideropcode, i.inscardtypeid, c.cardtypename, d.cncardid,
       d.receivalmoney, d.realmoney, d.dtl_lines, d.manualrate, d.manualmoney, d.manualpremoney, d.usestatus,
       d.rsatype, d.rsaclass, r.classname banci, d.mtflag, d.customer, d.prescribeid, d.bagnum, d.combpremoney,
       d.against_money, d.thisintegral, d.idcard, d.cardname
  from gresa_sa_doc d
  left join pub_employee e on e.employeeid = d.cashierid
  left join gpcs_insider i on i.insiderid = d.insiderid
  left join gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid
  left join resa_class r on r.rsaclass = d.rsaclass;

create view gresa_sa_dtl_v as
select t.rsadtlid, t.rsaid, t.goodsid, g.opcode goodsopcode, g.goodsname, g.goodstype, g.prodarea, g.otcflag,
       t.goodsdtlid, k.packname, k.packsize, t.unitprice, t.goodsqty, t.goodsunit, t.total_line, t.realmoney,
       t.storageid, t.taxrate, t.prescribeflag, t.combinesourceid, t.combinegoodsqty, t.combprice, t.combpremoney,
       cast(null as varchar2(200)) memo, t.resaprice, t.priceid, p.pricename, t.useprice,
       cast(null as number(16,4)) lowprice, t.presentflag presendflag, t.breaksales,
       cast(null as number(16)) orrsadtlid, d.usestatus, t.placepointid, t.batchid, b.batchno, t.posid, s.posno,
       t.lotid, l.lotno, l.proddate, l.invaliddate, t.reducedprice, t.reducedmoney, t.manualrate, t.manualmoney,
       t.manualpremoney, t.marketrate, t.marketmoney, t.marketpremoney, t.mainmanualmoney, t.mainmanualpremoney,
       t.mainmarketmoney, t.mainmarketpremoney, t.goodsstatusid, u.goodsstatus, t.shoppeflag, t.clerkerid,
       e.employeename clerkername, t.counterid, c.countername, d.customer
  from gresa_sa_dtl t
  join gresa_sa_doc d on d.rsaid = t.rsaid
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_goods_detail k on k.goodsdtlid = t.goodsdtlid
  left join pub_price_type p on p.priceid = t.priceid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos s on s.posid = t.posid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_goods_status u on u.goodsstatusid = t.goodsstatusid
  left join pub_employee e on e.employeeid = t.clerkerid
  left join resa_counter c on c.counterid = t.counterid;

-- Stock queries and GSP records (issue 8)
-- The storage's accounting entry (its logical months date the ledger), the month's sequence number
-- in the logical-month lookup, the goods' accounting flag and kind (32: no drug maintenance).
alter table bms_st_def add column if not exists entryid number(10);
alter table pub_settle_account add column if not exists logicmm number(10);
alter table pub_goods add column if not exists accflag number(2);
alter table pub_goods add column if not exists medicinetype number(4);

create or replace view pub_settle_account_v as
select entryid, usemm, logicmm, startdate, enddate, settleflag from pub_settle_account;

-- Current stock (货品库存查询, 近效期库存查询): the stock rows that every stock job keeps
create view bms_st_qty_lst_v as
select q.storageid, s.storagename, s.storageno, q.goodsid, g.opcode, g.goodsno, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, g.accflag, g.medicinetype, q.goodsdtlid goodsdetailid, d.packname, d.packsize, q.batchid, b.batchno,
       q.batchid batchsortno, q.lotid, l.lotno, l.lotsortno, l.proddate, l.invaliddate, q.posid, p.posno,
       q.goodsstatusid, t.goodsstatus, q.goodsqty
  from bms_st_qty_lst q
  left join bms_st_def s on s.storageid = q.storageid
  left join pub_goods g on g.goodsid = q.goodsid
  left join pub_goods_detail d on d.goodsdtlid = q.goodsdtlid
  left join bms_batch_def b on b.batchid = q.batchid
  left join bms_lot_def l on l.lotid = q.lotid
  left join bms_storer_pos p on p.posid = q.posid
  left join bms_goods_status t on t.goodsstatusid = q.goodsstatusid
 where q.goodsqty <> 0;

-- Stock ledger (查询保管帐明细帐): the posted stock documents, each in the logical month of its
-- storage's entry that holds its keep date; remainqty and sortvalue are filled by the screen.
create view bms_st_dtlacc_v as
select d.inoutid, t.iodtlid, d.storageid, d.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
       d.comefrom, d.inoutflag, d.sourceid, t.lotid, l.lotno, l.invaliddate, t.batchid, b.batchno, t.posid, p.posno,
       t.goodsstatusid, gs.goodsstatus,
       case when d.inoutflag = 1 then t.goodsqty else 0 end inqty,
       case when d.inoutflag = 1 then 0 else t.goodsqty end outqty,
       case when d.inoutflag = 1 then t.goodsqty else -t.goodsqty end goodsuseqty,
       cast(null as number(16,4)) remainqty, cast(null as number(10)) sortvalue,
       d.credate, d.keepdate, d.inputmanid, i.employeename inputmanname, d.keepmanid, k.employeename keepmanname,
       d.usestatus, a.entryid, a.usemm, extract(year from a.startdate) useyear, extract(month from a.startdate) usemonth
  from bms_st_io_doc d
  join bms_st_io_dtl t on t.inoutid = d.inoutid
  left join bms_st_def s on s.storageid = d.storageid
  left join pub_settle_account a on a.entryid = s.entryid and trunc(d.keepdate) between a.startdate and a.enddate
  left join pub_goods g on g.goodsid = d.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid
  left join bms_goods_status gs on gs.goodsstatusid = t.goodsstatusid
  left join pub_employee i on i.employeeid = d.inputmanid
  left join pub_employee k on k.employeeid = d.keepmanid
 where d.usestatus = 2;

-- Split-pack records (货品拆零记录): stock put onto a split-pack shelf (goodsunitflag 2 散件),
-- with the record's confirmation (yesorno) kept per stock line.
create table resa_stio_modify (
  iodtlid number(16) primary key,
  yesorno number(1)
);

create view resa_stio_modify_v as
select t.iodtlid, d.inoutid, d.storageid, d.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, d.comefrom,
       t.lotid, l.lotno, l.invaliddate, t.posid, p.posno, t.goodsqty, d.keepdate, d.keepmanid,
       k.employeename keepmanname, nvl(m.yesorno, 0) yesorno
  from bms_st_io_doc d
  join bms_st_io_dtl t on t.inoutid = d.inoutid
  join bms_storer_pos p on p.posid = t.posid and p.goodsunitflag = 2
  left join pub_goods g on g.goodsid = d.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join pub_employee k on k.employeeid = d.keepmanid
  left join resa_stio_modify m on m.iodtlid = t.iodtlid
 where d.usestatus = 2 and d.inoutflag = 1;

-- Drug maintenance (药品养护记录管理): storehouses of a store, the last maintenance of a lot in a
-- storehouse, and the records (usestatus 1 临时, 2 已确定; conserveflag 1 一般, 2 重点; seqid = the
-- generation run)
create table bms_st_storehouse (
  sthouseid number(10) primary key,
  sthousename varchar2(60),
  storerid number(10)
);

create table gsp_lot_conservedate (
  lotid number(10),
  sthouseid number(10),
  conservedate date
);

create table gsp_physic_conserve (
  conserveid number(16) primary key,
  seqid number(16),
  conserveflag number(2),
  storerid number(10),
  sthouseid number(10),
  goodsid number(10),
  lotid number(10),
  goodsqty number(16,4),
  conservedate date,
  conservemanname varchar2(40),
  conservememo varchar2(200),
  lastconservedate date,
  usestatus number(2),
  confimmanid number(10),
  confimdate date
);
create sequence gsp_physic_conserve_seq start with 1000;

create view gsp_physic_conserve_v as
select c.conserveid, c.seqid, c.conserveflag, c.storerid, c.sthouseid, h.sthousename storeno, c.goodsid,
       g.opcode goodsopcode, g.goodsname, g.goodstype, g.goodsunit, c.lotid, l.lotno, l.invaliddate, c.goodsqty,
       c.conservedate, c.conservemanname, c.conservememo, c.lastconservedate, c.usestatus, c.confimmanid,
       e.employeename confimmanname, c.confimdate
  from gsp_physic_conserve c
  left join bms_st_storehouse h on h.sthouseid = c.sthouseid
  left join pub_goods g on g.goodsid = c.goodsid
  left join bms_lot_def l on l.lotid = c.lotid
  left join pub_employee e on e.employeeid = c.confimmanid;

-- Display checks (陈列药品检查管理): usestatus 1 临时, 2 已陈列检查
create table gresa_gsp_list_doc (
  listid number(16) primary key,
  entryid number(10),
  entryname varchar2(100),
  inputmanid number(10),
  credate date,
  usestatus number(2),
  listqty number(10),
  results varchar2(400),
  memo varchar2(400),
  checkmanid number(10)
);
create sequence gresa_gsp_list_doc_seq start with 1000;

create view gresa_gsp_list_doc_v as
select d.listid, d.entryid, d.entryname, d.inputmanid, i.employeename inputmanname, d.credate, d.usestatus,
       d.listqty, d.results, d.memo, d.checkmanid, c.employeename checkman
  from gresa_gsp_list_doc d
  left join pub_employee i on i.employeeid = d.inputmanid
  left join pub_employee c on c.employeeid = d.checkmanid;

create table gresa_gsp_list_dtl (
  listdtlid number(16) primary key,
  listid number(16),
  goodsid number(10),
  lotid number(10),
  posid number(10),
  checkresult varchar2(200)
);
create sequence gresa_gsp_list_dtl_seq start with 1000;

create view gresa_gsp_list_dtl_v as
select t.listdtlid, t.listid, t.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, t.lotid,
       l.lotno, l.invaliddate, t.posid, p.posno, t.checkresult
  from gresa_gsp_list_dtl t
  left join pub_goods g on g.goodsid = t.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_storer_pos p on p.posid = t.posid;

-- Adverse drug reaction reports of the stores (不良反应报告（零售）)
create table gsp_bad_reaction_resa (
  reportid number(16) primary key,
  reportcompany varchar2(100),
  reportdeptid number(10),
  entryid number(10),
  goodsid number(10),
  lotid number(10),
  useresult number(2),
  samebad number(2),
  badanalyse1 number(2),
  badanalyse2 number(2),
  badanalyse3 number(2),
  badanalyse4 number(2),
  badanalyse5 number(2),
  inputmanid number(10)
);
create sequence gsp_bad_reaction_resa_seq start with 1000;

create view gsp_bad_reaction_resa_v as
select r.reportid, r.reportcompany, r.reportdeptid, r.entryid, r.goodsid, g.opcode, g.goodsname, g.goodstype,
       r.lotid, l.lotno, r.useresult, r.samebad, r.badanalyse1, r.badanalyse2, r.badanalyse3, r.badanalyse4,
       r.badanalyse5, r.inputmanid, e.employeename inputmanname
  from gsp_bad_reaction_resa r
  left join pub_goods g on g.goodsid = r.goodsid
  left join bms_lot_def l on l.lotid = r.lotid
  left join pub_employee e on e.employeeid = r.inputmanid;

-- Reports part one (issue 12)
-- TO_NUMBER, which the today reports' SELECTs use (stubs/.../oraclejoin)
create alias to_number for "com.callebex.stubs.oraclejoin.OracleFunctions.toNumber";

-- the goods' class (品类); the other goods dimensions of the reports are the drug type (medicinetype:
-- 32 非药品), the prescription type (otcflag 0 处方药) and the insurance category (ebao_category,
-- dictionary EBAO_CATEGORY)
create table pub_goods_variety (
  varietydescid number(10) primary key,
  varietyname varchar2(40)
);
alter table pub_goods add column if not exists varietydescid number(10);

-- the goods with the dimensions the reports split by: class, insurance category (非医保: none), drug
-- type and prescription type
create view ngpcs_p_goods_class_v as
select g.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, f.factoryname, v.varietyname,
       nvl(e.ddlname, '非医保') securityflag, decode(g.medicinetype, 32, '非药品', '药品') medicineflag,
       decode(g.otcflag, 0, '处方药', '非处方药') otcflag
  from pub_goods g
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_variety v on v.varietydescid = g.varietydescid
  left join sys_ddl_all_v e on e.keyword = 'EBAO_CATEGORY' and e.ddlid = g.ebao_category;

-- each store's stock rows with their goods, counter and value at the store's retail price
-- (priceid 2); the stock structure reports group it
create view ngpcs_stqty_p_goods_v as
select p.placepointid, q.storageid, q.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
       q.lotid, l.lotno, l.invaliddate, q.posid, s.posno, c.counterid, c.countername, g.varietyname,
       g.securityflag, g.medicineflag, g.otcflag, q.goodsqty, pr.price,
       round(q.goodsqty * nvl(pr.price, 0), 2) resalemoney
  from bms_st_qty_lst q
  join gpcs_placepoint p on p.storageid = q.storageid
  join ngpcs_p_goods_class_v g on g.goodsid = q.goodsid
  left join bms_lot_def l on l.lotid = q.lotid
  left join bms_storer_pos s on s.posid = q.posid
  left join resa_postocounter pc on pc.posid = q.posid
  left join resa_counter c on c.counterid = pc.counterid
  left join ngpcs_all_price pr on pr.goodsid = q.goodsid and pr.placepointid = p.placepointid and pr.priceid = 2
 where q.goodsqty > 0;

-- stock structure: value and share (%) of the store's stock per class, counter, insurance category,
-- drug type and prescription type
create view ngpcs_stqty_p_desc_v as
select placepointid, varietyname, sum(goodsqty) goodsqty, sum(resalemoney) resalemoney,
       round(100 * ratio_to_report(sum(resalemoney)) over (partition by placepointid), 2) moneyrate
  from ngpcs_stqty_p_goods_v group by placepointid, varietyname;

create view ngpcs_stqty_p_counter_v as
select placepointid, counterid, countername, sum(goodsqty) goodsqty, sum(resalemoney) resalemoney,
       round(100 * ratio_to_report(sum(resalemoney)) over (partition by placepointid), 2) moneyrate
  from ngpcs_stqty_p_goods_v group by placepointid, counterid, countername;

create view ngpcs_stqty_p_security_v as
select placepointid, securityflag, sum(goodsqty) goodsqty, sum(resalemoney) resalemoney,
       round(100 * ratio_to_report(sum(resalemoney)) over (partition by placepointid), 2) moneyrate
  from ngpcs_stqty_p_goods_v group by placepointid, securityflag;

create view ngpcs_stqty_p_medicine_v as
select placepointid, medicineflag, sum(goodsqty) goodsqty, sum(resalemoney) resalemoney,
       round(100 * ratio_to_report(sum(resalemoney)) over (partition by placepointid), 2) moneyrate
  from ngpcs_stqty_p_goods_v group by placepointid, medicineflag;

create view ngpcs_stqty_p_otc_v as
select placepointid, otcflag, sum(goodsqty) goodsqty, sum(resalemoney) resalemoney,
       round(100 * ratio_to_report(sum(resalemoney)) over (partition by placepointid), 2) moneyrate
  from ngpcs_stqty_p_goods_v group by placepointid, otcflag;

-- counter age (柜龄): days since the stock row's lot first came into the storage, by a posted
-- stock document or the initial stock
create view ngpcs_p_stqty_age_v as
select s.placepointid, s.storageid, s.goodsid, s.opcode, s.goodsname, s.goodstype, s.goodsunit, s.prodarea,
       s.lotno, s.invaliddate, s.posno, s.countername, s.goodsqty, s.resalemoney, i.indate,
       datediff('DAY', i.indate, sysdate) agedays
  from ngpcs_stqty_p_goods_v s
  left join (select storageid, goodsid, lotid, min(indate) indate
               from (select d.storageid, d.goodsid, t.lotid, d.credate indate
                       from bms_st_io_doc d join bms_st_io_dtl t on t.inoutid = d.inoutid
                      where d.inoutflag = 1 and d.usestatus = 2
                     union all
                     select storageid, goodsid, lotid, credate from bms_st_io_init where goodsqty > 0)
              group by storageid, goodsid, lotid) i
    on i.storageid = s.storageid and i.goodsid = s.goodsid and nvl(i.lotid, -1) = nvl(s.lotid, -1);

-- near expiry: stock whose lot expires within the store's 近效期天数 (invaliddays), or has expired
create view ngpcs_p_goodsinvalid_v as
select s.placepointid, s.goodsid, s.opcode, s.goodsname, s.goodstype, s.goodsunit, s.prodarea, s.lotno,
       s.invaliddate, datediff('DAY', sysdate, s.invaliddate) validdays, s.posno, s.countername, s.goodsqty, s.resalemoney
  from ngpcs_stqty_p_goods_v s join gpcs_placepoint p on p.placepointid = s.placepointid
 where s.invaliddate < trunc(sysdate) + nvl(p.invaliddays, 0);

-- the costing prices (成本价) of each accounting stock's goods, and the storages of a stock
create table if not exists bms_sk_to_st (
  stockid number(10),
  storageid number(10)
);

create table if not exists bms_sk_costingprice_def_lst (
  stockid number(10),
  goodsid number(10),
  costprice number(16,4)
);

-- the lines of the paid sales (usestatus 1; rsatype 2, a customer's return, with negative quantities)
-- with their goods, counter and clerk; the cost is the quantity at the storage's costing price, the
-- gross profit (毛利) what the line took above it
create view ngpcs_p_sa_v as
select d.rsaid, t.rsadtlid, d.placepointid, d.credate, d.useday, extract(year from d.useday) rptyear,
       extract(month from d.useday) rptmonth, d.rsatype, d.rsaclass, d.cashierid, d.insiderid, t.goodsid, g.opcode,
       g.goodsname, g.goodstype, g.goodsunit, g.prodarea, g.factoryname, g.varietyname, g.securityflag,
       g.medicineflag, g.otcflag, t.counterid, c.countername, t.clerkerid, k.employeename clerkername,
       t.presentflag, t.goodsqty, t.unitprice, t.realmoney, round(t.goodsqty * nvl(cp.costprice, 0), 2) costmoney,
       t.realmoney - round(t.goodsqty * nvl(cp.costprice, 0), 2) gpmoney
  from gresa_sa_doc d
  join gresa_sa_dtl t on t.rsaid = d.rsaid
  join ngpcs_p_goods_class_v g on g.goodsid = t.goodsid
  left join resa_counter c on c.counterid = t.counterid
  left join pub_employee k on k.employeeid = t.clerkerid
  left join bms_sk_to_st s on s.storageid = t.storageid
  left join bms_sk_costingprice_def_lst cp on cp.stockid = s.stockid and cp.goodsid = t.goodsid
 where d.usestatus = 1;

-- the paid sales and returns with their value and gross profit; a sale (rsatype 1) is a ticket (客单)
create view ngpcs_p_sa_ticket_v as
select rsaid, placepointid, useday, rptyear, rptmonth, rsatype, insiderid, sum(realmoney) samoney, sum(gpmoney) gpmoney,
       decode(rsatype, 1, 1, 0) ticket, case when rsatype = 1 and insiderid is not null then 1 else 0 end insiderticket
  from ngpcs_p_sa_v group by rsaid, placepointid, useday, rptyear, rptmonth, rsatype, insiderid;

-- today (the logic day of today's date): the store's totals, and the sales and gross profit of each goods
create view ngpcs_p_curday_v as
select placepointid, useday, sum(ticket) sa_lines, sum(samoney) samoney, sum(gpmoney) gpmoney,
       round(100 * sum(gpmoney) / nullif(sum(samoney), 0), 2) gprate, round(sum(samoney) / nullif(sum(ticket), 0), 2) saavgmoney,
       sum(insiderticket) insider_lines, nvl(sum(case when insiderid is not null then samoney end), 0) insidermoney
  from ngpcs_p_sa_ticket_v where useday = trunc(sysdate) group by placepointid, useday;

create view ngpcs_day_p_goods_sa_v as
select placepointid, useday, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, factoryname, varietyname,
       sum(goodsqty) goodsqty, sum(realmoney) samoney, sum(gpmoney) gpmoney
  from ngpcs_p_sa_v
 group by placepointid, useday, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, factoryname, varietyname;

create view ngpcs_p_curday_saorder_v as
select s.*, row_number() over (partition by placepointid order by samoney desc, goodsid) rank
  from ngpcs_day_p_goods_sa_v s where useday = trunc(sysdate) order by rank;

-- today's five best goods by sales (销售额) and by gross profit (毛利), and the rest as 其他 (rank 6)
create view ngpcs_day_p_saorder_v as
select placepointid, useday, rank, sum(samoney) samoney, sum(gpmoney) gpmoney, max(goodsid) goodsid,
       max(goodsname) goodsname
  from (select placepointid, useday, least(rn, 6) rank, samoney, gpmoney, case when rn < 6 then goodsid end goodsid,
               case when rn < 6 then goodsname else '其他' end goodsname
          from (select s.*, row_number() over (partition by placepointid order by samoney desc, goodsid) rn
                  from ngpcs_p_curday_saorder_v s))
 group by placepointid, useday, rank order by rank;

create view ngpcs_day_p_gprofitorder_v as
select placepointid, useday, rank, sum(samoney) samoney, sum(gpmoney) gpmoney, max(goodsid) goodsid,
       max(goodsname) goodsname
  from (select placepointid, useday, least(rn, 6) rank, samoney, gpmoney, case when rn < 6 then goodsid end goodsid,
               case when rn < 6 then goodsname else '其他' end goodsname
          from (select s.*, row_number() over (partition by placepointid order by gpmoney desc, goodsid) rn
                  from ngpcs_p_curday_saorder_v s))
 group by placepointid, useday, rank order by rank;

-- the sales and gross profit of each class per store and day, and of each goods and class per store
-- and month (rptyear, rptmonth: the logic day's)
create view ngpcs_day_p_desc_sa_v as
select placepointid, useday, varietyname, sum(goodsqty) goodsqty, sum(samoney) samoney, sum(gpmoney) gpmoney
  from ngpcs_day_p_goods_sa_v group by placepointid, useday, varietyname;

create view ngpcs_month_p_goods_sa_v as
select placepointid, rptyear, rptmonth, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, factoryname,
       varietyname, sum(goodsqty) goodsqty, sum(realmoney) samoney, sum(gpmoney) gprofitmoney
  from ngpcs_p_sa_v
 group by placepointid, rptyear, rptmonth, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, factoryname,
          varietyname;

create view ngpcs_month_p_sa_desc_v as
select placepointid, rptyear, rptmonth, varietyname, sum(goodsqty) goodsqty, sum(samoney) descmoney,
       sum(gprofitmoney) descgprofit,
       round(100 * ratio_to_report(sum(samoney)) over (partition by placepointid, rptyear, rptmonth), 2) descmoneyrate,
       round(100 * sum(gprofitmoney) / nullif(sum(samoney), 0), 2) descgprate
  from ngpcs_month_p_goods_sa_v group by placepointid, rptyear, rptmonth, varietyname order by rptyear, rptmonth, descmoney desc;

-- rankings (前五): the five best goods or classes of a store's day or month by sales and by gross
-- profit, in order (ties by goods id or class name)
create view ngpcs_day_p_goods_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by samoney desc, goodsid) sarank
                 from ngpcs_day_p_goods_sa_v s) where sarank <= 5 order by placepointid, useday, sarank;

create view ngpcs_day_p_goods_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by gpmoney desc, goodsid) gprank
                 from ngpcs_day_p_goods_sa_v s) where gprank <= 5 order by placepointid, useday, gprank;

create view ngpcs_day_p_desc_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by samoney desc, varietyname) sarank
                 from ngpcs_day_p_desc_sa_v s) where sarank <= 5 order by placepointid, useday, sarank;

create view ngpcs_day_p_desc_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by gpmoney desc, varietyname) gprank
                 from ngpcs_day_p_desc_sa_v s) where gprank <= 5 order by placepointid, useday, gprank;

create view ngpcs_month_p_goods_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by samoney desc, goodsid) sarank
                 from ngpcs_month_p_goods_sa_v s) where sarank <= 5 order by placepointid, rptyear, rptmonth, sarank;

create view ngpcs_month_p_goods_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by gprofitmoney desc, goodsid) gppofitrank
                 from ngpcs_month_p_goods_sa_v s) where gppofitrank <= 5 order by placepointid, rptyear, rptmonth, gppofitrank;

create view ngpcs_month_p_desc_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by descmoney desc, varietyname) descsarank
                 from ngpcs_month_p_sa_desc_v s) where descsarank <= 5 order by placepointid, rptyear, rptmonth, descsarank;

create view ngpcs_month_p_desc_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by descgprofit desc, varietyname) descgprank
                 from ngpcs_month_p_sa_desc_v s) where descgprank <= 5 order by placepointid, rptyear, rptmonth, descgprank;

-- ABC classes: in order of sales (or gross profit), a goods or class is A while what comes before it
-- is under 70% of the store's day or month, B while under 90%, C after; its share and the share up
-- to and including it (%) beside
create view ngpcs_day_p_goods_saabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end saabcclass,
       round(100 * samoney / nullif(total, 0), 2) samoneyrate, round(100 * (cumbefore + samoney) / nullif(total, 0), 2) sacumrate
  from (select g.*, sum(samoney) over (partition by placepointid, useday) total,
               nvl(sum(samoney) over (partition by placepointid, useday order by samoney desc, goodsid
                                      rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_day_p_goods_sa_v g) s order by placepointid, useday, samoney desc, goodsid;

create view ngpcs_day_p_goods_gpabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end gpabcclass,
       round(100 * gpmoney / nullif(total, 0), 2) gpmoneyrate, round(100 * (cumbefore + gpmoney) / nullif(total, 0), 2) gpcumrate
  from (select g.*, sum(gpmoney) over (partition by placepointid, useday) total,
               nvl(sum(gpmoney) over (partition by placepointid, useday order by gpmoney desc, goodsid
                                      rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_day_p_goods_sa_v g) s order by placepointid, useday, gpmoney desc, goodsid;

create view ngpcs_day_p_desc_saabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end saabcclass,
       round(100 * samoney / nullif(total, 0), 2) samoneyrate, round(100 * (cumbefore + samoney) / nullif(total, 0), 2) sacumrate
  from (select g.*, sum(samoney) over (partition by placepointid, useday) total,
               nvl(sum(samoney) over (partition by placepointid, useday order by samoney desc, varietyname
                                      rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_day_p_desc_sa_v g) s order by placepointid, useday, samoney desc, varietyname;

create view ngpcs_day_p_desc_gpabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end gpabcclass,
       round(100 * gpmoney / nullif(total, 0), 2) gpmoneyrate, round(100 * (cumbefore + gpmoney) / nullif(total, 0), 2) gpcumrate
  from (select g.*, sum(gpmoney) over (partition by placepointid, useday) total,
               nvl(sum(gpmoney) over (partition by placepointid, useday order by gpmoney desc, varietyname
                                      rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_day_p_desc_sa_v g) s order by placepointid, useday, gpmoney desc, varietyname;

create view ngpcs_month_p_goods_saabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end saabcclass,
       round(100 * samoney / nullif(total, 0), 2) samoneyrate, round(100 * (cumbefore + samoney) / nullif(total, 0), 2) sacumrate
  from (select g.*, sum(samoney) over (partition by placepointid, rptyear, rptmonth) total,
               nvl(sum(samoney) over (partition by placepointid, rptyear, rptmonth order by samoney desc, goodsid
                                      rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_month_p_goods_sa_v g) s order by placepointid, rptyear, rptmonth, samoney desc, goodsid;

create view ngpcs_month_p_goods_gpabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end gpabcclass,
       round(100 * gprofitmoney / nullif(total, 0), 2) gpmoneyrate,
       round(100 * (cumbefore + gprofitmoney) / nullif(total, 0), 2) gpcumrate
  from (select g.*, sum(gprofitmoney) over (partition by placepointid, rptyear, rptmonth) total,
               nvl(sum(gprofitmoney) over (partition by placepointid, rptyear, rptmonth order by gprofitmoney desc, goodsid
                                           rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_month_p_goods_sa_v g) s order by placepointid, rptyear, rptmonth, gprofitmoney desc, goodsid;

create view ngpcs_month_p_sa_desc_saabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end saabcclass,
       round(100 * (cumbefore + descmoney) / nullif(total, 0), 2) sacumrate
  from (select g.*, sum(descmoney) over (partition by placepointid, rptyear, rptmonth) total,
               nvl(sum(descmoney) over (partition by placepointid, rptyear, rptmonth order by descmoney desc, varietyname
                                        rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_month_p_sa_desc_v g) s order by placepointid, rptyear, rptmonth, descmoney desc, varietyname;

create view ngpcs_month_p_sa_desc_gpabc_v as
select s.*, case when cumbefore < 0.7 * total then 'A' when cumbefore < 0.9 * total then 'B' else 'C' end gpabcclass,
       round(100 * (cumbefore + descgprofit) / nullif(total, 0), 2) gpcumrate
  from (select g.*, sum(descgprofit) over (partition by placepointid, rptyear, rptmonth) total,
               nvl(sum(descgprofit) over (partition by placepointid, rptyear, rptmonth order by descgprofit desc, varietyname
                                          rows between unbounded preceding and 1 preceding), 0) cumbefore
          from ngpcs_month_p_sa_desc_v g) s order by placepointid, rptyear, rptmonth, descgprofit desc, varietyname;

-- a store's months: sales, gross profit and its rate; the part of it that was sold to members, of
-- goods of the eBao catalogue (医保), of drugs (药品) and of prescription drugs (处方药), with its
-- gross profit and share (%)
create view ngpcs_month_p_sa_v as
select placepointid, rptyear, rptmonth, count(distinct case when rsatype = 1 then rsaid end) sa_lines, sum(realmoney) samoney,
       sum(costmoney) costmoney,
       sum(gpmoney) sagprofit, round(100 * sum(gpmoney) / nullif(sum(realmoney), 0), 2) gprate
  from ngpcs_p_sa_v group by placepointid, rptyear, rptmonth order by rptyear, rptmonth;

create view ngpcs_month_p_sa_security_v as
select placepointid, rptyear, rptmonth, sum(realmoney) samoney,
       nvl(sum(case when securityflag <> '非医保' then realmoney end), 0) securitymoney,
       nvl(sum(case when securityflag <> '非医保' then gpmoney end), 0) securitygprofit,
       round(100 * nvl(sum(case when securityflag <> '非医保' then realmoney end), 0) / nullif(sum(realmoney), 0), 2) securityrate
  from ngpcs_p_sa_v group by placepointid, rptyear, rptmonth order by rptyear, rptmonth;

create view ngpcs_month_p_sa_medicine_v as
select placepointid, rptyear, rptmonth, sum(realmoney) samoney,
       nvl(sum(case when medicineflag = '药品' then realmoney end), 0) medicinemoney,
       nvl(sum(case when medicineflag = '药品' then gpmoney end), 0) medicinegprofit,
       round(100 * nvl(sum(case when medicineflag = '药品' then realmoney end), 0) / nullif(sum(realmoney), 0), 2) medicinerate
  from ngpcs_p_sa_v group by placepointid, rptyear, rptmonth order by rptyear, rptmonth;

create view ngpcs_month_p_sa_recipe_v as
select placepointid, rptyear, rptmonth, sum(realmoney) samoney,
       nvl(sum(case when otcflag = '处方药' then realmoney end), 0) recipemoney,
       nvl(sum(case when otcflag = '处方药' then gpmoney end), 0) recipegprofit,
       round(100 * nvl(sum(case when otcflag = '处方药' then realmoney end), 0) / nullif(sum(realmoney), 0), 2) reciperate
  from ngpcs_p_sa_v group by placepointid, rptyear, rptmonth order by rptyear, rptmonth;

-- a store's months by customer: tickets (客单数) and their average value (客单额), the tickets in
-- each value band (under 20, 20 to 50, 50 to 100, 100 to 200, 200 and more), the members' tickets,
-- sales, gross profit, average ticket and shares (%), and the new members (their first ticket at
-- the store in that month); returns count in the money, not as tickets
create view ngpcs_month_p_sa_insider_v as
select t.placepointid, t.rptyear, t.rptmonth, sum(t.ticket) sa_lines, sum(t.samoney) samoney,
       round(sum(t.samoney) / nullif(sum(t.ticket), 0), 2) saavgmoney,
       sum(case when t.ticket = 1 and t.samoney < 20 then 1 else 0 end) sa_lines_20,
       sum(case when t.ticket = 1 and t.samoney >= 20 and t.samoney < 50 then 1 else 0 end) sa_lines_50,
       sum(case when t.ticket = 1 and t.samoney >= 50 and t.samoney < 100 then 1 else 0 end) sa_lines_100,
       sum(case when t.ticket = 1 and t.samoney >= 100 and t.samoney < 200 then 1 else 0 end) sa_lines_200,
       sum(case when t.ticket = 1 and t.samoney >= 200 then 1 else 0 end) sa_lines_over,
       sum(t.insiderticket) insider_lines, nvl(sum(case when t.insiderid is not null then t.samoney end), 0) insidermoney,
       nvl(sum(case when t.insiderid is not null then t.gpmoney end), 0) insidergprofit,
       round(sum(case when t.insiderid is not null then t.samoney end) / nullif(sum(t.insiderticket), 0), 2) insideravgmoney,
       round(100.0 * sum(t.insiderticket) / nullif(sum(t.ticket), 0), 2) insidertimesrate,
       round(100 * nvl(sum(case when t.insiderid is not null then t.samoney end), 0) / nullif(sum(t.samoney), 0), 2)
         insidermoneyrate,
       count(distinct case when t.useday = f.firstday and t.insiderticket = 1 then t.insiderid end) newinsider
  from ngpcs_p_sa_ticket_v t
  left join (select placepointid, insiderid, min(useday) firstday from ngpcs_p_sa_ticket_v
              where insiderticket = 1 group by placepointid, insiderid) f
    on f.placepointid = t.placepointid and f.insiderid = t.insiderid
 group by t.placepointid, t.rptyear, t.rptmonth order by t.rptyear, t.rptmonth;

-- stock turnover (周转率) of each class of a store: the sales of the last 30 days against the value of
-- the class's stock at the retail price
create view gpcs_rate_turnover_sale_v as
select k.placepointid, k.varietyname, nvl(s.samoney, 0) sumexrealmoney, k.resalemoney goodsvalue,
       round(nvl(s.samoney, 0) / nullif(k.resalemoney, 0), 4) rate
  from ngpcs_stqty_p_desc_v k
  left join (select placepointid, varietyname, sum(realmoney) samoney from ngpcs_p_sa_v
              where useday > trunc(sysdate) - 30 group by placepointid, varietyname) s
    on s.placepointid = k.placepointid and s.varietyname = k.varietyname;

-- sell-through (动销率) of a store per day (credate): the goods sold that day against the goods it
-- has in stock now
create view gpcs_rate_dynamic_sale_v as
select s.placepointid, s.useday credate, count(distinct s.goodsid) dygoodsidnum, k.stgoodsnum,
       round(100.0 * count(distinct s.goodsid) / nullif(k.stgoodsnum, 0), 2) dyrate
  from ngpcs_p_sa_v s
  join (select placepointid, count(distinct goodsid) stgoodsnum from ngpcs_stqty_p_goods_v group by placepointid) k
    on k.placepointid = s.placepointid
 group by s.placepointid, s.useday, k.stgoodsnum;

-- goods in stock per store with the day of their last paid sale there, which 商品滞销分析 checks
-- for sales within the chosen days
create view ngpcs_p_unsale_v as
select k.placepointid, k.goodsid, k.opcode, k.goodsname, k.goodstype, k.goodsunit, k.prodarea, k.varietyname,
       sum(k.goodsqty) goodsqty, sum(k.resalemoney) resalemoney,
       (select max(s.credate) from ngpcs_p_sa_v s where s.placepointid = k.placepointid and s.goodsid = k.goodsid)
         lastsaledate
  from ngpcs_stqty_p_goods_v k
 group by k.placepointid, k.goodsid, k.opcode, k.goodsname, k.goodstype, k.goodsunit, k.prodarea, k.varietyname;
