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

-- Price labels and background tasks
-- goods with their factory (price labels, goods reports)
create view pub_goods_v as
select g.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, f.factoryname
  from pub_goods g left join pub_factory f on f.factoryid = g.factoryid;


-- the stores' prices by price type (priceid 2 = retail price), read by the price labels and the POS
create table if not exists ngpcs_all_price (
  placepointid number(10),
  goodsid number(10),
  priceid number(10),
  price number(16,4)
);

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

-- POS sale
-- TO_DATE as Oracle parses it (the sale save binds yyyymmdd to 'yyyy-mm-dd' and back), in place of
-- H2's; the package procedure that counts a sale's member points. Both in stubs/.../oraclejoin.
create alias to_date for "com.callebex.stubs.oraclejoin.OracleFunctions.toDate";
create schema ngpcs_insider_svr_pk;
create alias ngpcs_insider_svr_pk.p_insidersa_tj for "com.callebex.stubs.oraclejoin.OracleFunctions.insidersaTj";

-- The store's POS settings: its retail centre (promotions), the length of the shopper information
-- it keeps (none: no shopper information), the payment kinds of the eBao and Taikang cards, whether
-- a prescription goods asks for its prescription (recipeflag 1) and the hospital and doctor offered.
alter table gpcs_placepoint add (retailcenterid number(10), customerlength number(4),
  ebao_gathertype number(10), ebao_prefix varchar2(40), tk_gathertype number(10), recipeflag number(2),
  recipehospital varchar2(100), recipedoctor varchar2(40));

create or replace view gpcs_placepoint_v as
select p.placepointid, p.placepointno, p.placepointopcode, p.placepointname, p.storageid, s.storagename,
       p.sthouseid, p.usestatus, p.address, p.tel, p.against_money, p.base_integral, p.dispaygathmoney,
       p.mtckeckbox, p.lot_modify, p.presstockflag, p.resa_money_precision, p.ctrllowprice, p.inputmethod,
       p.invaliddays, p.lot_manager_mode, p.maxephqty, p.ones, p.printflag, p.reqsplitflag, p.salerflag,
       p.updatepos, p.wx_mch_id, p.retailcenterid, p.customerlength, p.recipeflag, p.recipehospital, p.recipedoctor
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

