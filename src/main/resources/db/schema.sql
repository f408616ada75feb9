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

-- Stock documents and counts (issue 7)
-- Goods columns the stock screens read: accflag (1 goods, 5 gift goods), tax rates, barcode; the
-- batch's unit price; the storehouses of a physical store and the cost prices of a storage.
alter table pub_goods add column if not exists accflag number(2);
alter table pub_goods add column if not exists salestaxrate number(6,4);
alter table pub_goods add column if not exists supplytaxrate number(6,4);
alter table pub_goods add column if not exists barcode varchar2(40);
alter table bms_batch_def add column if not exists unitprice number(16,6);
-- the value a new row of a screen starts with (np_coldef.initvalue)
alter table np_coldef add column if not exists initvalue varchar2(40);

create table if not exists bms_st_storehouse (
  sthouseid number(10) primary key,
  sthousename varchar2(60),
  storerid number(10)
);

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
-- quantities of the sheet's lines that were not typed on the sheet itself.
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
           where h.cutid = t.cutid and r.goodsid = t.goodsid and nvl(r.goodsdtlid,-1) = nvl(t.goodsdtlid,-1)
           and nvl(r.lotid,-1) = nvl(t.lotid,-1) and nvl(r.batchid,-1) = nvl(t.batchid,-1)
           and nvl(r.posid,-1) = nvl(t.posid,-1) and nvl(r.goodsstatusid,-1) = nvl(t.goodsstatusid,-1))) realqty,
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
