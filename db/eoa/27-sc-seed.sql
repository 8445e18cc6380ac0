-- The company whose departments and people the sync center (027_sc) pulls from ECSS: its
-- enterprise code (c_ec_code) is the ecCode of the change notices on RabbitMQ.
INSERT INTO t_company (n_id, c_code, c_name, c_name_short_pinyin, c_name_full_pinyin, n_status, c_corp_id, c_corp_secret, n_create_time, n_modify_time, c_ec_code, c_ec_company_name)
VALUES (27, 'ecss', 'ECSS synced', 'ecss', 'ecss', 1, 'corp-27', 'corp-secret-27', 1700000000000, 1700000000000, 'ecss-27', 'ECSS synced');
