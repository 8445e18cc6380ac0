/*
 * Stand-in for MXS, the maker's account/device/group service that the IM server asks (it can't
 * be had): answers from the accounts and groups of the Directory.
 */
package com.ralvalor.stubs.imservers;

import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;
import com.ralvalor.mx.mxs.thrift.datatype.RoamingConfigBean;
import com.ralvalor.thrift.datatype.ResLongListStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MxsHandler implements MXServer.Iface {
    /** MXS' own "done" code; checkSendPermission answers in the IM server's codes (200). */
    private static final int OK = 1;
    private static final int NO_CONTENT = 551;
    private static final int NOT_IN_GROUP = 606;
    private static final int NO_AUTH = 703;

    private final Directory dir;

    public MxsHandler(Directory dir) {
        this.dir = dir;
    }

    @Override
    public List<DeviceInfo> getDeviceListByAccount(long logIndex, String caller, String account) {
        List<DeviceInfo> devices = new ArrayList<>();
        for (String card : dir.cards(account)) {
            devices.add(new DeviceInfo(card, 1));
        }
        return devices;
    }

    @Override
    public ResultBean checkReceiverStatus(long logIndex, String caller, String fromAccount, String toAccount) {
        return dir.hasAccount(toAccount) ? new ResultBean(OK, "ok") : new ResultBean(NO_AUTH, "receiver does not exist");
    }

    @Override
    public ResultBean checkSendPermission(long logIndex, String caller, String fromAccount, String toAccount,
            String appId, String ext) {
        return dir.hasAccount(fromAccount) && dir.hasAccount(toAccount) ? new ResultBean(200, "ok")
                : new ResultBean(NO_AUTH, "sender or receiver does not exist");
    }

    private Map<String, List<DeviceInfo>> members(Directory.Group g) {
        Map<String, List<DeviceInfo>> members = new HashMap<>();
        for (String m : g.members) {
            members.put(m, getDeviceListByAccount(0, null, m));
        }
        return members;
    }

    @Override
    public GroupBean getGroupInfo(long logIndex, String caller, String fromAccount, String groupId) {
        Directory.Group g = dir.group(groupId);
        if (g == null) {
            return new GroupBean(NO_CONTENT, "group does not exist", new HashMap<>());
        }
        if (!g.members.contains(fromAccount)) {
            return new GroupBean(NOT_IN_GROUP, "sender is not in the group", new HashMap<>());
        }
        return new GroupBean(OK, g.name, members(g));
    }

    @Override
    public GroupInfo getGroupInfoByGroupIdHaveAccount(long logIndex, String caller, String fromAccount, String groupId) {
        Directory.Group g = dir.group(groupId);
        if (g == null) {
            return new GroupInfo(NO_CONTENT, "group does not exist", new ArrayList<>(), new ArrayList<>());
        }
        if (!g.members.contains(fromAccount)) {
            return new GroupInfo(NOT_IN_GROUP, "sender is not in the group", new ArrayList<>(), new ArrayList<>());
        }
        List<String> cards = new ArrayList<>();
        for (String m : g.members) {
            cards.addAll(dir.cards(m));
        }
        return new GroupInfo(200, "success", new ArrayList<>(g.members), cards);
    }

    @Override
    public GroupBean getGroupInfoBySys(long logIndex, String caller, String groupId) {
        Directory.Group g = dir.group(groupId);
        return g == null ? new GroupBean(NO_CONTENT, "group does not exist", new HashMap<>())
                : new GroupBean(OK, g.name, members(g));
    }

    @Override
    public RoamingConfigBean getRoamingConfig(long logIndex, String caller, String account, String cardId) {
        return dir.cards(account).contains(cardId) ? new RoamingConfigBean(OK, "ok")
                : new RoamingConfigBean(NO_CONTENT, "no such device");
    }

    @Override
    public String echo(long logIndex, String caller, String srcStr) {
        return srcStr;
    }

    /** The subscribers of a public account: every other account. */
    private List<String> subscribers(String subscribeId, int start, int stop) {
        List<String> all = dir.allAccounts();
        all.remove(subscribeId);
        int end = stop < 0 || stop >= all.size() ? all.size() : stop + 1;
        return start >= end ? new ArrayList<>() : new ArrayList<>(all.subList(Math.max(start, 0), end));
    }

    @Override
    public ResLongListStr getSubscribeAccounts(long logIndex, String caller, String appId, String subscribeId,
            int start, int stop, String ext) {
        List<String> accounts = subscribers(subscribeId, start, stop);
        return new ResLongListStr(200, accounts.size(), accounts, null);
    }

    @Override
    public ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId,
            int start, int stop, String ext) {
        List<String> cards = new ArrayList<>();
        for (String a : subscribers(subscribeId, start, stop)) {
            cards.addAll(dir.cards(a));
        }
        return new ResLongListStr(200, cards.size(), cards, null);
    }
}
