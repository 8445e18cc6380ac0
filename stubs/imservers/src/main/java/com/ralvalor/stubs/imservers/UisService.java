/*
 * Stand-in for the maker's user information service (UIS, it can't be had): makes and deletes
 * the IM accounts of third-party (eoa) accounts in the Directory.
 */
package com.ralvalor.stubs.imservers;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UisService {
    private final Directory dir;

    public UisService(Directory dir) {
        this.dir = dir;
    }

    public JSONObject handle(JSONObject req) {
        String thirdType = req.getString("thirdType");
        List<String> accounts = req.getJSONArray("accounts") == null ? new ArrayList<>()
                : req.getJSONArray("accounts").toJavaList(String.class);
        switch (req.getString("m")) {
            case "echo":
                return JsonLineServer.answer(200, req.getString("s"));
            case "importThirdPartyAccount": {
                Map<String, String> res = new LinkedHashMap<>();
                for (String a : accounts) {
                    res.put(a, dir.importAccount(thirdType, a));
                }
                return JsonLineServer.answer(accounts.isEmpty() ? 552 : 200, res);
            }
            case "deleteThirdPartyAccount": {
                List<String> deleted = new ArrayList<>();
                for (String a : accounts) {
                    if (dir.deleteAccount(thirdType, a) != null) {
                        deleted.add(a);
                    }
                }
                return JsonLineServer.answer(200, deleted);
            }
            default:
                return JsonLineServer.answer(552, "unknown method");
        }
    }
}
