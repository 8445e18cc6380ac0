/*
 * Groups push-related constants into three nested holders: operation codes as strings, and module
 * codes and origin codes as ints. Each holder pairs its constants with a typedef annotation.
 * Android lint can then flag a parameter or field that carries that annotation when it gets a
 * value outside the list.
 */
package com.ralvalor.eoa.facadeservice.entity;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EOAPushManager {

    /**
     * 推送操作类型
     */
    public static class PushOpt {
        /**
         * 账户被踢
         */
        public static final String ACCOUNT_KICKED_OUT="1000";
        /**
         * 更新token
         */
        public static final String UPDATE_TOKEN="1001";
        /**
         * 账号密码被修改
         */
        public static final String ACCOUNT_PWD_CHANGED="1002";
        /**
         * 账号密码被重置
         */
        public static final String ACCOUNT_PWD_RESET="1003";
        /**
         * pc登录成功
         */
        public static final String ACCOUNT_PC_LOGIN_SUCCESS="1005";
        /**
         * pc退出登录
         */
        public static final String ACCOUNT_PC_LOGIN_OUT="1006";
        /**
         * 用户离职推送
         */
        public static final String ACCOUNT_RESIGN="1007";
        /**
         * 删除用户
         */
        public static final String ACCOUNT_DELETED="1008";

        /**
         * SOURCE retention means OptCode exists only for compile-time checks. At runtime an opt
         * code is a plain String, so compare it with equals, not ==.
         */
        @StringDef({ACCOUNT_KICKED_OUT,
                UPDATE_TOKEN,
                ACCOUNT_PWD_CHANGED,
                ACCOUNT_PWD_RESET,
                ACCOUNT_PC_LOGIN_SUCCESS,
                ACCOUNT_PC_LOGIN_OUT,
                ACCOUNT_RESIGN,
                ACCOUNT_DELETED
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface OptCode {}
    }

    /**
     * 推送的模块
     */
    public static class PushModule {
        /**
         * 账号模块
         */
        public static final int LOGIN_ACCOUNT = 0x01;

        /**
         * Lists only LOGIN_ACCOUNT, so any other value given to a ModuleCode-annotated element
         * draws a lint warning.
         */
        @IntDef({LOGIN_ACCOUNT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ModuleCode {
        }
    }

    /**
     * 推送的来源
     */
    public static class PushOrigin {
        /**
         * 推送来源 - 系统
         */
        public static final int SYSTEM = 0;
        /**
         * 推送来源 - 用户
         */
        public static final int USER = 1;
        /**
         * Allows only 0 and 1 where OriginCode is applied.
         */
        @IntDef({SYSTEM, USER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface OriginCode {}
    }
}
