/*
 * While the bean factory is being post-processed, calls echo on each bean of the echo-service
 * type, passing the bean's own name, until the reply equals that name or six calls have been made.
 * When a service is also an OAExternalInterface, each attempt also looks up that interface's bean
 * and calls getCompanyAccountPushIds for a configured test company (default 159). It logs an error
 * when that result is empty or the call throws. Echo and push-test failures are only logged and
 * are not rethrown.
 */
package com.ralvalor.eoa.group.util.springbean;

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

public class MotanBeanFactoryPostProcessor implements BeanFactoryPostProcessor  {

    private Logger LOG = LoggerFactory.getLogger(getClass());
    
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        Map<String, IRpcEchoService> map = beanFactory.getBeansOfType(IRpcEchoService.class);
        // spring 中找不到相同类型的bean
        if (map == null || map.isEmpty() ) {
            LOG.debug("spring factory not including IRpcEchoService type bean.");
            return;
        }
        
        for (String beanId : map.keySet()) {
            LOG.debug("IRpcEchoServiceDefineNames：{}", beanId);
            IRpcEchoService service = map.get(beanId);
            if(service == null) {
                // A null entry is skipped, so it gets no echo attempts.
                continue;
            }
            String serviceEcho = null;
            int attempt = 0;
            // 最多调用6次，直到echo返回beanId
            do {
                attempt++;
                try {
                    serviceEcho = service.echo(beanId);
                    
                    //测试OAExternalInterface上的推送method调用
                    //过滤出继承OAExternalInterface接口的类
                    if(OAExternalInterface.class.isAssignableFrom(service.getClass()) 
                            || service instanceof OAExternalInterface) {
                        //获取接口提供者bean实例
                        OAExternalInterface oai =  beanFactory.getBean(OAExternalInterface.class);
                        if(null != oai) {
                            try {
                                //调用接口提供者的接口
                                List<Map> resultList = oai.getCompanyAccountPushIds(ConfigLoadSystem.getLongValue("TEST_COMPANY_ID",159l), 1);
                                if(null == resultList || resultList.isEmpty()) {
                                    LOG.error("测试失败OAExternalInterface 接口方法");
                                } else {
                                    LOG.debug("测试通过OAExternalInterface 接口方法");
                                }
                            } catch(Exception e) {
                                LOG.error("测试失败OAExternalInterface 接口方法",e);
                            }
                        }
                    }
                    
                } catch (Exception e) {
                    LOG.debug("invoke rpc echo exception:{}", e);
                } finally{
                    // Every attempt after the first logs at error level, so a success on the
                    // second call still logs an error along with the echoed value.
                    if (attempt > 1) {
                        LOG.error("  invoke {} times  error rpc echo result:{}", attempt, serviceEcho);
                    } else {
                        LOG.debug("invoke rpc echo success !");
                    }
                }
               
            } while(!beanId.equals(serviceEcho) && attempt <= 5);
        } 
        
    }

}
