/*
 * Caches method results in one Ehcache region, driven by the annotations on the invoked method. A
 * @MethodCache method is looked up by a key built from the target class, method name and
 * arguments: a hit returns the stored value, and a miss runs the method and stores a non-null
 * result. A @ClearMethodCache method runs first, and then every key beginning with the target's
 * class name is removed. A method with no annotations simply proceeds. The cache comes in through
 * setCache and must be set before invoke is called.
 */
package com.ralvalor.eoa.cache.aspect;

import com.ralvalor.eoa.cache.annotation.ClearMethodCache;
import com.ralvalor.eoa.cache.annotation.MethodCache;
import com.ralvalor.eoa.cache.tool.CacheKey;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 
 * 类    名： MethodCacheInterceptor<br/>
 * 功    能： 缓存拦截器<br/>
 *
 */
@Component
public class MethodCacheInterceptor implements MethodInterceptor {
    private Logger LOG = LoggerFactory.getLogger(MethodCacheInterceptor.class);
    /**
     * Ehcache region shared by the lookup and clear branches; null until setCache is called.
     */
    private Cache cache;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {

        // The target's runtime class name feeds the key, and the clear branch later matches keys
        // by this same name as a prefix.
        String targetName = invocation.getThis().getClass().getName();
        String methodName = invocation.getMethod().getName();
        Object[] arguments = invocation.getArguments();
        Object result=null;
        Method method = invocation.getMethod();
        Annotation[] annotations =method.getAnnotations();
        if (ArrayUtils.isNotEmpty(annotations)) {
            for (Annotation annotation : annotations) {
                Class<? extends Annotation> annotationType = annotation.annotationType();
                if (MethodCache.class == annotationType) {
                    String extKey = CacheKey.getCacheKey(targetName, methodName, arguments);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("缓存key:{}-------------",extKey);
                    }
                    Element element =null;
                    element= cache.get(extKey);
                    // A null element is a miss and runs the real method; a hit returns the stored
                    // value without invoking the method.
                    if (element == null) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("  加入到缓存： {}------------",extKey);
                        }
                        result = invocation.proceed();
                        // Null results are never stored, so a method that returns null runs again
                        // on every call.
                        if (result != null) {
                            // The cast requires the result to be Serializable, otherwise
                            // ClassCastException is thrown after the method has already run.
                            element = new Element(extKey, (Serializable) result);
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("放入缓存数据：/n {}---------",element.getObjectKey().toString() + ":" + element.getObjectValue());
                            }
                            cache.put(element);
                            result=element.getObjectValue();
                        }
                    }
                    else{
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("--------使用缓存了缓存--------- {}",extKey);
                        }
                        result=element.getObjectValue();
                    }
                    
                } else if (ClearMethodCache.class == annotationType) {
                    String className = invocation.getThis().getClass().getName();
                    // The method runs before any removal, so if it throws, no entries are cleared.
                    result = invocation.proceed();
                    // 清除以当前类名开头的所有缓存项
                    List<?> list = cache.getKeys();
                    // With no keys at all there is nothing to remove, so the method's result is
                    // returned at once.
                    if(list.isEmpty()) return result;
                    for (int i = 0; i < list.size(); i++) {
                        String extKey = String.valueOf(list.get(i));
                        // Plain prefix match: with className com.x.UserService, a key
                        // com.x.UserService.find... is removed and com.x.OrderService... stays.
                        if (extKey.startsWith(className)) {
                            cache.remove(extKey);
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Remove Cache Key -----------{}", extKey);
                            }
                        }
                    }
                }
            }
        }else {
            result = invocation.proceed();
        }

        
        return result;
    }

    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }
}
