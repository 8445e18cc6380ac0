-- Group chats (business function 7, read by 008's GroupFilter and the console login) are on for
-- company 1; no code switches a business function on (a missing row is created switched off).
INSERT INTO t_bussiness_functions (n_dict_id, n_status, n_create_time, n_company_id)
VALUES (7, 1, 1700000000000, 1);
