/*
 * A POST endpoint marks one moments topic as read for the calling account. It reads momentsId from
 * the JSON body and resolves the topic from the cache helper, falling back to the topic service on
 * a miss. It then records the read through the unread service, using the topic's id and the
 * token's account id. A missing momentsId or an unknown topic raises IllegalArgumentException.
 */
package com.ralvalor.eoa.business.control.JsMoments;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.business.service.IMomentsUnReadService;
import com.ralvalor.eoa.business.util.MomentsCacheUtils;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class JsMomentsMarkReadControl {
	private Logger Log = LoggerFactory.getLogger(JsMomentsMarkReadControl.class);
	@Autowired
	private IMomentsUnReadService unreadService;
	@Autowired
	private IMomentsTopicService mtService;
	@Autowired
	private MomentsCacheUtils cacheUtils;
	/**
	 * 设置工作圈已读
	 */
	
	@RequestMapping(value = "js/moments/make/topic/read", method = RequestMethod.POST)
	@ApiVersion(1)
	public void mark(@RequestBody Map<String, Long> data, HttpServletRequest request) {
		if(Log.isDebugEnabled()){
			Log.debug("data:{}", JSON.toJSONString(data));
		}
		// A missing key yields null, which is rejected below.
		Long momentsId = data.get("momentsId");
		if(momentsId == null) {
			throw new IllegalArgumentException("请求参数非法");
		}
		// The cache is tried first, so the service is only queried on a cache miss.
		MomentsTopic mt = cacheUtils.getTopic(momentsId);
		if(mt == null) {
			mt = mtService.get(momentsId);
		}
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		// Null here means neither the cache nor the service knows the id.
		if(mt == null) {
			throw new IllegalArgumentException("请求参数非法");
		}
		// Passes the resolved topic's id rather than the raw request value.
		unreadService.markRead(mt.getId(), atv.getId());
	}
	
}
