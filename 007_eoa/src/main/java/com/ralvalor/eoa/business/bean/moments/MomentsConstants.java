/*
 * Shared constants for the moments feature plus two static helpers: one reads the account token
 * from a request attribute, the other removes duplicates from an id list and drops the caller's
 * own id.
 */
package com.ralvalor.eoa.business.bean.moments;

import com.ralvalor.eoa.business.bean.AccountTokenValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class MomentsConstants {

    private MomentsConstants() {
    }

    public static final int PAGE_SIZE = 20;// 每次分页大小
    /**
     * Anchored only at the start, so String.matches accepts a single digit from 1 to 5, while find
     * accepts any text starting with one.
     */
    public static final String RANGE_ONE_FIVE = "^[1-5]";// 1至5的正则表达式
    public static final String LONGITUDE = "^-?(([1-9]\\d?)|(1[0-7]\\d)|180)(\\.\\d{1,6})*$"; // 经度的正则表达式

    public static final String LATITUDE = "^(([1-8]\\d?)|([1-8]\\d)|90)(\\.\\d{1,6})*$"; // 纬度的正则表达式
    // App校验约束
    public static final int TOPIC_CONTENT_LENGTH = 300; // 动态内容限制字符数300
    public static final int COMMENT_CONTENT_LENGTH = 300; // 评论或点赞内容限制字符数300
    public static final int LOCAT_ADDRESS_LENGTH = 32; // 定位地址限制字符数32
    public static final String APP_ID = "-1"; // 发表动态推送概览配置默认值
    public static final String APP_NAME = "工作圈"; // 发表动态推送概览配置默认值
    public static final Integer APP_TYPE = 0; // 发表动态推送概览配置默认值
    public static final String APP_SN = ""; // 发表动态推送概览配置默认值
    public static final int FILE_NAME_LENTH = 128;// 文件名称
    public static final int REMINDER_NUM = 9;// 提醒最大数量
    // 文件路径
    public static final String BASE_FILE_URL = "?fileid=*-*&perm=0";
    public static final String PLACEHOLDER = "*-*";

    public static final String H5_MOBILE_URL = "H5_MOBILE_URL";// H5-moblie的url地址

	public static AccountTokenValue geTokenValue(HttpServletRequest request) {
		// The attribute must be present and hold an AccountTokenValue; any other type fails the
		// cast with ClassCastException.
		if (request.getAttribute("token") == null) {
			throw new IllegalArgumentException("请求参数异常,未获取token信息");
		}
		AccountTokenValue atv = (AccountTokenValue) request
				.getAttribute("token");
		if (atv == null) {
			throw new IllegalArgumentException("获取token信息出错,请求参数异常");
		}
		return atv;
	}
    
	// 用Set去重，并排除myId本身
	public static List<Long> getList(List<Long> dataList, Long myId) {
		// The set tracks ids already seen, while the list keeps first-occurrence order; for
		// example, [3,5,3,7] with myId 5 gives [3,7].
		Set<Long> set = new HashSet<Long>();
		List<Long> list = new ArrayList<Long>();
		for (Long id : dataList) {
			// Unboxes both sides, so a null element or a null myId throws NullPointerException.
			// set.add returns false for repeats, so they are skipped.
			if (id.longValue() != myId.longValue() && set.add(id)) {
				list.add(id);
			}
		}
		return list;
	}

}
