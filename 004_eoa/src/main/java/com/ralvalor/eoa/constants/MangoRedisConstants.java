package com.ralvalor.eoa.constants;

/**
 * Redis缓存，mangoAdmin专属
 */
public class MangoRedisConstants {

	// mango系统专属
	public static final String MANGO_REDIS_PREFIX = "_MANGO_";
	
}
