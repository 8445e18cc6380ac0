/*
 * Stand-in for the maker's contact service (groups; it can't be had). The ticket names the
 * account that acts. Codes as the group app reads them: 200 done, 552 bad request, 554 no right,
 * -3 no such group, 600 the owner can't remove itself, 601 not a member.
 */
package com.ralvalor.stubs.imservers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactService {
    private final Directory dir;

    public ContactService(Directory dir) {
        this.dir = dir;
    }

    private static JSONObject ok(Object value) {
        return JsonLineServer.answer(200, value);
    }

    private static JSONObject fail(int code) {
        return JsonLineServer.answer(code, null);
    }

    public JSONObject handle(JSONObject req) {
        String ticket = req.getString("ticket");
        String method = req.getString("m");
        if ("echo".equals(method)) {
            return ok(req.getString("s"));
        }
        if ("createGroup".equals(method)) {
            return createGroup(req.getJSONObject("group"));
        }
        if ("queryGroups".equals(method) || "queryAllSameGroupMembers".equals(method)) {
            JSONArray groups = new JSONArray();
            Set<String> same = new LinkedHashSet<>();
            for (Directory.Group g : dir.groupsOf(ticket)) {
                groups.add(detail(g));
                same.addAll(g.members);
            }
            same.remove(ticket);
            return ok("queryGroups".equals(method) ? groups.toJSONString() : same);
        }
        if ("getGroupMembers".equals(method)) {
            JSONArray res = new JSONArray();
            for (Object o : req.getJSONArray("groups")) {
                Directory.Group g = dir.group(((JSONObject) o).getLongValue("groupId"));
                if (g != null && g.members.contains(ticket)) {
                    res.add(detail(g));
                }
            }
            return ok(res.toJSONString());
        }
        Directory.Group g = dir.group(req.getLongValue("groupId"));
        if (g == null) {
            return fail(-3);
        }
        if (!g.members.contains(ticket)) {
            return fail(554);
        }
        List<String> accounts = req.getJSONArray("accounts") == null ? new ArrayList<>()
                : req.getJSONArray("accounts").toJavaList(String.class);
        switch (method) {
            case "queryGroupDetail":
                return ok(detail(g).toJSONString());
            case "addGroupMembers": {
                g.members.addAll(accounts);
                JSONObject res = new JSONObject();
                res.put("memberSeq", dir.touch(g));
                return ok(res.toJSONString());
            }
            case "removeGroupMembers":
                if (!ticket.equals(g.owner)) {
                    return fail(554);
                }
                if (accounts.contains(g.owner)) {
                    return fail(600);
                }
                if (!g.members.containsAll(accounts)) {
                    return fail(601);
                }
                g.members.removeAll(accounts);
                dir.touch(g);
                return ok(null);
            case "quitGroup":
                if (ticket.equals(g.owner)) {
                    return fail(600);
                }
                g.members.remove(ticket);
                dir.touch(g);
                return ok(null);
            case "doDismissGroup":
                if (!ticket.equals(g.owner)) {
                    return fail(554);
                }
                dir.removeGroup(g.id);
                return ok(null);
            case "transferGroupOwner": {
                String newOwner = req.getString("newOwner");
                if (!ticket.equals(g.owner)) {
                    return fail(554);
                }
                if (!g.members.contains(newOwner)) {
                    return fail(601);
                }
                g.owner = newOwner;
                return ok(dir.touch(g));
            }
            case "modifyGroupName": {
                g.name = req.getString("name");
                JSONObject res = new JSONObject();
                res.put("groupName", g.name);
                res.put("groupNamePinyin", pinyin(g.name, false));
                return ok(res);
            }
            case "modifyGroupNickname":
                g.nicknames.put(ticket, req.getString("nickname"));
                return ok(String.valueOf(dir.touch(g)));
            case "modifyGroupAvatar":
                g.avatar = req.getJSONObject("avatar").toJSONString();
                return ok(null);
            default:
                return fail(552);
        }
    }

    private JSONObject createGroup(JSONObject group) {
        String owner = group == null ? null : group.getString("owner");
        if (owner == null || group.getJSONArray("members") == null) {
            return fail(552);
        }
        Directory.Group g = dir.createGroup(group.getString("groupName"), owner,
                group.getJSONArray("members").toJavaList(String.class));
        StringBuilder py = new StringBuilder();
        for (String m : g.members) {
            py.append(pinyin(m, true));
        }
        JSONObject res = new JSONObject();
        res.put("groupId", g.id);
        res.put("groupNamePy", py.toString());
        res.put("groupNamePinyin", pinyin(g.name, false));
        res.put("memberSeq", g.memberSeq);
        res.put("createTime", g.createTime);
        return ok(res.toJSONString());
    }

    private static JSONObject detail(Directory.Group g) {
        JSONObject o = new JSONObject();
        o.put("groupId", g.id);
        o.put("groupName", g.name);
        o.put("owner", g.owner);
        o.put("members", new ArrayList<>(g.members));
        o.put("nicknames", g.nicknames);
        o.put("avatar", g.avatar);
        o.put("memberSeq", g.memberSeq);
        return o;
    }

    /** The pinyin of a text (Han characters spelled, others kept), or its first letter upper-cased. */
    static String pinyin(String text, boolean initialOnly) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] p = null;
            try {
                p = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // spelled as is
            }
            sb.append(p == null || p.length == 0 ? String.valueOf(c) : p[0]);
            if (initialOnly) {
                return sb.substring(0, 1).toUpperCase();
            }
        }
        return sb.toString();
    }
}
