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

-- the stores' prices by price type (priceid 2 = retail price), read by the price labels and the POS
create table if not exists ngpcs_all_price (
  goodsid number(10),
  placepointid number(10),
  priceid number(10),
  price number(16,2)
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

-- Reports part one (issue 12)
-- the goods' class (品类), drug type (medicineflag 1 药品, 0 非药品) and prescription type (otcflag
-- 0 处方药, 1 非处方药); the insurance category is ebao_category (dictionary EBAO_CATEGORY)
create table pub_goods_variety (
  varietydescid number(10) primary key,
  varietyname varchar2(40)
);
alter table pub_goods add column if not exists varietydescid number(10);
alter table pub_goods add column if not exists medicineflag number(2);
alter table pub_goods add column if not exists otcflag number(2);

-- each store's stock rows with the goods' class, counter, insurance, drug and prescription type and
-- their value at the store's retail price (priceid 2); the stock structure reports group it
create view ngpcs_stqty_p_goods_v as
select p.placepointid, q.storageid, q.goodsid, g.opcode, g.goodsname, g.goodstype, g.goodsunit, g.prodarea,
       q.lotid, l.lotno, l.invaliddate, q.posid, s.posno, c.counterid, c.countername,
       v.varietyname, e.ddlname securityflag, decode(g.medicineflag, 1, '药品', '非药品') medicineflag,
       decode(g.otcflag, 0, '处方药', '非处方药') otcflag, q.goodsqty, pr.price,
       round(q.goodsqty * nvl(pr.price, 0), 2) resalemoney
  from bms_st_qty_lst q
  join gpcs_placepoint p on p.storageid = q.storageid
  join pub_goods g on g.goodsid = q.goodsid
  left join pub_goods_variety v on v.varietydescid = g.varietydescid
  left join sys_ddl_all_v e on e.keyword = 'EBAO_CATEGORY' and e.ddlid = g.ebao_category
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

-- goods in stock per store, which 商品滞销分析 checks for sales within the chosen days
create view ngpcs_p_unsale_v as
select placepointid, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, varietyname,
       sum(goodsqty) goodsqty, sum(resalemoney) resalemoney
  from ngpcs_stqty_p_goods_v group by placepointid, goodsid, opcode, goodsname, goodstype, goodsunit, prodarea, varietyname;
