/*
 * Query interceptor for the mango data-access library that puts a caller-supplied sort clause into
 * SQL. For each bound parameter whose value is an Order, it requires a non-blank sort field. The
 * SQL must contain "order", an "@order" placeholder and the field name. The clause text must match
 * a strict column-list pattern. Only then is every "@order" replaced and the SQL written back to
 * the BoundSql; any failed check throws a RuntimeException.
 */
package com.ralvalor.eoa.approve.mango;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.jfaster.mango.binding.BoundSql;
import org.jfaster.mango.interceptor.Parameter;
import org.jfaster.mango.interceptor.QueryInterceptor;

/**
 *
 *
 * 自定义拦截器，ByOrder 拦截处理
 *
 *
 */
public class MyOrderInterceptor extends QueryInterceptor {

    /**
     * One sort item is an identifier that starts with an optional backtick, then a letter or
     * underscore, followed by word characters, dots or backticks, with optional whitespace and asc
     * or desc after it; for example "t.create_time desc" matches.
     */
    private static final String ORDER_ITEM = "`?[A-Za-z_][\\w.`]*(\\s+(asc|desc))?";

    /**
     * The whole clause is one or more items joined by commas with optional spaces, and it is
     * anchored at both ends, so text such as a semicolon, parentheses or a second statement cannot
     * pass; CASE_INSENSITIVE lets ASC and DESC match too.
     */
    private static final Pattern ORDER_CLAUSE = Pattern.compile(
            "^\\s*" + ORDER_ITEM + "(\\s*,\\s*" + ORDER_ITEM + ")*\\s*$", Pattern.CASE_INSENSITIVE);

    @Override
    public void interceptQuery(BoundSql boundSql, List<Parameter> params, DataSource ds) {
        for (Parameter param : params) {
            Object val = param.getValue();
            if (val instanceof Order) {
                Order order  =(Order) val;
                if (StringUtils.isBlank( order.getField())){
                    throw new RuntimeException(" .......排序字段为空........ ");
                }
                // The SQL is lowercased for these checks, and the original text is what gets
                // written back.
                String originalSql = boundSql.getSql();
                String sql = originalSql.toLowerCase();
                // These checks are plain substring tests on the lowercased SQL, so "order" also
                // matches inside a longer word, and the field check below passes if the name
                // appears anywhere in the statement.
                if (sql.indexOf("order") < 0){
                    throw new RuntimeException(" SQL 语句中没有Order by 关键词......");
                }
                if (sql.indexOf("@order") < 0){
                    throw new RuntimeException(" SQL 语句中没有Order by [ @order ]排序字段占位符 ......");
                }
                if (sql.indexOf(order.getField().toLowerCase()) < 0){
                    throw new RuntimeException("select 查询的字段中没有包括排序字段 ");
                }

                String orderSql = order.getSQL();
                // A null clause is rejected here before the pattern is applied.
                if (orderSql == null || !ORDER_CLAUSE.matcher(orderSql).matches()){
                    throw new RuntimeException(" .......排序字段格式不正确........ ");
                }

                // The (?i) flag also replaces "@ORDER" or "@Order", and every occurrence is
                // replaced; quoteReplacement keeps any "$" or backslash in the clause literal
                // instead of treating it as a group reference.
                sql = originalSql.replaceAll("(?i)@order", Matcher.quoteReplacement(orderSql));

                boundSql.setSql(sql);
            }
        }
    }

}
