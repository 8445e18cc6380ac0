/*
 * Loads Redis node descriptions and registers them with the shared NodesManagerCenter, taking them
 * either straight from the configuration or from child znodes under /imserver in ZooKeeper. In
 * config mode, init parses entries rnodes1..rnodesN and adds each node once. In ZooKeeper mode it
 * starts a Curator client, seeds /imserver from the same config entries only when the root is
 * absent, then watches the subtree with a TreeCache. The listener turns added, updated and removed
 * znodes into addNodeEx, updateNode and removeNode calls, and mirrors znode name to resource name
 * in mapNodes.
 */
package com.ralvalor.imserver.zkclient;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.ralvalor.imserver.node.common.NodesManagerCenter;
import com.ralvalor.imserver.node.common.WorkState;
import com.ralvalor.imserver.node.data.RedisInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.curator.retry.RetryNTimes;
import org.apache.curator.utils.ZKPaths;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkClient {
	private static Logger logger = LoggerFactory.getLogger(ZkClient.class);

	/**
	 * Config key (rnodes1, rnodes2, ...) to the parsed JSON of that node; rebuilt from scratch on
	 * every getCfgInfo call.
	 */
	private Map<String, JSONObject> rdMap = null;
	/**
	 * Static, so every ZkClient instance shares the one Curator client built by the last
	 * initZookeeper call.
	 */
	private static CuratorFramework client = null;
	private NodesManagerCenter nmc = NodesManagerCenter.getInstance();

	/**
	 * Znode child name to Redis resource name for nodes registered through watch events; created
	 * only in ZooKeeper mode, so it stays null in config mode.
	 */
	private Map<String, String> mapNodes = null;

	/**
	 * Count of NODE_ADDED events that registered successfully; the listener reads it to decide
	 * whether any Redis node exists at all.
	 */
	private int rNodeNum = 0;

	private String getClassName() {
		return "ZkClient";
	}

	/**
	 * Decodes the znode bytes with the platform default charset; returns null when the read
	 * throws, for example on a missing path.
	 */
	public String getZkData(long logIndex, String path) {
		String logFlag = this.getClassName() + ".getZkData";

		String strVal = null;

		try {
			strVal = new String(client.getData().forPath(path));
		} catch (Exception e) {
			logger.warn("[lid:{}][{}] delete zookeeper client fail, exception detail{}!", logIndex, logFlag, e);
		}

		return strVal;
	}

	/**
	 * Config-mode start-up: any entry that fails stops the loop and returns false, so registration
	 * is all-or-nothing only up to the failing entry.
	 */
	private boolean initCfg(long logIndex, Config cfg) {
		String logFlag = this.getClassName() + ".logFlag";

		if (!this.getCfgInfo(logIndex, cfg)) {
			logger.error("[lid:{}][{}] get redis information fail!", logIndex, logFlag);
			return false;
		}

		Iterator<Map.Entry<String, JSONObject>> iterator = rdMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JSONObject> entry = iterator.next();

			try {
				JSONObject jsonRedis = entry.getValue();

				// parseRedis may return null; the following getState call then throws, the catch
				// below logs it, and init fails.
				RedisInfo redisInfo = this.parseRedis(logIndex, jsonRedis);

				WorkState state = getState(redisInfo.getState());

				if (WorkState.UNKOWN == state) {
					logger.error("[lid:{}][{}] initialize node state is unkown from configure file fail!{}", logIndex,
							logFlag, jsonRedis.toString());
					return false;
				}

				boolean r = nmc.addNodeEx(logIndex, state, redisInfo.getResName(), redisInfo.getvNum(),
						redisInfo.getHost(), redisInfo.getPort(), redisInfo.getUserName(), redisInfo.getPassword(),
						redisInfo.getMaxActive(), redisInfo.getMaxIdle(), redisInfo.getMaxWait());
				if (!r) {
					logger.error("[lid:{}][{}] initialize from configure file fail!{}", logIndex, logFlag,
							jsonRedis.toString());
					return false;
				}

			} catch (Exception e) {
				logger.error("[lid:{}][{}] initialize from configure file fail!{}!", logIndex, logFlag, e);
				return false;
			}
		}

		return true;
	}

	private boolean initZookeeper(long logIndex, Config cfg) {
		String logFlag = this.getClassName() + ".init";

		// Used as the Curator connect string, a comma-separated host:port list.
		String connString = cfg.getString("zookeeper.hosts");
		mapNodes = new HashMap<String, String>();

		// RetryNTimes(5, 1000) retries a failed operation up to five times with a one-second
		// pause, and a connection attempt times out after one second.
		client = CuratorFrameworkFactory.builder().connectString(connString)
				.retryPolicy(new RetryNTimes(5, 1000)).connectionTimeoutMs(1000)
				.build();

		if (client == null) {
			logger.error("[lid:{}][{}] create zookeeper client fail!", logIndex, logFlag);
			return false;
		}

		// Must precede initCfgZnode, which issues create and exists calls on this client.
		client.start();

		if (!this.initCfgZnode(logIndex, cfg)) {
			logger.error("[lid:{}][{}] init zookeeper node fail!", logIndex, logFlag);

			client.close();

			return false;
		}

		// Watching starts after seeding so the TreeCache finds the seeded children and reports
		// them as NODE_ADDED.
		if (!startWatch(logIndex, client)) {
			logger.error("[lid:{}][{}] start watch fail!", logIndex, logFlag);

			client.close();
			return false;
		}

		return true;
	}

	public boolean init(long logIndex, Config cfg) {
		String confSource = cfg.getString("baseconfig.source");

		// Only the exact string "1" selects ZooKeeper; any other value falls back to the plain
		// configuration.
		if (confSource.equals("1")) { // zookeeper
			return initZookeeper(logIndex, cfg);
		} else { // configure
			return initCfg(logIndex, cfg);
		}
	}

	/**
	 * Succeeds only if every one of the rnodes.num entries is present and parses; for example,
	 * with rnodes.num=3 and rnodes2 empty the map holds two entries and the method returns false.
	 */
	private boolean getCfgInfo(long logIndex, Config cfg) {
		String logFlag = this.getClassName() + ".getRedisInfo";

		rdMap = new ConcurrentHashMap<String, JSONObject>();

		String content = null;

		int rdNum = cfg.getInt("rnodes.num");
		if (rdNum <= 0) {
			logger.error("[lid:{}][{}] parameter:{} error!", logIndex, logFlag, "rnodes.num");
			return false;
		}

		logger.info("[lid:{}][{}] IMServer will start {} redis nodes to work", logIndex, logFlag, rdNum);

		rdMap.clear();

		// Keys are 1-based: rnodes1 through rnodesN.
		for (int i = 1; i <= rdNum; i++) {
			String cfgKey = "rnodes" + i;
			content = cfg.getString(cfgKey);
			if (!Utils.checkString(content)) {
				logger.error("[lid:{}][{}] parameter:{} error!", logIndex, logFlag, cfgKey);
				// A bad entry is skipped rather than aborting, so the size check after the loop
				// decides the result.
				continue;
			}

			JSONObject jsonRedis = Utils.str2Json(logIndex, content);
			if (jsonRedis == null) {
				logger.error("[lid:{}][{}] parameter:{} error!", logIndex, logFlag, cfgKey);
				continue;
			}

			rdMap.put(cfgKey, jsonRedis);
		}

		if (rdMap.size() == rdNum) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any exception from the exists check is logged and reported as absent.
	 */
	private boolean isZNodeExist(long logIndex, String path) {
		String logFlag = this.getClassName() + ".isZNodeExist";

		try {
			if (null == client.checkExists().forPath(path)) {
				return false;
			}
		} catch (Exception e) {
			logger.error("[lid:{}][{}] clear path:{} fail!", logIndex, logFlag, path, e);
			return false;
		}

		return true;
	}

	/**
	 * Creates missing parent znodes; Curator throws if the target already exists, which lands here
	 * as false.
	 */
	public boolean createZKItem(String path, String val) {
		try {
			client.create().creatingParentsIfNeeded().forPath(path, val.getBytes());
		} catch (Exception e) {
			logger.error("[lid:{}][{}] get createZKItem fail!Exception{}", 1, path, e);
			return false;
		}

		return true;
	}

	public String readZKItem(String path) {
		String val = null;
		try {

			// get data
			val = new String(client.getData().forPath(path));
		} catch (Exception e) {
			logger.error("[lid:{}][{}] get readZKItem fail!Exception{}", 1, path, e);
			return null;
		}

		return val;
	}

	/**
	 * The seed runs once per ensemble: after the first server creates /imserver, later servers
	 * skip straight to watching whatever znodes are there.
	 */
	private boolean initCfgZnode(long logIndex, Config cfg) {
		String logFlag = this.getClassName() + ".initCfgZnode";

		// 检查根节点/imserver是否存在，如果存在说明节点已经存在，不需要再创建节点了
		if (this.isZNodeExist(logIndex, "/imserver")) {
			return true;
		}

		if (!this.getCfgInfo(logIndex, cfg)) {
			logger.error("[lid:{}][{}] get redis information fail!", logIndex, logFlag);
			return false;
		}

		for (Map.Entry<String, JSONObject> entry : rdMap.entrySet()) {
			try {
				JSONObject jsonRedis = entry.getValue();

				String redisName = jsonRedis.getString(ConfigKeys.SUFFIX_NAME);

				// Entries without a name cannot form a path and are skipped without failing the
				// seed.
				if (redisName == null) {
					logger.warn("[lid:{}][{}] iterator create znode:{}>[{}]!", logIndex, logFlag, entry.getKey(),
							entry.getValue());
					continue;
				}

				StringBuilder sb = new StringBuilder("/imserver/");

				// For a name of r1 the znode is /imserver/r1, holding the entry's JSON text as
				// data.
				String key = sb.append(redisName).toString();

				client.create().creatingParentsIfNeeded().forPath(key, entry.getValue().toString().getBytes());
			} catch (Exception e) {
				logger.error("[lid:{}][{}] create znode:{}>[{}] fail Exception detail{}!", logIndex, logFlag,
						entry.getKey(), entry.getValue(), e);
				// Znodes created before the failure are left in place.
				return false;
			}
		}

		return true;
	}

	/**
	 * The TreeCache mirrors /imserver and all its descendants and calls the listener for each
	 * change it sees.
	 */
	public boolean startWatch(long logIndex, CuratorFramework zkclient) {
		String logFlag = this.getClassName() + ".startWatch";

		TreeCache cache = new TreeCache(zkclient, "/imserver");

		try {
			cache.start();

			addListener(logIndex, cache);
		} catch (Exception e) {
			logger.error("[lid:{}][{}] ZkWatchRunnable thread run fail!", logIndex, logFlag, e);
			return false;
		}

		return true;
	}

	/**
	 * Returns null for null or empty JSON, or when name or host is missing or port, maxActive,
	 * maxIdle or maxWait is zero; fastjson's getIntValue yields 0 for a missing key, so an absent
	 * numeric field is rejected the same way.
	 */
	public RedisInfo parseRedis(long logIndex, JSONObject jsonRedis) {
		String logFlag = this.getClassName() + ".parseRedis";

		if (jsonRedis == null || jsonRedis.isEmpty()) {
			return null;
		}

		String name = jsonRedis.getString(ConfigKeys.SUFFIX_NAME);
		int vNum = jsonRedis.getIntValue(ConfigKeys.SUFFIX_VNODE_NUM);
		int state = jsonRedis.getIntValue(ConfigKeys.SUFFIX_STATE);
		String host = jsonRedis.getString("redis.host");
		String userName = jsonRedis.getString("redis.host.userName");
		int port = jsonRedis.getIntValue("redis.port");
		String password = jsonRedis.getString("redis.host.password");
		int maxActive = jsonRedis.getIntValue("redis.pool.maxActive");
		int maxIdle = jsonRedis.getIntValue("redis.pool.maxIdle");
		// The key is read in lowercase as maxwait, unlike the other pool keys.
		int maxWait = jsonRedis.getIntValue("redis.pool.maxwait");

		if ((name == null || host == null) || (port == 0 || maxActive == 0 || maxIdle == 0 || maxWait == 0)) {

			logger.warn("[lid:{}][{}] get redis information fail!{}", logIndex, logFlag, jsonRedis.toString());
			return null;
		}

		// "0" means no password / user name
		if ("0".equals(password)) {
			password = null;
		}

		if ("0".equals(userName)) {
			userName = null;
		}

		RedisInfo redisInfo = new RedisInfo();
		redisInfo.setHost(host);
		redisInfo.setMaxActive(maxActive);
		redisInfo.setMaxIdle(maxIdle);
		redisInfo.setMaxWait(maxWait);
		redisInfo.setPassword(password);
		redisInfo.setPort(port);
		redisInfo.setResName(name);
		redisInfo.setState(state);
		redisInfo.setUserName(userName);
		redisInfo.setvNum(vNum);

		return redisInfo;

	}

	/**
	 * Maps the numeric state stored in config and znode JSON: 0 INIT, 1 NORMAL, 2 DEL, 3 ADD, 4
	 * DESTROY; anything else is UNKOWN, which every caller treats as an error.
	 */
	private WorkState getState(int stateVal) {
		WorkState state = WorkState.UNKOWN;

		switch (stateVal) {
		case 0:
			state = WorkState.INIT;
			break;
		case 1:
			state = WorkState.NORMAL;
			break;
		case 2:
			state = WorkState.DEL;
			break;
		case 3:
			state = WorkState.ADD;
			break;
		case 4:
			state = WorkState.DESTROY;
			break;
		default:
			state = WorkState.UNKOWN;
			break;
		}

		return state;
	}

	/**
	 * Returns ZK_ADD_ROOT for the /imserver root itself, ZK_ADD_SUC after registering a child, and
	 * ZK_ADD_FAIL for any read, parse, duplicate, state or registration failure.
	 */
	private int nodeAdd(long logIndex, CuratorFramework client, TreeCacheEvent event) {
		String logFlag = this.getClassName() + ".nodeAdd";

		String strNode = null;
		String strVal = null;
		String strPath = null;

		try {
			strPath = event.getData().getPath();
			if (strPath.equals("/imserver")) {
				logger.info("[lid:{}][{}] NODE_ADDED ROOT dir.!", logIndex, logFlag);
				return DefaultValues.ZK_ADD_ROOT;
			}

			// Last path segment; /imserver/r1 gives r1, the key used in mapNodes.
			strNode = ZKPaths.getNodeFromPath(strPath);

			// Reads the znode again from ZooKeeper instead of using the event payload.
			strVal = new String(client.getData().forPath(strPath));

			JSONObject jsonRedis = Utils.str2Json(logIndex, strVal);

			if (jsonRedis == null) {
				logger.error("[lid:{}][{}] parse value to JSONObject fail! znode value:{}", logIndex, logFlag, strVal);
				return DefaultValues.ZK_ADD_FAIL;
			}

			RedisInfo redisInfo = this.parseRedis(logIndex, jsonRedis);
			if (redisInfo == null) {
				logger.error("[lid:{}][{}] NODE_ADDED event parse fail! jsonRedis:{}", logIndex, logFlag,
						jsonRedis.toString());
				return DefaultValues.ZK_ADD_FAIL;
			}

			// 先判断下新增的Node是否已经在内存中存在
			if (redisInfo.getResName().equals(mapNodes.get(strNode))) {
				logger.debug("[lid:{}][{}] Node added: {} => {}", logIndex, logFlag, strNode, strVal);

				logger.error("[lid:{}][{}] NODE_ADDED fail! Because the Nodes {} exists.", logIndex, logFlag,
						redisInfo.getResName());

				client.delete().forPath("/imserver/" + redisInfo.getResName());

				return DefaultValues.ZK_ADD_FAIL;
			}

			WorkState state = getState(redisInfo.getState());

			if (WorkState.UNKOWN == state) {
				logger.error("[lid:{}][{}] NODE_ADDED redis workstate is wrong! jsonRedis:{}", logIndex, logFlag,
						jsonRedis.toString());
				return DefaultValues.ZK_ADD_FAIL;
			}

			boolean r = nmc.addNodeEx(logIndex, state, redisInfo.getResName(), redisInfo.getvNum(), redisInfo.getHost(),
					redisInfo.getPort(), redisInfo.getUserName(), redisInfo.getPassword(), redisInfo.getMaxActive(),
					redisInfo.getMaxIdle(), redisInfo.getMaxWait());
			if (!r) {
				logger.error("[lid:{}][{}] NODE_ADDED event add fail!{}", logIndex, logFlag, strVal);
				return DefaultValues.ZK_ADD_FAIL;
			}

			// Recorded only after the manager accepted the node, so mapNodes holds only registered
			// nodes.
			mapNodes.put(strNode, redisInfo.getResName());

			logger.info("Node added: " + strNode + "=>" + strVal);

		} catch (Exception e) {
			logger.error("[lid:{}][{}] nodeAdd event :path:{}->[{}] add fail,exception detail{}", logIndex, logFlag,
					strPath, strVal, e);
			return DefaultValues.ZK_ADD_FAIL;
		}

		return DefaultValues.ZK_ADD_SUC;
	}

	/**
	 * Returns false without touching mapNodes if the data cannot be read or parsed, the state is
	 * unknown, or the manager rejects the update.
	 */
	private boolean updateNode(long logIndex, TreeCacheEvent event) {
		String logFlag = this.getClassName() + ".updateNode";

		RedisInfo redisInfo = this.getZkRedis(logIndex, event);

		if (redisInfo == null) {
			return false;
		}

		String strNode = this.getRedisName(logIndex, event);
		if (!Utils.checkString(strNode)) {
			logger.warn("[lid:{}][{}] NODE_UPDATED event fail! redisName:{}!", logIndex, logFlag,
					redisInfo.getResName());
			return false;
		}

		WorkState state = getState(redisInfo.getState());
		if (WorkState.UNKOWN == state) {
			logger.warn("[lid:{}][{}] NODE_UPDATED redis workstate is wrong! redisName:{}", logIndex, logFlag,
					redisInfo.toString());
			return false;
		}

		boolean r = nmc.updateNode(logIndex, state, redisInfo.getResName());
		if (!r) {
			logger.warn("[lid:{}][{}] NODE_UPDATED event fail! redisName:{}!", logIndex, logFlag,
					redisInfo.getResName());
			return false;
		}

		// DESTROY drops the name mapping; any other state keeps or refreshes it with the current
		// resource name.
		if (WorkState.DESTROY == state) {
			// 删除Node
			mapNodes.remove(strNode);
		} else {
			// 更改状态，或者其他属性
			mapNodes.put(strNode, redisInfo.getResName());
		}

		return true;
	}

	/**
	 * Looks up the resource name through mapNodes, because the znode is already gone and its data
	 * cannot be read.
	 */
	private boolean removeNode(long logIndex, TreeCacheEvent event) {
		String logFlag = this.getClassName() + ".removeNode";

		try {
			String strNode = this.getRedisName(logIndex, event);
			// For a znode never recorded in mapNodes, get returns null, toString throws, and the
			// catch below logs it; the method then still returns true.
			String redisName = mapNodes.get(strNode).toString();

			if (!Utils.checkString(strNode) || !Utils.checkString(redisName)) {
				logger.warn("[lid:{}][{}] NODE_REMOVED:redisName{}  node:{} event fail!", logIndex, logFlag, redisName,
						strNode);
				return false;
			}

			// Unregisters with DESTROY, the same state that makes updateNode drop the mapping.
			if (!nmc.removeNode(logIndex, redisName, WorkState.DESTROY)) {
				logger.warn("[lid:{}][{}] NODE_REMOVED:{} event fail!", logIndex, logFlag, redisName);
				return false;
			}

			mapNodes.remove(strNode);

		} catch (Exception e) {
			logger.warn("[lid:{}][{}] NODE_REMOVED event fail,exception:{}", logIndex, logFlag, e);
		}

		return true;
	}

	private void addListener(final long logIndex, TreeCache cache) {
		TreeCacheListener plis = new TreeCacheListener() {
			@Override
			public void childEvent(CuratorFramework client, TreeCacheEvent event) {
				// Event types other than these three, such as connection changes and INITIALIZED,
				// are ignored.
				switch (event.getType()) {
				case NODE_ADDED:
					int resAdd = nodeAdd(logIndex, client, event);
					if (resAdd == DefaultValues.ZK_ADD_SUC) {
						// The counter only goes up here; updates and removals never lower it.
						rNodeNum++;
					}

					// The first non-root NODE_ADDED event ends the process with status 1 if no
					// node has been added yet. That includes the case where the first child fails
					// to parse or register.
					if ((resAdd != DefaultValues.ZK_ADD_ROOT) && (rNodeNum == 0)) {
						logger.error("No redis exist!");
						System.exit(1);
					}

					break;
				case NODE_UPDATED:
					updateNode(logIndex, event);
					break;
				case NODE_REMOVED:
					removeNode(logIndex, event);
					break;
				default:
					break;
				}
			}
		};

		cache.getListenable().addListener(plis);
	}

	/**
	 * Fetches the current znode data at the event's path and parses it into a RedisInfo; returns
	 * null on read or parse failure.
	 */
	private RedisInfo getZkRedis(long logIndex, TreeCacheEvent event) {
		String logFlag = this.getClassName() + ".getZkRedis";

		JSONObject jsonRedis = null;
		try {
			// As in nodeAdd, the data is read from ZooKeeper rather than taken from the event.
			String redisStr = new String(client.getData().forPath(event.getData().getPath()));

			jsonRedis = Utils.str2Json(logIndex, redisStr);

		} catch (Exception e) {
			logger.warn("[lid:{}][{}] event fail!", logIndex, logFlag, e);
			return null;
		}

		RedisInfo redisInfo = this.parseRedis(logIndex, jsonRedis);
		if (redisInfo == null) {
			logger.warn("[lid:{}][{}] parseJson fail! znode value:{}", logIndex, logFlag, jsonRedis);
			return null;
		}

		return redisInfo;
	}

	/**
	 * Returns the last segment of the event path, or null if the event carries no usable data and
	 * the lookup throws.
	 */
	private String getRedisName(long logIndex, TreeCacheEvent event) {
		String logFlag = this.getClassName() + ".getRedisName";

		try {
			String strNode = ZKPaths.getNodeFromPath(event.getData().getPath());

			return strNode;
		} catch (Exception e) {
			logger.warn("[lid:{}][{}] zookeeper getRedisName fail exception detail{}!", logIndex, logFlag, e);
		}

		return null;
	}
}
