/*
 * Collects group-module defaults and keys: the group and member limits, the name length,
 * per-company cache-key templates, a file URL template and the push event names. The key methods
 * swap the single $ in a template for the company id, so company 42 gives company_42_group and
 * company_42_group_member.
 */
package com.ralvalor.eoa.group.bean;

public class GroupConstants {
    public static final int DEFAULT_GROUP_COUNT = 100; //群组最大数量默认
    public static final int DEFAULT_GROUP_MEMBER_COUNT = 200;//群成员数量最大默认
    public static final long DEFAULT_CREATE_LIMT = 999999999999L;//默认创建群组权限
    public static final int GROUP_NAME_LENGTH = 16; //群名称长度

    public static final String generated_id_group = "company_$_group";

    /**
     * 根据企业ID生成群组表的缓存键
     */
    public static final String getGroupKey(Long companyId) {
        // A null companyId becomes the text null, giving company_null_group rather than an error.
        return generated_id_group.replace("$", companyId + "");
    }

    public static final String generated_id_group_member = "company_$_group_member";

    /**
     * 根据企业ID生成群成员表的缓存键
     */
    public static final String getGroupMemberKey(Long companyId) {
        return generated_id_group_member.replace("$", companyId + "");
    }

    /**
     * The *-* token is the PLACEHOLDER that callers replace with a file id.
     */
    public static final String BASE_FILE_URL = "?fileid=*-*&perm=0";

    public static final String PLACEHOLDER = "*-*";

    public static final String H5_MOBILE_URL = "H5_MOBILE_URL";

    public static final String APP_ID = "-2";

    public static final String APP_NAME = "群聊";

    public static final Integer APP_TYPE = 0;

    public static final String APP_SN = "";


    public enum pushType {
        create("createGroup"),
        delete("deleteGroup"),
        addMember("addMember"),
        removeMember("removeMember"),
        quitGroup("quitGroup"),
        updateGroupName("updateGroupName"),
        updateGroupAvatar("updateGroupAvatar");

        public String value;
        pushType(String type) {
            this.value = type;
        }
    }

}
