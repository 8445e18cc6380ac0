-- Control scope ("employee control", t_employee_control): which departments and employees the
-- controlling employee (controlId = t_employee_control.n_employee_id) may see.
--   n_control_type 1: every department of the company;
--   n_control_type 2: the controller's own departments (t_dept_employee) and their sub-departments;
--   n_control_type 3: the root departments in c_control_depts_children (or c_control_depts when that
--                     is empty) and their sub-departments.
-- A department is below another when the other's id is an element of its '#'-separated c_code path.
CREATE VIEW `v_control_dept` AS
SELECT DISTINCT ec.n_employee_id AS controlId, d.n_id AS deptId, d.n_sort AS deptSort
FROM t_employee_control ec
JOIN t_dept d ON d.n_company_id = ec.n_company_id AND d.n_delete_flag = 0
WHERE ec.n_delete_flag = 0 AND (
     ec.n_control_type = 1
  OR (ec.n_control_type = 2 AND EXISTS (
        SELECT 1 FROM t_dept_employee de
        WHERE de.n_employee_id = ec.n_employee_id
          AND (de.n_department_id = d.n_id
               OR FIND_IN_SET(de.n_department_id, REPLACE(d.c_code, '#', ',')) > 0)))
  OR (ec.n_control_type = 3 AND (
        FIND_IN_SET(d.n_id, REPLACE(COALESCE(NULLIF(ec.c_control_depts_children, ''), ec.c_control_depts), ' ', '')) > 0
        OR f_find_dept(REPLACE(d.c_code, '#', ','), COALESCE(NULLIF(ec.c_control_depts_children, ''), ec.c_control_depts)) > 0)));

-- One row per (controller, visible department, employee of that department).
CREATE VIEW `v_control_emp` AS
SELECT cd.controlId AS controlId, cd.deptId AS deptId, e.n_id AS employeeId, e.c_name AS empName,
       e.c_avatar_url AS avatarUrl, de.n_sort AS empSort,
       e.c_name_full_pinyin AS nameFullPinyin, e.c_name_short_pinyin AS nameShortPinyin
FROM v_control_dept cd
JOIN t_dept_employee de ON de.n_department_id = cd.deptId
JOIN t_employee e ON e.n_id = de.n_employee_id AND e.n_delete_flag = 0;
