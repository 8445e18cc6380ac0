/*
 * Bean factory post-processor that fetches every IRpcEchoService bean and calls echo with its bean
 * name, retrying until the name comes back. For a bean that is also an OAExternalInterface, it
 * calls getCompanyAccountPushIds and logs whether a list came back. Failures are logged, not
 * rethrown.
 */
package com.ralvalor.eoa.open.util.springbean;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 验证 Motan Beans 是否注入不为空
 */
public class MotanBeanFactoryPostProcessor implements BeanFactoryPostProcessor {

    private Logger LOG = LoggerFactory.getLogger(getClass());

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // getBeansOfType creates the matching beans here, during factory post-processing.
        Map<String, IRpcEchoService> map = beanFactory.getBeansOfType(IRpcEchoService.class);
        if(map !=null && !map.isEmpty()){
        	for(String beanId : map.keySet()){
        		LOG.debug("IRpcEchoServiceDefineNames：{}", beanId);
        		IRpcEchoService service = map.get(beanId);
        		if(service !=null){
            		int i = 0;
            		String serviceEcho = null;
        			// Ends when echo returns the bean name or once i passes 5, so there are at
        			// most six calls: if every call fails, i runs 1 through 6.
        			do
        			{
        				i++;
        				try{
        					serviceEcho = service.echo(beanId);
        					// Runs on every attempt whose echo did not throw, even a mismatched
        					// one, so a retried bean may be tested several times.
        					if(OAExternalInterface.class.isAssignableFrom(service.getClass()) || service instanceof OAExternalInterface){
        						OAExternalInterface ai = beanFactory.getBean(OAExternalInterface.class);
        						if(ai !=null){
        							try{
        								// The company id comes from TEST_COMPANY_ID, defaulting to
        								// 159 when absent.
        								List<Map> resultList = ai.getCompanyAccountPushIds(ConfigLoadSystem.getLongValue("TEST_COMPANY_ID", 159L), 1);
        	        					if(resultList==null || resultList.isEmpty()){
        	        						LOG.error("测试失败OAExternalInterface 接口方法");
        	        					}else{
            	        					LOG.debug("测试通过OAExternalInterface 接口方法");
        	        					}
        							}catch(Exception e){
        								LOG.error("测试失败OAExternalInterface 接口方法", e);
        							}
        						}
        					}
        				}catch(Exception e){
        					LOG.debug("invoke rpc echo exception:{}", e);
        				}finally{
        					// Every attempt after the first logs an error, even one where echo
        					// finally matched.
        					if(i > 1){
        						LOG.error("  invoke {} times  error rpc echo result:{}", i, serviceEcho);
            				}else{
            					LOG.debug("invoke rpc echo success !");
            				}
        				}
        			}while(!beanId.equals(serviceEcho) && i <= 5);
        		}
        	}
        }else{
        	LOG.debug("spring factory not including IRpcEchoService type bean.");
        }
	}

}
