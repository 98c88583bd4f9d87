/*
 * Holds string key names for stored items: display name, account ID, username, password, session,
 * user ID, search history, cached national region data with its last fetch time, and followed shop
 * owners.
 */
package com.ralvatia.niupu.common;

public class StaticValue {
	public static final String SHOW_NAME = "show_name"; // 对外显示的名字
	
	public static final String MEMBER_ID = "member_id"; // 账户id
	public static final String UNAME = "uname"; // 账户名
	public static final String PASSWORD = "password"; // 登录密码
	public static final String SESSION = "session"; // 登录会话
	
	public static final String UID = "uid"; // 用户ID

	public static final String SEARCH_HISTORY = "search_history"; // 搜索记录
	public static final String ALL_REGIONS = "all_regions"; // 全国区域信息
	public static final String ALL_REGIONS_TIME = "all_regions_time"; // 最后一次请求全国区域信息的时间
	
	/** 店主列表保存,存放关注的店主信息   */
	public static final String CARE_ANCHOR = "care_anchor";
}
