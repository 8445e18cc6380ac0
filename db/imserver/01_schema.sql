-- The IM server's message shard (001_ralvalor/conf/datasource.properties): offline messages
-- moved out of Redis, one row per owner and message, read and updated through the procedures.
CREATE TABLE t_im_msg (
  user_id VARCHAR(64) NOT NULL,
  msg_id BIGINT NOT NULL,
  src_user VARCHAR(64) NOT NULL,
  stat INT NOT NULL DEFAULT 0,
  msg TEXT NOT NULL,
  PRIMARY KEY (user_id, msg_id)
) DEFAULT CHARSET = utf8mb4;

DELIMITER //

-- The user's messages older than p_start_id (all when empty), newest first; each as its JSON
-- without the outer braces.
CREATE PROCEDURE p_get_imservermsg(IN p_user VARCHAR(64), IN p_start_id VARCHAR(32), IN p_quantity INT,
                                   IN p_roaming BIGINT)
BEGIN
  SELECT SUBSTRING(msg, 2, CHAR_LENGTH(msg) - 2) AS ret_msg
    FROM t_im_msg
   WHERE user_id = p_user
     AND (p_start_id IS NULL OR p_start_id = '' OR msg_id < CAST(p_start_id AS UNSIGNED))
   ORDER BY msg_id DESC
   LIMIT p_quantity;
END//

-- Raises the state of p_dst_user's copy of a message: ret_value 1 done, 0 already so, -2 none.
CREATE PROCEDURE p_update_msgstat(IN p_dst_user VARCHAR(64), IN p_src_user VARCHAR(64), IN p_msg_id VARCHAR(32),
                                  IN p_state INT)
BEGIN
  DECLARE v_stat INT DEFAULT NULL;
  SELECT stat INTO v_stat FROM t_im_msg WHERE user_id = p_dst_user AND msg_id = CAST(p_msg_id AS UNSIGNED);
  IF v_stat IS NULL THEN
    SELECT -2 AS ret_value;
  ELSEIF p_state <= v_stat THEN
    SELECT 0 AS ret_value;
  ELSE
    UPDATE t_im_msg
       SET stat = p_state, msg = REGEXP_REPLACE(msg, '"stat":-?[0-9]+', CONCAT('"stat":', p_state))
     WHERE user_id = p_dst_user AND msg_id = CAST(p_msg_id AS UNSIGNED);
    SELECT 1 AS ret_value;
  END IF;
END//

-- The same for a group message, in the copy of the member who reports the state.
CREATE PROCEDURE p_update_groupstat(IN p_src_user VARCHAR(64), IN p_msg_id VARCHAR(32), IN p_state INT)
BEGIN
  CALL p_update_msgstat(p_src_user, p_src_user, p_msg_id, p_state);
END//

DELIMITER ;
