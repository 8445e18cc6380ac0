-- Tables of database `eoa`, derived from the Mango DAOs' SQL and @Results (column prefixes: n_ numbers, c_ text).
-- Loaded by scripts/services.sh into a fresh database; ids are AUTO_INCREMENT (harmless where a DAO inserts n_id itself).

-- t_admin (admin.dao.AdminDao; joined by AppAuthPersonDao, IEmployeeCertDao): one admin-console account.
-- n_admin_flag 1 = company administrator (sees every company menu), 0 = user with roles (t_admin_role);
-- n_status 1 = enabled, 2 = disabled; c_password = DigestUtil.MD5Digest(password, MD5.SALT).
CREATE TABLE `t_admin` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_login_name` VARCHAR(255) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_password` VARCHAR(255) DEFAULT NULL,
  `n_admin_flag` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `c_chip_id` VARCHAR(255) DEFAULT NULL,
  `c_avatar_url` VARCHAR(1024) DEFAULT NULL,
  `c_email` VARCHAR(255) DEFAULT NULL,
  `c_mobile_phone` VARCHAR(255) DEFAULT NULL,
  `c_address` VARCHAR(255) DEFAULT NULL,
  `c_remark` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_admin_app_role (AdminAppRoleDao): app role of the admin console; n_status 1 = enabled.
CREATE TABLE `t_admin_app_role` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_default_flag` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_admin_app_role_menu (AdminAppRoleMenuDao): app role (n_role_id = t_admin_app_role.n_id) -> app (t_app_menu).
CREATE TABLE `t_admin_app_role_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_role_id` BIGINT DEFAULT NULL,
  `n_menu_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_admin_app_role_rel (AdminAppRoleRelDao): admin -> app role.
CREATE TABLE `t_admin_app_role_rel` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_admin_id` BIGINT DEFAULT NULL,
  `n_admin_app_role_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_admin_cert (IAdminCertService; AdminDao.delCert): security card bound to an admin; c_public_key checks the login signature.
