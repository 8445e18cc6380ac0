/*
 * Stand-in state shared by the stub servers of stubs/imservers (the maker's account, group and
 * message state services can't be had): IM accounts with their devices (made by the UIS stub),
 * groups (made by the contact stub, read by the MXS stub) and group message states (MSS stub).
 * Kept in memory for the life of the process.
 */
package com.ralvalor.stubs.imservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Directory {

    /** One group: its members in joining order, the first being the owner. */
    public static class Group {
        public final long id;
        public String name;
        public String owner;
        public final Set<String> members = new LinkedHashSet<>();
        public final Map<String, String> nicknames = new HashMap<>();
        public String avatar;
        public long memberSeq;
        public final long createTime = System.currentTimeMillis();

        Group(long id) {
            this.id = id;
        }
    }

    private long nextAccount = 5000001;
    private long nextGroup = 1001;
    private long seq = 1;
    /** IM account to the third-party account ("type:id") it was made for. */
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final Map<String, String> byThirdParty = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    /** message id to (account to state) */
    private final Map<String, Map<String, Integer>> messageStates = new HashMap<>();

    /** The IM account of a third-party account, made when it has none yet. */
    public synchronized String importAccount(String thirdType, String thirdId) {
        String key = thirdType + ":" + thirdId;
        String account = byThirdParty.get(key);
        if (account == null) {
            account = String.valueOf(nextAccount++);
            byThirdParty.put(key, account);
            accounts.put(account, key);
        }
        return account;
    }

    /** Deletes the IM account of a third-party account; that account, or null when it had none. */
    public synchronized String deleteAccount(String thirdType, String thirdId) {
        String account = byThirdParty.remove(thirdType + ":" + thirdId);
        if (account != null) {
            accounts.remove(account);
        }
        return account;
    }

    public synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    public synchronized List<String> allAccounts() {
        return new ArrayList<>(accounts.keySet());
    }

    /** The devices of an account: one card each, named after the account. */
    public synchronized List<String> cards(String account) {
        List<String> cards = new ArrayList<>();
        if (accounts.containsKey(account)) {
            cards.add("card" + account);
        }
        return cards;
    }

    public synchronized Group createGroup(String name, String owner, List<String> members) {
        Group g = new Group(nextGroup++);
        g.name = name;
        g.owner = owner;
        g.members.add(owner);
        g.members.addAll(members);
        g.memberSeq = seq++;
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(long id) {
        return groups.get(id);
    }

    public synchronized Group group(String id) {
        try {
            return groups.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized void removeGroup(long id) {
        groups.remove(id);
    }

    public synchronized List<Group> groupsOf(String account) {
        List<Group> res = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(account)) {
                res.add(g);
            }
        }
        return res;
    }

    /** A new member sequence number for a changed group. */
    public synchronized long touch(Group g) {
        g.memberSeq = seq++;
        return g.memberSeq;
    }

    public synchronized void initMessageStates(String messageId, List<String> accountIds) {
        Map<String, Integer> states = messageStates.computeIfAbsent(messageId, k -> new LinkedHashMap<>());
        for (String a : accountIds) {
            states.putIfAbsent(a, 0);
        }
    }

    public synchronized Map<String, Integer> messageStates(String messageId) {
        return messageStates.get(messageId);
    }
}