-- Price kinds (wholeresaleflag 2 sale price, 10 lowest price, 5 special price) and head-office prices
-- (the stores' prices: ngpcs_all_price above)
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
select q.storageid, q.goodsid, g.opcode, g.goodspinyin, g.barcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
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

-- Stock queries and GSP records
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

-- Retail returns (零售退货) and the GSP sales records, over the POS's sales tables: a return is a
-- sale document of rsatype 2 with negative quantities and money; gresa_backtosale keeps what each
-- sale line (rsadtlid) got back by which return line (backrsadtlid).

-- Retail back office
-- What the back office keeps on a sale: a return (rsatype 2) says who authorised it (lsthtxmanid
-- 零售退货填写, lsthgdydmanid 零售退货勾兑原单) and whether it was made against its sale (blendflag
-- 1); the outbound review (recstflag 1) and the picker of each line; the invoice and its tax export
-- (taxflag 1); the herbal dispenser and doctor; the eBao trade of an eBao sale (ebao_id, its card).
-- A payment line handed in (handinflag 1) names its hand-in; the store keeps its Taikang
-- authorisation code.
alter table gresa_sa_doc add column if not exists blendflag number(2);
alter table gresa_sa_doc add column if not exists lsthtxmanid number(10);
alter table gresa_sa_doc add column if not exists lsthgdydmanid number(10);
alter table gresa_sa_doc add column if not exists recstflag number(2);
alter table gresa_sa_doc add column if not exists invno varchar2(40);
alter table gresa_sa_doc add column if not exists invdate date;
alter table gresa_sa_doc add column if not exists invmanid number(10);
alter table gresa_sa_doc add column if not exists taxflag number(2);
alter table gresa_sa_doc add column if not exists zhuayaoempid number(10);
alter table gresa_sa_doc add column if not exists isnotc number(2);
alter table gresa_sa_doc add column if not exists doctorid number(10);
alter table gresa_sa_doc add column if not exists notchospital varchar2(100);
alter table gresa_sa_doc add column if not exists isaoyao number(2);
alter table gresa_sa_doc add column if not exists ebao_id varchar2(40);
alter table gresa_sa_doc add column if not exists ebao_cardno varchar2(40);
alter table gresa_sa_dtl add column if not exists rsapickmanid number(10);
alter table gresa_sa_lst add column if not exists handinflag number(2);
alter table gresa_sa_lst add column if not exists handindocid number(16);
alter table gpcs_placepoint add column if not exists tk_authcode varchar2(60);

create or replace view gresa_sa_doc_v as
select d.rsaid, d.credate, d.useday, d.placepointid, d.cashierid, e.employeename cashiername, d.insiderid,
       i.insidercardno, i.insidername, i.opcode insideropcode, i.inscardtypeid, c.cardtypename, d.cncardid,
       d.receivalmoney, d.realmoney, d.dtl_lines, d.manualrate, d.manualmoney, d.manualpremoney, d.usestatus,
       d.rsatype, d.rsaclass, r.classname banci, d.mtflag, d.customer, d.prescribeid, d.bagnum, d.combpremoney,
       d.against_money, d.thisintegral, d.idcard, d.cardname, d.cncardid cncardno, d.blendflag, d.lsthtxmanid,
       d.lsthgdydmanid, d.recstflag, d.invno, d.invdate, d.invmanid, v.employeename invman, d.invname, d.taxflag,
       d.zhuayaoempid, z.employeename zhuayaoname, d.isnotc, d.doctorid, o.employeename doctor, d.notchospital,
       d.isaoyao, d.ebao_id, d.ebao_cardno, case when d.ebao_id is not null then 1 end ebao_flag, d.sasettlecertid
  from gresa_sa_doc d
  left join pub_employee e on e.employeeid = d.cashierid
  left join gpcs_insider i on i.insiderid = d.insiderid
  left join gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid
  left join resa_class r on r.rsaclass = d.rsaclass
  left join pub_employee v on v.employeeid = d.invmanid
  left join pub_employee z on z.employeeid = d.zhuayaoempid
  left join pub_employee o on o.employeeid = d.doctorid;

-- Sales journal (零售流水) and Taikang lines: a sale's lines with their clerk
create view gresa_sa_dtl_print_v as
select v.*, v.clerkername employeename from gresa_sa_dtl_v v;

-- Outbound review (零售出库复核): the lines with their picker
create view gresa_sa_dtl_check_v as
select v.*, t.rsapickmanid, e.opcode pickmanopcode, e.employeename
  from gresa_sa_dtl_v v join gresa_sa_dtl t on t.rsadtlid = v.rsadtlid
  left join pub_employee e on e.employeeid = t.rsapickmanid;

-- Cash hand-in (零售缴款): the paid documents' payment lines, with the amount the cashier hands in
create table gresa_handin_doc (
  handindocid number(16) primary key,
  placepointid number(10),
  useday date,
  rsaclass number(10),
  cashierid number(10),
  summoney number(16,2),
  inputmanid number(10),
  credate date
);
create sequence gresa_handin_doc_seq start with 11000;

create table gresa_handin_dtl (
  handindtlid number(16) primary key,
  handindocid number(16),
  gathertype number(10),
  realmoney number(16,2),
  contributes number(16,2)
);
create sequence gresa_handin_dtl_seq start with 11000;

create view gresa_sa_lst_v as
select l.rsalstid, l.rsaid, d.placepointid, d.useday, d.cashierid, e.employeename cashiername, l.gathertype,
       d.rsaclass, l.recmoney, l.changemoney, l.realmoney receivalmoney, l.realmoney, l.handinflag, l.handindocid,
       cast(null as number(16,2)) contributes
  from gresa_sa_lst l join gresa_sa_doc d on d.rsaid = l.rsaid
  left join pub_employee e on e.employeeid = d.cashierid
 where d.usestatus = 1;

create view gresa_handin_dtl_qty_v as
select h.handindocid, h.placepointid, h.useday, h.rsaclass, r.classname, h.cashierid, e.employeename cashiername,
       t.handindtlid, t.gathertype, y.ddlname gathertypename, t.realmoney, t.contributes,
       t.contributes - t.realmoney diffmoney, h.inputmanid, i.employeename inputmanname, h.credate
  from gresa_handin_doc h join gresa_handin_dtl t on t.handindocid = h.handindocid
  left join resa_class r on r.rsaclass = h.rsaclass
  left join pub_employee e on e.employeeid = h.cashierid
  left join pub_employee i on i.employeeid = h.inputmanid
  left join sys_ddl_all_v y on y.keyword = 'GATHERTYPE' and y.ddlid = t.gathertype;

-- Retail return (零售退货): a return is a document of rsatype 2 with negative quantities and money;
-- each of its lines made against a sale line is recorded with the quantity returned of it
create table gresa_backtosale (
  rsadtlid number(16),
  backrsadtlid number(16),
  goodsqty number(16,6)
);

-- a sale line's lot, batch and shelf are those its stock-out took when the sale did not name them
create view gresa_backsa_hov_dtl_v as
select * from (
select v.rsadtlid, v.rsaid, v.counterid, v.countername, v.clerkerid, v.clerkername, e.opcode clerkeropcode,
       v.goodsid, v.goodsname, v.goodsopcode, v.goodstype, v.goodsunit, v.goodsdtlid, v.packname, v.packsize,
       v.unitprice, v.goodsqty - nvl((select sum(b.goodsqty) from gresa_backtosale b where b.rsadtlid = v.rsadtlid),
       0) goodsqty, v.total_line, v.realmoney, v.storageid, v.taxrate, v.prescribeflag, v.combinesourceid,
       v.combinegoodsqty, v.combprice, v.memo, v.resaprice, v.priceid, v.pricename, v.useprice, v.breaksales,
       v.orrsadtlid, v.usestatus, v.placepointid, nvl(v.batchid, o.batchid) batchid, b.batchno,
       nvl(v.posid, o.posid) posid, s.posno, nvl(v.lotid, o.lotid) lotid, l.lotno, l.proddate, l.invaliddate,
       v.manualrate, v.manualmoney, v.manualpremoney, v.marketrate, v.marketmoney, v.marketpremoney,
       v.mainmanualmoney, v.mainmanualpremoney, v.mainmarketmoney, v.mainmarketpremoney, v.goodsstatusid,
       v.goodsstatus, v.shoppeflag, v.presendflag
  from gresa_sa_dtl_v v join gresa_sa_doc d on d.rsaid = v.rsaid
  left join pub_employee e on e.employeeid = v.clerkerid
  left join (select io.sourceid, min(t.lotid) lotid, min(t.batchid) batchid, min(t.posid) posid from bms_st_io_doc io
              join bms_st_io_dtl t on t.inoutid = io.inoutid where io.comefrom = 40 and io.inoutflag = 0
             group by io.sourceid) o on o.sourceid = v.rsadtlid
  left join bms_lot_def l on l.lotid = nvl(v.lotid, o.lotid)
  left join bms_batch_def b on b.batchid = nvl(v.batchid, o.batchid)
  left join bms_storer_pos s on s.posid = nvl(v.posid, o.posid)
 where d.rsatype = 1 and d.usestatus = 1) x where x.goodsqty > 0;

create view gresa_backsa_hov_doc_v as
select v.* from gresa_sa_doc_v v
 where v.rsatype = 1 and v.usestatus = 1 and exists (select 1 from gresa_backsa_hov_dtl_v t where t.rsaid = v.rsaid);

create view gresa_backsa_dtl_v as
select v.rsadtlid, v.rsaid, b.rsadtlid rsabackdtlid, v.goodsid, v.goodsopcode, v.goodsname, v.goodstype,
       v.goodsunit, v.prodarea, v.goodsdtlid, v.packname, v.packsize, -v.goodsqty goodsqty,
       -v.goodsqty / nvl(nullif(v.packsize, 0), 1) goodsuseqty, cast(null as number(16,4)) canbackqty, v.unitprice,
       v.useprice, v.priceid, v.pricename, -v.realmoney realmoney, -v.total_line total_line, v.counterid,
       v.countername, v.clerkerid, v.clerkername, e.opcode clerkeropcode, v.storageid, v.lotid, v.lotno, v.proddate,
       v.invaliddate, v.batchid, v.batchno, v.posid, v.posno, v.goodsstatusid, v.goodsstatus, v.shoppeflag,
       v.combinesourceid, v.combinegoodsqty, v.combprice, v.resaprice, v.taxrate, v.prescribeflag, v.placepointid,
       v.presendflag
  from gresa_sa_dtl_v v left join gresa_backtosale b on b.backrsadtlid = v.rsadtlid
  left join pub_employee e on e.employeeid = v.clerkerid;

-- Retail line and return line queries (零售明细查询, 退货明细查询)
create view gresa_sa_detail_query_v as
select v.*, d.useday, d.credate, d.cashierid, c.employeename cashiername
  from gresa_sa_dtl_v v join gresa_sa_doc d on d.rsaid = v.rsaid
  left join pub_employee c on c.employeeid = d.cashierid
 where d.rsatype = 1;

create view gresa_sa_back_detail_v as
select b.*, d.useday, d.credate, d.cashierid, c.employeename cashiername, t.rsaid orrsaid
  from gresa_backsa_dtl_v b join gresa_sa_doc d on d.rsaid = b.rsaid
  left join pub_employee c on c.employeeid = d.cashierid
  left join gresa_sa_dtl t on t.rsadtlid = b.rsabackdtlid
 where d.rsatype = 2;

-- eBao (亿保查询) and Taikang (泰康) sales: the money paid by the card; the Taikang trade's serial
-- is the one its charge logged. ischecked: no job of this program checks Taikang trades.
create view gresa_sa_ebao_v as
select d.rsaid, d.credate, d.useday, d.placepointid, e.employeename cashiername, d.rsatype, d.realmoney,
       l.realmoney ebaomoney, d.ebao_id, d.ebao_cardno
  from gresa_sa_doc d join gpcs_placepoint p on p.placepointid = d.placepointid
  join gresa_sa_lst l on l.rsaid = d.rsaid and l.gathertype = p.ebao_gathertype
  left join pub_employee e on e.employeeid = d.cashierid
 where d.usestatus = 1;

create view zx_gresa_sa_doc_tk_v as
select d.rsaid, d.credate, d.useday, d.placepointid, e.employeename cashiername, d.rsatype, d.realmoney,
       l.realmoney tkmoney, (select max(substr(g.memo, instr(g.memo, ':') + 1)) from gresa_sa_payment_log g
        where g.rsaid = d.rsaid and g.tradtype = '泰康扣款') tserialno, 0 ischecked
  from gresa_sa_doc d join gpcs_placepoint p on p.placepointid = d.placepointid
  join gresa_sa_lst l on l.rsaid = d.rsaid and l.gathertype = p.tk_gathertype
  left join pub_employee e on e.employeeid = d.cashierid
 where d.usestatus = 1;

-- Herbal formulas (药方维护): the formula with who entered it, its lines at the store's sale price
alter table ypls_prescript add column if not exists inputmanid number(10);

create view ypls_prescript_v as
select y.prescriptionid, y.prescriptionno, y.customname, y.placepointid, y.inputdate, y.memo, y.inputmanid,
       e.employeename inputmanname
  from ypls_prescript y left join pub_employee e on e.employeeid = y.inputmanid;

create or replace view ypls_prescript_dtl_v as
select d.prescriptiondtlid, d.prescriptionid, d.goodsid, g.opcode goodsopcode, g.goodsname, g.goodstype,
       g.goodsunit, g.prodarea, g.factoryid factid, f.factoryname, d.goodsqty, a.price rsaprice,
       round(d.goodsqty * a.price, 2) total_line
  from ypls_prescript_dtl d join ypls_prescript y on y.prescriptionid = d.prescriptionid
  left join pub_goods g on g.goodsid = d.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join (select n.placepointid, n.goodsid, n.price from ngpcs_all_price n join pub_price_type t
              on t.priceid = n.priceid and t.wholeresaleflag = 2) a
    on a.placepointid = y.placepointid and a.goodsid = d.goodsid;

-- Special-drug sales records (特殊药品销售记录): goodsflag 1 ephedrine, 2 prescription goods, 3 the
-- special goods whose quantity a sale limits; generated from the paid sales or typed
create table zx_gresa_specialsa (
  specialsaid number(16) primary key,
  placepointid number(10),
  goodsflag number(2),
  rsaid number(16),
  rsadtlid number(16),
  goodsid number(10),
  goodsqty number(16,4),
  useday date,
  customer varchar2(100),
  idcard varchar2(20),
  cardname varchar2(40),
  memo varchar2(200),
  inputmanid number(10),
  credate date
);
create sequence zx_gresa_specialsa_seq start with 11000;

create view zx_gresa_specialsa_v as
select s.specialsaid, s.placepointid, s.goodsflag, s.rsaid, s.rsadtlid, s.goodsid, g.opcode goodsopcode,
       g.goodsname, g.goodstype, g.goodsunit, g.prodarea, s.goodsqty, s.useday, s.customer, s.idcard, s.cardname,
       s.memo, s.inputmanid, e.employeename inputmanname, s.credate
  from zx_gresa_specialsa s left join pub_goods g on g.goodsid = s.goodsid
  left join pub_employee e on e.employeeid = s.inputmanid;

-- Settlement vouchers (传票): a voucher of the store's settled logic days (门店日结), in the logical
-- month of its entry; usestatus 0 not posted, tozwflag 1 passed to finance
create table bms_cert_doc (
  certid number(16) primary key,
  certtypeid number(4),
  certno varchar2(40),
  certdate date,
  certmanid number(10),
  debitmoney number(16,2),
  creditmoney number(16,2),
  credate date,
  usestatus number(2),
  usemm number(10),
  entryid number(10),
  tozwflag number(2),
  inputmanid number(10)
);
create sequence bms_cert_doc_seq start with 11000;

create view bms_cert_doc_v as
select c.certid, c.certtypeid, case c.certtypeid when 1 then '门店日结' end certtypename, c.certno, c.certdate,
       m.employeename certmanname, c.debitmoney, c.creditmoney, c.credate, c.usestatus, c.usemm, c.entryid,
       c.tozwflag, i.employeename inputman, extract(year from a.startdate) useyear,
       extract(month from a.startdate) usemonth
  from bms_cert_doc c
  left join pub_settle_account a on a.entryid = c.entryid and a.usemm = c.usemm
  left join pub_employee m on m.employeeid = c.certmanid
  left join pub_employee i on i.employeeid = c.inputmanid;

create view bms_settle_account_v as
select b.placepointid, p.placepointname, s.entryid, b.useday, b.usestatus, b.sasetcertflag, b.settlecertid,
       c.certno, (select sum(d.realmoney) from gresa_sa_doc d where d.placepointid = b.placepointid
        and d.useday = b.useday and d.usestatus = 1) realmoney
  from bms_settle_account b join gpcs_placepoint p on p.placepointid = b.placepointid
  left join bms_st_def s on s.storageid = p.storageid
  left join bms_cert_doc c on c.certid = b.settlecertid;

-- Reports part one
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
          from (select s.*, row_number() over (partition by placepointid order by gpmoney desc, samoney desc, goodsid) rn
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
-- profit, in order (ties by sales, then goods id or class name)
create view ngpcs_day_p_goods_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by samoney desc, goodsid) sarank
                 from ngpcs_day_p_goods_sa_v s) where sarank <= 5 order by placepointid, useday, sarank;

