/*
 * Wraps every @QueryCache method as around advice, building a key from the target class name,
 * method name and arguments. A hit returns the stored value without calling the method. A miss
 * proceeds and stores any non-null result, which must be Serializable. The cache comes in through
 * setCache and must be set before any advised call.
 */
package com.ralvalor.eoa.cache.aspect;

import com.ralvalor.eoa.cache.annotation.QueryCache;
import com.ralvalor.eoa.cache.tool.CacheKey;

import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class QueryCacheInterceptor {
	
    private final static Logger LOG = LoggerFactory.getLogger(QueryCacheInterceptor.class);
	
	private Cache cache;
	
	  /**
	   * The pointcut binds the annotation instance to the queryCache parameter by name; its value
	   * is never read.
	   */
	  @Around("@annotation(queryCache)")
	@SuppressWarnings("unchecked")
	public Object invoke(ProceedingJoinPoint jp,QueryCache queryCache) throws Throwable{
		  
		String targetName = jp.getThis().getClass().getName();
		String methodName = jp.getSignature().getName();//方法的名称
		Object[] arguments = jp.getArgs();
		Object result=null;
		
		String cncKey = CacheKey.getCacheKey(targetName,methodName,arguments);
		Element element =null;
		element= cache.get(cncKey);
		if(element == null){
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("  加入到缓存： {}------------",cncKey);
			}
			result = jp.proceed(jp.getArgs());
			
			// Null results are not stored, so such calls reach the method every time.
			if (result != null) {
				// The cast throws ClassCastException for a non-Serializable result after the
				// method has run.
				element = new Element(cncKey, (Serializable)result);
				if (LOG.isDebugEnabled()) {
					LOG.debug(element.getObjectKey().toString() + ":" + element.getObjectValue());
				}
				cache.put(element);
			}
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("----------使用缓存：---------{} ",cncKey);
			}
			result=	element.getObjectValue();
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
