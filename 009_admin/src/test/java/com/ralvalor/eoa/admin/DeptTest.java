/*
 * Exercises the department endpoints in a company of its own: add, edit, move, sort, tree, sibling
 * lookup, hide and delete. The two helpers add a child department and recover its id by name, and
 * list a parent's direct children. The tests build small trees under a uniquely named top
 * department, and check how the server orders, moves and refuses to delete them.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import org.junit.Test;

/**
 * Departments: add, edit, move, sort, tree, search, hide and delete.
 */
public class DeptTest {

    /** A company of its own: deleting a department rewrites every control scope of the company. */
    private final Session admin = AdminApp.newCompanyAdmin();

    /**
     * Adds a department under parent, then finds its id by name search, taking row 0. The unique
     * suffix keeps that row unambiguous.
     */
    private long child(long parent, String name) {
        ok(admin.post("/admin/dept/addDept", map("name", name, "parentId", parent)));
        return ((JSONObject) ok(admin.get("/admin/dept/getListDeptByName?deptName=" + name)))
                .getJSONArray("deptList").getJSONObject(0).getLongValue("id");
    }

    /**
     * Returns page 1, size 10, of the parent's direct children, in the order the server stores
     * them.
     */
    private JSONArray children(long parent) {
        return ((JSONObject) ok(admin.get("/admin/dept/getListDeptByParentId?pageNo=1&pageSize=10&parentId=" + parent)))
                .getJSONObject("deptList").getJSONArray("list");
    }

    @Test
    public void addEditMoveSortTreeAndDelete() {
        long u = AdminApp.unique();
        long top = AdminApp.newDept(admin, "t" + u);
        long a = child(top, "a" + u);
        long b = child(top, "b" + u);
        // The add endpoint refuses a duplicate name under the same parent, and refuses a name
        // containing a space.
        assertEquals("部门名称有重复，请重新填写", admin.post("/admin/dept/add", map("name", "a" + u, "parentId", top)).getString("message"));
        assertEquals("部门名称包含空格", admin.post("/admin/dept/add", map("name", "a " + u, "parentId", top)).getString("message"));

        ok(admin.post("/admin/dept/edit", map("id", a, "name", "a2" + u, "parentId", top)));
        assertEquals("a2" + u, ((JSONObject) ok(admin.get("/admin/dept/detail?id=" + a))).getString("name"));

        // editDept moves b under a. The moved department's code then contains a's id, and its
        // parentName is a's new name.
        ok(admin.post("/admin/dept/editDept", map("id", b, "name", "b" + u, "parentId", a)));
        JSONObject moved = ok(admin.get("/admin/dept/detailDept?id=" + b));
        assertEquals("a2" + u, moved.getString("parentName"));
        assertTrue(moved.getString("code").contains(String.valueOf(a)));
        // Moving top under its own descendant b is refused.
        assertEquals("不能将当前部门或者当前部门的子部门作为当前部门的上级部门",
                admin.post("/admin/dept/editDept", map("id", top, "name", "t" + u, "parentId", b)).getString("message"));

        long c = child(top, "c" + u);
        // The ids are given in the order c then a. Since b has moved away, top's children are now
        // exactly c and a, in that order.
        ok(admin.post("/admin/dept/adjustDeptSort", map("parentId", top, "deptIds", new long[] {c, a})));
        JSONArray order = children(top);
        assertEquals(c, order.getJSONObject(0).getLongValue("id"));
        assertEquals(a, order.getJSONObject(1).getLongValue("id"));

        JSONArray tree = ok(admin.get("/admin/dept/tree"));
        assertTrue(tree.stream().map(n -> (JSONObject) n).anyMatch(n -> n.getLongValue("id") == b && n.getLongValue("parentId") == a));

        // a cannot be deleted while b sits under it. Once b and then a are deleted, top keeps only
        // c.
        assertEquals("删除部门，需要先删除部门下子部门以及联系人", admin.form("/admin/dept/delete", "id=" + a).getString("message"));
        ok(admin.form("/admin/dept/delete", "id=" + b));
        ok(admin.form("/admin/dept/delete", "id=" + a));
        assertEquals("部门不存在", admin.get("/admin/dept/detail?id=" + a).getString("message"));
        assertEquals(1, children(top).size());
    }

    @Test
    public void batchHideAndBatchDelete() {
        long u = AdminApp.unique();
        long top = AdminApp.newDept(admin, "h" + u);
        long a = child(top, "ha" + u);
        long b = child(top, "hb" + u);
        // hidden accepts only 0 or 1; the value 2 is refused.
        assertEquals("参数非法，部门隐藏属性值只能是0或1",
                admin.post("/admin/dept/batchSetDeptAttr", map("deptIds", new long[] {a}, "hidden", 2)).getString("message"));
        ok(admin.post("/admin/dept/batchSetDeptAttr", map("deptIds", new long[] {a, b}, "hidden", 1)));
        assertEquals(1, ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + a))).getIntValue("hidden"));
        // The siblings of a include hb.
        JSONObject brothers = ok(admin.get("/admin/dept/getBrothersDeptByDeptId?deptId=" + a));
        assertTrue(brothers.toString().contains("hb" + u));

        // top still has children, so deleting it is refused; after a and b are deleted, top has no
        // children left.
        assertEquals("删除部门，需要先删除部门下子部门以及联系人",
                admin.post("/admin/dept/batchDeleteDept", map("deptIds", new long[] {top})).getString("message"));
        ok(admin.post("/admin/dept/batchDeleteDept", map("deptIds", new long[] {a, b})));
        assertEquals(0, children(top).size());
    }
}