create view ngpcs_day_p_goods_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by gpmoney desc, samoney desc, goodsid) gprank
                 from ngpcs_day_p_goods_sa_v s) where gprank <= 5 order by placepointid, useday, gprank;

create view ngpcs_day_p_desc_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by samoney desc, varietyname) sarank
                 from ngpcs_day_p_desc_sa_v s) where sarank <= 5 order by placepointid, useday, sarank;

create view ngpcs_day_p_desc_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, useday order by gpmoney desc, samoney desc, varietyname) gprank
                 from ngpcs_day_p_desc_sa_v s) where gprank <= 5 order by placepointid, useday, gprank;

create view ngpcs_month_p_goods_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by samoney desc, goodsid) sarank
                 from ngpcs_month_p_goods_sa_v s) where sarank <= 5 order by placepointid, rptyear, rptmonth, sarank;

create view ngpcs_month_p_goods_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by gprofitmoney desc, samoney desc, goodsid) gppofitrank
                 from ngpcs_month_p_goods_sa_v s) where gppofitrank <= 5 order by placepointid, rptyear, rptmonth, gppofitrank;

create view ngpcs_month_p_desc_saorder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by descmoney desc, varietyname) descsarank
                 from ngpcs_month_p_sa_desc_v s) where descsarank <= 5 order by placepointid, rptyear, rptmonth, descsarank;

create view ngpcs_month_p_desc_gporder_v as
select * from (select s.*, row_number() over (partition by placepointid, rptyear, rptmonth
                                               order by descgprofit desc, descmoney desc, varietyname) descgprank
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

-- Store self-purchasing
-- the goods' purchase tax rate (the storage's accounting entry, bms_st_def.entryid, is in the stock queries' section)
alter table pub_goods add column if not exists supplytaxrate number(6,4);

create table pub_supplyer (
  supplyid number(10) primary key,
  supplyopcode varchar2(20),
  supplyname varchar2(100),
  address varchar2(200),
  tel varchar2(40),
  contactman varchar2(40),
  usestatus number(2)
);

create view pub_supplyer_v as
select supplyid, supplyopcode, supplyname, address, tel, contactman, usestatus from pub_supplyer;

-- a goods' default buyer (采购员, an employee) per entry; its supplier protocols; its shelves of a storage
create table bms_goods_to_supplyer (
  entryid number(10),
  goodsid number(10),
  supplyerid number(10)
);

create table bms_su_protocal_doc (
  entryid number(10),
  supplyid number(10),
  paymethod number(4),
  controldays number(6),
  invaliddate date,
  invalidenddate date
);

create table bms_st_mv_pos_goods (
  goodsid number(10),
  storageid number(10),
  posid number(10),
  mvposid number(10)
);

-- Purchase documents: sutypeid 1 进货, 3 进货退货, 9 进货补差; usestatus 2 临时, 1 已执行, 0 作废.
-- Lines: recst 1 = taken into (or out of) the stock; salesdtlid = the supplier's sales line it came from.
create table bms_su_doc (
  sudocid number(16) primary key,
  sutypeid number(4),
  usestatus number(2),
  entryid number(10),
  entryname varchar2(100),
  placepointid number(10),
  supplyid number(10),
  credate date,
  inputmanid number(10),
  memo varchar2(400),
  fmid number(10),
  fmopcode varchar2(20),
  fmname varchar2(40),
  exchange number(16,6),
  initflag number(2),
  printflag number(2),
  invoicetype number(2),
  transdocno varchar2(60),
  deliverdate date,
  arrivedate date,
  delivermethod number(4),
  tranmethod number(4),
  tranpriority number(4),
  urgenflag number(2),
  midposopcode varchar2(20),
  targetposopcode varchar2(20),
  targetdate date
);
create sequence bms_su_doc_seq start with 1000;

create table bms_su_dtl (
  sudocdtlid number(16) primary key,
  sudocid number(16),
  usestatus number(2),
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4),
  orgqty number(16,4),
  goodsuseunit varchar2(20),
  goodsuseqty number(16,4),
  unitprice number(16,6),
  taxrate number(6,4),
  total_line number(16,2),
  costingprice number(20,10),
  costingmoney number(16,2),
  lastprice number(16,6),
  resaleprice number(16,4),
  wholesaleprice number(16,4),
  paymethod number(4),
  paylimit number(6),
  plnpaydate date,
  supplyerid number(10),
  deptid number(10),
  dtlprodarea varchar2(60),
  salesdtlid number(16),
  invalidflag number(2),
  correctflag number(2),
  recst number(2),
  recsk number(2),
  settleflag number(2),
  ifsettle number(2),
  refusepayment number(2),
  gmflag number(2),
  certifiedflag number(2),
  checkconclusion number(2),
  qualitystatusid number(4),
  refuseflag number(2)
);
create sequence bms_su_dtl_seq start with 1000;

create view bms_su_doc_v as
select h.*, s.supplyopcode, s.supplyname, e.employeename inputmanname,
       (select count(*) from bms_su_dtl d where d.sudocid = h.sudocid) dtl_lines,
       (select nvl(sum(d.total_line),0) from bms_su_dtl d where d.sudocid = h.sudocid) total,
       (select nvl(sum(d.costingmoney),0) from bms_su_dtl d where d.sudocid = h.sudocid) totalcost,
       cast(null as number(2)) salesflag
  from bms_su_doc h
  left join pub_supplyer s on s.supplyid = h.supplyid
  left join pub_employee e on e.employeeid = h.inputmanid;

create view bms_su_dtl_v as
select d.*, g.opcode, g.goodsno, g.goodsname, g.currencyname, g.goodstype, g.goodsunit, g.prodarea, g.factoryid,
       f.factoryname, k.packname, k.packsize, l.lotno, l.invaliddate, b.batchno, p.posno, t.goodsstatus,
       st.opcode storageopcode, st.storagename, e.opcode supplyeropcode, e.employeename supplyername,
       pp.placepointopcode deptopcode, pp.placepointname deptname, cast(null as number(2)) salesdtlflag
  from bms_su_dtl d
  left join pub_goods g on g.goodsid = d.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail k on k.goodsdtlid = d.goodsdtlid
  left join bms_lot_def l on l.lotid = d.lotid
  left join bms_batch_def b on b.batchid = d.batchid
  left join bms_storer_pos p on p.posid = d.posid
  left join bms_goods_status t on t.goodsstatusid = d.goodsstatusid
  left join bms_st_def st on st.storageid = d.storageid
  left join pub_employee e on e.employeeid = d.supplyerid
  left join gpcs_placepoint pp on pp.placepointid = d.deptid;

-- purchase returns are purchase documents of type 3, shown with their quantities and amounts also positive
create view bms_subk_doc_v as
select v.*, -v.total total1, -v.totalcost totalcost1 from bms_su_doc_v v;

create view bms_subk_dtl_v as
select v.*, -v.goodsqty goodsqty1, -v.goodsuseqty goodsuseqty1, -v.total_line total_line1,
       -v.costingmoney costingmoney1, cast(null as number(16)) sudtlid1
  from bms_su_dtl_v v;

-- purchase lines with their document's entry, supplier, date and type
create view bms_su_dtl_qry_v as
select d.*, h.entryid, h.supplyid, h.supplyopcode, h.supplyname, h.credate, h.sutypeid, h.placepointid,
       h.usestatus docusestatus
  from bms_su_dtl_v d join bms_su_doc_v h on h.sudocid = d.sudocid;

-- the suppliers' sales documents to the store (customid), entryid = the supplier; pending = lines not
-- yet taken into a purchase order that is not void
create table bms_sa_doc (
  salesid number(16) primary key,
  entryid number(10),
  customid number(10),
  credate date,
  memo varchar2(200)
);

create table bms_sa_dtl (
  salesdtlid number(16) primary key,
  salesid number(16),
  goodsid number(10),
  goodsdtlid number(10),
  lotno varchar2(40),
  proddate date,
  invaliddate date,
  goodsqty number(16,4),
  unitprice number(16,6),
  total_line number(16,2)
);

