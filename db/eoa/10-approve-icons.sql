-- Icon library of the approval apps (ApproveAppIconControl); the ids name files of the file server.
INSERT INTO t_approve_app_icon (n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time) VALUES
(1, '?fileid=approve-icon-leave&perm=1', '?fileid=approve-icon-leave-small&perm=1', NULL, NULL, 1700000000000),
(2, '?fileid=approve-icon-expense&perm=1', '?fileid=approve-icon-expense-small&perm=1', NULL, NULL, 1700000000000);
