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

-- Price labels and background tasks (issue 14)
merge into ngpcs_all_price key (goodsid, placepointid, priceid) values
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

-- the goods' approval numbers and eBao categories, and the goods changed since the last eBao upload
-- (usestatus is sent to eBao as the operation)
update pub_goods set approvedocno = '国药准字H' || (13020000 + goodsid), ebao_category = mod(goodsid, 3) + 1;

insert into zx_pubgoods_status (goodsid, usestatus) values
  (1, 1), (2, 1), (3, 1), (4, 2), (5, 2), (6, 1);

insert into gpcs_placecenter (placecenterid, placecenteropcode, placecenterno, placecentername, placelevel, usestatus) values
  (1, 'ZBPS', '01', '总部配送中心', 1, 1), (2, 'QYPS', '02', '区域配送中心', 2, 1);

insert into gpcs_placecenter_to_point (placecenterid, placepointid) values
  (1, 1), (2, 1);
-- POS sale (issue 9): the store's POS settings, payment kinds, POS goods with prices, lots and stock
-- (an ephedrine goods, a prescription goods, herbs for a formula, a gift goods), a member, a
-- stored-value card, promotions of each kind the POS applies, a combination, a formula.
update gpcs_placepoint set retailcenterid = 1, ebao_gathertype = 20, ebao_prefix = '亿保', tk_gathertype = 21,
  recipeflag = 1, recipehospital = '市第一人民医院', recipedoctor = '李医生' where placepointid = 1;

update sys_ddl_dtl set ddlname = '积分冲抵' where sysid = 5 and ddlid = 99;
insert into sys_ddl_dtl (sysid, ddlid, ddlname) values (5, 20, '亿保医卡通'), (5, 21, '泰康');

insert into ngpcs_specialauth_emp (seqid, employeeid, specialauthid, usestatus) values
  (5, 1001, 5, 1), (6, 1001, 6, 1), (7, 1001, 7, 1), (8, 1001, 8, 1), (9, 1001, 9, 1);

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
  (1, '止咳组合', 'ZKZH', '复方甘草片+维C', '套', 'ZKZH', 1, 18, 1, 1, 2);
insert into resa_comb_goods_dtl (dtlgoodsid, docgoodsid, goodsid, goodsqty, unitprice, permoney) values
  (1, 1, 6, 1, 8, 8), (2, 1, 2, 1, 10, 10);

insert into ypls_prescript (prescriptionid, prescriptionno, customname, placepointid, inputdate, memo) values
  (1, 'YF001', '补气方', 1, date '2025-01-02', '当归10克 黄芪15克');
insert into ypls_prescript_dtl (prescriptiondtlid, prescriptionid, goodsid, goodsqty) values (1, 1, 9, 10), (2, 1, 10, 15);

insert into ngpcs_shoppe_goods (shoppeid, shoppename, placepointid, goodsid, posid, counterid) values
  (1, '保健品专柜', 1, 6, 2, 2);
