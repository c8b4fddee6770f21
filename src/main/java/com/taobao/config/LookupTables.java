/*
 * Holds fixed string tables of Chinese region names, mobile carriers and network modes, plus the
 * code strings kept beside them. It has no methods, so callers read the public arrays directly;
 * three name and code pairs have equal lengths, so one index is valid in both arrays of a pair.
 */
package com.taobao.config;

public class LookupTables {
	public static final String[] allRegionGroups = {"所有地区", "江浙沪", "珠三角", "港澳台", "海外", "北京", "上海", "广州", "深圳"};

	public static final String[] cities = {"杭州", "温州", "宁波", "南京", "苏州", "济南", "青岛", "大连", "无锡", "合肥", "天津",
			"长沙", "武汉", "郑州", "石家庄", "成都", "重庆", "西安", "昆明", "南宁", "福州", "厦门", "南昌", "东莞",
			"沈阳", "长春", "哈尔滨"};

	public static final String[] provinces = {"安徽", "福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "湖北",
			"湖南", "江苏", "黑龙江", "江西", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "四川",
			"西藏", "新疆", "云南", "浙江", "香港", "澳门", "台湾"};

	/**
	 * carrierNames and carrierCodes both hold three entries, so an index from 0 to 2 is valid in
	 * each.
	 */
	public static final String[] carrierNames = {"移动", "联通", "电信"};
	public static final String[] carrierCodes = {"150401", "150402", "50011814"};

	/**
	 * majorRegions and regionIds both hold 31 entries; adding or removing an entry in one without
	 * the other shifts every later position out of step.
	 */
	public static final String[] majorRegions = {"北京", "上海", "天津", "重庆", "安徽", "福建",
			"甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "湖北", "湖南", "江苏", "黑龙江",
			"江西", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "四川", "西藏", "新疆",
			"云南", "浙江"};
	public static final String[] regionIds = {"29400", "29423", "29428", "29404", "30509", "30519",
			"30505", "30517", "30518", "30516", "30520", "30499", "30500", "30513", "30514",
			"30511", "30496", "30512", "30497", "30498", "30495", "30507", "30504",
			"30501", "30502", "30503", "30508", "27009", "30506", "30515", "30510"};

	/**
	 * Five entries here and five in networkTypeCodes; the codes are not in ascending order, so a
	 * position cannot be worked out from a code value.
	 */
	public static final String[] networkModes = {"自动", "wifi", "移动(代理)", "联通(代理)", "电信(代理)"};
	public static final String[] networkTypeCodes = {"5", "1", "2", "3", "4"};

	/**
	 * Being null, it must be tested before any method is called on it.
	 */
	public final static String emptyValue = null;

}
