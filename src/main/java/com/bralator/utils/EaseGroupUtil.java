/*
 * Checks whether an account is a member of a group, preferring a fresh fetch of the group from the
 * server.
 */
package com.bralator.utils;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 工具类
 *
 */
public class EaseGroupUtil {
	/**
	 * 判断账号是否是某群组的成员
	 * @param account
	 * @param groupId
	 * @return
	 */
	public static boolean checkIsMember(String account, String groupId) {
		boolean isMember = false;
		if((null != account) && (null != groupId)){
			EMGroup group = null;
			try {
				group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
				// If the server lookup throws, getGroup is tried instead. A null group or null
				// arguments give false.
				group = EMGroupManager.getInstance().getGroup(groupId);
			}
			if(null != group){
				isMember = group.getMembers().contains(account);
			}
		}
		return isMember;
	}

}
