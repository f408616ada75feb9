-- Seed rows for data.sql: one company entry (1), one store (1) with its storage (1), staff, goods with
-- lots and stock, and what the store-settings screens show. Passwords: webpass = md5 hex of the password.

insert into bms_st_def (storageid, storagename, opcode, storageno, batchflag, lotflag, posflag, phystoreid) values
  (1, '中心门店库', 'ZXMDK', '001', 0, 1, 1, 1);

insert into gpcs_placepoint (placepointid, placepointno, placepointopcode, placepointname, storageid, sthouseid, usestatus,
  address, tel, against_money, base_integral, dispaygathmoney, mtckeckbox, lot_modify, presstockflag,
  resa_money_precision, ctrllowprice, inputmethod, invaliddays, lot_manager_mode, maxephqty, ones, printflag,
  reqsplitflag, salerflag, updatepos, wx_mch_id) values
  (1, '001', 'ZXMD', '中心门店', 1, 1, 1, '人民路1号', '0571-88886666', 100, 10, 1, 0, 1, 1,
   2, 1, 1, 180, 0, 2, 5, 1,
   1, 1, 1, null);

insert into pub_employee (employeeid, employeename, opcode, deptid, usestatus, webpass, sex, birthdate, edulevel, specialty, jobedu, address) values
  (0, '管理员', 'admin', 1, 1, 'e10adc3949ba59abbe56e057f20f883e', '1', null, null, null, null, null),
  (1001, '王店长', '1001', 1, 1, 'b8c37e33defde51cf91e1e03e51657da', '1', date '1978-03-15', '大专', '药学', '主管药师', '人民路3号'),
  (1002, '李营业员', '1002', 1, 1, 'fba9d88164f3e2d9109ee770223212a0', '2', date '1992-07-21', '中专', '药剂', '药士', '解放路12号'),
  (1003, '赵营业员', '1003', 1, 1, 'aa68c75c4a77c87f97fb686b2f068676', '1', date '1995-11-02', '中专', '药剂', '药士', '延安路6号'),
  (1004, '陈药师', '1004', 1, 1, 'fed33392d3a48aa149a87a38b875ba4a', '2', date '1985-06-12', '本科', '药学', '执业药师', '人民路8号');

insert into pub_entry_employee (employeeid, entryid) values
  (0, 1), (1001, 1), (1002, 1), (1003, 1), (1004, 1);

-- logical months of entry 1, calendar months 2020-01 .. 2035-12; those before 2026-11 are closed
insert into pub_settle_account (entryid, usemm, startdate, enddate, settleflag)
select 1, 202001 + 100 * floor(x / 12) + mod(x, 12), add_months(date '2020-01-01', x),
       dateadd('DAY', -1, add_months(date '2020-01-01', x + 1)), case when x < 82 then 1 else 0 end
  from system_range(0, 191);

insert into sys_ddl (sysid, keyword) values
  (1, 'PUB_USESTATUS'), (2, 'RESA_USESTATUS'), (3, 'STORER_USESTATUS'), (4, 'RSA_INPUTMETHOD'),
  (5, 'GATHERTYPE'), (6, 'OFLSFLAG'), (7, 'JUDGEFLAG'), (8, 'GSP_REFUSE'),
  (9, 'GSP_QUALITYFLAG'), (10, 'GSP_CONCLUSION'), (11, 'BMS_ST_COMEFROM'), (12, 'BMS_STIO_USESTATUS'),
  (13, 'BMS_STIO_INOUTFLAG'), (14, 'EBAO_CATEGORY');

insert into sys_ddl_dtl (sysid, ddlid, ddlname) values
  (1, 0, '停用'), (1, 1, '正常'),
  (2, 0, '停用'), (2, 1, '正常'),
  (3, 0, '停用'), (3, 1, '正常'),
  (4, 1, '手工录入'), (4, 2, '盘点表转入'),
  (5, 1, '现金'), (5, 2, '银行卡'), (5, 6, '储值卡'), (5, 13, '支付宝'), (5, 14, '微信'), (5, 99, '欠款'),
  (6, 0, '未生成损溢'), (6, 1, '已生成损溢'),
  (7, 0, '未过帐'), (7, 1, '已过帐'),
  (8, 0, '未拒收'), (8, 1, '拒收'),
  (9, 1, '合格'), (9, 2, '不合格'),
  (10, 1, '合格'), (10, 2, '不合格'),
  (11, 1, '进货'), (11, 2, '进货退货'), (11, 3, '报损'), (11, 4, '报溢'), (11, 5, '初始化库存'), (11, 7, '配送收货'), (11, 40, '零售'),
  (12, 0, '作废'), (12, 1, '未记账'), (12, 2, '已记账'),
  (13, 0, '出库'), (13, 1, '入库'),
  (14, 1, '甲类'), (14, 2, '乙类'), (14, 3, '丙类');

insert into np_role (roleid, rolename) values
  (0, '系统管理员'), (1, '店长'), (2, '营业员');

insert into np_role_op (roleid, opname) values
  (1,'系统设置'), (1,'柜组管理'), (1,'货架管理'), (1,'柜组货架关系'),
  (1,'货架营业员关系管理'), (1,'货品默认货架'), (1,'特殊功能授权'), (1,'初始化库存');

insert into np_role_op (roleid, opname) values
  (0,'全局调价管理'), (0,'区域调价管理'), (0,'门店调价管理'), (0,'促销价管理'),
  (0,'全局价格查询'), (0,'区域价格查询'), (0,'门店价格查询'), (0,'门店价格合并查询'),
  (0,'单品赠管理'), (0,'单品多购折扣管理'), (0,'单品优惠管理'), (0,'整单赠管理'),
  (0,'整单折扣管理'), (0,'整单优惠管理'), (0,'进货管理'), (0,'进货退货管理'),
  (0,'进货补差管理'), (0,'供应商信息查询'), (0,'厂家信息查询'), (0,'进货单明细查询'),
  (0,'首次经营药品申请'), (0,'首次经营供应商申请'), (0,'首次经营厂家申请'), (0,'系统设置'),
  (0,'柜组管理'), (0,'货架管理'), (0,'柜组货架关系'), (0,'货架营业员关系管理'),
  (0,'不经营货品'), (0,'货品默认货架'), (0,'角色定义'), (0,'管理人员授权'),
  (0,'店长定义'), (0,'人员授权'), (0,'角色授权'), (0,'特殊功能授权'),
  (0,'初始化库存'), (0,'颜色管理'), (0,'禁请货品查询'), (0,'库存上下限设置'),
  (0,'库存报警'), (0,'请货管理'), (0,'请货明细查询'), (0,'配送收货'),
  (0,'配送收货查询'), (0,'配送退货'), (0,'配送调拨'), (0,'报损管理'),
  (0,'报溢管理'), (0,'库内调整'), (0,'出入库单查询'), (0,'实盘录入'),
  (0,'盘点管理'), (0,'盲实盘点管理'), (0,'货品库存查询'), (0,'近效期库存查询'),
  (0,'查询保管帐明细帐'), (0,'重算库存'), (0,'货品验收记录'), (0,'货品拆零记录'),
  (0,'药品养护记录管理'), (0,'处方药销售记录'), (0,'会员资料维护'), (0,'会员奖励申请'),
  (0,'门店定价'), (0,'门店调价查询'), (0,'数据字典'), (0,'货品查询'),
  (0,'批号查询'), (0,'价格查询'), (0,'销售流水查询'), (0,'销售收款查询'),
  (0,'会员销售查询'), (0,'专柜销售查询'), (0,'会员策略查询'), (0,'促销策略查询'),
  (0,'缴款查询'), (0,'零售前台开票'), (0,'零售前台开票(脱机)'), (0,'零售缴款'),
  (0,'零售日结'), (0,'零售日结回退'), (0,'零售退货'), (0,'零售出库复核'),
  (0,'药方维护'), (0,'定义十八反十九畏'), (0,'零售打印样式管理'), (0,'零售打印机管理'),
  (0,'零售打印机设置'), (0,'销售构成月报'), (0,'毛利构成月报'), (0,'客户分析月报'),
  (0,'库存构成分析（一）'), (0,'库存构成分析（二）'), (0,'当日经营状况'), (0,'单品销售月报'),
  (0,'单品销售日报'), (0,'单品综合分析'), (0,'货品库存分析'), (0,'会员分析'),
  (0,'促销与价格分析'), (0,'专柜销售分析'), (0,'销售分部日报'), (0,'销售分部月报'),
  (0,'请配业务'), (0,'调价业务'), (0,'退货业务'), (0,'调拨业务'),
  (0,'零售业务'), (0,'短信注册'), (0,'零售会员群发'), (0,'ngpcs自检'),
  (0,'开发规范快速查询'), (0,'上传服务器'), (0,'查询已登录用户'), (0,'查询sql执行情况'),
  (0,'远程查询'), (0,'查询服务器访问日志'), (0,'查询服务器错误日志'), (0,'查询数据库服务器表空间'),
  (0,'查询数据库服务器信息'), (0,'查询数据库服务器连接'), (0,'查询数据库服务器锁库'), (0,'检查数据库Fullscan');

insert into np_employee_role (seqid, employeeid, roleid) values
  (1, 0, 0), (2, 1001, 1), (3, 1002, 2), (4, 1003, 2);

insert into ngpcs_placepoint_role (roleid) values
  (1), (2);

insert into ngpcs_special_authority (specialauthid, specialauthname, specialauthopcode) values
  (1, '保存挂单', 'BCGD'), (2, '查询挂单', 'CXGD'), (3, '零售退货勾兑原单', 'LSTHGDYD'),
  (4, '零售退货填写', 'LSTHTX'), (5, '细单手工优惠', 'XDSGYH'), (6, '细单手工折扣', 'XDSGZK'),
  (7, '细单手工减价', 'XDSGJJ'), (8, '总单手工优惠', 'ZDSGYH'), (9, '总单手工折扣', 'ZDSGZK');

insert into ngpcs_specialauth_emp (seqid, employeeid, specialauthid, usestatus) values
  (1, 1001, 1, 1), (2, 1001, 2, 1), (3, 1001, 3, 1), (4, 1001, 4, 1);

insert into ngpcs_iodevice (deviceid, devicename, devicetype) values
  (1, '缺省打印机', 1), (2, '缺省客显', 2), (3, '缺省钱箱', 3);

insert into ngpcs_iodevice_control (ctlid, deviceid, command, controlchar) values
  (1, 1, '初始化', '27,64'), (2, 1, '切纸', '29,86,66,0'), (3, 2, '清屏', '12'), (4, 3, '开钱箱', '27,112,0,25,250');

insert into ngpcs_printstyle (styleid, stylename, styletype) values
  (1, '58', 1);

insert into pub_factory (factoryid, factoryname) values
  (1, '华北制药股份有限公司'), (2, '哈药集团制药六厂'), (3, '广州白云山制药总厂'),
  (4, '云南白药集团股份有限公司'), (5, '华润三九医药股份有限公司');

insert into pub_goods (goodsid, opcode, goodsno, goodsname, currencyname, goodstype, goodsunit, prodarea, factoryid, usestatus) values
  (1, 'AMXLJN', 'G0001', '阿莫西林胶囊', '阿莫西林胶囊', '0.25g*24粒', '盒', '河北石家庄', 1, 1),
  (2, 'WSSCP', 'G0002', '维生素C片', '维生素C片', '0.1g*100片', '瓶', '黑龙江哈尔滨', 2, 1),
  (3, 'BLGKL', 'G0003', '板蓝根颗粒', '板蓝根颗粒', '10g*20袋', '包', '广东广州', 3, 1),
  (4, 'YNBYCKT', 'G0004', '云南白药创可贴', '创可贴', '1.5cm*2.3cm*100片', '盒', '云南昆明', 4, 1),
  (5, 'GMLKL', 'G0005', '999感冒灵颗粒', '感冒灵颗粒', '10g*9袋', '盒', '广东深圳', 5, 1),
  (6, 'FFGCP', 'G0006', '复方甘草片', '复方甘草片', '100片', '瓶', '黑龙江哈尔滨', 2, 1);

insert into pub_goods_detail (goodsdtlid, goodsid, packname, packsize) values
  (1, 1, '件', 200), (2, 2, '件', 100), (3, 3, '件', 50), (4, 4, '件', 100), (5, 5, '件', 60), (6, 6, '件', 100);

insert into bms_goods_status (goodsstatusid, goodsstatus) values
  (1, '合格'), (2, '不合格');

insert into bms_batch_def (batchid, batchno) values
  (1, 'P250101'), (2, 'P250102'), (3, 'P250103'), (4, 'P250104');

insert into bms_lot_def (lotid, goodsid, lotno, proddate, invaliddate, lotsortno) values
  (1, 1, '240501', date '2024-05-01', date '2026-04-30', 20240501),
  (2, 1, '241103', date '2024-11-03', date '2026-11-02', 20241103),
  (3, 2, '240812', date '2024-08-12', date '2026-08-11', 20240812),
  (4, 3, '250106', date '2025-01-06', date '2026-07-05', 20250106),
  (5, 4, '240920', date '2024-09-20', date '2027-09-19', 20240920),
  (6, 5, '250215', date '2025-02-15', date '2027-02-14', 20250215),
  (7, 6, '240630', date '2024-06-30', date '2027-06-29', 20240630);

insert into bms_storer_pos (posid, posno, sthouseid, masterid, usestatus, goodsunitflag) values
  (1, 'A01', 1, 1002, 1, 1), (2, 'A02', 1, 1002, 1, 2), (3, 'B01', 1, 1003, 1, 1), (4, 'B02', 1, 1003, 1, 2);

