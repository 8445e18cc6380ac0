/*
 * Stores and pages an employee's collected items and leaves all SQL to ICollectDao. save deletes
 * an earlier copy and inserts in one Mango transaction on "eoa". Before the insert, it rewrites
 * relative media paths inside the JSON content into absolute addresses. list and pcList ask the
 * DAO for one row more than the page size to tell whether another page exists, and return the id
 * to resume from.
 */
package com.ralvalor.eoa.collect.service;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.collect.bean.Collect;
import com.ralvalor.eoa.collect.dao.ICollectDao;
import com.ralvalor.eoa.conf.ConfigLoadSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CollectServiceImpl implements ICollectService {

	@Autowired
	private ICollectDao dao;

	/**
	 * Built once when the bean is created from the mobile host, a slash, the mobile URL and a
	 * query ending in fileid=. A stored file id abc therefore becomes HOST/URL?perm=0&fileid=abc.
	 */
	private final String eoaHost = ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","")+"/"+ConfigLoadSystem.getStringValue("EOA_MOBILE_URL","")+"?perm=0&fileid=";

	@Override
	public void save(final Collect collect) {
		// The delete and the insert commit or roll back together, so a failed insert does not
		// leave the earlier copy deleted.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			public void doInTransaction(TransactionStatus s) {
				// Matches on contentMD5 and from. contentMD5 is not recomputed after the rewrite
				// below, so it keeps the value the caller supplied.
				dao.del(collect);// 删除重复的
				// Null or empty content skips parsing and is stored unchanged.
				if(!StringUtils.isEmpty(collect.getContent())) {
					JSONObject jsob = JSONObject.parseObject(collect.getContent());
					JSONObject jsobResult = new JSONObject();
					// The flag selects which JSON fields are rewritten: 2 text (personIocn only),
					// 3 image, 4 video, 5 file and 6 voice. Flag 1 content is kept as parsed.
					switch (collect.getFlag()) {
						case 1:
							jsobResult = jsob;
							break;
						case 2:
							jsobResult = doCaseText(jsob);
							break;
						case 3:
							jsobResult = doCaseImage(jsob);
							break;
						case 4:
							jsobResult = doCaseVideo(jsob);
							break;
						case 5:
							jsobResult = doCaseFile(jsob);
							break;
						case 6:
							jsobResult = doCaseVoice(jsob);
							break;
						default:
							break;
					}
					collect.setContent(jsobResult.toJSONString());

				}
				dao.save(collect);// 存储
			}

		});
	}

	@Override
	public Map<String, Object> list(Integer type, Long seq, Integer pageSize, Long companyId, Long employeeId) {
		Map<String, Object> result = new HashMap<String, Object>();
		// One extra row is requested: with pageSize 10, getting back 11 rows means another page
		// exists.
		List<Collect> collectList = dao.list(seq, pageSize + 1, companyId, employeeId,type);

		Boolean hasMore = false;
		if (collectList != null && collectList.size() > 0) {
			if(collectList.size() > pageSize) {
				hasMore = true;
				collectList = collectList.subList(0, pageSize);// 去掉额外的最后一个
			}
			// Rows arrive in descending id order, so the last kept row carries the smallest id and
			// becomes the next seq. When nothing is found, the incoming seq is returned unchanged.
			seq = collectList.get(collectList.size() - 1).getId();// 下一个开始的标识
		}
		result.put("seq", seq);
		result.put("collectList", collectList);
		result.put("hasMore", hasMore);

		return result;
	}

	@Override
	public void del(Long id, Long employeeId) {
		// The employee id is part of the WHERE clause, so an id owned by another employee deletes
		// nothing.
		dao.del(id,employeeId);// 删除
	}

	@Override
	public Map<String, Object> pcList(Long seq, Integer pageSize, Long companyId, Long employeeId, String content, Integer flag) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Same paging scheme as list, plus pcList's optional content substring filter and exact
		// flag filter.
		List<Collect> collectList = dao.pcList(seq, pageSize + 1, companyId, employeeId, content, flag);
		Boolean hasMore = false;
		if (collectList != null && collectList.size() > 0) {
			if(collectList.size() > pageSize) {
				hasMore = true;
				collectList = collectList.subList(0, pageSize);// 去掉额外的最后一个
			}
			seq = collectList.get(collectList.size() - 1).getId();// 下一个开始的标识
		}
		result.put("seq", seq);
		result.put("collectList", collectList);
		result.put("hasMore", hasMore);
		return result;
	}

	/**
	 * Prefixes personIocn with the mobile host and a slash unless it is empty or already starts
	 * with https. For example, img/a.png becomes HOST/img/a.png.
	 */
	private JSONObject doCaseText(JSONObject jsob) {
		String personIocn = jsob.getString("personIocn");
		if(!StringUtils.isEmpty(personIocn) && !personIocn.startsWith("https")) {
			String personIocnFull = ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","")+"/"+personIocn;
			jsob.put("personIocn",personIocnFull);
		}
		return jsob;
	}

	/**
	 * personIocn gets the bare host prefix, while the two image fields get eoaHost and so are
	 * treated as file ids.
	 */
	private JSONObject doCaseImage(JSONObject jsob) {
		String personIocn = jsob.getString("personIocn");
		String imageUrlOrigin = jsob.getString("imageUrlOrigin");
		String imageUrlPoster = jsob.getString("imageUrlPoster");
		if(!StringUtils.isEmpty(personIocn) && !personIocn.startsWith("https")) {
			String personIocnFull = ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","")+"/"+personIocn;
			jsob.put("personIocn",personIocnFull);
		}

		if(!StringUtils.isEmpty(imageUrlOrigin) && !imageUrlOrigin.startsWith("https")) {
			String imageUrlOriginFull = eoaHost+imageUrlOrigin;
			jsob.put("imageUrlOrigin",imageUrlOriginFull);
		}

		if(!StringUtils.isEmpty(imageUrlPoster) && !imageUrlPoster.startsWith("https")) {
			String imageUrlPosterFull = eoaHost+imageUrlPoster;
			jsob.put("imageUrlPoster",imageUrlPosterFull);
		}

		return jsob;
	}

	/**
	 * Same split as the image case: personIocn gets the host prefix, while videoPosterUrl and
	 * videoUrl get eoaHost.
	 */
	private JSONObject doCaseVideo(JSONObject jsob) {
		String personIocn = jsob.getString("personIocn");
		String videoPosterUrl = jsob.getString("videoPosterUrl");
		String videoUrl = jsob.getString("videoUrl");
		if(!StringUtils.isEmpty(personIocn) && !personIocn.startsWith("https")) {
			String personIocnFull = ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","")+"/"+personIocn;
			jsob.put("personIocn",personIocnFull);
		}

		if(!StringUtils.isEmpty(videoPosterUrl) && !videoPosterUrl.startsWith("https")) {
			String videoPosterUrlFull = eoaHost+videoPosterUrl;
			jsob.put("videoPosterUrl",videoPosterUrlFull);
		}

		if(!StringUtils.isEmpty(videoUrl) && !videoUrl.startsWith("https")) {
			String videoUrlFull = eoaHost+videoUrl;
			jsob.put("videoUrl",videoUrlFull);
		}

		return jsob;
	}

	/**
	 * Turns a relative fileUrl into an eoaHost address and leaves the other fields as sent;
	 * doCaseVoice applies the same rule to voiceUrl.
	 */
	private JSONObject doCaseFile(JSONObject jsob) {
		String fileUrl = jsob.getString("fileUrl");
		if(!StringUtils.isEmpty(fileUrl) && !fileUrl.startsWith("https")) {
			String fileUrlFull = eoaHost+fileUrl;
			jsob.put("fileUrl",fileUrlFull);

		}

		return jsob;
	}

	private JSONObject doCaseVoice(JSONObject jsob) {
		String voiceUrl = jsob.getString("voiceUrl");
		if(!StringUtils.isEmpty(voiceUrl) && !voiceUrl.startsWith("https")) {
			String voiceUrlFull = eoaHost+voiceUrl;
			jsob.put("voiceUrl",voiceUrlFull);
		}

		return jsob;
	}

	@Override
	public Long getTotalSpaceSzie(Long id) {
		// Passes the id straight through as the employee id for the DAO's sum, so the result can
		// be null when the employee has saved nothing.
		return dao.getToatalSpaceSize(id);
	}
}
