package fr.zenberel.modules.article;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean FULL_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fr.zenberel.modules.article";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2019051415;
  public static final String VERSION_NAME = "1.0";
  public static final String API = "/api";
  public static final String CMS_ROOT_URL = "https://cms.example/";
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=5195";
  public static final String SEASON_SUMMER_START = "05-14";
  public static final String SEASON_SUMMER_END = "05-14";
  public static final String CMS_BUILD = "LIVE";
  public static final String CUSTOMER_TYPE = "CITY";
  public static final String ZENBEREL_ROOT_URL = "https://cms.example/zenberel/api";
  public static final boolean KIOSK = Boolean.parseBoolean("false");
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final String SKI_PLUS_ROOT_URL_US = "http://ws-us.example:8080/skiplus-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://ws-fr.example:8080/skiplus-ws/ws";
  public static final Integer APP_ID = Integer.valueOf("5195");
  public static final Integer PARENT_APP_ID = Integer.valueOf("0");
  public static final Integer SKIPLUS_RESORT_ID = Integer.valueOf("0");
  public static final Integer UNIT_MEASUREMENT = Integer.valueOf("1");
  public static final Integer UNIT_TEMPERATURE = Integer.valueOf("1");
  public static final boolean SELECT_LANGUAGE_ENABLED = Boolean.parseBoolean("false");
}
