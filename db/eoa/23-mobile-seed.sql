-- The visitor company of the mobile app (023_mobile, EOA_VISITOR_COMPANY_ID=2): GET /api/v1/login/code
-- hands out its accounts in turn. No code creates companies; its employees are created like any other.
INSERT INTO t_company (n_id, c_code, c_name, c_name_short_pinyin, c_name_full_pinyin, n_status, c_corp_id, c_corp_secret, n_create_time, n_modify_time)
VALUES (2, 'visitor', 'Visitors', 'visitors', 'visitors', 1, 'corp-2', 'corp-secret-2', 1700000000000, 1700000000000);
INSERT INTO t_company_fileserver (n_id, n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time)
VALUES (2, 2, 'visitor', 'visitor-file-secret', 'http://127.0.0.1:8090', 'default', 0, 1700000000000);