create view zx_db_bms_sa_dtlio_v as
select d.salesid, d.salesdtlid, d.goodsid, g.opcode goodsopcode, g.goodsname, g.currencyname, g.goodstype,
       g.goodsunit, d.goodsdtlid, k.packname, k.packsize, g.prodarea, g.prodarea dtlprodarea, d.lotno, d.proddate,
       d.invaliddate, g.approvedocno, g.supplytaxrate, d.unitprice, d.goodsqty thistickqty,
       d.total_line thistickmoney, cast(null as number(2)) selectflag
  from bms_sa_dtl d
  left join pub_goods g on g.goodsid = d.goodsid
  left join pub_goods_detail k on k.goodsdtlid = d.goodsdtlid
 where not exists (select 1 from bms_su_dtl s where s.salesdtlid = d.salesdtlid and nvl(s.usestatus, 2) <> 0);

create view zx_db_bms_sa_doc_v as
select h.salesid, h.entryid, s.supplyname, h.customid, h.credate, h.memo,
       (select sum(v.thistickmoney) from zx_db_bms_sa_dtlio_v v where v.salesid = h.salesid) total,
       cast(null as number(2)) selectflag
  from bms_sa_doc h left join pub_supplyer s on s.supplyid = h.entryid
 where exists (select 1 from zx_db_bms_sa_dtlio_v v where v.salesid = h.salesid);

-- first-time factory applications; an approval flag 2 = approved, empty = not yet given
create table gsp_factory_approve_doc (
  approvedocid number(16) primary key,
  companyopcode varchar2(20),
  companyname varchar2(100),
  factoryopcode varchar2(20),
  factoryname varchar2(100),
  parentcompanyid number(10),
  address varchar2(200),
  memo varchar2(400),
  suapproveflag number(2),
  suapprovememo varchar2(200),
  viewapproveflag number(2),
  viewapprovememo varchar2(200),
  quapproveflag number(2),
  quapprovememo varchar2(200),
  mainapproveflag number(2),
  mainapprovememo varchar2(200)
);
create sequence gsp_factory_approve_doc_seq start with 1000;

create view gsp_factory_approve_doc_v as
select * from gsp_factory_approve_doc;

create table gsp_factory_approve_dtl (
  approvedtlid number(16) primary key,
  approvedocid number(16),
  certname varchar2(60),
  certno varchar2(60),
  invaliddate date,
  memo varchar2(200)
);
create sequence gsp_factory_approve_dtl_seq start with 1000;

create view gsp_factory_approve_dtl_v as
select * from gsp_factory_approve_dtl;

-- Stock documents and counts
-- The goods' sales and purchase tax rates, the batch's unit price and the cost prices of a storage,
-- which the loss and overflow lines start from.
alter table pub_goods add column if not exists salestaxrate number(6,4);
alter table pub_goods add column if not exists supplytaxrate number(6,4);
alter table bms_batch_def add column if not exists unitprice number(16,6);
-- the value a new row of a screen starts with (np_coldef.initvalue)
alter table np_coldef add column if not exists initvalue varchar2(40);

create table if not exists bms_sk_to_st (
  stockid number(10),
  storageid number(10)
);

create table if not exists bms_sk_costingprice_def_lst (
  stockid number(10),
  goodsid number(10),
  costprice number(16,6)
);

-- Loss (报损) and overflow (报溢) reports. usestatus 2 临时, 3 送审, 1 确定, 0 作废; approvestatus
-- 0 待审批, 1 审批通过, 2 不需审批, 3 审批不通过. Confirming posts the lines to the stock.
create table bms_ls_doc (
  lsid number(16) primary key,
  placepointid number(10),
  entryid number(10),
  credate date,
  inputmanid number(10),
  usestatus number(2),
  approvestatus number(2),
  printflag number(2),
  confirmmanid number(10),
  confirmdate date,
  memo varchar2(200)
);
create sequence bms_ls_doc_seq start with 1000;

create table bms_ls_dtl (
  lsdtlid number(16) primary key,
  lsid number(16),
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4),
  goodsuseqty number(16,4),
  goodsuseunit varchar2(20),
  calcflag number(2),
  costingprice number(16,10),
  costingmoney number(16,2),
  taxcostingprice number(16,10),
  taxcostingmoney number(16,2),
  taxrate number(6,4),
  unitprice number(16,10),
  total_line number(16,2),
  invalidflag number(2),
  stiflag number(2)
);
create sequence bms_ls_dtl_seq start with 1000;

create view bms_ls_doc_v as
select d.lsid, d.placepointid, d.entryid, d.credate, d.inputmanid, e.employeename inputmanname, d.usestatus,
       d.approvestatus, d.printflag, d.confirmmanid, c.employeename confirmmanname, d.confirmdate, d.memo
  from bms_ls_doc d
  left join pub_employee e on e.employeeid = d.inputmanid
  left join pub_employee c on c.employeeid = d.confirmmanid;

create view bms_ls_dtl_v as
select t.lsdtlid, t.lsid, t.storageid, s.storagename, s.storageno, s.opcode storageopcode, t.goodsid, g.opcode,
       g.goodsno, g.goodsname, g.currencyname, g.goodstype, g.goodsunit, g.prodarea prodara, g.factoryid,
       f.factoryname, t.goodsdtlid, d.packname, d.packsize, t.lotid, l.lotno, l.invaliddate, t.batchid, b.batchno,
       t.posid, p.posno, t.goodsstatusid, t.goodsqty, t.goodsuseqty, t.goodsuseunit,
       (select sum(q.goodsqty) from bms_st_qty_lst q where q.storageid = t.storageid and q.goodsid = t.goodsid
           and nvl(q.lotid,-1) = nvl(t.lotid,-1) and nvl(q.batchid,-1) = nvl(t.batchid,-1)
           and nvl(q.posid,-1) = nvl(t.posid,-1) and nvl(q.goodsstatusid,-1) = nvl(t.goodsstatusid,-1)) cansaleqty,
       t.calcflag, t.costingprice, t.costingmoney, t.taxcostingprice, t.taxcostingmoney, t.taxrate, t.unitprice,
       t.total_line, t.invalidflag, t.stiflag
  from bms_ls_dtl t
  left join bms_st_def s on s.storageid = t.storageid
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail d on d.goodsdtlid = t.goodsdtlid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid;

create table bms_of_doc (
  ofid number(16) primary key,
  placepointid number(10),
  entryid number(10),
  credate date,
  inputmanid number(10),
  usestatus number(2),
  approvestatus number(2),
  printflag number(2),
  confirmmanid number(10),
  confirmdate date,
  memo varchar2(200)
);
create sequence bms_of_doc_seq start with 1000;

create table bms_of_dtl (
  ofdtlid number(16) primary key,
  ofid number(16),
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4),
  goodsuseqty number(16,4),
  goodsuseunit varchar2(20),
  calcflag number(2),
  costingprice number(16,10),
  costingmoney number(16,2),
  taxcostingprice number(16,10),
  taxcostingmoney number(16,2),
  taxrate number(6,4),
  unitprice number(16,10),
  total_line number(16,2),
  invalidflag number(2),
  stiflag number(2)
);
create sequence bms_of_dtl_seq start with 1000;

create view bms_of_doc_v as
select d.ofid, d.placepointid, d.entryid, d.credate, d.inputmanid, e.employeename inputmanname, d.usestatus,
       d.approvestatus, d.printflag, d.confirmmanid, c.employeename confirmmanname, d.confirmdate, d.memo
  from bms_of_doc d
  left join pub_employee e on e.employeeid = d.inputmanid
  left join pub_employee c on c.employeeid = d.confirmmanid;

create view bms_of_dtl_v as
select t.ofdtlid, t.ofid, t.storageid, s.storagename, s.opcode storageopcode, t.goodsid, g.opcode, g.goodsname,
       g.goodstype, g.goodsunit, t.goodsdtlid, d.packsize, t.lotid, l.lotno, t.batchid, b.batchno, t.posid, p.posno,
       p.sthouseid, t.goodsstatusid, t.goodsqty, t.goodsuseqty, t.goodsuseunit, t.calcflag, t.costingprice,
       t.costingmoney, t.taxcostingprice, t.taxcostingmoney, t.taxrate, t.unitprice, t.total_line, t.invalidflag,
       t.stiflag
  from bms_of_dtl t
  left join bms_st_def s on s.storageid = t.storageid
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_goods_detail d on d.goodsdtlid = t.goodsdtlid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid;

-- In-store adjustment (库内调整): each line moves goodsqty from the original stock row to the new one.
create table bms_st_adjust (
  stadjustid number(16) primary key,
  storageid number(10),
  stadjreason number(2),
  inputmanid number(10),
  credate date
);
create sequence bms_st_adjust_seq start with 1000;

create table bms_st_adjust_dtl (
  stadjdtlid number(16) primary key,
  stadjustid number(16),
  storageid number(10),
  goodsid number(10),
  origoodsdtlid number(10),
  orilotid number(10),
  oribatchid number(10),
  oriposid number(10),
  origoodsstatusid number(10),
  newgoodsdtlid number(10),
  newlotid number(10),
  newbatchid number(10),
  newposid number(10),
  newgoodsstatusid number(10),
  timeqty number(16,4),
  goodsqty number(16,4)
);
create sequence bms_st_adjust_dtl_seq start with 1000;