insert into bms_st_qty_lst (storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (1, 1, 1, 1, 1, 1, 1, 100), (1, 2, 2, 3, 2, 1, 1, 50), (1, 3, 3, 4, 3, 1, 1, 80), (1, 4, 4, 5, 4, 1, 1, 60);

insert into bms_st_io_init (seqid, placepointid, storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty, inputmanid, credate) values
  (1, 1, 1, 1, 1, 1, 1, 1, 1, 100, 1001, date '2025-01-02'),
  (2, 1, 1, 2, 2, 3, 2, 1, 1, 55, 1001, date '2025-01-02'),
  (3, 1, 1, 3, 3, 4, 3, 1, 1, 80, 1001, date '2025-01-02'),
  (4, 1, 1, 4, 4, 5, 4, 1, 1, 60, 1001, date '2025-01-02'),
  (5, 1, 1, 2, 2, 3, 2, 1, 1, -5, 1001, date '2025-01-03');

insert into resa_counter (counterid, counterno, counteropcode, countername, placepointid, masterid, usestatus, credate) values
  (1, '01', 'XYG', '西药柜', 1, 1002, 1, date '2025-01-02'),
  (2, '02', 'ZCYG', '中成药柜', 1, 1003, 1, date '2025-01-02');

insert into resa_postocounter (posid, counterid, placepointid) values
  (1, 1, 1), (2, 1, 1), (3, 2, 1);

insert into resa_class (rsaclass, classname) values
  (1, '早班'), (2, '晚班');

insert into ngpcs_def_clerker (seqid, rsaclass, posid, clerkerid) values
  (1, 1, 1, 1002), (2, 1, 3, 1003), (3, 2, 1, 1003);

insert into resa_goodstopos (seqid, goodsid, placepointid, posid) values
  (1, 1, 1, 1), (2, 2, 1, 1);

insert into resa_pharmacist (employeeid, employeename, opcode, sex, birthdate, edulevel, specialty, jobedu, address,
  deptid, entryid, entryname, usestatus, inputmanid, credate, modifymanid, modifydate) values
  (1004, '陈药师', 'CYS', '2', date '1985-06-12', '本科', '药学', '执业药师', '人民路8号',
   1, 1, '本公司', 1, 1001, date '2025-01-02', null, null);

-- Screen dictionary: column titles, read-only view columns and lookups of the store-settings screens
-- (hovcols: lookup column:screen column pairs), and the extra toolbar buttons of their models.
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('gpcs_placepoint_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('gpcs_placepoint_v', 'placepointno', '门店编号', 1, 0, null, null),
  ('gpcs_placepoint_v', 'placepointopcode', '门店操作码', 1, 0, null, null),
  ('gpcs_placepoint_v', 'placepointname', '门店名称', 1, 0, null, null),
  ('gpcs_placepoint_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('gpcs_placepoint_v', 'storagename', '保管帐', 1, 0, null, null),
  ('gpcs_placepoint_v', 'sthouseid', '库房ID', 1, 0, null, null),
  ('gpcs_placepoint_v', 'usestatus', '状态', 1, 0, null, null),
  ('gpcs_placepoint_v', 'address', '地址', 0, 0, null, null),
  ('gpcs_placepoint_v', 'tel', '电话', 0, 0, null, null),
  ('gpcs_placepoint_v', 'against_money', '积分抵扣金额', 0, 0, null, null),
  ('gpcs_placepoint_v', 'base_integral', '积分基数', 0, 0, null, null),
  ('gpcs_placepoint_v', 'dispaygathmoney', '显示收款金额', 0, 0, null, null),
  ('gpcs_placepoint_v', 'mtckeckbox', '会员卡检查', 0, 0, null, null),
  ('gpcs_placepoint_v', 'lot_modify', '门店维护批号', 0, 0, null, null),
  ('gpcs_placepoint_v', 'presstockflag', '压库标志', 0, 0, null, null),
  ('gpcs_placepoint_v', 'resa_money_precision', '零售价精度', 0, 0, null, null),
  ('gpcs_placepoint_v', 'ctrllowprice', '控制最低价', 0, 0, null, null),
  ('gpcs_placepoint_v', 'inputmethod', '实盘录入方式', 0, 0, null, null),
  ('gpcs_placepoint_v', 'invaliddays', '近效期天数', 0, 0, null, null),
  ('gpcs_placepoint_v', 'lot_manager_mode', '批号管理方式', 0, 0, null, null),
  ('gpcs_placepoint_v', 'maxephqty', '含麻黄碱药品限购数量', 0, 0, null, null),
  ('gpcs_placepoint_v', 'ones', '人员总数', 0, 0, null, null),
  ('gpcs_placepoint_v', 'printflag', '打印标志', 0, 0, null, null),
  ('gpcs_placepoint_v', 'reqsplitflag', '补货', 0, 0, null, null),
  ('gpcs_placepoint_v', 'salerflag', '营业员必填', 0, 0, null, null),
  ('gpcs_placepoint_v', 'updatepos', '更新货位', 0, 0, null, null),
  ('gpcs_placepoint_v', 'wx_mch_id', '微信商户号', 0, 0, null, null),
  ('resa_counter_v', 'counterid', '柜组ID', 1, 0, null, null),
  ('resa_counter_v', 'counterno', '柜组编号', 0, 0, null, null),
  ('resa_counter_v', 'counteropcode', '柜组操作码', 0, 0, null, null),
  ('resa_counter_v', 'countername', '柜组名称', 0, 0, null, null),
  ('resa_counter_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('resa_counter_v', 'masterid', '负责人ID', 1, 0, null, null),
  ('resa_counter_v', 'mastername', '负责人', 1, 0, null, null),
  ('resa_counter_v', 'masteropcode', '负责人操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:masterid,opcode:masteropcode,employeename:mastername'),
  ('resa_counter_v', 'usestatus', '状态', 0, 0, null, null),
  ('resa_counter_v', 'credate', '建立日期', 1, 0, null, null),
  ('bms_storer_pos_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_storer_pos_v', 'posno', '货架编号', 0, 0, null, null),
  ('bms_storer_pos_v', 'sthouseid', '库房ID', 1, 0, null, null),
  ('bms_storer_pos_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_storer_pos_v', 'masterid', '负责人ID', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:masterid,opcode:masteropcode,employeename:mastername'),
  ('bms_storer_pos_v', 'mastername', '负责人', 1, 0, null, null),
  ('bms_storer_pos_v', 'masteropcode', '负责人操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:masterid,opcode:masteropcode,employeename:mastername'),
  ('bms_storer_pos_v', 'usestatus', '状态', 0, 0, null, null),
  ('bms_storer_pos_v', 'goodsunitflag', '原件/散件', 0, 0, null, null),
  ('resa_postocounter_v', 'posid', '货架ID', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('resa_postocounter_v', 'posno', '货架编号', 1, 0, null, null),
  ('resa_postocounter_v', 'posmasterid', '货架负责人ID', 1, 0, null, null),
  ('resa_postocounter_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('resa_postocounter_v', 'counterid', '柜组ID', 0, 0, 'com.callebex.retail.hov.Resa_counter_hov', 'counterid:counterid,countername:countername,counteropcode:counteropcode,counterno:counterno,mastername:countermastername'),
  ('resa_postocounter_v', 'counterno', '柜组编号', 1, 0, null, null),
  ('resa_postocounter_v', 'counteropcode', '柜组操作码', 1, 0, null, null),
  ('resa_postocounter_v', 'countername', '柜组名称', 1, 0, null, null),
  ('resa_postocounter_v', 'countermasterid', '柜组负责人ID', 1, 0, null, null),
  ('resa_postocounter_v', 'countermastername', '柜组负责人', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'seqid', '序号', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'rsaclass', '班次', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'posid', '货架ID', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'posno', '货架编号', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'clerkerid', '营业员ID', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:clerkerid,opcode:clerkeropcode,employeename:clerkername'),
  ('ngpcs_def_clerker_v', 'clerkername', '营业员', 1, 0, null, null),
  ('ngpcs_def_clerker_v', 'clerkeropcode', '营业员操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:clerkerid,opcode:clerkeropcode,employeename:clerkername'),
  ('resa_goodstopos_v', 'seqid', '序号', 1, 0, null, null),
  ('resa_goodstopos_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('resa_goodstopos_v', 'opcode', '操作码', 1, 0, null, null),
  ('resa_goodstopos_v', 'goodsname', '品名', 1, 0, null, null),
  ('resa_goodstopos_v', 'goodstype', '规格', 1, 0, null, null),
  ('resa_goodstopos_v', 'goodsunit', '单位', 1, 0, null, null),
  ('resa_goodstopos_v', 'prodarea', '产地', 1, 0, null, null),
  ('resa_goodstopos_v', 'factoryname', '生产厂家', 1, 0, null, null),
  ('resa_goodstopos_v', 'usestatus', '货品状态', 1, 0, null, null),
  ('resa_goodstopos_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('resa_goodstopos_v', 'posid', '货架ID', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('resa_goodstopos_v', 'posno', '货架编号', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('ngpcs_placepoint_role_v', 'roleid', '角色ID', 1, 0, null, null),
  ('ngpcs_placepoint_role_v', 'rolename', '角色名称', 1, 0, null, null),
  ('np_employee_role_v', 'seqid', '序号', 1, 0, null, null),
  ('np_employee_role_v', 'employeeid', '人员ID', 1, 0, null, null),
  ('np_employee_role_v', 'roleid', '角色ID', 1, 0, null, null),
  ('np_employee_role_v', 'employeename', '姓名', 1, 0, null, null),
  ('np_employee_role_v', 'deptid', '部门ID', 1, 0, null, null),
  ('pub_employee_v', 'employeeid', '人员ID', 1, 0, null, null),
  ('pub_employee_v', 'employeename', '姓名', 1, 0, null, null),
  ('pub_employee_v', 'opcode', '操作码', 1, 0, null, null),
  ('pub_employee_v', 'deptid', '部门ID', 1, 0, null, null),
  ('pub_employee_v', 'deptname', '部门', 1, 0, null, null),
  ('pub_employee_v', 'deptopcode', '部门操作码', 1, 0, null, null),
  ('pub_employee_v', 'usestatus', '状态', 1, 0, null, null),
  ('pub_employee_v', 'sex', '性别', 1, 0, null, null),
  ('pub_employee_v', 'birthdate', '出生日期', 1, 0, null, null),
  ('pub_employee_v', 'edulevel', '学历', 1, 0, null, null),
  ('pub_employee_v', 'specialty', '专业', 1, 0, null, null),
  ('pub_employee_v', 'jobedu', '职称', 1, 0, null, null),
  ('pub_employee_v', 'address', '地址', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'seqid', '序号', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'employeeid', '人员ID', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'specialauthid', '特殊功能ID', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'specialauthname', '特殊功能', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'specialauthopcode', '特殊功能操作码', 1, 0, null, null),
  ('ngpcs_specialauth_emp_v', 'usestatus', '是否允许', 0, 0, null, null),
  ('resa_pharmacist_v', 'employeeid', '人员ID', 1, 0, null, null),
  ('resa_pharmacist_v', 'employeename', '姓名', 0, 0, null, null),
  ('resa_pharmacist_v', 'opcode', '操作码', 0, 0, null, null),
  ('resa_pharmacist_v', 'sex', '性别', 0, 0, null, null),
  ('resa_pharmacist_v', 'birthdate', '出生日期', 0, 0, null, null),
  ('resa_pharmacist_v', 'edulevel', '学历', 0, 0, null, null),
  ('resa_pharmacist_v', 'specialty', '专业', 0, 0, null, null),
  ('resa_pharmacist_v', 'jobedu', '职称', 0, 0, null, null),
  ('resa_pharmacist_v', 'address', '地址', 0, 0, null, null),
  ('resa_pharmacist_v', 'deptid', '部门ID', 1, 0, null, null),
  ('resa_pharmacist_v', 'deptname', '部门', 1, 0, null, null),
  ('resa_pharmacist_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('resa_pharmacist_v', 'entryname', '独立单元', 1, 0, null, null),
  ('resa_pharmacist_v', 'usestatus', '状态', 1, 0, null, null),
  ('resa_pharmacist_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('resa_pharmacist_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('resa_pharmacist_v', 'credate', '录入日期', 1, 0, null, null),
  ('resa_pharmacist_v', 'modifymanid', '修改人ID', 1, 0, null, null),
  ('resa_pharmacist_v', 'modifymanname', '修改人', 1, 0, null, null),
  ('resa_pharmacist_v', 'modifydate', '修改日期', 1, 0, null, null),
  ('bms_st_io_init_v', 'seqid', '序号', 1, 0, null, null),
  ('bms_st_io_init_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_st_io_init_v', 'stopcode', '保管帐操作码', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit'),
  ('bms_st_io_init_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsno', '货品编号', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_io_init_v', 'currencyname', '通用名', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsdtlid', '包装ID', 0, 0, null, null),
  ('bms_st_io_init_v', 'packname', '包装', 1, 0, null, null),
  ('bms_st_io_init_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_st_io_init_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotno:lotno,lotid:lotid,proddate:proddate,invaliddate:invaliddate'),
  ('bms_st_io_init_v', 'proddate', '生产日期', 1, 0, null, null),
  ('bms_st_io_init_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_io_init_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_st_io_init_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'posno', '货架编号', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_st_io_init_v', 'goodsstatusid', '货品状态ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsstatus', '货品状态', 1, 0, null, null),
  ('bms_st_io_init_v', 'goodsqty', '数量', 0, 0, null, null),
  ('bms_st_io_init_v', 'backqty', '退库数量', 0, 0, null, null),
  ('bms_st_io_init_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_st_io_init_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_st_io_init_v', 'credate', '录入日期', 1, 0, null, null),
  ('bms_lot_def_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_lot_def_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,prodarea:prodarea'),
  ('bms_lot_def_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_lot_def_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_lot_def_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_lot_def_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_lot_def_v', 'prodarea', '产地', 1, 0, null, null),
  ('bms_lot_def_v', 'lotno', '批号', 0, 0, null, null),
  ('bms_lot_def_v', 'proddate', '生产日期', 0, 0, null, null),
  ('bms_lot_def_v', 'invaliddate', '有效期至', 0, 0, null, null),
  ('bms_lot_def_v', 'lotsortno', '批号排序号', 0, 0, null, null);

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.retailshopsys.counter.Counter_ste', '停用', 1),
  ('com.callebex.resale.retailshopsys.counter.Counter_ste', '启用', 2),
  ('com.callebex.resale.retailshopsys.position.Position_ste', '停用', 1),
  ('com.callebex.resale.retailshopsys.position.Position_ste', '启用', 2),
  ('com.callebex.resale.retailshopsys.counterpos.CounterPos_ste', '生成数据', 1),
  ('com.callebex.resale.retailshopsys.counterpos.CounterPos_ste', '选择柜组', 2),
  ('com.callebex.resale.retailshopsys.goodspos.GoodsPos_ste', '生成数据', 1),
  ('com.callebex.resale.retailshopsys.goodspos.GoodsPos_ste', '选择货架', 2),
  ('com.callebex.resale.retailshopsys.pharmacist.Resa_pharmacist_ste', '启用', 1),
  ('com.callebex.resale.retailshopsys.pharmacist.Resa_pharmacist_ste', '停用', 2),
  ('com.callebex.resale.retailshopsys.pharmacist.Resa_pharmacist_ste', '多选人员生成', 3),
  ('com.callebex.resale.retailshopsys.specialauth.SpecialAuth_master', '特殊功能授权新增授权', 1),
  ('com.callebex.resale.retailshopsys.specialauth.SpecialAuth_master', '特殊功能授权删除授权', 2);

-- Price labels and background tasks

merge into ngpcs_all_price (goodsid, placepointid, priceid, price) key (goodsid, placepointid, priceid) values
  (1, 1, 2, 12.50), (2, 1, 2, 6.80), (3, 1, 2, 15.00), (4, 1, 2, 9.90), (5, 1, 2, 18.50), (6, 1, 2, 8.00);

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('pub_goods_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('pub_goods_v', 'opcode', '操作码', 1, 0, null, null),
  ('pub_goods_v', 'goodsname', '品名', 1, 0, null, null),
  ('pub_goods_v', 'goodstype', '规格', 1, 0, null, null),
  ('pub_goods_v', 'goodsunit', '单位', 1, 0, null, null),
  ('pub_goods_v', 'prodarea', '产地', 1, 0, null, null),
  ('pub_goods_v', 'factoryname', '生产厂家', 1, 0, null, null);

insert into np_button (classname, command, seqno) values
  ('com.callebex.print.PricePrint_ste', '添加货品', 1),
  ('com.callebex.print.PricePrint_ste', '取消货品', 2);

insert into gpcs_placecenter (placecenterid, placecenteropcode, placecenterno, placecentername, placelevel, usestatus) values
  (1, 'ZBPS', '01', '总部配送中心', 1, 1), (2, 'QYPS', '02', '区域配送中心', 2, 1);

insert into gpcs_placecenter_to_point (placecenterid, placepointid) values
  (1, 1), (2, 1);

-- POS sale: the store's POS settings, payment kinds, POS goods with prices, lots and stock
-- (an ephedrine goods, a prescription goods, herbs for a formula, a gift goods), a member, a
-- stored-value card, promotions of each kind the POS applies, a combination, a formula.
update gpcs_placepoint set retailcenterid = 1, ebao_gathertype = 20, ebao_prefix = '亿保', tk_gathertype = 21,
  recipeflag = 1, recipehospital = '市第一人民医院', recipedoctor = '李医生' where placepointid = 1;

-- the store settings screen shows the POS settings with their titles
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('gpcs_placepoint_v', 'retailcenterid', '零售中心ID', 0, 0, null, null),
  ('gpcs_placepoint_v', 'customerlength', '购物者信息长度', 0, 0, null, null),
  ('gpcs_placepoint_v', 'recipeflag', '处方登记', 0, 0, null, null),
  ('gpcs_placepoint_v', 'recipehospital', '默认处方医院', 0, 0, null, null),
  ('gpcs_placepoint_v', 'recipedoctor', '默认处方医生', 0, 0, null, null);

update sys_ddl_dtl set ddlname = '积分冲抵' where sysid = 5 and ddlid = 99;
insert into sys_ddl_dtl (sysid, ddlid, ddlname) values (5, 20, '亿保医卡通'), (5, 21, '泰康');

insert into ngpcs_specialauth_emp (seqid, employeeid, specialauthid, usestatus) values
  (5, 1001, 5, 1), (6, 1001, 6, 1), (7, 1001, 7, 1), (8, 1001, 8, 1), (9, 1001, 9, 1);

-- the store manager (role 1) and the clerks (role 2) sell at the POS
insert into np_role_op (roleid, opname) values (1, '零售前台开票'), (2, '零售前台开票');

insert into pub_factory (factoryid, factoryname) values
  (6, '中美天津史克制药有限公司'), (7, '广州白云山制药股份有限公司'), (8, '亳州中药饮片厂'), (9, '恒安集团');

insert into pub_goods (goodsid, opcode, goodsno, goodsname, currencyname, goodstype, goodsunit, prodarea, factoryid, usestatus) values
  (7, 'XKTK', 'G0007', '新康泰克', '复方盐酸伪麻黄碱缓释胶囊', '10粒', '盒', '天津', 6, 1),
  (8, 'TBKWFSP', 'G0008', '头孢克肟分散片', '头孢克肟分散片', '0.1g*6片', '盒', '广东广州', 7, 1),
  (9, 'DG', 'G0009', '当归', '当归', '片', '克', '甘肃岷县', 8, 1),
  (10, 'HQ', 'G0010', '黄芪', '黄芪', '片', '克', '内蒙古', 8, 1),
  (11, 'ZJ', 'G0011', '赠品纸巾', '纸巾', '10抽', '包', '福建晋江', 9, 1);

update pub_goods set goodspinyin = opcode, barcode = '69' || lpad(goodsid, 11, '0'), otcflag = 1, rxflag = 0,
  ephedrine = 0, ecodeflag = 0, orderid = goodsid, taxrate = 13, accflag = 0;
update pub_goods set ephedrine = 1 where goodsid = 7;
update pub_goods set otcflag = 0, rxflag = 1, ecodeflag = 1 where goodsid = 8;
update pub_goods set accflag = 5 where goodsid = 11;

-- the goods' approval numbers and eBao categories, and the goods changed since the last eBao upload
-- (usestatus is sent to eBao as the operation)
update pub_goods set approvedocno = '国药准字H' || (13020000 + goodsid), ebao_category = mod(goodsid, 3) + 1;

insert into zx_pubgoods_status (goodsid, usestatus) values
  (1, 1), (2, 1), (3, 1), (4, 2), (5, 2), (6, 1), (7, 1), (8, 1), (9, 1), (10, 1), (11, 1);

insert into pub_goods_detail (goodsdtlid, goodsid, packname, packsize) values
  (7, 7, '件', 200), (8, 8, '件', 200), (9, 9, '件', 1000), (10, 10, '件', 1000), (11, 11, '件', 100);

insert into bms_lot_def (lotid, goodsid, lotno, proddate, invaliddate, lotsortno) values
  (9, 6, '250301', date '2025-03-01', date '2028-02-29', 20250301),
  (10, 7, '250520', date '2025-05-20', date '2027-05-19', 20250520),
  (11, 8, '250708', date '2025-07-08', date '2027-07-07', 20250708),
  (12, 9, '250901', date '2025-09-01', date '2027-08-31', 20250901),
  (13, 10, '250902', date '2025-09-02', date '2027-09-01', 20250902),
  (14, 11, '250101', date '2025-01-01', date '2028-12-31', 20250101);

insert into bms_st_qty_lst (storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (1, 6, 6, 9, 1, 3, 1, 40), (1, 7, 7, 10, 1, 1, 1, 20),
  (1, 8, 8, 11, 1, 1, 1, 25), (1, 9, 9, 12, 1, 3, 1, 5000), (1, 10, 10, 13, 1, 3, 1, 5000), (1, 11, 11, 14, 1, 2, 1, 100);

insert into resa_goodstopos (seqid, goodsid, placepointid, posid) values
  (4, 6, 1, 3), (5, 7, 1, 1), (6, 8, 1, 1), (7, 9, 1, 3), (8, 10, 1, 3), (9, 11, 1, 2);

insert into pub_price_type (priceid, pricename, wholeresaleflag) values
  (1, '批发价', 1), (2, '零售价', 2), (3, '最低价', 10), (4, '会员价', 4), (5, '专用价', 5);

insert into pub_goods_price (goodsid, priceid, price) values
  (1, 2, 12.5), (2, 2, 6.8), (3, 2, 15), (4, 2, 9.9), (5, 2, 18.5), (6, 2, 8), (7, 2, 26), (8, 2, 32), (9, 2, 0.2),
  (10, 2, 0.3), (11, 2, 0);

insert into ngpcs_all_price (placepointid, goodsid, priceid, price)
select 1, p.goodsid, p.priceid, p.price from pub_goods_price p where not exists (select 1 from ngpcs_all_price a
 where a.placepointid = 1 and a.goodsid = p.goodsid and a.priceid = p.priceid);
insert into ngpcs_all_price (placepointid, goodsid, priceid, price) values
  (1, 1, 3, 10), (1, 2, 3, 5.5), (1, 3, 3, 12), (1, 4, 3, 8), (1, 5, 3, 15), (1, 6, 3, 6.5), (1, 7, 3, 22), (1, 8, 3, 28),
  (1, 1, 4, 11.5), (1, 3, 4, 14);

insert into pub_goods_breakunit (goodsid, breakunit, baseunitqty) values (2, '片', 0.01);

insert into resa_goods_tiein (entryid, goodsid, tiegoodsid) values (1, 3, 2);

insert into zx_resa_kp_goods_limit (goodsid, goodsqty) values (7, 2);

insert into gpcs_insider_cardtype (inscardtypeid, cardtypename, priceid, rebate, usestatus) values
  (1, '普通会员卡', 4, 0.95, 1);

insert into gpcs_insider (insiderid, insidercardno, insidername, opcode, inscardtypeid, idcard, mobile, homephone, mailaddress,
  integral, addintegral, addmoney, invaliddate, usestatus) values
  (1, '8800001', '张会员', 'ZHY', 1, '330102198001011234', '13800000001', null, '人民路9号', 500, 1200, 3000, date '2035-12-31', 1);

insert into retail_svcard_info (svcardid, cardno, username, cardtypeid, actualmoney, virtualmoney, usestatus) values
  (1, '9900001', '储值卡客户', 1, 500, 100, 1);

insert into ngpcs_promsales (promsalesid, promsalesname, retailcenterid, begindate, enddate, executmonthday, executweekday,
  customrang, wgoodsrang, usestatus) values
  (1, '板蓝根九折', 1, timestamp '2025-01-01 08:00:00', timestamp '2035-12-31 22:00:00', null, null, 1, 1, 2),
  (2, '满200打95折', 1, timestamp '2025-01-01 08:00:00', timestamp '2035-12-31 22:00:00', null, null, 1, 1, 2);

insert into ngpcs_promsales_shop (promsalesid, placepointid, usestatus) values (1, 1, 1), (2, 1, 1);

insert into resa_prom_discount (promsalesid, promdiscountid, goodsid, discount, usestatus) values (1, 1, 3, 0.9, 1);

insert into resa_prom_w_discount (promsalesid, promwdiscountid, total_line, discount, usestatus) values (2, 1, 200, 0.95, 1);

insert into resa_dpcx_doc (docid, placepointid, type, begindate, enddate, allowwpresent, allowspresent) values
  (1, 1, 'Discount', timestamp '2025-01-01 08:00:00', timestamp '2035-12-31 22:00:00', 0, 0);
insert into resa_dpcx_goods (docid, goodsid) values (1, 4);
insert into resa_dpcx_rule (docid, buyqty, rulevalue) values (1, 3, 0.8);

insert into resa_comb_goods_doc (docgoodsid, goodsname, goodspinyin, goodstype, goodsunit, goodsopcode, combinflag, price,
  storageid, placepointid, usestatus) values
  (1, '止咳组合', 'ZKZH', '复方甘草片+维C', '套', 'ZKZH', 1, 13, 1, 1, 2);
insert into resa_comb_goods_dtl (dtlgoodsid, docgoodsid, goodsid, goodsqty, unitprice, permoney) values
  (1, 1, 6, 1, 8, 7), (2, 1, 2, 1, 6.8, 6);

insert into ypls_prescript (prescriptionid, prescriptionno, customname, placepointid, inputdate, memo) values
  (1, 'YF001', '补气方', 1, date '2025-01-02', '当归10克 黄芪15克');
insert into ypls_prescript_dtl (prescriptiondtlid, prescriptionid, goodsid, goodsqty) values (1, 1, 9, 10), (2, 1, 10, 15);

insert into ngpcs_shoppe_goods (shoppeid, shoppename, placepointid, goodsid, posid, counterid) values
  (1, '保健品专柜', 1, 6, 2, 2);

-- Stock queries and GSP records
update bms_st_def set entryid = 1;
update pub_settle_account set logicmm = usemm;
update pub_goods set medicinetype = case when goodsid = 4 then 32 else 1 end;

-- the stock documents of the seeded initial stock lines (comefrom 5), and deliveries received in
-- 2026-09 and 2026-10 (comefrom 7, history): two lots near their expiry date, one onto the
-- split-pack shelf A02
insert into bms_lot_def (lotid, goodsid, lotno, proddate, invaliddate, lotsortno) values
  (8001, 2, '250110', date '2025-01-10', date '2027-01-09', 20250110),
  (8002, 2, '250401', date '2025-04-01', date '2027-03-31', 20250401);

insert into bms_st_qty_lst (storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (1, 2, 2, 8001, null, 1, 1, 40), (1, 2, 2, 8002, null, 2, 1, 25);

insert into bms_st_io_doc (inoutid, storageid, goodsid, comefrom, inoutflag, sourcetable, sourceid, inqty, outqty,
  credate, inputmanid, keepmanid, keepdate, usestatus) values
  (1, 1, 1, 5, 1, 5, 1, 100, 0, date '2025-01-02', 1001, 1001, date '2025-01-02', 2),
  (2, 1, 2, 5, 1, 5, 2, 55, 0, date '2025-01-02', 1001, 1001, date '2025-01-02', 2),
  (3, 1, 3, 5, 1, 5, 3, 80, 0, date '2025-01-02', 1001, 1001, date '2025-01-02', 2),
  (4, 1, 4, 5, 1, 5, 4, 60, 0, date '2025-01-02', 1001, 1001, date '2025-01-02', 2),
  (5, 1, 2, 5, 0, 5, 5, 0, 5, date '2025-01-03', 1001, 1001, date '2025-01-03', 2),
  (6, 1, 2, 7, 1, 7, null, 30, 0, date '2026-09-15', 1001, 1002, timestamp '2026-09-15 10:20:00', 2),
  (7, 1, 2, 7, 1, 7, null, 25, 0, date '2026-09-15', 1001, 1002, timestamp '2026-09-15 10:25:00', 2),
  (8, 1, 2, 7, 1, 7, null, 10, 0, date '2026-10-20', 1001, 1002, timestamp '2026-10-20 09:40:00', 2);

insert into bms_st_io_dtl (iodtlid, inoutid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (1, 1, 1, 1, 1, 1, 1, 100), (2, 2, 2, 3, 2, 1, 1, 55), (3, 3, 3, 4, 3, 1, 1, 80), (4, 4, 4, 5, 4, 1, 1, 60),
  (5, 5, 2, 3, 2, 1, 1, 5), (6, 6, 2, 8001, null, 1, 1, 30), (7, 7, 2, 8002, null, 2, 1, 25), (8, 8, 2, 8001, null, 1, 1, 10);

insert into bms_st_storehouse (sthouseid, sthousename, storerid) values
  (1, '中心门店库房', 1);

insert into gsp_lot_conservedate (lotid, sthouseid, conservedate) values
  (3, 1, date '2026-09-20');

insert into gsp_physic_conserve (conserveid, seqid, conserveflag, storerid, sthouseid, goodsid, lotid, goodsqty,
  conservedate, conservemanname, conservememo, lastconservedate, usestatus, confimmanid, confimdate) values
  (1, 1, 1, 1, 1, 2, 3, 50, date '2026-09-20', '陈药师', '外观、包装完好', null, 2, 1001, date '2026-09-20'),
  (2, 2, 1, 1, 1, 3, 4, 80, date '2026-12-01', '陈药师', null, null, 1, null, null);

insert into gresa_gsp_list_doc (listid, entryid, entryname, inputmanid, credate, usestatus, listqty, results, memo, checkmanid) values
  (1, 1, '本公司', 1004, date '2026-11-02', 2, 2, '陈列整齐，标签与货品一致', null, 1001),
  (2, 1, '本公司', 1004, date '2026-12-01', 1, 2, null, null, null);

insert into gresa_gsp_list_dtl (listdtlid, listid, goodsid, lotid, posid, checkresult) values
  (1, 1, 1, 1, 1, '正常'), (2, 1, 2, 3, 1, '正常'), (3, 2, 2, 8001, 1, null), (4, 2, 2, 8002, 2, null);

insert into gsp_bad_reaction_resa (reportid, reportcompany, reportdeptid, entryid, goodsid, lotid, useresult, samebad,
  badanalyse1, badanalyse2, badanalyse3, badanalyse4, badanalyse5, inputmanid) values
  (1, '中心门店', 1, 1, 1, 2, 2, 0, 1, 1, 1, 2, 0, 1004);

-- retail sales of 2026-12-01 (history: a member's sale with a prescription goods, a split-pack sale)
-- and a return of one of their lines (negative quantity and money, as the back office keeps returns)
insert into gresa_sa_doc (rsaid, credate, placepointid, cashierid, insiderid, receivalmoney, realmoney, dtl_lines,
  usestatus, useday, rsatype, rsaclass, customer) values
  (1, timestamp '2026-12-01 09:30:00', 1, 1002, 1, 57, 57, 2, 1, date '2026-12-01', 1, 1, '张会员'),
  (2, timestamp '2026-12-01 10:05:00', 1, 1002, null, 1.36, 1.36, 1, 1, date '2026-12-01', 1, 1, null),
  (3, timestamp '2026-12-02 14:10:00', 1, 1002, 1, -12.5, -12.5, 1, 1, date '2026-12-02', 2, 1, '张会员');

insert into gresa_sa_dtl (rsadtlid, rsaid, counterid, clerkerid, goodsid, goodsqty, goodsunit, total_line, realmoney,
  storageid, placepointid, priceid, useprice, unitprice, resaprice, goodsdtlid, batchid, posid, lotid, goodsstatusid,
  presentflag, breaksales, recipeno, reciptdate, recipehospital, recipedoctor) values
  (1, 1, 1, 1002, 8, 1, '盒', 32, 32, 1, 1, 2, 32, 32, 32, 8, 1, 1, 11, 1, 0, 0, 'CF20261201001',
   date '2026-12-01', '市第一人民医院', '刘医生'),
  (2, 1, 1, 1002, 1, 2, '盒', 25, 25, 1, 1, 2, 12.5, 12.5, 12.5, 1, 1, 1, 1, 1, 0, 0, null, null, null, null),
  (3, 2, 1, 1002, 2, 0.2, '片', 1.36, 1.36, 1, 1, 2, 6.8, 6.8, 6.8, 2, 2, 1, 3, 1, 0, 1, null, null, null, null),
  (4, 3, 1, 1002, 1, -1, '盒', -12.5, -12.5, 1, 1, 2, 12.5, 12.5, 12.5, 1, 1, 1, 1, 1, 0, 0, null, null, null, null);

insert into gresa_backtosale (rsadtlid, backrsadtlid, goodsqty) values (2, 4, 1);

insert into gresa_sa_lst (rsalstid, rsaid, gathertype, recmoney, realmoney, changemoney) values
  (1, 1, 1, 60, 57, 3), (2, 2, 1, 1.36, 1.36, 0), (3, 3, 1, -12.5, -12.5, 0);

-- the store's settings of the GSP screens, and the store manager's operations of them
insert into np_ap_value (apname, placepointid, apvalue) values
  ('允许一般养护', 1, '1'), ('允许重点养护', 1, '1'), ('允许确定养护记录', 1, '1'), ('是否允许确认陈列', 1, '1');

insert into np_role_op (roleid, opname) values
  (1,'货品库存查询'), (1,'近效期库存查询'), (1,'查询保管帐明细帐'), (1,'货品验收记录'),
  (1,'货品拆零记录'), (1,'药品养护记录管理'), (1,'处方药销售记录');

-- Screen dictionary of the stock queries and GSP screens, and their own buttons
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('bms_st_qty_lst_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'storageno', '保管帐编号', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsno', '货品编号', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'prodarea', '产地', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'accflag', '核算标志', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'medicinetype', '药品类别', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsdetailid', '包装ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'packname', '包装', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'batchsortno', '批次序号', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'lotno', '批号', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'lotsortno', '批号排序号', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'proddate', '生产日期', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'posno', '货架', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsstatusid', '货品状态ID', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsstatus', '货品状态', 1, 0, null, null),
  ('bms_st_qty_lst_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'iodtlid', '细单ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'prodarea', '产地', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'comefrom', '来源', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'inoutflag', '出入库', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'sourceid', '来源单据ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'lotno', '批号', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'posno', '货架', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsstatusid', '货品状态ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsstatus', '货品状态', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'inqty', '入库数量', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'outqty', '出库数量', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'goodsuseqty', '变动数量', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'remainqty', '结存数量', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'sortvalue', '排序', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'credate', '制单日期', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'keepdate', '记账日期', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'inputmanid', '制单人ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'inputmanname', '制单人', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'keepmanid', '保管员ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'keepmanname', '保管员', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'usemm', '月序ID', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'useyear', '年', 1, 0, null, null),
  ('bms_st_dtlacc_v', 'usemonth', '月', 1, 0, null, null),
  ('resa_stio_modify_v', 'iodtlid', '细单ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'opcode', '操作码', 1, 0, null, null),
  ('resa_stio_modify_v', 'goodsname', '品名', 1, 0, null, null),
  ('resa_stio_modify_v', 'goodstype', '规格', 1, 0, null, null),
  ('resa_stio_modify_v', 'goodsunit', '单位', 1, 0, null, null),
  ('resa_stio_modify_v', 'comefrom', '来源', 1, 0, null, null),
  ('resa_stio_modify_v', 'lotid', '批号ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'lotno', '批号', 1, 0, null, null),
  ('resa_stio_modify_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('resa_stio_modify_v', 'posid', '货架ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'posno', '拆零货架', 1, 0, null, null),
  ('resa_stio_modify_v', 'goodsqty', '拆零数量', 1, 0, null, null),
  ('resa_stio_modify_v', 'keepdate', '拆零日期', 1, 0, null, null),
  ('resa_stio_modify_v', 'keepmanid', '保管员ID', 1, 0, null, null),
  ('resa_stio_modify_v', 'keepmanname', '拆零人', 1, 0, null, null),
  ('resa_stio_modify_v', 'yesorno', '是否确认', 0, 0, null, null),
  ('gsp_physic_conserve_v', 'conserveid', '养护记录ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'seqid', '生成批次', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'conserveflag', '养护类别', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'storerid', '门店ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'sthouseid', '库房ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'storeno', '库房', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'goodsopcode', '操作码', 0, 0, 'com.callebex.resale.gsp.conserve.Conserve_goods_hov', 'lotid:lotid,lotno:lotno,invaliddate:invaliddate,goodsqty:goodsqty,opcode:goodsopcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,goodsid:goodsid'),
  ('gsp_physic_conserve_v', 'goodsname', '品名', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'goodstype', '规格', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'goodsunit', '单位', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'lotid', '批号ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'lotno', '批号', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'goodsqty', '库存数量', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'conservedate', '养护日期', 0, 0, null, null),
  ('gsp_physic_conserve_v', 'conservemanname', '养护人', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'conservememo', '养护情况', 0, 0, null, null),
  ('gsp_physic_conserve_v', 'lastconservedate', '上次养护日期', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'usestatus', '状态', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'confimmanid', '确定人ID', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'confimmanname', '确定人', 1, 0, null, null),
  ('gsp_physic_conserve_v', 'confimdate', '确定日期', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'listid', '单据ID', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'entryname', '独立单元', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'credate', '检查日期', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'usestatus', '状态', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'listqty', '检查品种数', 0, 0, null, null),
  ('gresa_gsp_list_doc_v', 'results', '检查结果', 0, 0, null, null),
  ('gresa_gsp_list_doc_v', 'memo', '备注', 0, 0, null, null),
  ('gresa_gsp_list_doc_v', 'checkmanid', '检查人ID', 1, 0, null, null),
  ('gresa_gsp_list_doc_v', 'checkman', '检查人', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'listdtlid', '细单ID', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'listid', '单据ID', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,prodarea:prodarea'),
  ('gresa_gsp_list_dtl_v', 'opcode', '操作码', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'prodarea', '产地', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotno:lotno,lotid:lotid,invaliddate:invaliddate'),
  ('gresa_gsp_list_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('gresa_gsp_list_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('gresa_gsp_list_dtl_v', 'checkresult', '检查情况', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'reportid', '报告ID', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'reportcompany', '报告单位', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'reportdeptid', '报告门店ID', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype'),
  ('gsp_bad_reaction_resa_v', 'opcode', '操作码', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'goodsname', '品名', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'goodstype', '规格', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'lotid', '批号ID', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotno:lotno,lotid:lotid'),
  ('gsp_bad_reaction_resa_v', 'useresult', '不良反应结果', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'samebad', '既往药品不良反应', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'badanalyse1', '用药与反应有合理时间关系', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'badanalyse2', '反应符合该药已知类型', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'badanalyse3', '停药或减量后反应减轻或消失', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'badanalyse4', '再次使用出现同样反应', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'badanalyse5', '反应可用其他原因解释', 0, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('gsp_bad_reaction_resa_v', 'inputmanname', '录入人', 1, 0, null, null);

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('gsp_bulk_sales_v', 'rsadtlid', '细单ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'rsaid', '单据ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'credate', '销售时间', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'useday', '逻辑日', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'opcode', '操作码', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'goodsname', '品名', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'goodstype', '规格', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'goodsunit', '单位', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'prodarea', '产地', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'lotid', '批号ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'lotno', '批号', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'posid', '货架ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'posno', '货架', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'goodsqty', '拆零数量', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'saleunit', '拆零单位', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'useprice', '单价', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'realmoney', '金额', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'cashierid', '收银员ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'cashiername', '收银员', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'clerkerid', '营业员ID', 1, 0, null, null),
  ('gsp_bulk_sales_v', 'clerkername', '营业员', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'rsadtlid', '细单ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'rsaid', '单据ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'credate', '销售时间', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'useday', '逻辑日', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'opcode', '操作码', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'goodsname', '品名', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'goodstype', '规格', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'goodsunit', '单位', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'prodarea', '产地', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'lotid', '批号ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'lotno', '批号', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'goodsqty', '数量', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'useprice', '单价', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'realmoney', '金额', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'customer', '顾客', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'insiderid', '会员ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'insidername', '会员', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'recipeno', '处方号', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'reciptdate', '处方日期', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'recipehospital', '处方医院', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'recipedoctor', '处方医生', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'cashierid', '收银员ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'cashiername', '收银员', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'clerkerid', '营业员ID', 1, 0, null, null),
  ('ngpcs_gsp_recipesa_v', 'clerkername', '营业员', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'rsadtlid', '细单ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'rsaid', '单据ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'credate', '退货时间', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'useday', '逻辑日', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'opcode', '操作码', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'goodsname', '品名', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'goodstype', '规格', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'goodsunit', '单位', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'prodarea', '产地', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'lotid', '批号ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'lotno', '批号', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'salersaid', '原销售单ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'goodsqty', '退货数量', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'useprice', '退货价', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'realmoney', '退货金额', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'insiderid', '会员ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'insidername', '会员', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'cashierid', '收银员ID', 1, 0, null, null),
  ('ngpcs_gsp_rsaback_v', 'cashiername', '收银员', 1, 0, null, null);

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.gsp.conserve.Conserve_ste', '生成重点品种养护', 1),
  ('com.callebex.resale.gsp.conserve.Conserve_ste', 'PhysicConserve_ste.PHYSIC_CONFIRM_ACTION', 2),
  ('com.callebex.resale.gsp.goodslist.Resale_gspgoodslist_master', '确认陈列', 1);

-- Retail back office: the screen dictionary of the back-office screens, their own buttons, and
-- the store's permissions of the journal's tax export and of generating special-drug records
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('gresa_sa_lst_v', 'rsalstid', null, 1, 1, null, null),
  ('gresa_sa_lst_v', 'rsaid', null, 1, 1, null, null),
  ('gresa_sa_lst_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_lst_v', 'handinflag', null, 1, 1, null, null),
  ('gresa_sa_lst_v', 'handindocid', null, 1, 1, null, null),
  ('ypls_prescript_v', 'placepointid', null, 1, 1, null, null),
  ('ypls_prescript_v', 'inputmanid', null, 1, 1, null, null),
  ('ypls_prescript_dtl_v', 'prescriptiondtlid', null, 1, 1, null, null),
  ('ypls_prescript_dtl_v', 'prescriptionid', null, 1, 1, null, null),
  ('ypls_prescript_dtl_v', 'factid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'insiderid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'insideropcode', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'inscardtypeid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'cardtypename', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'cncardid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'rsaclass', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'mtflag', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'prescribeid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'bagnum', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'against_money', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'cncardno', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'lsthtxmanid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'lsthgdydmanid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'invmanid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'zhuayaoempid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'isnotc', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'doctorid', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'notchospital', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'isaoyao', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'ebao_id', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'ebao_cardno', null, 1, 1, null, null),
  ('gresa_sa_doc_v', 'sasettlecertid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'goodsdtlid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'packname', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'packsize', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'storageid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'taxrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'prescribeflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'combinesourceid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'combinegoodsqty', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'combprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'memo', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'resaprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'priceid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'lowprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'presendflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'breaksales', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'orrsadtlid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'usestatus', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'batchid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'posid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'lotid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'proddate', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'invaliddate', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'reducedprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'reducedmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'marketrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'marketmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'marketpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'mainmanualmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'mainmanualpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'mainmarketmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'mainmarketpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'goodsstatusid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'shoppeflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'clerkerid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'counterid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'customer', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'prodarea', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'otcflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'unitprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'goodsstatus', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'batchno', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'cashierid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'rsapickmanid', null, 1, 1, null, null),
  ('gresa_sa_dtl_print_v', 'clerkername', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'goodsdtlid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'packname', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'packsize', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'storageid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'taxrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'prescribeflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'combinesourceid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'combinegoodsqty', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'combprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'memo', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'resaprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'priceid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'lowprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'presendflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'breaksales', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'orrsadtlid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'usestatus', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'batchid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'posid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'lotid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'proddate', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'invaliddate', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'reducedprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'reducedmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'marketrate', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'marketmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'marketpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'mainmanualmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'mainmanualpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'mainmarketmoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'mainmarketpremoney', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'goodsstatusid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'shoppeflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'clerkerid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'counterid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'customer', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'prodarea', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'otcflag', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'unitprice', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'goodsstatus', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'batchno', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'cashierid', null, 1, 1, null, null),
  ('gresa_sa_dtl_check_v', 'rsapickmanid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'goodsdtlid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'packname', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'packsize', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'storageid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'taxrate', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'prescribeflag', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'combinesourceid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'combinegoodsqty', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'combprice', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'memo', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'resaprice', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'priceid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'lowprice', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'presendflag', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'breaksales', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'orrsadtlid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'usestatus', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'batchid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'posid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'reducedprice', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'reducedmoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'marketrate', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'marketmoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'marketpremoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'mainmanualmoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'mainmanualpremoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'mainmarketmoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'mainmarketpremoney', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'goodsstatusid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'shoppeflag', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'clerkerid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'counterid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'customer', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'prodarea', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'otcflag', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'unitprice', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'goodsstatus', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'batchno', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'cashierid', null, 1, 1, null, null),
  ('gresa_backsa_dtl_v', 'rsapickmanid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'goodsdtlid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'packname', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'packsize', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'storageid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'taxrate', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'prescribeflag', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'combinesourceid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'combinegoodsqty', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'combprice', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'memo', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'resaprice', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'priceid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'lowprice', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'presendflag', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'breaksales', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'orrsadtlid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'usestatus', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'batchid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'posid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'lotid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'proddate', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'invaliddate', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'reducedprice', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'reducedmoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'marketrate', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'marketmoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'marketpremoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'mainmanualmoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'mainmanualpremoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'mainmarketmoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'mainmarketpremoney', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'goodsstatusid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'shoppeflag', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'clerkerid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'counterid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'customer', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'prodarea', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'otcflag', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'unitprice', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'goodsstatus', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'batchno', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'cashierid', null, 1, 1, null, null),
  ('gresa_sa_detail_query_v', 'rsapickmanid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'goodsdtlid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'packname', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'packsize', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'storageid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'taxrate', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'prescribeflag', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'combinesourceid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'combinegoodsqty', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'combprice', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'combpremoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'memo', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'resaprice', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'priceid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'lowprice', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'presendflag', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'breaksales', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'orrsadtlid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'usestatus', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'placepointid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'batchid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'posid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'lotid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'proddate', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'invaliddate', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'reducedprice', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'reducedmoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'manualrate', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'manualmoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'manualpremoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'marketrate', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'marketmoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'marketpremoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'mainmanualmoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'mainmanualpremoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'mainmarketmoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'mainmarketpremoney', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'goodsstatusid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'shoppeflag', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'clerkerid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'counterid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'customer', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'prodarea', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'otcflag', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'unitprice', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'goodsstatus', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'batchno', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'cashierid', null, 1, 1, null, null),
  ('gresa_sa_back_detail_v', 'rsapickmanid', null, 1, 1, null, null),
  ('gresa_sa_lst_v', 'useday', '逻辑日', 1, 0, null, null),
  ('gresa_sa_lst_v', 'cashierid', '收银员ID', 1, 0, null, null),
  ('gresa_sa_lst_v', 'cashiername', '收银员', 1, 0, null, null),
  ('gresa_sa_lst_v', 'gathertype', '收款方式', 1, 0, null, null),
  ('gresa_sa_lst_v', 'rsaclass', '班次ID', 1, 0, null, null),
  ('gresa_sa_lst_v', 'recmoney', '收款金额', 1, 0, null, null),
  ('gresa_sa_lst_v', 'changemoney', '找零', 1, 0, null, null),
  ('gresa_sa_lst_v', 'receivalmoney', '应收金额', 1, 0, null, null),
  ('gresa_sa_lst_v', 'realmoney', '实收金额', 1, 0, null, null),
  ('gresa_sa_lst_v', 'contributes', '缴款金额', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'handindocid', '缴款单号', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'useday', '逻辑日', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'classname', '班次', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'cashierid', '收银员ID', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'cashiername', '收银员', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'gathertypename', '收款方式', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'contributes', '缴款金额', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'diffmoney', '长短款', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'inputmanname', '录入人', 0, 0, null, null),
  ('gresa_handin_dtl_qty_v', 'credate', '业务日期', 0, 0, null, null),
  ('gresa_sa_doc_v', 'rsaid', '单据ID', 0, 0, null, null),
  ('gresa_sa_doc_v', 'credate', '业务日期', 0, 0, null, null),
  ('gresa_sa_doc_v', 'useday', '逻辑日', 0, 0, null, null),
  ('gresa_sa_doc_v', 'cashiername', '收银员', 0, 0, null, null),
  ('gresa_sa_doc_v', 'insidercardno', '会员卡号', 0, 0, null, null),
  ('gresa_sa_doc_v', 'receivalmoney', '应收金额', 0, 0, null, null),
  ('gresa_sa_doc_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_doc_v', 'dtl_lines', '细目数', 0, 0, null, null),
  ('gresa_sa_doc_v', 'usestatus', '状态', 0, 0, null, null),
  ('gresa_sa_doc_v', 'rsatype', '类型(1零售2退货)', 0, 0, null, null),
  ('gresa_sa_doc_v', 'banci', '班次', 0, 0, null, null),
  ('gresa_sa_doc_v', 'invno', '发票号', 0, 0, null, null),
  ('gresa_sa_doc_v', 'invdate', '发票日期', 0, 0, null, null),
  ('gresa_sa_doc_v', 'invman', '开票人', 0, 0, null, null),
  ('gresa_sa_doc_v', 'invname', '发票名称', 0, 0, null, null),
  ('gresa_sa_doc_v', 'taxflag', '导出金穗', 0, 0, null, null),
  ('gresa_sa_doc_v', 'zhuayaoname', '抓药人', 0, 0, null, null),
  ('gresa_sa_doc_v', 'doctor', '医生', 0, 0, null, null),
  ('gresa_sa_doc_v', 'ebao_flag', '亿保', 0, 0, null, null),
  ('gresa_sa_doc_v', 'blendflag', '勾兑原单', 0, 0, null, null),
  ('gresa_sa_doc_v', 'recstflag', '出库复核', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'rsadtlid', '细单ID', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodsid', '货品ID', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodsopcode', '操作码', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodsname', '品名', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodstype', '规格', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodsunit', '单位', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'useprice', '实际价格', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'total_line', '金额', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'lotno', '批号', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'posno', '货架', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'countername', '柜组', 0, 0, null, null),
  ('gresa_sa_dtl_print_v', 'employeename', '营业员', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'rsadtlid', '细单ID', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'goodsid', '货品ID', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'goodsname', '品名', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'goodstype', '规格', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'goodsunit', '单位', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'lotno', '批号', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'posno', '货架', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'pickmanopcode', '拣货员操作码', 0, 0, null, null),
  ('gresa_sa_dtl_check_v', 'employeename', '拣货员', 0, 0, null, null),
  ('gresa_backsa_dtl_v', 'rsabackdtlid', '原零售细单ID', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodsopcode', '操作码', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_backsa_dtl_v', 'canbackqty', '可退数量', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'useprice', '实际价格', 0, 0, null, null),
  ('gresa_backsa_dtl_v', 'pricename', '价格类型', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'realmoney', '实收金额', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'lotno', '批号', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'posno', '货架', 1, 0, null, null),
  ('gresa_backsa_dtl_v', 'clerkername', '营业员', 1, 0, null, null),
  ('gresa_sa_detail_query_v', 'rsaid', '单据ID', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'useday', '逻辑日', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'credate', '业务日期', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'cashiername', '收银员', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodsid', '货品ID', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodsopcode', '操作码', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodsname', '品名', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodstype', '规格', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodsunit', '单位', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'useprice', '实际价格', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'lotno', '批号', 0, 0, null, null),
  ('gresa_sa_detail_query_v', 'clerkername', '营业员', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'rsaid', '单据ID', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'orrsaid', '原零售单ID', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'useday', '逻辑日', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'credate', '业务日期', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'cashiername', '收银员', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodsid', '货品ID', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodsopcode', '操作码', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodsname', '品名', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodstype', '规格', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodsunit', '单位', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'useprice', '实际价格', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_back_detail_v', 'lotno', '批号', 0, 0, null, null),
  ('ypls_prescript_v', 'prescriptionid', '药方ID', 1, 0, null, null),
  ('ypls_prescript_v', 'prescriptionno', '药方号', 0, 0, null, null),
  ('ypls_prescript_v', 'customname', '顾客', 0, 0, null, null),
  ('ypls_prescript_v', 'inputdate', '录入日期', 1, 0, null, null),
  ('ypls_prescript_v', 'memo', '备注', 0, 0, null, null),
  ('ypls_prescript_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:goodsopcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit'),
  ('ypls_prescript_dtl_v', 'goodsopcode', '操作码', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'goodsqty', '数量', 0, 0, null, null),
  ('ypls_prescript_dtl_v', 'rsaprice', '零售价', 1, 0, null, null),
  ('ypls_prescript_dtl_v', 'total_line', '金额', 1, 0, null, null),
  ('zx_gresa_specialsa_v', 'goodsflag', '类别(1麻黄碱2处方3特殊)', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'rsaid', '单据ID', 1, 0, null, null),
  ('zx_gresa_specialsa_v', 'useday', '逻辑日', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'goodsid', '货品ID', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:goodsopcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit'),
  ('zx_gresa_specialsa_v', 'goodsname', '品名', 1, 0, null, null),
  ('zx_gresa_specialsa_v', 'goodstype', '规格', 1, 0, null, null),
  ('zx_gresa_specialsa_v', 'goodsqty', '数量', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'customer', '顾客', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'idcard', '身份证', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'cardname', '姓名', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'memo', '备注', 0, 0, null, null),
  ('zx_gresa_specialsa_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_settle_account_v', 'useday', '逻辑日', 0, 0, null, null),
  ('bms_settle_account_v', 'placepointname', '门店', 0, 0, null, null),
  ('bms_settle_account_v', 'entryid', '独立单元ID', 0, 0, null, null),
  ('bms_settle_account_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('bms_settle_account_v', 'sasetcertflag', '已生成传票', 0, 0, null, null),
  ('bms_settle_account_v', 'certno', '传票号', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'rsaid', '单据ID', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'useday', '逻辑日', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'credate', '业务日期', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'cashiername', '收银员', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'ebaomoney', '亿保金额', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'ebao_id', '亿保交易号', 0, 0, null, null),
  ('gresa_sa_ebao_v', 'ebao_cardno', '亿保卡号', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'rsaid', '单据ID', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'useday', '逻辑日', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'credate', '业务日期', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'cashiername', '收银员', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'realmoney', '实收金额', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'tkmoney', '泰康金额', 0, 0, null, null),
  ('zx_gresa_sa_doc_tk_v', 'tserialno', '泰康流水号', 0, 0, null, null);

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.sale.kpprint.SalePrint_master', 'FILLINVOICE', 1),
  ('com.callebex.resale.sale.kpprint.SalePrint_master', '录入抓药人', 2),
  ('com.callebex.resale.sale.kpprint.SalePrint_master', '查看支付日志', 3),
  ('com.callebex.resale.sale.kpprint.SalePrint_master', '修复亿保数据', 4),
  ('com.callebex.resale.sale.kpreturn.KpReturn_master', '零售开票退货查询零售单据', 1),
  ('com.callebex.resale.sale.zx.ebao.Zxebao_ste', '亿保系统查询', 1),
  ('com.callebex.resale.sale.zx.tkrs.MedInsurance_Manage_master', '查看余额', 1),
  ('com.callebex.resale.sale.zx.tkrs.MedInsurance_Manage_master', '修改密码', 2),
  ('com.callebex.resale.sale.zx.tkrs.MedInsurance_Manage_master', '重新打印客户确认小票', 3),
  ('com.callebex.resale.sale.zx.tkrs.MedInsurance_Manage_master', '设置本机授权码', 4),
  ('com.callebex.resale.specialrsa.Specialrsa_ste', '生成麻黄碱药品销售记录', 1),
  ('com.callebex.resale.specialrsa.Specialrsa_ste', '生成处方药记录', 2),
  ('com.callebex.resale.specialrsa.Specialrsa_ste', '生成特殊药品销售记录', 3),
  ('com.callebex.resale.specialrsa.Specialrsa_ste', '切换独立单元', 4);

insert into np_ap_value (apname, placepointid, apvalue) values
  ('导出金穗', 1, '1'), ('清除导出标志', 1, '1'), ('允许生成麻黄碱药品销售记录', 1, '1'), ('允许生成处方药记录', 1, '1'),
  ('生成特殊药品销售记录', 1, '1');

-- Reports part one
-- goods classes, and each goods' class
insert into pub_goods_variety (varietydescid, varietyname) values
  (1, '抗感染药'), (2, '维生素类'), (3, '中成药'), (4, '医疗器械'), (5, '呼吸系统用药'), (6, '中药饮片'), (7, '日用品');

update pub_goods set varietydescid = decode(goodsid, 1, 1, 2, 2, 3, 3, 4, 4, 5, 3, 6, 5, 7, 5, 8, 1, 9, 6, 10, 6, 11, 7);

-- members who buy in the seeded sales (besides the POS's 张会员)
insert into gpcs_insider (insiderid, insidercardno, insidername, opcode, inscardtypeid, mobile, integral, addintegral,
  addmoney, invaliddate, usestatus) values
  (12001, '8812001', '李会员', 'LHY', 1, '13800012001', 0, 0, 0, date '2035-12-31', 1),
  (12002, '8812002', '王会员', 'WHY', 1, '13800012002', 0, 0, 0, date '2035-12-31', 1),
  (12003, '8812003', '赵会员', 'ZHY2', 1, '13800012003', 0, 0, 0, date '2035-12-31', 1);

-- paid sales (history): today, the first day of this month (unless that is today), and the 10th,
-- 15th and 20th of the three months before (period 0, -1, 1, 2, 3); each line at the store's retail
-- price, sold by the clerk of the counter whose shelf holds the goods, paid in cash; ids below those
-- of the POS's sequences, no special (ephedrine) goods
insert into gresa_sa_doc (rsaid, credate, placepointid, cashierid, insiderid, usestatus, useday, rsatype, rsaclass)
select rsaid, case when period = 0 then sysdate else useday + 0.4 end, 1, cashierid, insiderid, 1, useday, 1, rsaclass
  from (select t.*, case period when 0 then trunc(sysdate) when -1 then date_trunc('MONTH', sysdate)
                    else add_months(date_trunc('MONTH', sysdate), -period) + 5 * period + 4 end useday
          from (values (901, 0, 1002, 1, 1), (902, 0, 1002, null, 1), (903, 0, 1002, 12001, 1),
                       (904, 0, 1003, null, 2), (905, 0, 1003, null, 2), (906, 0, 1003, 12002, 2),
                       (907, -1, 1002, 12001, 1), (908, -1, 1003, null, 2), (909, -1, 1002, 1, 1),
                       (910, -1, 1003, null, 2),
                       (911, 1, 1002, 12003, 1), (912, 1, 1002, null, 1), (913, 1, 1003, 1, 2),
                       (914, 1, 1003, null, 2), (915, 1, 1002, null, 1), (916, 1, 1003, 12003, 2),
                       (917, 2, 1002, 1, 1), (918, 2, 1003, null, 2), (919, 2, 1002, 12002, 1),
                       (920, 2, 1003, null, 2), (921, 2, 1002, null, 1),
                       (922, 3, 1002, 1, 1), (923, 3, 1003, null, 2), (924, 3, 1002, null, 1),
                       (925, 3, 1003, 12001, 2)) t(rsaid, period, cashierid, insiderid, rsaclass))
 where period <> -1 or date_trunc('MONTH', sysdate) < trunc(sysdate);

insert into gresa_sa_dtl (rsadtlid, rsaid, counterid, clerkerid, goodsid, goodsqty, goodsunit, total_line, realmoney,
  storageid, priceid, useprice, presentflag, placepointid, batchid, posid, lotid, goodsdtlid, resaprice, unitprice,
  goodsstatusid, shoppeflag)
select l.rsadtlid, l.rsaid, c.counterid, c.clerkerid, l.goodsid, l.goodsqty, g.goodsunit, l.goodsqty * c.price,
       l.goodsqty * c.price, 1, 2, c.price, 0, 1, 1, c.posid, c.lotid, l.goodsid, c.price, c.price, 1, 0
  from (values (901, 901, 1, 2), (902, 901, 3, 1), (903, 902, 2, 1), (904, 903, 8, 3),
               (905, 903, 4, 2), (906, 904, 5, 2), (907, 905, 3, 1), (908, 905, 6, 2),
               (909, 906, 9, 100), (910, 906, 10, 100), (911, 907, 1, 4), (912, 908, 3, 2),
               (913, 909, 2, 3), (914, 909, 6, 1), (915, 910, 5, 1), (916, 911, 8, 5),
               (917, 911, 1, 4), (918, 912, 2, 1), (919, 913, 5, 3), (920, 914, 3, 2),
               (921, 914, 4, 1), (922, 915, 5, 6), (923, 916, 6, 2), (924, 917, 1, 2),
               (925, 917, 2, 2), (926, 918, 3, 3), (927, 919, 9, 200), (928, 920, 8, 2),
               (929, 921, 5, 1), (930, 921, 4, 3), (931, 922, 1, 1), (932, 923, 3, 3),
               (933, 924, 3, 4), (934, 925, 2, 2), (935, 925, 6, 1)) l(rsadtlid, rsaid, goodsid, goodsqty)
  join gresa_sa_doc d on d.rsaid = l.rsaid
  join pub_goods g on g.goodsid = l.goodsid
  join (values (1, 1, 1, 1002, 1, 12.5), (2, 1, 1, 1002, 3, 6.8), (3, 1, 1, 1002, 4, 15), (4, 1, 1, 1002, 5, 9.9),
               (5, 2, 3, 1003, 6, 18.5), (6, 2, 3, 1003, 9, 8), (8, 1, 1, 1002, 11, 32),
               (9, 2, 3, 1003, 12, 0.2), (10, 2, 3, 1003, 13, 0.3)) c(goodsid, counterid, posid, clerkerid, lotid, price)
    on c.goodsid = l.goodsid;

update gresa_sa_doc d set (realmoney, receivalmoney, dtl_lines) =
  (select sum(realmoney), sum(realmoney), count(*) from gresa_sa_dtl t where t.rsaid = d.rsaid)
 where rsaid between 901 and 925;

insert into gresa_sa_lst (rsalstid, rsaid, gathertype, recmoney, realmoney, changemoney)
select rsaid, rsaid, 1, realmoney, realmoney, 0 from gresa_sa_doc where rsaid between 901 and 925;

-- column titles of the report views of part one (every such column of these views, read-only)
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols)
select lower(c.table_name), lower(c.column_name), t.title, 1, 0, null, null
  from information_schema.columns c
  join (values ('PLACEPOINTID', '门店ID'), ('STORAGEID', '保管帐ID'), ('GOODSID', '货品ID'), ('OPCODE', '操作码'),
               ('GOODSNAME', '品名'), ('GOODSTYPE', '规格'), ('GOODSUNIT', '单位'), ('PRODAREA', '产地'),
               ('FACTORYNAME', '生产厂家'), ('LOTNO', '批号'), ('INVALIDDATE', '有效期至'), ('POSNO', '货架'),
               ('COUNTERID', '柜组ID'), ('COUNTERNAME', '柜组'), ('VARIETYNAME', '品类'), ('SECURITYFLAG', '医保类别'),
               ('MEDICINEFLAG', '药品类别'), ('OTCFLAG', '处方类别'), ('GOODSQTY', '数量'),
               ('RESALEMONEY', '零售金额'), ('MONEYRATE', '金额占比(%)'), ('INDATE', '入库日期'),
               ('AGEDAYS', '柜龄(天)'), ('VALIDDAYS', '距效期(天)'), ('LASTSALEDATE', '最近销售时间'),
               ('USEDAY', '逻辑日'), ('RPTYEAR', '年'), ('RPTMONTH', '月'), ('RANK', '排名'), ('SARANK', '销售排名'),
               ('GPRANK', '毛利排名'), ('GPPOFITRANK', '毛利排名'), ('DESCSARANK', '销售排名'), ('DESCGPRANK', '毛利排名'),
               ('SA_LINES', '客单数'), ('SAMONEY', '销售额'), ('DESCMONEY', '销售额'), ('COSTMONEY', '成本额'),
               ('GPMONEY', '毛利额'), ('GPROFITMONEY', '毛利额'), ('DESCGPROFIT', '毛利额'), ('SAGPROFIT', '毛利额'),
               ('GPRATE', '毛利率(%)'), ('DESCGPRATE', '毛利率(%)'), ('DESCMONEYRATE', '销售占比(%)'),
               ('SAMONEYRATE', '销售占比(%)'), ('GPMONEYRATE', '毛利占比(%)'), ('SACUMRATE', '累计销售占比(%)'),
               ('GPCUMRATE', '累计毛利占比(%)'), ('TOTAL', '合计'), ('CUMBEFORE', '之前累计'),
               ('SAABCCLASS', '销售ABC类'), ('GPABCCLASS', '毛利ABC类'), ('SAAVGMONEY', '客单额'),
               ('SA_LINES_20', '20元以下客单数'), ('SA_LINES_50', '20-50元客单数'), ('SA_LINES_100', '50-100元客单数'),
               ('SA_LINES_200', '100-200元客单数'), ('SA_LINES_OVER', '200元以上客单数'),
               ('INSIDER_LINES', '会员客单数'), ('INSIDERMONEY', '会员销售额'), ('INSIDERGPROFIT', '会员毛利额'),
               ('INSIDERAVGMONEY', '会员客单额'), ('INSIDERTIMESRATE', '会员次数比例(%)'),
               ('INSIDERMONEYRATE', '会员额度比例(%)'), ('NEWINSIDER', '新增会员数'),
               ('SECURITYMONEY', '医保销售额'), ('SECURITYGPROFIT', '医保毛利额'), ('SECURITYRATE', '医保占比(%)'),
               ('MEDICINEMONEY', '药品销售额'), ('MEDICINEGPROFIT', '药品毛利额'), ('MEDICINERATE', '药品占比(%)'),
               ('RECIPEMONEY', '处方药销售额'), ('RECIPEGPROFIT', '处方药毛利额'), ('RECIPERATE', '处方药占比(%)'),
               ('SUMEXREALMONEY', '近30天销售额'), ('GOODSVALUE', '库存金额'), ('RATE', '周转率'), ('CREDATE', '日期'),
               ('DYGOODSIDNUM', '动销品种数'), ('STGOODSNUM', '库存品种数'), ('DYRATE', '动销率(%)')) t(colname, title)
    on t.colname = c.column_name
 where c.table_name in ('NGPCS_STQTY_P_DESC_V', 'NGPCS_STQTY_P_COUNTER_V', 'NGPCS_STQTY_P_SECURITY_V',
                        'NGPCS_STQTY_P_MEDICINE_V', 'NGPCS_STQTY_P_OTC_V', 'NGPCS_P_STQTY_AGE_V',
                        'NGPCS_P_GOODSINVALID_V', 'NGPCS_P_UNSALE_V', 'GPCS_RATE_TURNOVER_SALE_V',
                        'GPCS_RATE_DYNAMIC_SALE_V', 'NGPCS_P_CURDAY_V', 'NGPCS_P_CURDAY_SAORDER_V',
                        'NGPCS_DAY_P_SAORDER_V', 'NGPCS_DAY_P_GPROFITORDER_V', 'NGPCS_DAY_P_GOODS_SAORDER_V',
                        'NGPCS_DAY_P_GOODS_GPORDER_V', 'NGPCS_DAY_P_DESC_SAORDER_V', 'NGPCS_DAY_P_DESC_GPORDER_V',
                        'NGPCS_DAY_P_GOODS_SAABC_V', 'NGPCS_DAY_P_GOODS_GPABC_V', 'NGPCS_DAY_P_DESC_SAABC_V',
                        'NGPCS_DAY_P_DESC_GPABC_V', 'NGPCS_MONTH_P_GOODS_SAORDER_V', 'NGPCS_MONTH_P_GOODS_GPORDER_V',
                        'NGPCS_MONTH_P_DESC_SAORDER_V', 'NGPCS_MONTH_P_DESC_GPORDER_V', 'NGPCS_MONTH_P_GOODS_SAABC_V',
                        'NGPCS_MONTH_P_GOODS_GPABC_V', 'NGPCS_MONTH_P_SA_DESC_SAABC_V', 'NGPCS_MONTH_P_SA_DESC_GPABC_V',
                        'NGPCS_MONTH_P_SA_DESC_V', 'NGPCS_MONTH_P_SA_V', 'NGPCS_MONTH_P_SA_INSIDER_V',
                        'NGPCS_MONTH_P_SA_SECURITY_V', 'NGPCS_MONTH_P_SA_MEDICINE_V', 'NGPCS_MONTH_P_SA_RECIPE_V');

-- Store self-purchasing
-- goods' purchase tax rate (the store's storage belongs to entry 1: in the stock queries' section)
update pub_goods set supplytaxrate = 0.13;

insert into np_role_op (roleid, opname) values
  (1,'进货管理'), (1,'进货退货管理'), (1,'进货补差管理'), (1,'供应商信息查询'), (1,'进货单明细查询'), (1,'首次经营厂家申请');

insert into pub_supplyer (supplyid, supplyopcode, supplyname, address, tel, contactman, usestatus) values
  (1, 'GYKG', '国药控股浙江有限公司', '杭州市莫干山路188号', '0571-85100001', '周经理', 1),
  (2, 'HRYY', '华润医药商业集团有限公司', '北京市东城区安定门内大街2号', '010-64000002', '吴经理', 1),
  (3, 'JZT', '九州通医药集团股份有限公司', '武汉市汉阳区龙阳大道特8号', '027-84000003', '郑经理', 1);

-- head-office wholesale prices (priceid 1 批发价)
insert into pub_goods_price (goodsid, priceid, price) values
  (1, 1, 9.80), (2, 1, 3.20), (3, 1, 9.50), (4, 1, 6.50), (5, 1, 13.00), (6, 1, 5.20);

insert into bms_goods_to_supplyer (entryid, goodsid, supplyerid) values
  (1, 1, 1001), (1, 2, 1001), (1, 3, 1001), (1, 4, 1001), (1, 5, 1001), (1, 6, 1001);

insert into bms_su_protocal_doc (entryid, supplyid, paymethod, controldays, invaliddate, invalidenddate) values
  (1, 1, 1, 30, date '2026-01-01', date '2027-12-31');

insert into bms_st_mv_pos_goods (goodsid, storageid, posid, mvposid) values
  (1, 1, 1, 2), (2, 1, 1, 2), (3, 1, 3, 4), (4, 1, 3, 4), (5, 1, 3, 4), (6, 1, 3, 4);

-- a received (executed) purchase order of supplier 1, to return against
insert into bms_su_doc (sudocid, sutypeid, usestatus, entryid, placepointid, supplyid, credate, inputmanid, memo,
  fmid, fmopcode, fmname, exchange, initflag, printflag) values
  (1, 1, 1, 1, 1, 1, date '2026-11-20', 1001, '国药控股首批进货', 0, 'RMB', '人民币', 1, 0, 0);

insert into bms_su_dtl (sudocdtlid, sudocid, storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid,
  goodsqty, orgqty, goodsuseunit, goodsuseqty, unitprice, taxrate, total_line, costingprice, costingmoney,
  paylimit, supplyerid, deptid, invalidflag, correctflag, recst, settleflag) values
  (1, 1, 1, 1, 1, 1, 1, 1, 1, 20, 20, '盒', 20, 12.5, 0.13, 250, 11.0619469027, 221.24, 30, 1001, 1, 0, 0, 1, 0),
  (2, 1, 1, 3, 3, 4, 3, 1, 1, 30, 30, '包', 30, 8, 0.13, 240, 7.0796460177, 212.39, 30, 1001, 1, 0, 0, 1, 0);

-- the suppliers' sales documents to store 1 waiting to be matched (勾兑); lot 251020 of goods 6 is new
insert into bms_sa_doc (salesid, entryid, customid, credate, memo) values
  (5001, 1, 1, date '2026-12-10', '国药控股销售发货单'),
  (5002, 2, 1, date '2026-12-11', '华润医药销售发货单');

insert into bms_sa_dtl (salesdtlid, salesid, goodsid, goodsdtlid, lotno, proddate, invaliddate, goodsqty, unitprice, total_line) values
  (50011, 5001, 5, 5, '250215', date '2025-02-15', date '2027-02-14', 24, 15.5, 372),
  (50012, 5001, 6, 6, '251020', date '2025-10-20', date '2028-10-19', 10, 9.8, 98),
  (50021, 5002, 2, 2, '240812', date '2024-08-12', date '2026-08-11', 50, 2.6, 130);

-- an application that purchasing, inspector, quality and manager have approved
insert into gsp_factory_approve_doc (approvedocid, companyopcode, companyname, factoryopcode, factoryname, parentcompanyid,
  address, memo, suapproveflag, suapprovememo, viewapproveflag, viewapprovememo, quapproveflag, quapprovememo,
  mainapproveflag, mainapprovememo) values
  (1, 'ZJHZ', '浙江海正药业股份有限公司', 'ZJHZ', '浙江海正药业股份有限公司', 0, '台州市椒江区外沙路46号', '首次经营',
   2, '同意', 2, '考察合格', 2, '资质齐全', 2, '同意经营');

insert into gsp_factory_approve_dtl (approvedtlid, approvedocid, certname, certno, invaliddate, memo) values
  (1, 1, '药品生产许可证', '浙20160012', date '2030-12-31', null),
  (2, 1, '营业执照', '913300001476', date '2035-12-31', null);

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.join.su.Su_master', '进货管理执行', 1),
  ('com.callebex.resale.join.su.Su_master', '进货单作废', 2),
  ('com.callebex.resale.join.su.Su_master', '勾兑销售单生成进货单', 3),
  ('com.callebex.resale.join.suback.Suback_master', '选择进货单', 1),
  ('com.callebex.resale.join.suback.Suback_master', '进货退货管理执行', 2);

-- column titles (readonly 1 = shown only) of the purchase screens, the same for the views that share columns
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols)
select t.n, v.c, v.t, v.r, 0, null, null
  from (values ('bms_su_doc_v'), ('bms_subk_doc_v')) t(n)
 cross join (values ('sudocid', '单据ID', 1), ('sutypeid', '单据类型', 1), ('usestatus', '状态', 1),
   ('entryid', '独立单元ID', 1), ('entryname', '独立单元', 1), ('placepointid', '门店ID', 1),
   ('supplyid', '供应商ID', 0), ('supplyopcode', '供应商操作码', 1), ('supplyname', '供应商', 1),
   ('credate', '日期', 0), ('inputmanid', '录入人ID', 1), ('inputmanname', '录入人', 1), ('memo', '备注', 0),
   ('fmid', '币种ID', 1), ('fmopcode', '币种操作码', 1), ('fmname', '币种', 1), ('exchange', '汇率', 1),
   ('initflag', '期初标志', 1), ('printflag', '打印标志', 1), ('invoicetype', '发票类型', 0),
   ('transdocno', '单据号码', 0), ('deliverdate', '发货日期', 0), ('arrivedate', '到货日期', 0),
   ('delivermethod', '发货方式', 0), ('tranmethod', '运输方式', 0), ('tranpriority', '运输优先级', 0),
   ('urgenflag', '紧急标志', 0), ('midposopcode', '中转站', 0), ('targetposopcode', '到站', 0),
   ('targetdate', '到货期限', 0), ('dtl_lines', '细单行数', 1), ('total', '金额', 1), ('totalcost', '成本金额', 1),
   ('total1', '退货金额', 1), ('totalcost1', '退货成本金额', 1), ('salesflag', '勾兑标志', 1)) v(c, t, r);

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols)
select t.n, v.c, v.t, case when t.n = 'bms_subk_dtl_v' then v.rb else v.r end, 0, null, null
  from (values ('bms_su_dtl_v'), ('bms_subk_dtl_v'), ('bms_su_dtl_qry_v')) t(n)
 cross join (values ('sudocdtlid', '细单ID', 1, 1), ('sudocid', '单据ID', 1, 1), ('usestatus', '状态', 1, 1),
   ('storageid', '保管帐ID', 1, 1), ('storageopcode', '保管帐操作码', 1, 1), ('storagename', '保管帐', 1, 1),
   ('goodsid', '货品ID', 1, 1), ('opcode', '操作码', 1, 1), ('goodsno', '货品编号', 1, 1), ('goodsname', '品名', 1, 1),
   ('currencyname', '通用名', 1, 1), ('goodstype', '规格', 1, 1), ('goodsunit', '单位', 1, 1),
   ('prodarea', '产地', 1, 1), ('dtlprodarea', '原产地', 1, 1), ('factoryid', '厂家ID', 1, 1),
   ('factoryname', '生产厂家', 1, 1), ('goodsdtlid', '包装ID', 1, 1), ('packname', '包装', 1, 1),
   ('packsize', '包装数量', 1, 1), ('lotid', '批号ID', 1, 1), ('lotno', '批号', 0, 1), ('invaliddate', '有效期至', 1, 1),
   ('batchid', '批次ID', 1, 1), ('batchno', '批次', 1, 1), ('posid', '货位ID', 1, 1), ('posno', '货位', 0, 1),
   ('goodsstatusid', '货品状态ID', 1, 1), ('goodsstatus', '货品状态', 1, 1), ('goodsqty', '数量', 0, 1),
   ('goodsqty1', '退货数量', 1, 1), ('orgqty', '原数量', 1, 1), ('goodsuseunit', '使用单位', 0, 0),
   ('goodsuseqty', '使用数量', 0, 1), ('goodsuseqty1', '退货使用数量', 1, 0), ('unitprice', '单价', 0, 0),
   ('taxrate', '税率', 0, 0), ('total_line', '金额', 0, 1), ('total_line1', '退货金额', 1, 1),
   ('costingprice', '成本价', 1, 1), ('costingmoney', '成本金额', 0, 1), ('costingmoney1', '退货成本金额', 1, 1),
   ('lastprice', '上次进价', 1, 1), ('resaleprice', '零售价', 1, 1), ('wholesaleprice', '批发价', 1, 1),
   ('paymethod', '付款方式', 1, 1), ('paylimit', '付款期限', 0, 0), ('plnpaydate', '计划付款日', 1, 1),
   ('supplyerid', '采购员ID', 1, 1), ('supplyeropcode', '采购员操作码', 0, 1), ('supplyername', '采购员', 0, 1),
   ('deptid', '部门ID', 1, 1), ('deptopcode', '部门操作码', 1, 1), ('deptname', '部门', 1, 1),
   ('salesdtlid', '销售细单ID', 1, 1), ('invalidflag', '作废标志', 1, 1), ('correctflag', '手工调整', 1, 1),
   ('recst', '执行标志', 1, 1), ('recsk', '回笼标志', 1, 1), ('settleflag', '结算标志', 1, 1),
   ('ifsettle', '是否结算', 1, 1), ('refusepayment', '拒付', 1, 1), ('gmflag', '购销标志', 1, 1),
   ('certifiedflag', '合格标志', 1, 1), ('checkconclusion', '检验结论', 1, 1), ('qualitystatusid', '质量状态', 1, 1),
   ('refuseflag', '拒收标志', 1, 1), ('salesdtlflag', '勾兑标志', 1, 1), ('sudtlid1', '原进货细单ID', 1, 1),
   ('entryid', '独立单元ID', 1, 1), ('supplyid', '供应商ID', 1, 1), ('supplyopcode', '供应商操作码', 1, 1),
   ('supplyname', '供应商', 1, 1), ('credate', '日期', 1, 1), ('sutypeid', '单据类型', 1, 1),
   ('placepointid', '门店ID', 1, 1), ('docusestatus', '单据状态', 1, 1)) v(c, t, r, rb);

update np_coldef set hovclass = 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov',
       hovcols = 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,prodarea:prodarea,goodsdtlid:goodsdtlid',
       readonly = 0
 where tablename = 'bms_su_dtl_v' and colname in ('opcode', 'goodsname');
update np_coldef set hovclass = 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov',
       hovcols = 'lotno:lotno,lotid:lotid,invaliddate:invaliddate'
 where tablename = 'bms_su_dtl_v' and colname = 'lotno';
update np_coldef set hovclass = 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', hovcols = 'posid:posid,posno:posno'
 where tablename = 'bms_su_dtl_v' and colname = 'posno';
update np_coldef set hovclass = 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov',
       hovcols = 'employeeid:supplyerid,opcode:supplyeropcode,employeename:supplyername'
 where tablename in ('bms_su_dtl_v', 'bms_subk_dtl_v') and colname in ('supplyeropcode', 'supplyername');

-- ids and flags the purchase screens keep but do not show
update np_coldef set hide = 1
 where tablename in ('bms_su_dtl_v', 'bms_subk_dtl_v', 'bms_su_dtl_qry_v')
   and colname in ('usestatus', 'storageid', 'storageopcode', 'goodsno', 'currencyname', 'dtlprodarea', 'factoryid',
     'goodsdtlid', 'lotid', 'batchid', 'posid', 'goodsstatusid', 'orgqty', 'paymethod', 'supplyerid', 'deptid',
     'deptopcode', 'invalidflag', 'correctflag', 'recsk', 'settleflag', 'ifsettle', 'refusepayment', 'gmflag',
     'certifiedflag', 'checkconclusion', 'qualitystatusid', 'refuseflag', 'salesdtlflag', 'sudtlid1', 'placepointid');
update np_coldef set hide = 1
 where tablename in ('bms_su_dtl_v', 'bms_subk_dtl_v', 'bms_su_dtl_qry_v')
   and colname in ('sudocid', 'prodarea', 'factoryname', 'packname', 'packsize', 'batchno', 'goodsstatus', 'storagename',
     'deptname');
update np_coldef set hide = 1
 where tablename = 'bms_su_dtl_qry_v'
   and colname in ('sudocdtlid', 'goodsid', 'goodsuseunit', 'goodsuseqty', 'taxrate', 'costingprice', 'lastprice',
     'resaleprice', 'wholesaleprice', 'paylimit', 'plnpaydate', 'salesdtlid', 'supplyeropcode', 'entryid', 'supplyid',
     'supplyopcode', 'docusestatus');
update np_coldef set hide = 1
 where tablename in ('bms_su_doc_v', 'bms_subk_doc_v')
   and colname in ('entryname', 'placepointid', 'inputmanid', 'fmid', 'fmopcode', 'exchange', 'initflag', 'printflag',
     'salesflag');
update np_coldef set hide = 1
 where (tablename = 'bms_su_doc_v' and colname in ('delivermethod', 'tranmethod', 'tranpriority', 'urgenflag',
     'midposopcode', 'targetposopcode', 'targetdate'))
    or (tablename = 'bms_subk_doc_v' and colname in ('invoicetype', 'transdocno', 'deliverdate', 'arrivedate'));

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols)
select t.n, v.c, v.t, 1, 0, null, null
  from (values ('zx_db_bms_sa_doc_v'), ('zx_db_bms_sa_dtlio_v')) t(n)
 cross join (values ('salesid', '销售单ID', 0), ('entryid', '供应商ID', 0), ('supplyname', '供应商', 0),
   ('customid', '门店ID', 0), ('credate', '日期', 0), ('memo', '备注', 0), ('total', '金额', 0),
   ('selectflag', '选择', 0), ('salesdtlid', '销售细单ID', 1), ('goodsid', '货品ID', 1),
   ('goodsopcode', '操作码', 1), ('goodsname', '品名', 1), ('currencyname', '通用名', 1), ('goodstype', '规格', 1),
   ('goodsunit', '单位', 1), ('goodsdtlid', '包装ID', 1), ('packname', '包装', 1), ('packsize', '包装数量', 1),
   ('prodarea', '产地', 1), ('dtlprodarea', '原产地', 1), ('lotno', '批号', 1), ('proddate', '生产日期', 1),
   ('invaliddate', '有效期至', 1), ('approvedocno', '批准文号', 1), ('supplytaxrate', '税率', 1),
   ('unitprice', '单价', 1), ('thistickqty', '本次勾兑数量', 1), ('thistickmoney', '本次勾兑金额', 1)) v(c, t, d)
 where v.d = 0 or t.n = 'zx_db_bms_sa_dtlio_v';

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('pub_supplyer_v', 'supplyid', '供应商ID', 1, 0, null, null),
  ('pub_supplyer_v', 'supplyopcode', '操作码', 1, 0, null, null),
  ('pub_supplyer_v', 'supplyname', '供应商', 1, 0, null, null),
  ('pub_supplyer_v', 'address', '地址', 1, 0, null, null),
  ('pub_supplyer_v', 'tel', '电话', 1, 0, null, null),
  ('pub_supplyer_v', 'contactman', '联系人', 1, 0, null, null),
  ('pub_supplyer_v', 'usestatus', '状态', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'approvedocid', '申请单ID', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'companyopcode', '厂家操作码', 0, 0, null, null),
  ('gsp_factory_approve_doc_v', 'companyname', '厂家名称', 0, 0, null, null),
  ('gsp_factory_approve_doc_v', 'factoryopcode', '生产厂家操作码', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'factoryname', '生产厂家', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'parentcompanyid', '上级单位ID', 0, 0, null, null),
  ('gsp_factory_approve_doc_v', 'address', '地址', 0, 0, null, null),
  ('gsp_factory_approve_doc_v', 'memo', '备注', 0, 0, null, null),
  ('gsp_factory_approve_doc_v', 'suapproveflag', '采购部门审批', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'suapprovememo', '采购部门意见', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'viewapproveflag', '考察人审批', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'viewapprovememo', '考察人意见', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'quapproveflag', '质管部门审批', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'quapprovememo', '质管部门意见', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'mainapproveflag', '主管经理审批', 1, 0, null, null),
  ('gsp_factory_approve_doc_v', 'mainapprovememo', '主管经理意见', 1, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'approvedtlid', '细单ID', 1, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'approvedocid', '申请单ID', 1, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'certname', '证照名称', 0, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'certno', '证照编号', 0, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'invaliddate', '有效期至', 0, 0, null, null),
  ('gsp_factory_approve_dtl_v', 'memo', '备注', 0, 0, null, null);

-- Stock documents and counts
-- BMS_ST_COMEFROM codes of the in-store adjustment and the gift stock-in
insert into sys_ddl_dtl (sysid, ddlid, ddlname) values
  (11, 71, '库内调整'), (11, 72, '赠品入库');

-- the store manager's stock operations
insert into np_role_op (roleid, opname) values
  (1,'报损管理'), (1,'报溢管理'), (1,'库内调整'), (1,'实盘录入'), (1,'盘点管理'), (1,'重算库存'), (1,'货品库存查询');

-- store 1's parameters of the stock screens: documents need no approval and post to the stock at once
insert into np_ap_value (apname, placepointid, apvalue) values
  ('是否自动记保管账', 1, '1'), ('是否需要审批', 1, '0'), ('不能确定', 1, '0'), ('不能作废', 1, '0'),
  ('不能送审', 1, '0'), ('确定', 1, '1'), ('作废', 1, '1'), ('送审', 1, '1'), ('回退确定', 1, '1'),
  ('修改盘点数量', 1, '1'), ('Excel导入', 1, '1'), ('可以生成盘点表', 1, '1'), ('可以实盘对账', 1, '1'),
  ('可以生成损溢', 1, '1'), ('缺省保管账', 1, '1'), ('自动记保管账标志', 1, '1');

-- goods kept in the stock accounts (accflag 1; 5 = gift goods), their tax rates and cost prices
update pub_goods set accflag = 1 where nvl(accflag, 0) <> 5;
update pub_goods set salestaxrate = 0.13, supplytaxrate = 0.13 where salestaxrate is null;
update bms_batch_def set unitprice = 10 + batchid where unitprice is null;

insert into bms_sk_to_st (stockid, storageid) values (1, 1);
insert into bms_sk_costingprice_def_lst (stockid, goodsid, costprice)
select 1, goodsid, round(price * 0.7, 2) from pub_goods_price where priceid = 2;

-- an inbound delivery not yet posted (通用入库复核) and a stock-out not yet carried out (通用出库复核)
insert into bms_st_io_doc (inoutid, storageid, goodsid, comefrom, inoutflag, sourcetable, sourceid, inqty, outqty,
  credate, inputmanid, usestatus) values
  (711, 1, 5, 7, 1, 7, null, 24, 0, date '2026-11-02', 1001, 1);
insert into bms_st_io_dtl (iodtlid, inoutid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (711, 711, 5, 6, null, 2, 1, 24);
insert into bms_st_io_doc_tmp (inoutid, storageid, goodsid, comefrom, inoutflag, sourcetable, sourceid, inqty, outqty,
  credate, inputmanid, usestatus) values
  (721, 1, 3, 3, 0, 3, null, 0, 10, date '2026-11-02', 1001, 1);
insert into bms_st_io_dtl_tmp (iodtlid, inoutid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty) values
  (721, 721, 3, 4, 3, 1, 1, 10);

-- a PDA count sheet (cuttypeid 1) of store 1 by lot and shelf, with the PDA download page size
insert into bms_st_qty_cut (cutid, cutno, cuttypeid, placepointid, storageid, inputmanid, credate, inputmethod,
  judgeflag, oflsflag, lotflag, batchflag, posflag, goodsstatusflag, goodsdtlflag) values
  (222, 'PD2026110001', 1, 1, 1, 1001, date '2026-11-02', 1, 0, 0, 1, 0, 1, 0, 0);
insert into bms_st_qty_dtl (cutdtlid, cutid, goodsid, lotid, posid, goodsqty, genflag) values
  (2221, 222, 1, 1, 1, 100, 1), (2222, 222, 2, 3, 1, 50, 1), (2223, 222, 3, 4, 1, 80, 1), (2224, 222, 4, 5, 1, 60, 1);
insert into zx_pda_download_page (pagenum) values (2);

-- screen dictionary of the stock screens (editable columns are the ones a user types or looks up)
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('bms_ls_doc_v', 'lsid', '报损单ID', 1, 0, null, null),
  ('bms_ls_doc_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_ls_doc_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('bms_ls_doc_v', 'credate', '业务日期', 0, 0, null, null),
  ('bms_ls_doc_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_ls_doc_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_ls_doc_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_ls_doc_v', 'approvestatus', '审批状态', 1, 0, null, null),
  ('bms_ls_doc_v', 'printflag', '打印标志', 1, 0, null, null),
  ('bms_ls_doc_v', 'confirmmanid', '确定人ID', 1, 0, null, null),
  ('bms_ls_doc_v', 'confirmmanname', '确定人', 1, 0, null, null),
  ('bms_ls_doc_v', 'confirmdate', '确定日期', 1, 0, null, null),
  ('bms_ls_doc_v', 'memo', '备注', 0, 0, null, null),
  ('bms_ls_dtl_v', 'lsdtlid', '细单ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'lsid', '报损单ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_ls_dtl_v', 'storageno', '保管帐编号', 1, 0, null, null),
  ('bms_ls_dtl_v', 'storageopcode', '保管帐操作码', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsno', '货品编号', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_ls_dtl_v', 'currencyname', '通用名', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_ls_dtl_v', 'prodara', '产地', 1, 0, null, null),
  ('bms_ls_dtl_v', 'factoryid', '厂家ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'factoryname', '生产厂家', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsdtlid', '包装ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'packname', '包装', 1, 0, null, null),
  ('bms_ls_dtl_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_ls_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'lotno', '批号', 1, 0, null, null),
  ('bms_ls_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_ls_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_ls_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_ls_dtl_v', 'posno', '货架', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsstatusid', '货品状态', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_ls_dtl_v', 'goodsuseqty', '使用单位数量', 0, 0, null, null),
  ('bms_ls_dtl_v', 'goodsuseunit', '使用单位', 0, 0, null, null),
  ('bms_ls_dtl_v', 'cansaleqty', '库存数量', 1, 0, null, null),
  ('bms_ls_dtl_v', 'calcflag', '成本计算方式', 0, 0, null, null),
  ('bms_ls_dtl_v', 'costingprice', '单位成本', 0, 0, null, null),
  ('bms_ls_dtl_v', 'costingmoney', '成本金额', 0, 0, null, null),
  ('bms_ls_dtl_v', 'taxcostingprice', '含税单价', 0, 0, null, null),
  ('bms_ls_dtl_v', 'taxcostingmoney', '含税金额', 0, 0, null, null),
  ('bms_ls_dtl_v', 'taxrate', '税率', 1, 0, null, null),
  ('bms_ls_dtl_v', 'unitprice', '单价', 0, 0, null, null),
  ('bms_ls_dtl_v', 'total_line', '金额', 0, 0, null, null),
  ('bms_ls_dtl_v', 'invalidflag', '作废标志', 1, 0, null, null),
  ('bms_ls_dtl_v', 'stiflag', '记账标志', 1, 0, null, null),
  ('bms_of_doc_v', 'ofid', '报溢单ID', 1, 0, null, null),
  ('bms_of_doc_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_of_doc_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('bms_of_doc_v', 'credate', '业务日期', 0, 0, null, null),
  ('bms_of_doc_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_of_doc_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_of_doc_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_of_doc_v', 'approvestatus', '审批状态', 1, 0, null, null),
  ('bms_of_doc_v', 'printflag', '打印标志', 1, 0, null, null),
  ('bms_of_doc_v', 'confirmmanid', '确定人ID', 1, 0, null, null),
  ('bms_of_doc_v', 'confirmmanname', '确定人', 1, 0, null, null),
  ('bms_of_doc_v', 'confirmdate', '确定日期', 1, 0, null, null),
  ('bms_of_doc_v', 'memo', '备注', 0, 0, null, null),
  ('bms_of_dtl_v', 'ofdtlid', '细单ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'ofid', '报溢单ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_of_dtl_v', 'storageopcode', '保管帐操作码', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'opcode', '操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsuseunit,goodsdtlid:goodsdtlid,packsize:packsize'),
  ('bms_of_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodsdtlid', '包装ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_of_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotid:lotid,lotno:lotno'),
  ('bms_of_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_of_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_of_dtl_v', 'sthouseid', '库房ID', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodsstatusid', '货品状态', 0, 0, null, null),
  ('bms_of_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_of_dtl_v', 'goodsuseqty', '使用单位数量', 0, 0, null, null),
  ('bms_of_dtl_v', 'goodsuseunit', '使用单位', 0, 0, null, null),
  ('bms_of_dtl_v', 'calcflag', '成本计算方式', 0, 0, null, null),
  ('bms_of_dtl_v', 'costingprice', '单位成本', 0, 0, null, null),
  ('bms_of_dtl_v', 'costingmoney', '成本金额', 0, 0, null, null),
  ('bms_of_dtl_v', 'taxcostingprice', '含税单价', 0, 0, null, null),
  ('bms_of_dtl_v', 'taxcostingmoney', '含税金额', 0, 0, null, null),
  ('bms_of_dtl_v', 'taxrate', '税率', 1, 0, null, null),
  ('bms_of_dtl_v', 'unitprice', '单价', 0, 0, null, null),
  ('bms_of_dtl_v', 'total_line', '金额', 0, 0, null, null),
  ('bms_of_dtl_v', 'invalidflag', '作废标志', 1, 0, null, null),
  ('bms_of_dtl_v', 'stiflag', '记账标志', 1, 0, null, null),
  ('bms_st_adjust_v', 'stadjustid', '调整单ID', 1, 0, null, null),
  ('bms_st_adjust_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_adjust_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_st_adjust_v', 'stadjreason', '调整原因', 0, 0, null, null),
  ('bms_st_adjust_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_st_adjust_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_st_adjust_v', 'credate', '业务日期', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'stadjdtlid', '细单ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'stadjustid', '调整单ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'opcode', '操作码', 0, 0, 'com.callebex.resale.stio.stioadjust.StIoModify_stqty_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,goodsdtlid:origoodsdtlid,packname:oripackname,packsize:oripacksize,lotid:orilotid,lotno:orilotno,batchid:oribatchid,batchno:oribatchno,posid:oriposid,posno:oriposno,goodsstatusid:origoodsstatusid,goodsstatus:origoodsstatus,goodsqty:timeqty'),
  ('bms_st_adjust_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'origoodsdtlid', '原包装ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oripackname', '原包装', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oripacksize', '原包装数量', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'orilotid', '原批号ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'orilotno', '原批号', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oribatchid', '原批次ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oribatchno', '原批次', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oriposid', '原货架ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'oriposno', '原货架', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'origoodsstatusid', '原货品状态', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'origoodsstatus', '原货品状态', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newgoodsdtlid', '新包装ID', 0, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newpackname', '新包装', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newpacksize', '新包装数量', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newlotid', '新批号ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newlotno', '新批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotid:newlotid,lotno:newlotno'),
  ('bms_st_adjust_dtl_v', 'newbatchid', '新批次ID', 0, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newbatchno', '新批次', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newposid', '新货架ID', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newposno', '新货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:newposid,posno:newposno'),
  ('bms_st_adjust_dtl_v', 'newgoodsstatusid', '新货品状态', 0, 0, null, null),
  ('bms_st_adjust_dtl_v', 'newgoodsstatus', '新货品状态', 1, 0, null, null),
  ('bms_st_adjust_dtl_v', 'timeqty', '库存数量', 0, 0, null, null),
  ('bms_st_adjust_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'cutid', '盘点表ID', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'cutno', '盘点表编号', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'cuttypeid', '盘点类型', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'placepointname', '门店', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'credate', '业务日期', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'inputmethod', '录入方式', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'judgeflag', '过帐标志', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'oflsflag', '损溢标志', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'lotflag', '按批号', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'batchflag', '按批次', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'posflag', '按货架', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'goodsstatusflag', '按货品状态', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'goodsdtlflag', '按包装', 0, 0, null, null),
  ('bms_st_qty_cut_v', 'judgemanid', '过帐人ID', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'judgedate', '过帐日期', 1, 0, null, null),
  ('bms_st_qty_cut_v', 'memo', '备注', 0, 0, null, null),
  ('bms_st_qty_dtl_v', 'cutdtlid', '盘点细单ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'cutid', '盘点表ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'opcode', '操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,prodarea:prodarea,factoryname:factoryname'),
  ('bms_st_qty_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'prodarea', '产地', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'factoryid', '厂家ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'factoryname', '生产厂家', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'barcode', '条码', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodsdtlid', '包装ID', 0, 0, null, null),
  ('bms_st_qty_dtl_v', 'packname', '包装', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotid:lotid,lotno:lotno,proddate:proddate,invaliddate:invaliddate'),
  ('bms_st_qty_dtl_v', 'proddate', '生产日期', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'batchno', '批次', 0, 0, null, null),
  ('bms_st_qty_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_st_qty_dtl_v', 'goodsstatusid', '货品状态', 0, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodsstatus', '货品状态', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'realqty', '实盘数量', 0, 0, null, null),
  ('bms_st_qty_dtl_v', 'diffqty', '损溢数量', 1, 0, null, null),
  ('bms_st_qty_dtl_v', 'genflag', '系统生成', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'realcutid', '实盘表ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'cutid', '盘点表ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'cutno', '盘点表编号', 0, 0, 'com.callebex.resale.stio.realcut.Bms_st_qty_cut_hov', 'inputmethod:inputmethod,cutno:cutno,lotflag:lotflag,batchflag:batchflag,posflag:posflag,goodsstatusflag:goodsstatusflag,judgeflag:judgeflag,cutid:cutid'),
  ('ngpcs_st_cut_real_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'inputmethod', '录入方式', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'lotflag', '按批号', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'batchflag', '按批次', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'posflag', '按货架', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'goodsstatusflag', '按货品状态', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'judgeflag', '过帐标志', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'realcutdate', '实盘日期', 1, 0, null, null),
  ('ngpcs_st_cut_real_v', 'memo', '备注', 0, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'realcutdtlid', '实盘细单ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'realcutid', '实盘表ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodsopcode', '操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:goodsopcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit,prodarea:prodarea,factoryname:factoryname'),
  ('ngpcs_st_cut_real_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'prodarea', '产地', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'factoryid', '厂家ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'factoryname', '生产厂家', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodsdtlid', '包装ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'packname', '包装', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'packsize', '包装数量', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotid:lotid,lotno:lotno,invaliddate:invaliddate'),
  ('ngpcs_st_cut_real_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'batchno', '批次', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('ngpcs_st_cut_real_dtl_v', 'goodsstatusid', '货品状态', 0, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'goodsstatus', '货品状态', 1, 0, null, null),
  ('ngpcs_st_cut_real_dtl_v', 'realqty', '实盘数量', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'realcutid', '实盘表ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'cutid', '盘点表ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'storagename', '保管帐', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'placepointname', '门店', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'credate', '业务日期', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'realcutdate', '实盘日期', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'typeid', '来源', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'usestatus', '状态', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'confirmmanid', '确定人ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'confirmman', '确定人', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'confirmdate', '确定日期', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'judgeflag', '过帐标志', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'oflsflag', '损溢标志', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_v', 'memo', '备注', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'realcutdtlid', '实盘细单ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'realcutid', '实盘表ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'cutid', '盘点表ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'cutdtlid', '盘点细单ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'goodsid', '货品ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'opcode', '操作码', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'lotid', '批号ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'lotno', '批号', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'posid', '货架ID', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'posno', '货架', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'realqty', '实盘数量', 0, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'invalidflag', '作废标志', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'invalidmanid', '作废人ID', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'invalidmanname', '作废人', 1, 0, null, null),
  ('ngpcs_st_cut_tmp_real_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_io_doc_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('bms_st_io_doc_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_io_doc_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_io_doc_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_st_io_doc_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_io_doc_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_io_doc_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_io_doc_v', 'comefrom', '来源', 1, 0, null, null),
  ('bms_st_io_doc_v', 'inoutflag', '出入库', 1, 0, null, null),
  ('bms_st_io_doc_v', 'sourceid', '来源单据', 1, 0, null, null),
  ('bms_st_io_doc_v', 'inqty', '入库数量', 1, 0, null, null),
  ('bms_st_io_doc_v', 'credate', '业务日期', 1, 0, null, null),
  ('bms_st_io_doc_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_st_io_doc_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_st_io_doc_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'iodtlid', '细单ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'goodsdtlid', '包装ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'packname', '包装', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'packsize', '包装数量', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'lotno', '批号', 0, 0, null, null),
  ('bms_st_io_dtl_v', 'proddate', '生产日期', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_io_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_st_io_dtl_v', 'goodsstatusid', '货品状态', 0, 0, null, null),
  ('bms_st_io_dtl_v', 'dtlgoodsqty', '数量', 0, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'opcode', '操作码', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'comefrom', '来源', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'inoutflag', '出入库', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'sourceid', '来源单据', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'trdtlid', '配送细单', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'outqty', '出库数量', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'credate', '业务日期', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_st_io_doc_tmp_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'iodtlid', '细单ID', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'inoutid', '出入库单ID', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'goodsdtlid', '包装ID', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'lotno', '批号', 0, 0, 'com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov', 'lotid:lotid,lotno:lotno'),
  ('bms_st_io_dtl_tmp_v', 'batchid', '批次ID', 0, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_st_io_dtl_tmp_v', 'goodsstatusid', '货品状态', 0, 0, null, null),
  ('bms_st_io_dtl_tmp_v', 'dtlgoodsqty', '数量', 0, 0, null, null),
  ('bms_pres_in_doc_v', 'presinid', '赠品入库单ID', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'placepointname', '门店', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'entryid', '独立单元ID', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'entryname', '独立单元', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'credate', '业务日期', 0, 0, null, null),
  ('bms_pres_in_doc_v', 'comefrom', '来源', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'policytype', '单据类型', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'usestatus', '状态', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'printflag', '打印标志', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'inputmanid', '录入人ID', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'inputmanname', '录入人', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'confirmmanid', '确定人ID', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'confirmname', '确定人', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'confirmdate', '确定日期', 1, 0, null, null),
  ('bms_pres_in_doc_v', 'memo', '备注', 0, 0, null, null),
  ('bms_pres_in_dtl_v', 'presindtlid', '细单ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'presinid', '赠品入库单ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'storagename', '保管帐', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'stopcode', '保管帐操作码', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'opcode', '操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov', 'goodsid:goodsid,opcode:opcode,goodsname:goodsname,goodstype:goodstype,goodsunit:goodsunit'),
  ('bms_pres_in_dtl_v', 'goodsname', '品名', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodstype', '规格', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsunit', '单位', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsuseunit', '使用单位', 0, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsuseqty', '使用单位数量', 0, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsqty', '数量', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'lotid', '批号ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'lotno', '批号', 0, 0, null, null),
  ('bms_pres_in_dtl_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'batchid', '批次ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'batchno', '批次', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'posid', '货架ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'posno', '货架', 0, 0, 'com.callebex.pubsrv.hov.bms_storer_pos_hov.Bms_storer_pos_hov', 'posid:posid,posno:posno'),
  ('bms_pres_in_dtl_v', 'sthouseid', '库房ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'goodsstatusid', '货品状态', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'invalidflag', '作废标志', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'invalidmanid', '作废人ID', 1, 0, null, null),
  ('bms_pres_in_dtl_v', 'invalidname', '作废人', 1, 0, null, null);
update np_coldef set initvalue = '0'
 where tablename = 'bms_st_qty_cut_v' and colname in ('cuttypeid', 'judgeflag', 'oflsflag');
update np_coldef set initvalue = '1' where tablename = 'ngpcs_st_cut_tmp_real_v' and colname in ('typeid', 'usestatus');

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.stio.ls.Bms_ls_master', '确定', 1),
  ('com.callebex.resale.stio.ls.Bms_ls_master', '作废', 2),
  ('com.callebex.resale.stio.ls.Bms_ls_master', '送审', 3),
  ('com.callebex.resale.stio.incheck.InCheck_master', 'sure', 1),
  ('com.callebex.resale.stio.outcheck.OutCheck_master', 'sure', 1);

-- the movement of seeded stock that no seeded stock document stands for (opening stock of the
-- other sections' goods), so that 重算库存 rebuilds the stock as seeded
insert into bms_st_io_doc (inoutid, storageid, goodsid, comefrom, inoutflag, sourcetable, sourceid, inqty, outqty,
  credate, inputmanid, keepmanid, keepdate, usestatus)
select 7000 + n, storageid, goodsid, 5, case when diff < 0 then 0 else 1 end, 5, null, greatest(diff, 0),
       greatest(-diff, 0), date '2026-11-01', 1001, 1001, date '2026-11-01', 2
  from (select q.*, row_number() over (order by q.storageid, q.goodsid, q.goodsdtlid, q.lotid, q.batchid, q.posid,
               q.goodsstatusid) n,
               q.goodsqty - nvl((select sum(case when d.inoutflag = 1 then t.goodsqty else -t.goodsqty end)
                 from bms_st_io_doc d join bms_st_io_dtl t on t.inoutid = d.inoutid
                where d.usestatus = 2 and d.storageid = q.storageid and d.goodsid = q.goodsid
                  and nvl(t.goodsdtlid,-1) = nvl(q.goodsdtlid,-1) and nvl(t.lotid,-1) = nvl(q.lotid,-1)
                  and nvl(t.batchid,-1) = nvl(q.batchid,-1) and nvl(t.posid,-1) = nvl(q.posid,-1)
                  and nvl(t.goodsstatusid,-1) = nvl(q.goodsstatusid,-1)), 0) diff
          from bms_st_qty_lst q) stock
 where diff <> 0;
insert into bms_st_io_dtl (iodtlid, inoutid, goodsdtlid, lotid, batchid, posid, goodsstatusid, goodsqty)
select d.inoutid, d.inoutid, q.goodsdtlid, q.lotid, q.batchid, q.posid, q.goodsstatusid, d.inqty + d.outqty
  from bms_st_io_doc d
  join (select q.*, row_number() over (order by q.storageid, q.goodsid, q.goodsdtlid, q.lotid, q.batchid, q.posid,
               q.goodsstatusid) n from bms_st_qty_lst q) q on d.inoutid = 7000 + q.n
 where d.inoutid between 7001 and 7999;

-- Reports part two
-- the request lines' split flag, and the store that issued each member's card
insert into sys_ddl (sysid, keyword) values (13001, 'GPCS_REQSPLITFLAG_DTL');
insert into sys_ddl_dtl (sysid, ddlid, ddlname) values (13001, 0, '未拆分'), (13001, 1, '已拆分');

update gpcs_insider set placepointid = 1 where placepointid is null;

-- head office's data: the store's requests, price changes (one of every store's retail price 20 days
-- ago, one of the store's 200 days ago), a return to the distribution centre and a transfer
insert into ngpcs_reqsupply_dtl (reqdtlid, reqno, placepointid, goodsid, reqqty, accqty, reqsplitflag, credate, memo) values
  (13001, 'QH13001', 1, 1, 50, 50, 0, date '2026-10-08', null),
  (13002, 'QH13001', 1, 3, 40, 30, 1, date '2026-10-08', '配送中心缺货10包'),
  (13003, 'QH13002', 1, 5, 20, null, 0, date '2026-11-25', null);

insert into ngpcs_pralter_dtl (pralterdtlid, pralterno, placepointid, goodsid, priceid, oldprice, newprice, executedate, memo) values
  (13001, 'TJ13001', 0, 1, 2, 12, 12.5, trunc(sysdate) - 20, '全局调价'),
  (13002, 'TJ13002', 1, 5, 2, 17.8, 18.5, trunc(sysdate) - 200, '门店调价');

insert into ngpcs_placereturn_dtl (returndtlid, returnno, placepointid, goodsid, lotid, goodsqty, credate, reason) values
  (13001, 'TH13001', 1, 3, 4, 5, date '2026-11-05', '近效期退回');

insert into ngpcs_balize_dtl (balizedtlid, balizeno, placepointid, toplacename, goodsid, lotid, goodsqty, credate) values
  (13001, 'DB13001', 1, '城东门店', 2, 3, 10, date '2026-11-12');

-- paid sales (history) of the 25th five months ago, on the late shift, cashier 1003: the member's
-- ticket with 板蓝根颗粒 under the promotion 板蓝根九折 (rule 1, 15.00 less 1.50), a gift 赠品纸巾 and
-- two 复方甘草片 of the 保健品专柜 shoppe; a customer's return of one 维生素C片
insert into gresa_sa_doc (rsaid, credate, placepointid, cashierid, insiderid, realmoney, receivalmoney, dtl_lines,
  usestatus, useday, rsatype, rsaclass, thisintegral, against_money)
select rsaid, useday + 0.6, 1, 1003, insiderid, realmoney, realmoney, lines, 1, useday, rsatype, 2, points, 0
  from (values (13001, 1, 29.5, 3, 1, 29), (13002, null, -6.8, 1, 2, 0)) t(rsaid, insiderid, realmoney, lines, rsatype, points),
       (select add_months(date_trunc('MONTH', sysdate), -5) + 24 useday);

insert into gresa_sa_dtl (rsadtlid, rsaid, counterid, clerkerid, goodsid, goodsqty, goodsunit, total_line, realmoney,
  storageid, priceid, useprice, presentflag, placepointid, posid, lotid, goodsdtlid, resaprice, unitprice, marketmoney,
  goodsstatusid, shoppeflag) values
  (13001, 13001, 1, 1002, 3, 1, '包', 15, 13.5, 1, 2, 13.5, 0, 1, 1, 4, 3, 15, 13.5, 1.5, 1, 0),
  (13002, 13001, 1, 1002, 11, 1, '包', 0, 0, 1, 2, 0, 1, 1, 2, 14, 11, 0, 0, 0, 1, 0),
  (13003, 13001, 2, 1003, 6, 2, '瓶', 16, 16, 1, 2, 8, 0, 1, 3, 9, 6, 8, 8, 0, 1, 1),
  (13004, 13002, 1, 1002, 2, -1, '瓶', -6.8, -6.8, 1, 2, 6.8, 0, 1, 1, 3, 2, 6.8, 6.8, 0, 1, 0);

insert into gresa_sa_lst (rsalstid, rsaid, gathertype, recmoney, realmoney, changemoney) values
  (13001, 13001, 1, 29.5, 29.5, 0), (13002, 13002, 1, -6.8, -6.8, 0);

insert into gresa_sa_prom (rsaid, comefrom, sourceid, prommoney, presentid, presentqty, addmoney) values
  (13001, '7', 1, 1.5, null, null, null);

-- column titles of the report views of part two and of 销售明细 (every such column of these views without
-- a title yet, read-only)
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols)
select lower(c.table_name), lower(c.column_name), t.title, 1, 0, null, null
  from information_schema.columns c
  join (values ('PLACEPOINTID', '门店ID'), ('STORAGEID', '保管帐ID'), ('GOODSID', '货品ID'), ('OPCODE', '操作码'),
               ('GOODSNAME', '品名'), ('GOODSTYPE', '规格'), ('GOODSUNIT', '单位'), ('PRODAREA', '产地'),
               ('FACTORYNAME', '生产厂家'), ('GOODSNO', '货品编号'), ('CURRENCYNAME', '通用名'), ('BARCODE', '条码'),
               ('APPROVEDOCNO', '批准文号'), ('USESTATUS', '状态'), ('PRICEID', '价格ID'), ('PRICENAME', '价格类型'),
               ('PRICE', '价格'), ('LOTNO', '批号'), ('PRODDATE', '生产日期'), ('INVALIDDATE', '有效期至'),
               ('POSNO', '货架'), ('GOODSSTATUS', '货品状态'), ('GOODSQTY', '数量'), ('INOUTID', '出入库单ID'),
               ('ACCDATE', '到货日期'), ('RESAMONEY', '零售金额'), ('KEEPMANNAME', '保管员'), ('REQDTLID', '请货细单ID'),
               ('REQNO', '请货单号'), ('CREDATE', '日期'), ('REQQTY', '请货数量'), ('ACCQTY', '到货数量'),
               ('REQSPLITFLAG', '拆分'), ('MEMO', '备注'), ('PRALTERDTLID', '调价细单ID'), ('PRALTERNO', '调价单号'),
               ('EXECUTEDATE', '执行日期'), ('OLDPRICE', '原价'), ('NEWPRICE', '新价'), ('ALTERMONEY', '调价幅度'),
               ('RETURNDTLID', '退货细单ID'), ('RETURNNO', '退货单号'), ('REASON', '退货原因'),
               ('BALIZEDTLID', '调拨细单ID'), ('BALIZENO', '调拨单号'), ('TOPLACENAME', '调入门店'),
               ('USEDAY', '逻辑日'), ('RPTYEAR', '年'), ('RPTMONTH', '月'), ('RSAID', '零售单ID'),
               ('RSADTLID', '零售细单ID'), ('RSACLASS', '班次ID'), ('CLASSNAME', '班次'), ('CASHIERID', '收款员ID'),
               ('CASHIERNAME', '收款员'), ('CLERKERID', '营业员ID'), ('CLERKERNAME', '营业员'),
               ('COUNTERID', '柜组ID'), ('COUNTERNAME', '柜组'), ('PRESENTFLAG', '赠品类型'),
               ('RESAPRICE', '零售价'), ('UNITPRICE', '成交价'), ('REALMONEY', '实收金额'), ('FAVOURMONEY', '优惠金额'),
               ('SA_LINES', '客单数'), ('SAMONEY', '销售额'), ('SAAVGMONEY', '客单额'), ('SHOPPEID', '专柜ID'),
               ('SHOPPENAME', '专柜'), ('PROMSALESID', '促销单ID'), ('PROMSALESNAME', '促销名称'),
               ('BEGINDATE', '开始时间'), ('ENDDATE', '结束时间'), ('CUSTOMRANG', '顾客范围'), ('PROMTYPE', '促销方式'),
               ('PRESENTNAME', '赠品/换购品'), ('RULEVALUE', '规则值'), ('PROMMONEY', '促销金额'),
               ('PRESENTQTY', '赠品数量'), ('TRADEINMONEY', '换购加价'), ('INSIDERID', '会员ID'),
               ('INSIDERCARDNO', '会员卡号'), ('INSIDERNAME', '会员'), ('CARDTYPENAME', '卡类型'), ('IDCARD', '身份证号'),
               ('MOBILE', '手机'), ('MAILADDRESS', '地址'), ('INTEGRAL', '当前积分'), ('ADDINTEGRAL', '累计积分'),
               ('ADDMONEY', '累计消费'), ('LASTDAY', '最近消费日'), ('SARANK', '消费排名'),
               ('SALEINTEGRAL', '消费积分'), ('THISINTEGRAL', '本单积分'), ('AGAINST_MONEY', '积分抵现'),
               ('AGEBAND', '年龄段'), ('INSIDERNUM', '会员数'), ('POSID', '货架ID'), ('OTCFLAG', '处方类别'),
               ('VARIETYNAME', '品类'), ('SECURITYFLAG', '医保类别'), ('MEDICINEFLAG', '药品类别'),
               ('COSTMONEY', '成本额'), ('GPMONEY', '毛利额')) t(colname, title)
    on t.colname = c.column_name
 where c.table_name in ('PUB_GOODS_V', 'NGPCS_P_PRICE_V', 'NGPCS_P_STQTY_DTL_V', 'NGPCS_P_PLACEACCDTL_V',
                        'NGPCS_P_PLACEACC_RESENT_V', 'NGPCS_P_REQSUPPLYDTL_V', 'NGPCS_P_PRALTERDTL_V',
                        'NGPCS_P_PRALTER_RECENT_V', 'NGPCS_P_PLACERETURNDTL_V', 'NGPCS_P_BALIZEDTL_V',
                        'NGPCS_P_SA_RECENT_V', 'NGPCS_P_SA_FAVOURED_V', 'NGPCS_P_SAPRESENT_V', 'NGPCS_P_SABACK_V',
                        'NGPCS_DAY_P_V', 'NGPCS_DAY_P_CASHIER_V', 'NGPCS_DAY_P_CLERKER_V', 'NGPCS_DAY_P_COUNTER_V',
                        'NGPCS_DAY_P_CLASS_V', 'NGPCS_MONTH_P_CASHIER_V', 'NGPCS_MONTH_P_CLERKER_V',
                        'NGPCS_MONTH_P_COUNTER_V', 'NGPCS_MONTH_P_CLASS_V', 'NGPCS_P_SHOPPE_SA_V',
                        'NGPCS_DAY_P_SHOPPE_V', 'NGPCS_MONTH_P_SHOPPE_V', 'NGPCS_P_SHOPPE_GOODS_V',
                        'NGPCS_P_PROM_CURRENT_V', 'NGPCS_P_PROM_RECENT_V', 'NGPCS_P_PROM_SA_V', 'GPCS_INSIDER_V',
                        'NGPCS_P_INSIDER_SA_V', 'GPCS_INSIDER_INTEGRAL_V', 'GPCS_INSIDER_PRIMIUM_V',
                        'NGPCS_P_INSIDER_AGE_V', 'NGPCS_P_SA_V')
   and not exists (select 1 from np_coldef d where d.tablename = lower(c.table_name) and d.colname = lower(c.column_name));

-- Stock queries and GSP records: the acceptance of the seeded purchase's lines, and the
-- acceptance screens' dictionary; goods 11 (a gift) is no drug to maintain; the stock query's own
-- column list has no goods kind
update bms_su_dtl set certifiedflag = 0, checkconclusion = 1, refuseflag = 0 where sudocid = 1;
insert into resa_gsp_quality_check (sudocdtlid, checkmanid, facequality) values (1, 1004, 1);
update pub_goods set medicinetype = 32 where goodsid = 11;
update np_coldef set hide = 1 where tablename = 'bms_st_qty_lst_v' and colname = 'medicinetype';

insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('resa_gsp_quality_check_v', 'sudocdtlid', '进货细单ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'sudocid', '进货单ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'credate', '进货日期', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'supplyid', '供应商ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'supplyname', '供应商', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'storageid', '保管帐ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'placepointid', '门店ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodsid', '货品ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'opcode', '操作码', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodsname', '品名', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodstype', '规格', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodsunit', '单位', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'prodarea', '产地', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'lotid', '批号ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'lotno', '批号', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'proddate', '生产日期', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'invaliddate', '有效期至', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodsqty', '数量', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'goodsstatusid', '货品状态', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'refuseflag', '是否拒收', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'checkmanid', '验收员ID', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'checkmanname', '验收员', 1, 0, null, null),
  ('resa_gsp_quality_check_v', 'certifiedflag', '合格证', 0, 0, null, null),
  ('resa_gsp_quality_check_v', 'checkconclusion', '验收结论', 0, 0, null, null),
  ('resa_gsp_quality_check_v', 'facequality', '外观质量', 0, 0, null, null),
  ('resa_gsp_quality_check_v', 'checkmanopcode', '验收员操作码', 0, 0, 'com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov', 'employeeid:checkmanid,opcode:checkmanopcode,employeename:checkmanname');

-- POS devices and offline sale
-- the customer display's commands (DefaultCusDisDelegate) and the print styles of the customer
-- display and the money box (KpPrintSetupDialog)
insert into ngpcs_iodevice_control (ctlid, deviceid, command, controlchar) values
  (10000, 2, '初始化', '27,64'), (10001, 2, '单价灯亮', '27,115,49'), (10002, 2, '应收灯亮', '27,115,50'),
  (10003, 2, '实收灯亮', '27,115,51'), (10004, 2, '找零灯亮', '27,115,52'), (10005, 2, '灯全暗', '27,115,48'),
  (10006, 2, '传输数据开始', '27,81,65'), (10007, 2, '传输数据结束', '13');

insert into ngpcs_printstyle (styleid, stylename, styletype) values
  (10000, '8位客显', 2), (10001, '钱箱', 3);

-- the lines of an offline sale as its edit (修改零售脱机数据) shows them
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('gresa_sa_dtl', 'rsadtlid', '细单ID', 0, 0, null, null),
  ('gresa_sa_dtl', 'goodsid', '货品ID', 1, 0, null, null),
  ('gresa_sa_dtl', 'goodsqty', '数量', 0, 0, null, null),
  ('gresa_sa_dtl', 'goodsunit', '单位', 1, 0, null, null),
  ('gresa_sa_dtl', 'total_line', '金额', 1, 0, null, null),
  ('gresa_sa_dtl', 'realmoney', '实收金额', 1, 0, null, null),
  ('gresa_sa_dtl', 'posid', '货架ID', 0, 0, null, null),
  ('gresa_sa_dtl', 'lotid', '批号ID', 0, 0, null, null);

-- titles of the print style and device screens (打印样式定义, 打印机定义)
insert into np_coldef (tablename, colname, title, readonly, hide, hovclass, hovcols) values
  ('ngpcs_printstyle', 'styleid', '样式ID', 1, 0, null, null),
  ('ngpcs_printstyle', 'stylename', '样式名称', 0, 0, null, null),
  ('ngpcs_printstyle', 'styletype', '样式类型', 0, 0, null, null),
  ('ngpcs_iodevice', 'deviceid', '设备ID', 1, 0, null, null),
  ('ngpcs_iodevice', 'devicename', '设备名称', 0, 0, null, null),
  ('ngpcs_iodevice', 'devicetype', '设备类型', 0, 0, null, null),
  ('ngpcs_iodevice_control', 'ctlid', '命令ID', 1, 0, null, null),
  ('ngpcs_iodevice_control', 'deviceid', '设备ID', 1, 0, null, null),
  ('ngpcs_iodevice_control', 'command', '命令', 0, 0, null, null),
  ('ngpcs_iodevice_control', 'controlchar', '控制字符', 0, 0, null, null);
