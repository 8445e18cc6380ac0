/*
 * At startup, calls echo on every IRpcEchoService bean, ancestor contexts included, with the
 * bean's name until the same name comes back. An echo that does not match is retried, up to six
 * calls in all. On each attempt whose echo call does not throw, a service that is an
 * OAExternalInterface also gets a trial call of getCompanyAccountPushIds. Every failure is only
 * logged, so startup goes on.
 */
package com.ralvalor.eoa.business.util.springbean;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 启动时对IRpcEchoService类型的rpc服务做echo检测
 *
 */
public class MotanBeanFactoryPostProcessor implements BeanFactoryPostProcessor{
	
	private Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
			throws BeansException {
		// Runs during bean factory post-processing. The services of the root context are taken from
		// there, fully built, when this processor sits in the servlet's child context.
		Map<String,IRpcEchoService> map = BeanFactoryUtils.beansOfTypeIncludingAncestors(beanFactory, IRpcEchoService.class);
		// A null or empty map means no such services, which is logged at debug and skipped.
		if(map != null && map.isEmpty() == false){
			for (String beanId : map.keySet()) {
				LOG.debug("IRpcEchoServiceDefineNames：{}",beanId);
				IRpcEchoService service = map.get(beanId);
				if(service != null){
					// times counts echo calls: it is incremented before each call and the loop
					// runs while the echo differs from beanId and times <= 5, so calls stop after
					// the sixth, e.g. times reaching 6.
					int times = 0;
					String serviceEcho = null;
					do{
						times ++;
						try {
							serviceEcho =  service.echo(beanId);
							
							// The check runs inside the loop, so it repeats on every attempt whose
							// echo call did not throw.
							if(OAExternalInterface.class.isAssignableFrom(service.getClass()) ||
									service instanceof OAExternalInterface){
								
								/**
								 * 独立验证OAExternalInterface [外部企业账号] 接口方法
								 */
								OAExternalInterface oai = beanFactory.getBean(OAExternalInterface.class);
								if(oai != null){
									try {
										// Passes the company id from config key TEST_COMPANY_ID,
										// or 159 when it is not set, and 1; a null or empty list
										// counts as a failure.
										List<Map> resultList = oai.getCompanyAccountPushIds(
												ConfigLoadSystem.getLongValue("TEST_COMPANY_ID", 159L), 1);
										if(resultList == null
												|| 	resultList.isEmpty() ){
											LOG.error("测试失败OAExternalInterface 接口方法");
										}
										else{
											LOG.debug("测试通过OAExternalInterface 接口方法");
										}
									} catch (Exception e) {
										LOG.error("测试失败OAExternalInterface 接口方法",e);
									}
								}
								
							}

						} catch (Exception e) {
							LOG.debug("invoke rpc echo exception:{}",e);
						}
						finally{
							// Any attempt after the first is logged as an error, even one whose
							// echo then matches.
							if(times > 1){
								LOG.error("  invoke {} times  error rpc echo result:{}",times,serviceEcho);
							}else{
								LOG.debug("invoke rpc echo success !");
							}
						}
					}while( ! beanId.equals(serviceEcho) &&  times <= 5);
				}
			}
			
		}else{
			LOG.debug("spring factory not including IRpcEchoService type bean.");
		}
		
	}

}
