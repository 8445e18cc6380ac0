/*
 * Generic serializable page: list holds the items and total is a separate int. Nothing ties total
 * to list.size(), so callers set both.
 */
package com.ralvalor.eoa.page;

import java.io.Serializable;
import java.util.List;

public class Pagination<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