create view bms_st_adjust_v as
select a.stadjustid, a.storageid, s.storagename, a.stadjreason, a.inputmanid, e.employeename inputmanname, a.credate
  from bms_st_adjust a
  left join bms_st_def s on s.storageid = a.storageid
  left join pub_employee e on e.employeeid = a.inputmanid;

create view bms_st_adjust_dtl_v as
select t.stadjdtlid, t.stadjustid, t.storageid, t.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit,
       t.origoodsdtlid, od.packname oripackname, od.packsize oripacksize, t.orilotid, ol.lotno orilotno,
       t.oribatchid, ob.batchno oribatchno, t.oriposid, op.posno oriposno, t.origoodsstatusid,
       os.goodsstatus origoodsstatus, t.newgoodsdtlid, nd.packname newpackname, nd.packsize newpacksize, t.newlotid,
       nl.lotno newlotno, t.newbatchid, nb.batchno newbatchno, t.newposid, np.posno newposno, t.newgoodsstatusid,
       ns.goodsstatus newgoodsstatus, t.timeqty, t.goodsqty
  from bms_st_adjust_dtl t
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_goods_detail od on od.goodsdtlid = t.origoodsdtlid
  left join bms_lot_def ol on ol.lotid = t.orilotid
  left join bms_batch_def ob on ob.batchid = t.oribatchid
  left join bms_storer_pos op on op.posid = t.oriposid
  left join bms_goods_status os on os.goodsstatusid = t.origoodsstatusid
  left join pub_goods_detail nd on nd.goodsdtlid = t.newgoodsdtlid
  left join bms_lot_def nl on nl.lotid = t.newlotid
  left join bms_batch_def nb on nb.batchid = t.newbatchid
  left join bms_storer_pos np on np.posid = t.newposid
  left join bms_goods_status ns on ns.goodsstatusid = t.newgoodsstatusid;

-- Count sheets (盘点表): cuttypeid 1 PDA count; judgeflag 1 posted (已计帐), oflsflag 1 loss/overflow
-- generated; inputmethod 1 generated from the stock; the flags choose the dimensions of the lines.
create table bms_st_qty_cut (
  cutid number(16) primary key,
  cutno varchar2(40),
  cuttypeid number(2),
  placepointid number(10),
  storageid number(10),
  inputmanid number(10),
  credate date,
  inputmethod number(2),
  judgeflag number(2) default 0,
  oflsflag number(2) default 0,
  lotflag number(2),
  batchflag number(2),
  posflag number(2),
  goodsstatusflag number(2),
  goodsdtlflag number(2),
  judgemanid number(10),
  judgedate date,
  memo varchar2(200)
);
create sequence bms_st_qty_cut_seq start with 1000;

create table bms_st_qty_dtl (
  cutdtlid number(16) primary key,
  cutid number(16),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsqty number(16,4),
  realqty number(16,4),
  diffqty number(16,4),
  genflag number(2)
);
create sequence bms_st_qty_dtl_seq start with 1000;

create view bms_st_qty_cut_v as
select c.cutid, c.cutno, c.cuttypeid, c.placepointid, p.placepointname, c.storageid, s.storagename, c.inputmanid,
       e.employeename inputmanname, c.credate, c.inputmethod, c.judgeflag, c.oflsflag, c.lotflag, c.batchflag,
       c.posflag, c.goodsstatusflag, c.goodsdtlflag, c.judgemanid, c.judgedate, c.memo
  from bms_st_qty_cut c
  left join gpcs_placepoint p on p.placepointid = c.placepointid
  left join bms_st_def s on s.storageid = c.storageid
  left join pub_employee e on e.employeeid = c.inputmanid;

-- Real-count entry (实盘录入) per store and count sheet; its counted quantities are the real
-- quantities of the sheet's lines that were not typed on the sheet itself (a dimension the sheet
-- does not count by matches any).
create table ngpcs_st_cut_real (
  realcutid number(16) primary key,
  cutid number(16),
  placepointid number(10),
  inputmanid number(10),
  realcutdate date,
  memo varchar2(200)
);
create sequence ngpcs_st_cut_real_seq start with 1000;

create table ngpcs_st_cut_real_dtl (
  realcutdtlid number(16) primary key,
  realcutid number(16),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  realqty number(16,4)
);
create sequence ngpcs_st_cut_real_dtl_seq start with 1000;

create view bms_st_qty_dtl_v as
select t.cutdtlid, t.cutid, t.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, g.factoryid,
       f.factoryname, g.barcode, t.goodsdtlid, d.packname, d.packsize, t.lotid, l.lotno, l.proddate, l.invaliddate,
       t.batchid, b.batchno, t.posid, p.posno, t.goodsstatusid, gs.goodsstatus, t.goodsqty,
       nvl(t.realqty, (select sum(r.realqty) from ngpcs_st_cut_real h join ngpcs_st_cut_real_dtl r on r.realcutid = h.realcutid
           where h.cutid = t.cutid and r.goodsid = t.goodsid and (t.goodsdtlid is null or r.goodsdtlid = t.goodsdtlid)
           and (t.lotid is null or r.lotid = t.lotid) and (t.batchid is null or r.batchid = t.batchid)
           and (t.posid is null or r.posid = t.posid)
           and (t.goodsstatusid is null or r.goodsstatusid = t.goodsstatusid))) realqty,
       t.diffqty, t.genflag
  from bms_st_qty_dtl t
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail d on d.goodsdtlid = t.goodsdtlid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid
  left join bms_goods_status gs on gs.goodsstatusid = t.goodsstatusid;

create view ngpcs_st_cut_real_v as
select r.realcutid, r.cutid, c.cutno, r.placepointid, pp.inputmethod, c.lotflag, c.batchflag, c.posflag,
       c.goodsstatusflag, c.judgeflag, r.inputmanid, e.employeename inputmanname, r.realcutdate, r.memo
  from ngpcs_st_cut_real r
  left join bms_st_qty_cut c on c.cutid = r.cutid
  left join gpcs_placepoint pp on pp.placepointid = r.placepointid
  left join pub_employee e on e.employeeid = r.inputmanid;

create view ngpcs_st_cut_real_dtl_v as
select t.realcutdtlid, t.realcutid, t.goodsid, g.opcode goodsopcode, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, g.factoryid, f.factoryname, t.goodsdtlid, d.packname, d.packsize, t.lotid, l.lotno, l.invaliddate,
       t.batchid, b.batchno, t.posid, p.posno, t.goodsstatusid, gs.goodsstatus, t.realqty
  from ngpcs_st_cut_real_dtl t
  left join pub_goods g on g.goodsid = t.goodsid
  left join pub_factory f on f.factoryid = g.factoryid
  left join pub_goods_detail d on d.goodsdtlid = t.goodsdtlid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid
  left join bms_goods_status gs on gs.goodsstatusid = t.goodsstatusid;

-- Temporary count sheets (临时盘点表) of a count sheet: a PDA upload (typeid 2) or an Excel import
-- (typeid 1). usestatus 1 临时, 2 确定, 3 作废; the confirmed ones count at a PDA sheet's posting.
create table ngpcs_st_cut_tmp_real (
  realcutid number(16) primary key,
  cutid number(16),
  placepointid number(10),
  inputmanid number(10),
  credate date,
  realcutdate date,
  typeid number(2),
  usestatus number(2),
  confirmmanid number(10),
  confirmdate date,
  memo varchar2(200)
);
create sequence ngpcs_st_cut_tmp_real_seq start with 1000;

create table ngpcs_st_cut_tmp_real_dtl (
  realcutdtlid number(16) primary key,
  realcutid number(16),
  cutid number(16),
  cutdtlid number(16),
  goodsid number(10),
  lotid number(10),
  posid number(10),
  goodsqty number(16,4),
  realqty number(16,4),
  invalidflag number(2) default 0,
  invalidmanid number(10),
  invaliddate date
);
create sequence ngpcs_st_cut_tmp_real_dtl_seq start with 1000;

create view ngpcs_st_cut_tmp_real_v as
select r.realcutid, r.cutid, c.storageid, s.storagename, r.placepointid, p.placepointname, r.inputmanid,
       e.employeename inputmanname, r.credate, r.realcutdate, r.typeid, r.usestatus, r.confirmmanid,
       m.employeename confirmman, r.confirmdate, c.judgeflag, c.oflsflag, r.memo
  from ngpcs_st_cut_tmp_real r
  left join bms_st_qty_cut c on c.cutid = r.cutid
  left join bms_st_def s on s.storageid = c.storageid
  left join gpcs_placepoint p on p.placepointid = r.placepointid
  left join pub_employee e on e.employeeid = r.inputmanid
  left join pub_employee m on m.employeeid = r.confirmmanid;

create view ngpcs_st_cut_tmp_real_dtl_v as
select t.realcutdtlid, t.realcutid, t.cutid, t.cutdtlid, t.goodsid, g.opcode, g.goodsname, g.goodstype,
       g.goodsunit, t.lotid, l.lotno, t.posid, p.posno, t.goodsqty, t.realqty, t.invalidflag, t.invalidmanid,
       e.employeename invalidmanname, t.invaliddate
  from ngpcs_st_cut_tmp_real_dtl t
  left join pub_goods g on g.goodsid = t.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_storer_pos p on p.posid = t.posid
  left join pub_employee e on e.employeeid = t.invalidmanid;