CREATE TABLE `t_admin_cert` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_admin_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_chip_id` VARCHAR(255) DEFAULT NULL,
  `c_cert_sn` VARCHAR(255) DEFAULT NULL,
  `n_cert_type` INT DEFAULT 0,
  `n_ca_alg` INT DEFAULT 0,
  `c_public_key` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_admin_role (AdminRoleDao): admin (n_account_id = t_admin.n_id) -> menu role (t_role).
CREATE TABLE `t_admin_role` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_role_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_admin_word_shortcut` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_menu_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_angle_count` (
  `n_angle_count` INT DEFAULT 0,
  `n_time_stamp` BIGINT DEFAULT NULL,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_version` VARCHAR(255) DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_auth_person` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_app_user` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_company_menu` (
  `n_menu_id` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_operator_time` BIGINT DEFAULT NULL,
  `c_revised_name` VARCHAR(255) DEFAULT NULL,
  `c_revised_icon` VARCHAR(1024) DEFAULT NULL,
  `c_revised_small_icon` VARCHAR(1024) DEFAULT NULL,
  `n_revised_sort` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_icon` VARCHAR(1024) DEFAULT NULL,
  `c_small_icon` VARCHAR(1024) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_info` TEXT DEFAULT NULL,
  `c_sn` VARCHAR(255) DEFAULT NULL,
  `c_home_url` VARCHAR(1024) DEFAULT NULL,
  `c_admin_url` VARCHAR(1024) DEFAULT NULL,
  `c_pc_url` VARCHAR(1024) DEFAULT NULL,
  `c_app_pkg_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_client_type` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `c_application_id` VARCHAR(255) DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_notify_switch` INT DEFAULT 0,
  `c_notify_url` VARCHAR(1024) DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_role` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_info` TEXT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_default_flag` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_role_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_role_id` BIGINT DEFAULT NULL,
  `n_menu_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_version` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `c_h5_file_id` VARCHAR(255) DEFAULT NULL,
  `c_h5_version` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `c_version_note` TEXT DEFAULT NULL,
  `c_md5` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_gray_release` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_app_visible_scope` (
  `n_app_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_type_value` TEXT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_type_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_desc` TEXT DEFAULT NULL,
  `c_icon` VARCHAR(1024) DEFAULT NULL,
  `c_small_icon` VARCHAR(1024) DEFAULT NULL,
  `n_approve_flag` INT DEFAULT 0,
  `c_approve_tip` VARCHAR(255) DEFAULT NULL,
  `n_approve_tip_limit` INT DEFAULT 0,
  `n_copy_type` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_update_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_authority` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_type_value` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_sort` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_update_time` BIGINT DEFAULT NULL,
  `n_creater_id` BIGINT DEFAULT NULL,
  `c_creater_name` VARCHAR(255) DEFAULT NULL,
  `n_cur_version` BIGINT DEFAULT 0,
  `n_pre_version` BIGINT DEFAULT 0,
  `n_copy_by` BIGINT DEFAULT NULL,
  `n_error_status` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_chart` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_flow_id` BIGINT DEFAULT NULL,
  `c_chart_data` MEDIUMTEXT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_initiate` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_app_form_id` BIGINT DEFAULT NULL,
  `n_app_form_version` BIGINT DEFAULT 0,
  `n_initiator_id` BIGINT DEFAULT NULL,
  `c_initiator_name` VARCHAR(255) DEFAULT NULL,
  `c_flow_code` VARCHAR(255) DEFAULT NULL,
  `n_start_time` BIGINT DEFAULT NULL,
  `n_ing_time` BIGINT DEFAULT NULL,
  `n_end_time` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_flow_id` BIGINT DEFAULT NULL,
  `n_flow_node_id` BIGINT DEFAULT NULL,
  `n_flow_version` BIGINT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_initiator` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_flow_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_type_value` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_node` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_flow_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_virtual` INT DEFAULT 0,
  `n_node_id` BIGINT DEFAULT NULL,
  `n_prev_id` BIGINT DEFAULT NULL,
  `n_next_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_node_approve` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_flow_node_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_approver_type` INT DEFAULT 0,
  `c_approver_type_value` TEXT DEFAULT NULL,
  `n_approve_type` INT DEFAULT 0,
  `n_next_node_flag` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_node_condition` (
  `c_type_value` TEXT DEFAULT NULL,
  `n_flow_node_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_type` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_flow_record` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_initiate_id` BIGINT DEFAULT NULL,
  `n_record_type` INT DEFAULT 0,
  `n_approver_id` BIGINT DEFAULT NULL,
  `c_approver_name` VARCHAR(255) DEFAULT NULL,
  `n_approve_time` BIGINT DEFAULT NULL,
  `c_approve_content` TEXT DEFAULT NULL,
  `n_flow_node_id` BIGINT DEFAULT NULL,
  `n_end_flag` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_read_flag` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_flow_id` BIGINT DEFAULT NULL,
  `n_flow_version` BIGINT DEFAULT 0,
  `n_approve_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_form` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_form_widget_count` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_cur_version` BIGINT DEFAULT 0,
  `n_pre_version` BIGINT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_app_icon` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_big_icon_url` VARCHAR(1024) DEFAULT NULL,
  `c_small_icon_url` VARCHAR(1024) DEFAULT NULL,
  `c_big_icon` VARCHAR(1024) DEFAULT NULL,
  `c_small_icon` VARCHAR(1024) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_form_widget` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_sort` INT DEFAULT 0,
  `n_form_id` BIGINT DEFAULT NULL,
  `n_widget_id` BIGINT DEFAULT NULL,
  `c_title` VARCHAR(255) DEFAULT NULL,
  `n_title_limit` INT DEFAULT 0,
  `c_tip` VARCHAR(255) DEFAULT NULL,
  `n_tip_limit` INT DEFAULT 0,
  `c_value_limit` TEXT DEFAULT NULL,
  `n_validate_flag` INT DEFAULT 0,
  `n_print_flag` INT DEFAULT 0,
  `c_event` TEXT DEFAULT NULL,
  `c_extend_value` TEXT DEFAULT NULL,
  `c_option_value` TEXT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_form_version` BIGINT DEFAULT 0,
  `n_widget_version` BIGINT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_detail_widget_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_form_widget_value` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_initiator_id` BIGINT DEFAULT NULL,
  `n_initiate_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_approve_app_id` BIGINT DEFAULT NULL,
  `n_form_id` BIGINT DEFAULT NULL,
  `n_widget_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_value_limit` TEXT DEFAULT NULL,
  `c_widget_value` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_widget_sort` INT DEFAULT 0,
  `n_form_widget_id` BIGINT DEFAULT NULL,
  `n_detail_widget_id` BIGINT DEFAULT NULL,
  `n_detail_widget_sort` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_approve_widget` (
  `n_type` INT DEFAULT 0,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_delete_flag` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `c_name_en` VARCHAR(255) DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_title` VARCHAR(255) DEFAULT NULL,
  `n_title_limit` INT DEFAULT 0,
  `c_tip` VARCHAR(255) DEFAULT NULL,
  `n_tip_limit` INT DEFAULT 0,
  `n_validate_flag` INT DEFAULT 0,
  `n_print_flag` INT DEFAULT 0,
  `c_icon` VARCHAR(1024) DEFAULT NULL,
  `c_event` TEXT DEFAULT NULL,
  `c_extend` TEXT DEFAULT NULL,
  `c_option` TEXT DEFAULT NULL,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_cur_version` BIGINT DEFAULT 0,
  `n_pre_version` BIGINT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_business_account_follow` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_follow_account_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_business_attachment` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_file_id` VARCHAR(255) DEFAULT NULL,
  `c_file_name` VARCHAR(255) DEFAULT NULL,
  `n_file_size` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_object_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_business_document` (
  `c_title` VARCHAR(255) DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_content` TEXT DEFAULT NULL,
  `n_sender_id` BIGINT DEFAULT NULL,
  `c_sender_name` VARCHAR(255) DEFAULT NULL,
  `n_receive_id` BIGINT DEFAULT NULL,
  `c_receive_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_last_update_time` BIGINT DEFAULT NULL,
  `n_is_important` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_business_document_approve` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_doc_id` BIGINT DEFAULT NULL,
  `n_comment_id` BIGINT DEFAULT NULL,
  `c_comment_name` VARCHAR(255) DEFAULT NULL,
  `c_content` TEXT DEFAULT NULL,
  `n_receive_id` BIGINT DEFAULT NULL,
  `c_receive_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_business_work_report` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_app_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_content` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `c_coordinate` TEXT DEFAULT NULL,
  `c_at_ids` TEXT DEFAULT NULL,
  `c_at_names` TEXT DEFAULT NULL,
  `n_report_date` BIGINT DEFAULT NULL,
  `n_report_order_date` DOUBLE DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_business_work_report_approva (IWorkReportApprovaDao, missing; joined by IWorkReportDao): comments/replies on a work report (bean WorkReportApprova).
CREATE TABLE `t_business_work_report_approva` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_work_report_id` BIGINT DEFAULT NULL,
  `n_operate_account_id` BIGINT DEFAULT NULL,
  `c_operate_account_name` VARCHAR(255) DEFAULT NULL,
  `c_operate_content` TEXT DEFAULT NULL,
  `n_operate_type` INT DEFAULT 0,
  `n_operate_targe_account_id` BIGINT DEFAULT NULL,
  `c_operate_targe_account_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_business_work_report_browse (IWorkReportBrowseDao, missing).
CREATE TABLE `t_business_work_report_browse` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_work_report_id` BIGINT DEFAULT NULL,
  `n_browse_account_id` BIGINT DEFAULT NULL,
  `c_browse_account_name` VARCHAR(255) DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_bussiness_functions` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_dict_id` INT DEFAULT 0,
  `c_desc` TEXT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_cert_info` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_chip_id` VARCHAR(255) DEFAULT NULL,
  `c_cert_sn` VARCHAR(255) DEFAULT NULL,
  `n_ca_alg` INT DEFAULT 0,
  `n_cert_type` INT DEFAULT 0,
  `n_cert_state` INT DEFAULT 0,
  `c_cert` TEXT DEFAULT NULL,
  `c_public_key` TEXT DEFAULT NULL,
  `n_start_time` BIGINT DEFAULT NULL,
  `n_end_time` BIGINT DEFAULT NULL,
  `n_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_collect` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_flag` INT DEFAULT 0,
  `c_content` TEXT DEFAULT NULL,
  `c_content_md5` VARCHAR(255) DEFAULT NULL,
  `c_from` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_collected_employee_id` BIGINT DEFAULT NULL,
  `n_space_size` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_code` VARCHAR(255) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_name_short_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_name_full_pinyin` VARCHAR(255) DEFAULT NULL,
  `n_level` INT DEFAULT 0,
  `n_industry_dict_id` BIGINT DEFAULT NULL,
  `c_logo_url` VARCHAR(1024) DEFAULT NULL,
  `c_contact_name` VARCHAR(255) DEFAULT NULL,
  `c_tel_phone` VARCHAR(255) DEFAULT NULL,
  `c_mobile_phone` VARCHAR(255) DEFAULT NULL,
  `c_fax` VARCHAR(255) DEFAULT NULL,
  `c_marketer` VARCHAR(255) DEFAULT NULL,
  `c_marketer_Phone` VARCHAR(255) DEFAULT NULL,
  `c_service_personnel` VARCHAR(255) DEFAULT NULL,
  `c_service_personnel_Phone` VARCHAR(255) DEFAULT NULL,
  `c_project_personnel` VARCHAR(255) DEFAULT NULL,
  `c_project_personnel_Phone` VARCHAR(255) DEFAULT NULL,
  `c_address` VARCHAR(255) DEFAULT NULL,
  `c_remark` TEXT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `c_corp_id` VARCHAR(255) DEFAULT NULL,
  `c_corp_secret` VARCHAR(255) DEFAULT NULL,
  `c_ec_code` VARCHAR(255) DEFAULT NULL,
  `c_ec_company_name` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_contact_field` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_dic_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_sort` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_fileserver` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_userid` VARCHAR(255) DEFAULT NULL,
  `c_usersecret` VARCHAR(255) DEFAULT NULL,
  `c_file_url` VARCHAR(1024) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_interflow` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_company_name` VARCHAR(255) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_interflow_leader` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_company_interflow_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_interflow_moments_config` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_interflow_id` BIGINT DEFAULT NULL,
  `n_top_num` INT DEFAULT 0,
  `n_top_time` BIGINT DEFAULT NULL,
  `n_follow_expire_time` BIGINT DEFAULT NULL,
  `n_follow_num` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_company_interflow_rel` (
  `n_company_id` BIGINT DEFAULT NULL,
  `n_company_interflow_id` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_company_name` VARCHAR(255) DEFAULT NULL,
  `n_company_parent_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_company_menu (MenuDao): the t_menu entries a company has, with their order.
CREATE TABLE `t_company_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_menu_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_contact_field_dict` (
  `c_key` VARCHAR(255) DEFAULT NULL,
  `c_value` TEXT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_sort` INT DEFAULT 0,
  `c_type` VARCHAR(255) DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_fixed_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_control_dept` (
  `n_control_id` BIGINT DEFAULT NULL,
  `n_dept_id` BIGINT DEFAULT NULL,
  `n_dept_parent_id` BIGINT DEFAULT NULL,
  `c_dept_code` VARCHAR(255) DEFAULT NULL,
  `c_dept_name` VARCHAR(255) DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_control_emp` (
  `n_control_id` BIGINT DEFAULT NULL,
  `n_employee_id` BIGINT DEFAULT NULL,
  `c_emp_name` VARCHAR(255) DEFAULT NULL,
  `c_name_short_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_name_full_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_mobile_phone` VARCHAR(255) DEFAULT NULL,
  `c_avatar_url` VARCHAR(1024) DEFAULT NULL,
  `c_thumbnail_url` VARCHAR(1024) DEFAULT NULL,
  `c_dept_id` VARCHAR(255) DEFAULT NULL,
  `c_dept_name` VARCHAR(255) DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_day_conf` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_day` BIGINT DEFAULT NULL,
  `n_day_type` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_delete_data (IDeleteDataDao): deletions for sync and the clean-up task; n_task_staus 0 = pending.
-- NOT NULL DEFAULT 0: DeleteData.save is INSERT IGNORE, which stores a null taskStaus as 0 (pending).
CREATE TABLE `t_delete_data` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_object_id` BIGINT DEFAULT NULL,
  `n_business_type` INT DEFAULT 0,
  `n_operator_id` BIGINT DEFAULT NULL,
  `c_operator_name` VARCHAR(255) DEFAULT NULL,
  `n_task_staus` INT NOT NULL DEFAULT 0,
  `n_execute_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_dept` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_code` VARCHAR(255) DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_parent_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `c_name_short_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_name_full_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_desc` TEXT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  `n_lastUpdateStatus` BIGINT DEFAULT 0,
  `c_ec_code` VARCHAR(255) DEFAULT NULL,
  `n_ecss_dept_id` BIGINT DEFAULT NULL,
  `n_ecss_parent_dept_id` BIGINT DEFAULT NULL,
  `n_hidden` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_dept_employee` (
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_department_id` BIGINT DEFAULT NULL,
  `n_leader_flag` INT DEFAULT 0,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_job_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_name_short_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_name_full_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_mobile_phone` VARCHAR(255) DEFAULT NULL,
  `c_job_number` VARCHAR(255) DEFAULT NULL,
  `c_office_location` VARCHAR(255) DEFAULT NULL,
  `c_land_line` VARCHAR(255) DEFAULT NULL,
  `c_email` VARCHAR(255) DEFAULT NULL,
  `c_fax` VARCHAR(255) DEFAULT NULL,
  `c_remark` TEXT DEFAULT NULL,
  `c_avatar_url` VARCHAR(1024) DEFAULT NULL,
  `c_thumbnail_url` VARCHAR(1024) DEFAULT NULL,
  `c_id_number` VARCHAR(255) DEFAULT NULL,
  `n_gender` INT DEFAULT 0,
  `n_sort` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `c_extended_template` TEXT DEFAULT NULL,
  `c_extended_phone` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  `c_job_name` VARCHAR(255) DEFAULT NULL,
  `c_tech_title` VARCHAR(255) DEFAULT NULL,
  `c_ec_code` VARCHAR(255) DEFAULT NULL,
  `c_identify` VARCHAR(255) DEFAULT NULL,
  `n_leave_status` INT DEFAULT 0,
  `c_short_number` VARCHAR(255) DEFAULT NULL,
  `n_entrydate` BIGINT DEFAULT NULL,
  `n_department_id` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_leavedate` BIGINT DEFAULT NULL,
  `n_lastUpdateStatus` BIGINT DEFAULT 0,
  `n_leave_time` BIGINT DEFAULT NULL,
  `c_leave_remark` TEXT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_account` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_employee_id` BIGINT DEFAULT NULL,
  `c_login_code_old` VARCHAR(255) DEFAULT NULL,
  `c_login_code` VARCHAR(255) DEFAULT NULL,
  `c_password` VARCHAR(255) DEFAULT NULL,
  `c_nick_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_first_login_time` BIGINT DEFAULT NULL,
  `n_last_login_time` BIGINT DEFAULT NULL,
  `n_login_fail_times` BIGINT DEFAULT NULL,
  `n_login_unvalidate_device` BIGINT DEFAULT NULL,
  `n_force_modifypassword` BIGINT DEFAULT NULL,
  `c_im_id` VARCHAR(255) DEFAULT NULL,
  `n_im_create_time` BIGINT DEFAULT NULL,
  `c_push_id` VARCHAR(255) DEFAULT NULL,
  `c_identify` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_auth` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_level` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_auth_control` (
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_auth_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_auth_enum` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_level` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_cert` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_device_name` VARCHAR(255) DEFAULT NULL,
  `n_client_type` INT DEFAULT 0,
  `n_bind_type` INT DEFAULT 0,
  `n_device_type` INT DEFAULT 0,
  `c_oa_version` VARCHAR(255) DEFAULT NULL,
  `c_chip_id` VARCHAR(255) DEFAULT NULL,
  `n_operator_id` BIGINT DEFAULT NULL,
  `n_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_control` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_control_type` INT DEFAULT 0,
  `c_control_depts` TEXT DEFAULT NULL,
  `c_control_depts_children` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_avatar_url` VARCHAR(1024) DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_hidden` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_employee_id` BIGINT DEFAULT NULL,
  `c_employee_name` VARCHAR(255) DEFAULT NULL,
  `c_dept_name` VARCHAR(255) DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_job` (
  `c_job_name` VARCHAR(255) DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_job_rel` (
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_employee_job_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_work_group` (
  `n_delete_flag` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_name_short_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_name_full_pinyin` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_creater_id` BIGINT DEFAULT NULL,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_employee_work_group_member` (
  `n_work_group_id` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_leader_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_feedback` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_mobile_number` VARCHAR(255) DEFAULT NULL,
  `c_dept_id` VARCHAR(255) DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_company_name` VARCHAR(255) DEFAULT NULL,
  `c_content` TEXT DEFAULT NULL,
  `n_type_id` BIGINT DEFAULT NULL,
  `n_client_type` INT DEFAULT 0,
  `n_flag` INT DEFAULT 0,
  `n_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_feedback_file` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_feedback_id` BIGINT DEFAULT NULL,
  `c_file_path` VARCHAR(1024) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_width` VARCHAR(255) DEFAULT NULL,
  `c_hight` VARCHAR(255) DEFAULT NULL,
  `c_size` VARCHAR(255) DEFAULT NULL,
  `n_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_general_contact` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_self_id` BIGINT DEFAULT NULL,
  `n_contact_employee_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_menu (MenuDao): admin-console menu tree, two levels (n_parent_id 0 = top level); n_status 1 = shown.
CREATE TABLE `t_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_parent_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_icon_url` VARCHAR(1024) DEFAULT NULL,
  `c_url` VARCHAR(1024) DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_middleware_message (022 MiddlewareMessageDao): n_status 0 = to push, 1 = done.
CREATE TABLE `t_middleware_message` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_company_id` VARCHAR(255) DEFAULT NULL,
  `c_app_id` VARCHAR(255) DEFAULT NULL,
  `c_app_name` VARCHAR(255) DEFAULT NULL,
  `c_sub_app_id` VARCHAR(255) DEFAULT NULL,
  `c_sender_id` VARCHAR(255) DEFAULT NULL,
  `c_sender_name` VARCHAR(255) DEFAULT NULL,
  `c_receiver_ids` TEXT DEFAULT NULL,
  `n_send_time` BIGINT DEFAULT NULL,
  `c_context` TEXT DEFAULT NULL,
  `c_object_id` VARCHAR(255) DEFAULT NULL,
  `c_ext_json` TEXT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_message_type` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_middleware_message_account (022): n_read_flag 0 unread, 1 read, -1 deleted.
CREATE TABLE `t_middleware_message_account` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_message_id` VARCHAR(255) DEFAULT NULL,
  `c_company_id` VARCHAR(255) DEFAULT NULL,
  `c_app_id` VARCHAR(255) DEFAULT NULL,
  `c_sub_app_id` VARCHAR(255) DEFAULT NULL,
  `c_account_id` VARCHAR(255) DEFAULT NULL,
  `c_context` TEXT DEFAULT NULL,
  `c_object_id` VARCHAR(255) DEFAULT NULL,
  `n_read_flag` INT DEFAULT 0,
  `n_read_time` BIGINT DEFAULT NULL,
  `n_message_type` INT DEFAULT 0,
  `n_device_type` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_middleware_message_send_log` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `c_message_id` VARCHAR(255) DEFAULT NULL,
  `c_company_id` VARCHAR(255) DEFAULT NULL,
  `c_app_id` VARCHAR(255) DEFAULT NULL,
  `c_account_id` VARCHAR(255) DEFAULT NULL,
  `n_send_channel` INT DEFAULT 0,
  `c_account_push_id` VARCHAR(255) DEFAULT NULL,
  `n_send_flag` INT DEFAULT 0,
  `n_message_type` INT DEFAULT 0,
  `n_device_type` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_moments_leader_follow` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_moments_id` BIGINT DEFAULT NULL,
  `n_leader_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_moments_topic` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_content` TEXT DEFAULT NULL,
  `c_topic_type` VARCHAR(255) DEFAULT NULL,
  `n_browse_auth` BIGINT DEFAULT NULL,
  `c_browse_auth_value` TEXT DEFAULT NULL,
  `c_reminders` TEXT DEFAULT NULL,
  `n_share_flag` INT DEFAULT 0,
  `c_share_source` VARCHAR(255) DEFAULT NULL,
  `c_longitude` VARCHAR(255) DEFAULT NULL,
  `c_latitude` VARCHAR(255) DEFAULT NULL,
  `c_address` VARCHAR(255) DEFAULT NULL,
  `c_brand` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_moments_topic_bagckgroud_picgure` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_picture_path` VARCHAR(1024) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_moments_topic_comment` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_topic_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_to_account_id` BIGINT DEFAULT NULL,
  `c_content` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_moments_topic_file (IMomentsTopicFileDao, missing): files and photos of a moments topic.
CREATE TABLE `t_moments_topic_file` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_topic_id` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `c_file_path` VARCHAR(1024) DEFAULT NULL,
  `c_cover_path` VARCHAR(1024) DEFAULT NULL,
  `c_file_name` VARCHAR(255) DEFAULT NULL,
  `n_file_size` BIGINT DEFAULT NULL,
  `c_picture_width` VARCHAR(255) DEFAULT NULL,
  `c_picture_hight` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_moments_topic_praise (IMomentsTopicPraiseDao, missing).
CREATE TABLE `t_moments_topic_praise` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_topic_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_account_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_delete_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_moments_un_read (IMomentsUnReadDao, missing; joined by IMomentsTopicDao): leader topic not yet read by an employee.
CREATE TABLE `t_moments_un_read` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_leader_follow_id` BIGINT DEFAULT NULL,
  `n_moments_id` BIGINT DEFAULT NULL,
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_punch_card_record` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_punch_card_rule_id` BIGINT DEFAULT NULL,
  `n_employee_id` BIGINT DEFAULT NULL,
  `n_punch_card_type` INT DEFAULT 0,
  `n_punch_card_time` BIGINT DEFAULT NULL,
  `c_punch_card_address` VARCHAR(255) DEFAULT NULL,
  `c_longitude` VARCHAR(255) DEFAULT NULL,
  `c_latitude` VARCHAR(255) DEFAULT NULL,
  `n_range_flag` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `c_device_name` VARCHAR(255) DEFAULT NULL,
  `c_imei` VARCHAR(255) DEFAULT NULL,
  `c_wifi_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `c_reason` VARCHAR(255) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_admin_id` BIGINT DEFAULT NULL,
  `n_punch_card_yyyymmdd` BIGINT DEFAULT NULL,
  `n_end_word_flag` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_punch_card_rule` (
  `c_rule_name` VARCHAR(255) DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_late_free_time` BIGINT DEFAULT NULL,
  `n_leave_free_time` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_update_time` BIGINT DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_delete_flag` INT DEFAULT 0,
  `n_delete_time` BIGINT DEFAULT NULL,
  `n_effect_time` BIGINT DEFAULT NULL,
  `n_invalid_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_punch_card_rule_address` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_punch_card_rule_id` BIGINT DEFAULT NULL,
  `c_punch_card_address` VARCHAR(255) DEFAULT NULL,
  `n_distance_range` BIGINT DEFAULT NULL,
  `c_longitude` VARCHAR(255) DEFAULT NULL,
  `c_latitude` VARCHAR(255) DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_punch_card_rule_scope` (
  `n_punch_card_rule_id` BIGINT DEFAULT NULL,
  `n_type_value` BIGINT DEFAULT NULL,
  `n_type` INT DEFAULT 0,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_punch_card_rule_time` (
  `n_punch_card_rule_id` BIGINT DEFAULT NULL,
  `n_apply_time` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_begin_work_time` BIGINT DEFAULT NULL,
  `n_end_work_time` BIGINT DEFAULT NULL,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_role (SysRoleDao): admin-console menu role of a company.
CREATE TABLE `t_role` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  `n_modify_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_role_menu (RoleMenuDao): menu role -> t_menu.
CREATE TABLE `t_role_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_role_id` BIGINT DEFAULT NULL,
  `n_menu_id` BIGINT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_rss_menu (rssMenu.dao.RssMenuDao): subscription menu of a company, listed by n_sort.
CREATE TABLE `t_rss_menu` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_url` VARCHAR(1024) DEFAULT NULL,
  `n_sort` INT DEFAULT 0,
  `c_remark` TEXT DEFAULT NULL,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_sync_cert_info` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_identify` VARCHAR(255) DEFAULT NULL,
  `c_card_no` VARCHAR(255) DEFAULT NULL,
  `c_cert_sn` VARCHAR(255) DEFAULT NULL,
  `n_ca_alg` INT DEFAULT 0,
  `n_cert_type` INT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_user_app_role` (
  `n_user_id` BIGINT DEFAULT NULL,
  `n_role_id` BIGINT DEFAULT NULL,
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `t_work_status` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_employee_id` BIGINT DEFAULT NULL,
  `c_work_status` VARCHAR(255) DEFAULT NULL,
  `n_work_status_type` INT DEFAULT 0,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_update_time` BIGINT DEFAULT NULL,
  `n_version` BIGINT DEFAULT 0,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

