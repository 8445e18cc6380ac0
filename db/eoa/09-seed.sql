-- The plainest rows that the code has no way to create, so that a new installation can be used.
--
-- First login to the admin console (009_admin, POST /admin/public/login):
--   login name: admin      password: admin123
-- t_admin.c_password holds DigestUtil.MD5Digest(password, MD5.SALT), which is the lower-case hex
-- MD5 of the UTF-8 bytes of password + salt; with MD5.SALT=eoa (009's system.properties):
--   MD5("admin123" + "eoa") = 3b7898f9d381d22e6bdf76a97cd5c525
-- The admin has n_admin_flag 1 (company administrator: every menu of the company). Employees,
-- departments, further admins, roles and apps are then created in the console; employees get
-- their first password from the console too (EMPLOYEE_ACCOUNT_INIT_PASSWORD_*).
-- The open API (024_open) takes this company's corpId/corpSecret: corp-1 / corp-secret-1.

-- The company (no code creates companies); n_status 1 = enabled (checked by the open API).
INSERT INTO t_company (n_id, c_code, c_name, c_name_short_pinyin, c_name_full_pinyin, n_status, c_corp_id, c_corp_secret, n_create_time, n_modify_time)
VALUES (1, 'eoa', 'EOA', 'eoa', 'eoa', 1, 'corp-1', 'corp-secret-1', 1700000000000, 1700000000000);

-- Its file-server account (read by the console's company page and the file links; no code writes it).
INSERT INTO t_company_fileserver (n_id, n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time)
VALUES (1, 1, 'eoa', 'eoa-file-secret', 'http://127.0.0.1:8090', 'default', 0, 1700000000000);

-- Its first admin.
INSERT INTO t_admin (n_id, n_company_id, c_login_name, c_name, c_password, n_admin_flag, n_status, n_create_time, n_modify_time)
VALUES (1, 1, 'admin', 'Administrator', '3b7898f9d381d22e6bdf76a97cd5c525', 1, 1, 1700000000000, 1700000000000);

-- Admin-console menu tree (two levels, n_parent_id 0 = top level; c_url = the console API path of
-- the page) and the company's copy of it. Only read by the code.
INSERT INTO t_menu (n_id, n_parent_id, c_name, c_icon_url, c_url, n_sort, n_status, n_create_time) VALUES
(1, 0, '组织架构', NULL, NULL, 1, 1, 1700000000000),
(101, 1, '部门管理', NULL, '/admin/dept', 1, 1, 1700000000000),
(102, 1, '员工管理', NULL, '/admin/employee', 2, 1, 1700000000000),
(103, 1, '离职员工', NULL, '/admin/leave/employee', 3, 1, 1700000000000),
(104, 1, '职务管理', NULL, '/admin/job', 4, 1, 1700000000000),
(105, 1, '工作组', NULL, '/admin/workGroup', 5, 1, 1700000000000),
(106, 1, '隐藏员工', NULL, '/admin/hidden', 6, 1, 1700000000000),
(107, 1, '通讯录字段', NULL, '/admin/contactField', 7, 1, 1700000000000),
(2, 0, '权限管理', NULL, NULL, 2, 1, 1700000000000),
(201, 2, '管控范围', NULL, '/admin/employeeControl', 1, 1, 1700000000000),
(202, 2, '职级权限', NULL, '/admin/auth', 2, 1, 1700000000000),
(203, 2, '管理员', NULL, '/admin/sysuser', 3, 1, 1700000000000),
(204, 2, '菜单角色', NULL, '/admin/sysrole', 4, 1, 1700000000000),
(205, 2, '应用角色', NULL, '/admin/application/roles', 5, 1, 1700000000000),
(3, 0, '应用管理', NULL, NULL, 3, 1, 1700000000000),
(301, 3, '应用', NULL, '/admin/apps', 1, 1, 1700000000000),
(302, 3, '应用权限', NULL, '/admin/apps/roles', 2, 1, 1700000000000),
(4, 0, '企业设置', NULL, NULL, 4, 1, 1700000000000),
(401, 4, '企业信息', NULL, '/admin/company', 1, 1, 1700000000000),
(402, 4, '节假日', NULL, '/admin/holiday', 2, 1, 1700000000000),
(403, 4, '企业互通', NULL, '/admin/interflow', 3, 1, 1700000000000),
(404, 4, '互通动态设置', NULL, '/admin/company/interflow/moments', 4, 1, 1700000000000);

INSERT INTO t_company_menu (n_company_id, n_menu_id, n_sort, n_create_time)
SELECT 1, n_id, n_parent_id * 100 + n_sort, 1700000000000 FROM t_menu;

-- Contact-field dictionary (keys are employee properties; n_fixed_flag 1 = always shown).
INSERT INTO t_contact_field_dict (n_id, c_key, c_value, n_sort, c_type, n_delete_flag, n_fixed_flag) VALUES
(1, 'name', '姓名', 1, NULL, 0, 1),
(2, 'avatarUrl', '头像', 2, NULL, 0, 1),
(3, 'mobilePhone', '手机', 3, NULL, 0, 1),
(4, 'jobName', '职务', 4, NULL, 0, 0),
(5, 'email', '邮箱', 5, NULL, 0, 0),
(6, 'landLine', '座机', 6, NULL, 0, 0),
(7, 'shortNumber', '短号', 7, NULL, 0, 0),
(8, 'extendedPhone', '分机', 8, NULL, 0, 0),
(9, 'officeLocation', '办公地点', 9, NULL, 0, 0),
(10, 'jobNumber', '工号', 10, NULL, 0, 0),
(11, 'techTitle', '职称', 11, NULL, 0, 0),
(12, 'fax', '传真', 12, NULL, 0, 0);

-- Approval form widgets (the form designer lists those with n_status 1; n_id = n_type = the
-- widget codes of approve.ApproveConstants: 4 radio, 5 multi-select, 6 date, 7 date range,
-- 8 picture, 9 description, 10 attachment; 3, 4, 5, 6, 7 and 11 may be flow conditions).
INSERT INTO t_approve_widget (n_id, n_type, n_sort, c_name, c_name_en, c_title, n_title_limit, c_tip, n_tip_limit, n_validate_flag, n_print_flag, n_status, n_delete_flag, n_create_time, n_cur_version, n_pre_version) VALUES
(1, 1, 1, '单行输入框', 'text', '单行输入框', 20, '请输入', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(2, 2, 2, '多行输入框', 'textarea', '多行输入框', 20, '请输入', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(3, 3, 3, '数字输入框', 'number', '数字输入框', 20, '请输入', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(4, 4, 4, '单选框', 'radio', '单选框', 20, '请选择', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(5, 5, 5, '多选框', 'checkbox', '多选框', 20, '请选择', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(6, 6, 6, '日期', 'date', '日期', 20, '请选择', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(7, 7, 7, '日期区间', 'daterange', '日期区间', 20, '请选择', 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(8, 8, 8, '图片', 'picture', '图片', 20, NULL, 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(9, 9, 9, '说明文字', 'desc', '说明文字', 20, NULL, 500, 0, 1, 1, 0, 1700000000000, 1, 0),
(10, 10, 10, '附件', 'attachment', '附件', 20, NULL, 50, 0, 1, 1, 0, 1700000000000, 1, 0),
(11, 11, 11, '金额', 'money', '金额', 20, '请输入', 50, 0, 1, 1, 0, 1700000000000, 1, 0);