-- the number of count lines a PDA download page holds
create table zx_pda_download_page (
  pagenum number(10)
);

-- The stock documents as the reviews show them: inbound ones not yet posted (usestatus 1) and the
-- stock-outs not yet carried out (_tmp); their lines' quantity is dtlgoodsqty.
create view bms_st_io_doc_v as
select o.inoutid, o.storageid, o.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, o.comefrom, o.inoutflag,
       o.sourceid, o.inqty, o.credate, o.inputmanid, e.employeename inputmanname, o.usestatus
  from bms_st_io_doc o
  left join pub_goods g on g.goodsid = o.goodsid
  left join pub_employee e on e.employeeid = o.inputmanid;

create view bms_st_io_dtl_v as
select t.iodtlid, t.inoutid, t.goodsdtlid, d.packname, d.packsize, t.lotid, l.lotno, l.proddate, l.invaliddate,
       t.batchid, b.batchno, t.posid, p.posno, t.goodsstatusid, t.goodsqty dtlgoodsqty
  from bms_st_io_dtl t
  left join pub_goods_detail d on d.goodsdtlid = t.goodsdtlid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid;

create view bms_st_io_doc_tmp_v as
select o.inoutid, o.storageid, o.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, o.comefrom, o.inoutflag,
       o.sourceid, o.trdtlid, o.outqty, o.credate, o.inputmanid, e.employeename inputmanname, o.usestatus
  from bms_st_io_doc_tmp o
  left join pub_goods g on g.goodsid = o.goodsid
  left join pub_employee e on e.employeeid = o.inputmanid;

create view bms_st_io_dtl_tmp_v as
select t.iodtlid, t.inoutid, t.goodsdtlid, t.lotid, l.lotno, t.batchid, b.batchno, t.posid, p.posno,
       t.goodsstatusid, t.goodsqty dtlgoodsqty
  from bms_st_io_dtl_tmp t
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid;

-- Gift stock-in (赠品入库): usestatus 2 临时, 1 确定 (in stock), 0 作废.
create table bms_pres_in_doc (
  presinid number(16) primary key,
  placepointid number(10),
  entryid number(10),
  entryname varchar2(100),
  credate date,
  comefrom number(4),
  policytype number(2),
  usestatus number(2),
  printflag number(2),
  inputmanid number(10),
  confirmmanid number(10),
  confirmdate date,
  memo varchar2(200)
);
create sequence bms_pres_in_doc_seq start with 1000;

create table bms_pres_in_dtl (
  presindtlid number(16) primary key,
  presinid number(16),
  storageid number(10),
  goodsid number(10),
  goodsdtlid number(10),
  lotid number(10),
  batchid number(10),
  posid number(10),
  goodsstatusid number(10),
  goodsuseunit varchar2(20),
  goodsuseqty number(16,4),
  goodsqty number(16,4),
  invalidflag number(2) default 0,
  invalidmanid number(10)
);
create sequence bms_pres_in_dtl_seq start with 1000;

create view bms_pres_in_doc_v as
select d.presinid, d.placepointid, p.placepointname, d.entryid, d.entryname, d.credate, d.comefrom, d.policytype,
       d.usestatus, d.printflag, d.inputmanid, e.employeename inputmanname, d.confirmmanid,
       c.employeename confirmname, d.confirmdate, d.memo
  from bms_pres_in_doc d
  left join gpcs_placepoint p on p.placepointid = d.placepointid
  left join pub_employee e on e.employeeid = d.inputmanid
  left join pub_employee c on c.employeeid = d.confirmmanid;

create view bms_pres_in_dtl_v as
select t.presindtlid, t.presinid, t.storageid, s.storagename, s.opcode stopcode, t.goodsid, g.opcode, g.goodsname,
       g.goodstype, g.goodsunit, t.goodsuseunit, t.goodsuseqty, t.goodsqty, t.lotid, l.lotno, l.invaliddate,
       t.batchid, b.batchno, t.posid, p.posno, p.sthouseid, t.goodsstatusid, t.invalidflag, t.invalidmanid,
       m.employeename invalidname
  from bms_pres_in_dtl t
  left join bms_st_def s on s.storageid = t.storageid
  left join pub_goods g on g.goodsid = t.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_batch_def b on b.batchid = t.batchid
  left join bms_storer_pos p on p.posid = t.posid
  left join pub_employee m on m.employeeid = t.invalidmanid;

-- Reports part two
-- the goods master (商品信息): the goods with their status and numbers
create or replace view pub_goods_v as
select g.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, f.factoryname, g.goodsno,
       g.currencyname, g.barcode, g.approvedocno, g.usestatus
  from pub_goods g left join pub_factory f on f.factoryid = g.factoryid;

-- the dictionary by keyword as the head-office screens read it
create view pub_ddl as select keyword, ddlid, ddlname from sys_ddl_all_v;

-- the stores' prices by price kind (当前价格一览, 商品价格信息)
create view ngpcs_p_price_v as
select a.placepointid, a.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, a.priceid, t.pricename,
       a.price
  from ngpcs_all_price a join pub_goods g on g.goodsid = a.goodsid left join pub_price_type t on t.priceid = a.priceid;

-- the stores' stock rows (货品库存信息)
create view ngpcs_p_stqty_dtl_v as
select p.placepointid, q.storageid, q.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, l.lotno,
       l.proddate, l.invaliddate, s.posno, t.goodsstatus, q.goodsqty
  from bms_st_qty_lst q
  join gpcs_placepoint p on p.storageid = q.storageid
  join pub_goods g on g.goodsid = q.goodsid
  left join bms_lot_def l on l.lotid = q.lotid
  left join bms_storer_pos s on s.posid = q.posid
  left join bms_goods_status t on t.goodsstatusid = q.goodsstatusid;

-- the deliveries a store received (到货明细): the posted stock documents of 配送收货 (comefrom 7), at
-- the store's retail price; 近期 = the last three months
create view ngpcs_p_placeaccdtl_v as
select p.placepointid, d.inoutid, d.keepdate accdate, d.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, l.lotno, l.invaliddate, s.posno, t.goodsqty, pr.price, round(t.goodsqty * nvl(pr.price, 0), 2) resamoney,
       e.employeename keepmanname
  from bms_st_io_doc d
  join bms_st_io_dtl t on t.inoutid = d.inoutid
  join gpcs_placepoint p on p.storageid = d.storageid
  join pub_goods g on g.goodsid = d.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_storer_pos s on s.posid = t.posid
  left join ngpcs_all_price pr on pr.placepointid = p.placepointid and pr.goodsid = d.goodsid and pr.priceid = 2
  left join pub_employee e on e.employeeid = d.keepmanid
 where d.comefrom = 7 and d.usestatus = 2;

create view ngpcs_p_placeacc_resent_v as
select * from ngpcs_p_placeaccdtl_v where accdate >= add_months(trunc(sysdate), -3);

-- head office's data that no job of the store writes: the store's requests (请货, reqsplitflag:
-- dictionary GPCS_REQSPLITFLAG_DTL), price changes (调价, placepointid 0 = every store), returns to
-- the distribution centre (配送退货) and transfers to another store (调拨)
create table ngpcs_reqsupply_dtl (
  reqdtlid number(16) primary key,
  reqno varchar2(20),
  placepointid number(10),
  goodsid number(10),
  reqqty number(16,4),
  accqty number(16,4),
  reqsplitflag number(2),
  credate date,
  memo varchar2(200)
);

create table ngpcs_pralter_dtl (
  pralterdtlid number(16) primary key,
  pralterno varchar2(20),
  placepointid number(10),
  goodsid number(10),
  priceid number(10),
  oldprice number(16,4),
  newprice number(16,4),
  executedate date,
  memo varchar2(200)
);

create table ngpcs_placereturn_dtl (
  returndtlid number(16) primary key,
  returnno varchar2(20),
  placepointid number(10),
  goodsid number(10),
  lotid number(10),
  goodsqty number(16,4),
  credate date,
  reason varchar2(200)
);

create table ngpcs_balize_dtl (
  balizedtlid number(16) primary key,
  balizeno varchar2(20),
  placepointid number(10),
  toplacename varchar2(60),
  goodsid number(10),
  lotid number(10),
  goodsqty number(16,4),
  credate date
);

create view ngpcs_p_reqsupplydtl_v as
select r.reqdtlid, r.reqno, r.placepointid, r.credate, r.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, r.reqqty, r.accqty, r.reqsplitflag, r.memo
  from ngpcs_reqsupply_dtl r join pub_goods g on g.goodsid = r.goodsid;

create view ngpcs_p_pralterdtl_v as
select a.pralterdtlid, a.pralterno, p.placepointid, a.executedate, a.goodsid, g.opcode, g.goodsname, g.goodstype,
       g.goodsunit, g.prodarea, t.pricename, a.oldprice, a.newprice, a.newprice - a.oldprice altermoney, a.memo
  from ngpcs_pralter_dtl a
  join gpcs_placepoint p on a.placepointid in (0, p.placepointid)
  join pub_goods g on g.goodsid = a.goodsid
  left join pub_price_type t on t.priceid = a.priceid;

