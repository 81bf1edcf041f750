/*
 * Names the keys under which the app keeps its settings through Prefs. The share screens use
 * CURRENT_DAY, TRAFFIC_INCREASE_PER_DAY and TRAFFIC_BALANCE together to track a bonus that is
 * capped per day.
 */
package com.syreno.hideme.pref;

public class PrefKeys {
	public static final String VIP_EXPIRATION_DATE = "VIP_EXPIRATION_DATE";
	public static final String VIP_TYPE = "VIP_TYPE";
	public static final String VIP_FREE_PROLONGATOR_NEXT_AVAILABLE_DATE = "VIP_FREE_PROLONGATOR_NEXT_AVAILABLE_DATE";
	public static final String TRAFFIC_INCREASE_PER_DAY = "TRAFFIC_INCREASE_PER_DAY";
	/**
	 * Holds a Joda-Time day-of-year value (1 to 366) that records which day
	 * TRAFFIC_INCREASE_PER_DAY was last written for.
	 */
	public static final String CURRENT_DAY = "CURRENT_DAY";
	public static final String TRAFFIC_BALANCE = "TRAFFIC_BALANCE";
	public static final String DEFAULT_SERVER_COUNTRY_CODE = "DEFAULT_SERVER_COUNTRY_CODE";
	public static final String DEFAULT_SERVER_ID = "DEFAULT_SERVER_ID";
	public static final String IS_INIT_APP_LIST = "IS_INIT_APP_LIST";
	public static final String RATE_MARKET_TRANSITION = "RATE_MARKET_TRANSITION";
	public static final String NUMBER_OF_RUN = "NUMBER_OF_RUN";
	public static final String RATE_LAST_CHECK = "RATE_LAST_CHECK";
	public static final String FIRST_LAUNCH_DATE = "FIRST_LAUNCH_DATE";
	public static final String USER_CONTACT_INFO = "USER_CONTACT_INFO";
}
