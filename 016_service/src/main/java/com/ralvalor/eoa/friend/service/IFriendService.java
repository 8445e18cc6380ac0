package com.ralvalor.eoa.friend.service;

import com.ralvalor.eoa.friend.service.bean.ResultBean;

/**
 * 类IFriendService的实现描述：好友关系验证
 * 
 */
public interface IFriendService {
	/**
	 * 检测两个用户之间的好友关系
	 * @param userId 用户标识1
	 * @param fromUserId 用户标识2
	 * @return ResultBean 检测结果
	 */
	ResultBean isFriend(String userId, String fromUserId);
}
