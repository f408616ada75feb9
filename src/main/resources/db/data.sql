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
update gpcs_placepoint set retailcenterid = 1, ebao_gathertype = 20, ebao_prefix = '亿保', tk_gathertype = 21
 where placepointid = 1;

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
  (1, 2, 18.5), (2, 2, 12), (3, 2, 15), (4, 2, 9.8), (5, 2, 22), (6, 2, 8.5), (7, 2, 26), (8, 2, 32), (9, 2, 0.2),
  (10, 2, 0.3), (11, 2, 0);

insert into ngpcs_all_price (placepointid, goodsid, priceid, price)
select 1, goodsid, priceid, price from pub_goods_price;
insert into ngpcs_all_price (placepointid, goodsid, priceid, price) values
  (1, 1, 3, 16), (1, 2, 3, 10), (1, 3, 3, 12), (1, 4, 3, 8), (1, 5, 3, 18), (1, 6, 3, 7), (1, 7, 3, 22), (1, 8, 3, 28),
  (1, 1, 4, 17), (1, 3, 4, 14);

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

-- Stock queries and GSP records (issue 8)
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
  (1, 1, 1, 1, 1, '正常'), (2, 1, 2, 3, 1, '正常'), (3, 2, 2, 8, 1, null), (4, 2, 2, 9, 2, null);

insert into gsp_bad_reaction_resa (reportid, reportcompany, reportdeptid, entryid, goodsid, lotid, useresult, samebad,
  badanalyse1, badanalyse2, badanalyse3, badanalyse4, badanalyse5, inputmanid) values
  (1, '中心门店', 1, 1, 1, 2, 2, 0, 1, 1, 1, 2, 0, 1004);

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

insert into np_button (classname, command, seqno) values
  ('com.callebex.resale.gsp.conserve.Conserve_ste', '生成重点品种养护', 1),
  ('com.callebex.resale.gsp.conserve.Conserve_ste', 'PhysicConserve_ste.PHYSIC_CONFIRM_ACTION', 2),
  ('com.callebex.resale.gsp.goodslist.Resale_gspgoodslist_master', '确认陈列', 1);

-- Retail back office (issue 11): the screen dictionary of the back-office screens, their own buttons, and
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
