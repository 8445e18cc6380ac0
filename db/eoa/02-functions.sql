-- f_find_dept(list_a, list_b): how many items of the comma-separated list list_a occur in the
-- comma-separated list list_b (0 when either is NULL or empty). Callers test "> 0", e.g. a user's
-- department ids against a topic's c_browse_auth_value, or REPLACE(t_dept.c_code, '#', ',') (the
-- ancestor path of a department) against a scope department id.
DELIMITER //
CREATE FUNCTION `f_find_dept`(list_a TEXT, list_b TEXT) RETURNS INT
DETERMINISTIC
BEGIN
  DECLARE found INT DEFAULT 0;
  DECLARE item VARCHAR(255);
  DECLARE rest TEXT;
  IF list_a IS NULL OR list_b IS NULL OR list_a = '' OR list_b = '' THEN
    RETURN 0;
  END IF;
  SET list_b = REPLACE(list_b, ' ', '');
  SET rest = REPLACE(list_a, ' ', '');
  WHILE rest IS NOT NULL AND rest <> '' DO
    SET item = SUBSTRING_INDEX(rest, ',', 1);
    IF item <> '' AND FIND_IN_SET(item, list_b) > 0 THEN
      SET found = found + 1;
    END IF;
    IF LOCATE(',', rest) = 0 THEN
      SET rest = '';
    ELSE
      SET rest = SUBSTRING(rest, LOCATE(',', rest) + 1);
    END IF;
  END WHILE;
  RETURN found;
END //
DELIMITER ;