create view ngpcs_p_pralter_recent_v as
select * from ngpcs_p_pralterdtl_v where executedate >= add_months(trunc(sysdate), -3);

create view ngpcs_p_placereturndtl_v as
select r.returndtlid, r.returnno, r.placepointid, r.credate, r.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit,
       g.prodarea, l.lotno, r.goodsqty, r.reason
  from ngpcs_placereturn_dtl r join pub_goods g on g.goodsid = r.goodsid left join bms_lot_def l on l.lotid = r.lotid;

create view ngpcs_p_balizedtl_v as
select b.balizedtlid, b.balizeno, b.placepointid, b.toplacename, b.credate, b.goodsid, g.opcode, g.goodsname,
       g.goodstype, g.goodsunit, g.prodarea, l.lotno, b.goodsqty
  from ngpcs_balize_dtl b join pub_goods g on g.goodsid = b.goodsid left join bms_lot_def l on l.lotid = b.lotid;

-- the lines of the paid sales (usestatus 1; rsatype 2 = a customer's return) with their day, month,
-- shift, cashier, clerk, counter and goods; favourmoney = what the line took below the sale price
create view ngpcs_p_sa_line_v as
select d.rsaid, t.rsadtlid, d.placepointid, t.storageid, d.credate, d.useday, extract(year from d.useday) rptyear,
       extract(month from d.useday) rptmonth, d.rsatype, d.rsaclass, r.classname, d.cashierid, e.employeename cashiername,
       d.insiderid, t.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, l.lotno, t.counterid,
       c.countername, t.clerkerid, k.employeename clerkername, t.shoppeflag, nvl(t.presentflag, 0) presentflag,
       t.goodsqty, t.resaprice, t.unitprice, t.total_line, t.realmoney,
       round(t.goodsqty * nvl(t.resaprice, 0), 2) - t.realmoney favourmoney
  from gresa_sa_doc d
  join gresa_sa_dtl t on t.rsaid = d.rsaid
  join pub_goods g on g.goodsid = t.goodsid
  left join resa_class r on r.rsaclass = d.rsaclass
  left join pub_employee e on e.employeeid = d.cashierid
  left join pub_employee k on k.employeeid = t.clerkerid
  left join resa_counter c on c.counterid = t.counterid
  left join bms_lot_def l on l.lotid = t.lotid
 where d.usestatus = 1;

-- recent sales of the goods (近期商品销售信息): the last three months
create view ngpcs_p_sa_recent_v as
select placepointid, useday, credate, rsaid, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, lotno,
       goodsqty, unitprice, realmoney, cashiername, clerkername
  from ngpcs_p_sa_line_v where useday >= add_months(trunc(sysdate), -3);

-- retail business (零售业务): lines sold below their sale price (优惠明细), gifts (赠品明细: presentflag
-- 1 单品赠, 2 整单赠), a customer's returns (零退明细)
create view ngpcs_p_sa_favoured_v as
select placepointid, useday, credate, rsaid, rsadtlid, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea,
       goodsqty, resaprice, unitprice, round(goodsqty * nvl(resaprice, 0), 2) resamoney, realmoney, favourmoney,
       cashiername, clerkername
  from ngpcs_p_sa_line_v where presentflag = 0 and favourmoney > 0;

create view ngpcs_p_sapresent_v as
select placepointid, useday, credate, rsaid, rsadtlid, presentflag, goodsid, opcode, goodsname, goodstype, goodsunit,
       prodarea, goodsqty, resaprice, cashiername, clerkername
  from ngpcs_p_sa_line_v where presentflag in (1, 2);

create view ngpcs_p_saback_v as
select placepointid, storageid, useday, credate, rsaid, rsadtlid, goodsid, opcode, goodsname, goodstype, goodsunit,
       prodarea, lotno, goodsqty, unitprice, realmoney, cashiername, clerkername
  from ngpcs_p_sa_line_v where rsatype = 2;

-- sales by division, per store and logic day or month: tickets (客单数), quantity, sales, the part
-- sold below the sale price
create view ngpcs_day_p_v as
select placepointid, useday, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty, sum(realmoney) samoney,
       sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, useday;

create view ngpcs_day_p_cashier_v as
select placepointid, useday, cashierid, cashiername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, useday, cashierid, cashiername;

create view ngpcs_day_p_clerker_v as
select placepointid, useday, clerkerid, clerkername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, useday, clerkerid, clerkername;

create view ngpcs_day_p_counter_v as
select placepointid, useday, counterid, countername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, useday, counterid, countername;

create view ngpcs_day_p_class_v as
select placepointid, useday, rsaclass, classname, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, useday, rsaclass, classname;

create view ngpcs_month_p_cashier_v as
select placepointid, rptyear, rptmonth, cashierid, cashiername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, rptyear, rptmonth, cashierid, cashiername;

create view ngpcs_month_p_clerker_v as
select placepointid, rptyear, rptmonth, clerkerid, clerkername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, rptyear, rptmonth, clerkerid, clerkername;

create view ngpcs_month_p_counter_v as
select placepointid, rptyear, rptmonth, counterid, countername, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, rptyear, rptmonth, counterid, countername;

create view ngpcs_month_p_class_v as
select placepointid, rptyear, rptmonth, rsaclass, classname, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney, sum(favourmoney) favourmoney
  from ngpcs_p_sa_line_v group by placepointid, rptyear, rptmonth, rsaclass, classname;

-- counter (shoppe) sales: the lines of shoppe goods (shoppeflag 1) with their shoppe, and their sums
-- per shoppe and day or month
create view ngpcs_p_shoppe_sa_v as
select s.placepointid, s.useday, s.rptyear, s.rptmonth, s.credate, s.rsaid, h.shoppeid, h.shoppename, s.goodsid,
       s.opcode, s.goodsname, s.goodstype, s.goodsunit, s.prodarea, s.goodsqty, s.unitprice, s.realmoney
  from ngpcs_p_sa_line_v s
  left join ngpcs_shoppe_goods h on h.placepointid = s.placepointid and h.goodsid = s.goodsid
 where s.shoppeflag = 1;

create view ngpcs_day_p_shoppe_v as
select placepointid, useday, shoppeid, shoppename, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney
  from ngpcs_p_shoppe_sa_v group by placepointid, useday, shoppeid, shoppename;

create view ngpcs_month_p_shoppe_v as
select placepointid, rptyear, rptmonth, shoppeid, shoppename, count(distinct rsaid) sa_lines, sum(goodsqty) goodsqty,
       sum(realmoney) samoney
  from ngpcs_p_shoppe_sa_v group by placepointid, rptyear, rptmonth, shoppeid, shoppename;

-- promotions: each rule of a promotion under the code (comefrom) and id (sourceid) that a paid sale
-- keeps in gresa_sa_prom; rulevalue = the rule's discount, price or money
create view ngpcs_p_prom_rule_v as
select 7 comefrom, promdiscountid sourceid, promsalesid, '单品折扣' promtype, goodsid, cast(null as number(10)) presentid,
       discount rulevalue, usestatus from resa_prom_discount
union all select 8, promfavourid, promsalesid, '单品优惠', goodsid, null, favourmoney, usestatus from resa_prom_favour
union all select 10, prompriceid, promsalesid, '促销价', goodsid, null, promprice, usestatus from resa_prom_price
union all select 11, promlimitqtyid, promsalesid, '限量促销', goodsid, null, price, usestatus from resa_prom_limitqty
union all select 6, prompresentid, promsalesid, '单品赠品', goodsid, presentid, presentqty, usestatus from resa_prom_present
union all select 9, promtradeinid, promsalesid, '单品换购', goodsid, presentid, addmoney, usestatus from resa_prom_trade_in
union all select 2, promwdiscountid, promsalesid, '整单折扣', null, null, discount, usestatus from resa_prom_w_discount
union all select 3, promwfavourid, promsalesid, '整单优惠', null, null, favourmoney, usestatus from resa_prom_w_favour
union all select 1, promwpresentid, promsalesid, '整单赠品', null, presentid, presentqty, usestatus from resa_prom_w_present
union all select 4, promwtradeinid, promsalesid, '整单换购', null, presentid, addmoney, usestatus from resa_prom_w_trade_in;

-- the promotions in force (usestatus 2) at each store they run in, rule by rule (当前促销策略); those
-- that ran within the last three months, by goods (近期商品促销信息)
create view ngpcs_p_prom_store_v as
select s.placepointid, p.promsalesid, p.promsalesname, p.begindate, p.enddate, p.customrang, r.promtype, r.goodsid,
       g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, z.goodsname presentname, r.rulevalue
  from ngpcs_promsales p
  join ngpcs_promsales_shop s on s.promsalesid = p.promsalesid and s.usestatus = 1
  join ngpcs_p_prom_rule_v r on r.promsalesid = p.promsalesid and r.usestatus = 1
  left join pub_goods g on g.goodsid = r.goodsid
  left join pub_goods z on z.goodsid = r.presentid
 where p.usestatus = 2;

create view ngpcs_p_prom_current_v as
select * from ngpcs_p_prom_store_v where sysdate between begindate and enddate;

create view ngpcs_p_prom_recent_v as
select * from ngpcs_p_prom_store_v
 where goodsid is not null and enddate >= add_months(trunc(sysdate), -3) and begindate <= sysdate;

-- the promotions the paid sales used (促销销售明细): money given off, gifts (comefrom 12 = a
-- combination, no promotion)
create view ngpcs_p_prom_sa_v as
select d.placepointid, d.useday, d.credate, d.rsaid, r.promsalesid, p.promsalesname,
       nvl(r.promtype, decode(m.comefrom, '12', '组合商品')) promtype, r.goodsid, g.opcode, g.goodsname, g.goodstype,
       g.goodsunit, m.prommoney, z.goodsname presentname, m.presentqty, m.addmoney tradeinmoney, d.realmoney
  from gresa_sa_prom m
  join gresa_sa_doc d on d.rsaid = m.rsaid and d.usestatus = 1
  left join ngpcs_p_prom_rule_v r on r.comefrom = m.comefrom and r.sourceid = m.sourceid
  left join ngpcs_promsales p on p.promsalesid = r.promsalesid
  left join pub_goods g on g.goodsid = r.goodsid
  left join pub_goods z on z.goodsid = m.presentid;

-- members: the store that issued the card; age (from the 18-digit id card) by band
alter table gpcs_insider add column if not exists placepointid number(10);

create view gpcs_insider_v as
select i.placepointid, i.insiderid, i.insidercardno, i.insidername, i.opcode, c.cardtypename, i.idcard, i.mobile,
       i.mailaddress, i.integral, i.addintegral, i.addmoney, i.invaliddate, i.usestatus
  from gpcs_insider i left join gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid;

-- a member's paid tickets: spending per store with its rank (会员消费), points earned per member
-- (会员积分), and the rewards of each ticket: points, points taken as money, money off (会员奖励)
create view ngpcs_p_insider_ticket_v as
select d.rsaid, d.placepointid, d.useday, d.insiderid, d.realmoney, nvl(d.thisintegral, 0) thisintegral,
       nvl(d.against_money, 0) against_money,
       (select nvl(sum(round(t.goodsqty * nvl(t.resaprice, 0), 2) - t.realmoney), 0) from gresa_sa_dtl t
         where t.rsaid = d.rsaid and nvl(t.presentflag, 0) = 0) favourmoney
  from gresa_sa_doc d where d.usestatus = 1 and d.insiderid is not null;

create view ngpcs_p_insider_sa_v as
select t.placepointid, t.insiderid, i.insidercardno, i.insidername, i.opcode, count(*) sa_lines, sum(t.realmoney) samoney,
       round(avg(t.realmoney), 2) saavgmoney, max(t.useday) lastday,
       rank() over (partition by t.placepointid order by sum(t.realmoney) desc) sarank
  from ngpcs_p_insider_ticket_v t join gpcs_insider i on i.insiderid = t.insiderid
 group by t.placepointid, t.insiderid, i.insidercardno, i.insidername, i.opcode;

create view gpcs_insider_integral_v as
select i.placepointid, i.insiderid, i.insidercardno, i.insidername, i.opcode, c.cardtypename, i.integral, i.addintegral,
       (select count(*) from ngpcs_p_insider_ticket_v t where t.insiderid = i.insiderid) sa_lines,
       (select nvl(sum(t.thisintegral), 0) from ngpcs_p_insider_ticket_v t where t.insiderid = i.insiderid) saleintegral
  from gpcs_insider i left join gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid;

create view gpcs_insider_primium_v as
select t.placepointid, t.useday, t.rsaid, t.insiderid, i.insidercardno, i.insidername, i.opcode, t.realmoney,
       t.thisintegral, t.against_money, t.favourmoney
  from ngpcs_p_insider_ticket_v t join gpcs_insider i on i.insiderid = t.insiderid
 where t.thisintegral <> 0 or t.against_money <> 0 or t.favourmoney <> 0;

create view ngpcs_p_insider_age_v as
select placepointid, ageband, count(*) insidernum, sum(samoney) samoney
  from (select i.placepointid,
               case when length(i.idcard) <> 18 or i.idcard is null then '未登记'
                    when extract(year from sysdate) - cast(substr(i.idcard, 7, 4) as int) < 30 then '30岁以下'
                    when extract(year from sysdate) - cast(substr(i.idcard, 7, 4) as int) < 40 then '30-39岁'
                    when extract(year from sysdate) - cast(substr(i.idcard, 7, 4) as int) < 50 then '40-49岁'
                    when extract(year from sysdate) - cast(substr(i.idcard, 7, 4) as int) < 60 then '50-59岁'
                    else '60岁及以上' end ageband,
               (select nvl(sum(t.realmoney), 0) from ngpcs_p_insider_ticket_v t where t.insiderid = i.insiderid) samoney
          from gpcs_insider i)
 group by placepointid, ageband;

-- Stock queries and GSP records: goods acceptance over the purchase tables of store self-purchasing
-- Goods acceptance (验收记录, 药品验收记录): the lines of the executed purchases (进货, sutypeid 1,
-- usestatus 1) with their acceptance: certificate and conclusion of the purchase line, and the
-- checker and appearance quality that the acceptance record keeps (resa_gsp_quality_check).
create table resa_gsp_quality_check (
  sudocdtlid number(16) primary key,
  checkmanid number(10),
  facequality number(2)
);

create view resa_gsp_quality_check_v as
select d.sudocdtlid, d.sudocid, h.credate, h.supplyid, s.supplyname, d.storageid, h.placepointid, d.goodsid,
       g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea, d.lotid, l.lotno, l.proddate, l.invaliddate,
       d.goodsqty, d.goodsstatusid, d.certifiedflag, d.checkconclusion, d.refuseflag, q.facequality, q.checkmanid,
       e.opcode checkmanopcode, e.employeename checkmanname
  from bms_su_dtl d
  join bms_su_doc h on h.sudocid = d.sudocid and h.sutypeid = 1 and h.usestatus = 1
  left join pub_supplyer s on s.supplyid = h.supplyid
  left join pub_goods g on g.goodsid = d.goodsid
  left join bms_lot_def l on l.lotid = d.lotid
  left join resa_gsp_quality_check q on q.sudocdtlid = d.sudocdtlid
  left join pub_employee e on e.employeeid = q.checkmanid;

-- split-pack sales (查询拆零销售记录): the sale lines sold split (breaksales 1)
create view gsp_bulk_sales_v as
select t.rsadtlid, t.rsaid, d.credate, d.useday, t.placepointid, t.goodsid, g.opcode, g.goodsname, g.goodstype,
       g.goodsunit, g.prodarea, t.lotid, l.lotno, l.invaliddate, t.posid, s.posno, t.goodsqty, t.goodsunit saleunit,
       t.useprice, t.realmoney, d.cashierid, e.employeename cashiername, t.clerkerid, c.employeename clerkername
  from gresa_sa_dtl t
  join gresa_sa_doc d on d.rsaid = t.rsaid and d.rsatype = 1
  left join pub_goods g on g.goodsid = t.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join bms_storer_pos s on s.posid = t.posid
  left join pub_employee e on e.employeeid = d.cashierid
  left join pub_employee c on c.employeeid = t.clerkerid
 where t.breaksales = 1;

-- prescription-drug sales (查询处方销售记录): the sale lines of prescription goods (rxflag 1)
create view ngpcs_gsp_recipesa_v as
select t.rsadtlid, t.rsaid, d.credate, d.useday, t.placepointid, t.goodsid, g.opcode, g.goodsname, g.goodstype,
       g.goodsunit, g.prodarea, t.lotid, l.lotno, l.invaliddate, t.goodsqty, t.useprice, t.realmoney, d.customer,
       d.insiderid, i.insidername, t.recipeno, t.reciptdate, t.recipehospital, t.recipedoctor, d.cashierid,
       e.employeename cashiername, t.clerkerid, c.employeename clerkername
  from gresa_sa_dtl t
  join gresa_sa_doc d on d.rsaid = t.rsaid and d.rsatype = 1
  join pub_goods g on g.goodsid = t.goodsid and g.rxflag = 1
  left join bms_lot_def l on l.lotid = t.lotid
  left join gpcs_insider i on i.insiderid = d.insiderid
  left join pub_employee e on e.employeeid = d.cashierid
  left join pub_employee c on c.employeeid = t.clerkerid;

-- retail returns (零售退货记录): the lines of the return documents with the sale they came from
create view ngpcs_gsp_rsaback_v as
select t.rsadtlid, t.rsaid, d.credate, d.useday, t.placepointid, o.rsaid salersaid, t.goodsid, g.opcode, g.goodsname,
       g.goodstype, g.goodsunit, g.prodarea, t.lotid, l.lotno, l.invaliddate, -t.goodsqty goodsqty, t.useprice,
       -t.realmoney realmoney, d.insiderid, i.insidername, d.cashierid, e.employeename cashiername
  from gresa_sa_dtl t
  join gresa_sa_doc d on d.rsaid = t.rsaid and d.rsatype = 2
  left join gresa_backtosale b on b.backrsadtlid = t.rsadtlid
  left join gresa_sa_dtl o on o.rsadtlid = b.rsadtlid
  left join pub_goods g on g.goodsid = t.goodsid
  left join bms_lot_def l on l.lotid = t.lotid
  left join gpcs_insider i on i.insiderid = d.insiderid
  left join pub_employee e on e.employeeid = d.cashierid;

