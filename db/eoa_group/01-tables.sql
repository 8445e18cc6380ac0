-- Tables of database `eoa_group`, derived from the Mango DAOs' SQL and @Results (column prefixes: n_ numbers, c_ text).
-- Loaded by scripts/services.sh into a fresh database; ids are AUTO_INCREMENT (harmless where a DAO inserts n_id itself).

-- t_group (017 IGroupDao): n_status 3 = dismissed.
CREATE TABLE `t_group` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `c_group_number` VARCHAR(255) DEFAULT NULL,
  `c_name` VARCHAR(255) DEFAULT NULL,
  `c_avatar` VARCHAR(1024) DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `c_name_py` VARCHAR(255) DEFAULT NULL,
  `c_name_pinyin` VARCHAR(255) DEFAULT NULL,
  `c_notice` TEXT DEFAULT NULL,
  `n_group_type` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_update_serial` BIGINT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_group_configure (017 IGroupConfigureDao): per-company group limits.
CREATE TABLE `t_group_configure` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_company_id` BIGINT DEFAULT NULL,
  `n_create_limt` INT DEFAULT 0,
  `n_group_num` INT DEFAULT 0,
  `n_member_num` INT DEFAULT 0,
  `n_status` INT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- t_group_member (017 IGroupMemberDao): n_status 3 = left/removed.
CREATE TABLE `t_group_member` (
  `n_id` BIGINT NOT NULL AUTO_INCREMENT,
  `n_group_id` BIGINT DEFAULT NULL,
  `n_account_id` BIGINT DEFAULT NULL,
  `n_is_master` INT DEFAULT 0,
  `n_invite_account_id` BIGINT DEFAULT NULL,
  `c_nick_name` VARCHAR(255) DEFAULT NULL,
  `n_status` INT DEFAULT 0,
  `n_update_serial` BIGINT DEFAULT 0,
  `n_create_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`n_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

