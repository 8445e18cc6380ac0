/*
 * Integer codes for punch type, day kind, inside or outside range flags and attendance statuses;
 * each flag pair uses 0 and 1, while statuses run 1 to 8.
 */
package com.ralvalor.eoa.card.bean;

public class PunshCardContants {
    public static final int PUNCH_CARD_TYPE_BEGIN_WORK = 0;    //上班打卡
    public static final int PUNCH_CARD_TYPE_END_WORK = 1;      //下班打卡
    public static final int WEEK_DAY = 0; // 休息日
    public static final int WORK_DAY = 1; //工作日
    public static final int RANGE_FLAG_INNER = 0; //范围内
    public static final int RANGE_FLAG_OUTER = 1; //范围外

    //考勤统计状态
    public static final int WORK_STATUS_NORMAL_INNER = 1;//正常-范围内
    /**
     * Work-day codes are normal 1 inside and 2 outside, abnormal 3 inside and 4 outside, so they
     * are not declared in numeric order.
     */
    public static final int WORK_STATUS_ABNORMAL_INNER = 3;//异常-范围内
    public static final int WORK_STATUS_NORMAL_OUTER = 2;//正常-范围外
    public static final int WORK_STATUS_ABNORMAL_OUTER = 4;//异常-范围外

    /**
     * Rest-day codes flip that order: abnormal takes 5 and 6, normal takes 7 and 8.
     */
    public static final int AFTER_WORK_STATUS_NORMAL_INNER = 7;//正常-范围内（休息日）
    public static final int AFTER_WORK_STATUS_ABNORMAL_INNER = 5;//异常-范围内（休息日）
    public static final int AFTER_WORK_STATUS_NORMAL_OUTER = 8;//正常-范围外（休息日）
    public static final int AFTER_WORK_STATUS_ABNORMAL_OUTER = 6;//异常-范围外（休息日）

}
