/*
 * Central table of fixed values shared by the app: server endpoint URLs, cache key names, the page
 * size, weather sources and channel identifiers. Every server endpoint is HOST_URL plus a path,
 * joined once when the class initialises, so changing HOST_URL moves all of them together.
 * SmartWeatherActivity reads WEATHER_AREA from here to build its forecast and index URLs.
 */
package com.sydevo.xinhua.utils;

public class Constants {

    /**
     * Base of every relative endpoint below; it ends with a slash because each path is appended as
     * "api/..." or "news/..." with no separator of its own.
     */
    public static final String HOST_URL = "https://portal.example/";

    //首页欢迎封面
    public static final String WELCOME_URL = HOST_URL + "api/app_cover.php";

    //用户相关
    public static final String USER_LOGIN_URL = HOST_URL + "api/login_self.php";
    public static final String USER_REGISTER_URL = HOST_URL + "api/register.php";
    public static final String USER_FIND_PASSWORD = HOST_URL + "api/retrieve_password.php";
    public static final String USER_INFO_URL = HOST_URL + "api/userinfo.php";
    public static final String USER_EDIT_URL = HOST_URL + "api/edit_user.php";
    public static final String USER_EDIT_PASS_URL = HOST_URL + "api/edit_password.php";
    public static final String USER_LOGIN_3RD_URL = HOST_URL + "api/login_other.php";
    public static final String USER_HEAD = HOST_URL + "api/upload_avatar.php";

    /**
     * These two are absolute OAuth endpoints and do not depend on HOST_URL.
     */
    public static final String WECHAT_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";


    //用户相关缓存KEY
    public static String CACHE_USER_SOURCE = "CACHE_USER_SOURCE";
    public static String CACHE_USER_NAME = "CACHE_USER_NAME";
    public static String CACHE_USER_PASS = "CACHE_USER_PASS";
    public static String CACHE_FIRST_START = "CACHE_FIRST_START";
    public static String CACHE_FINAL_STARTUP = "CACHE_FINAL_STARTUP";
    public static String CACHE_WECHAT_TOKEN = "CACHE_WECHAT_TOKEN";
    public static String CACHE_WECHAT_EXPIRE = "CACHE_WECHAT_EXPIRE";
    public static String CACHE_WECHAT_TOKEN_REFRESH = "CACHE_WECHAT_TOKEN_REFRESH";
    public static String CACHE_WECHAT_OPENID = "CACHE_WECHAT_OPENID";


    public static final String NEWS_INFO = HOST_URL + "api/article.php";
    public static final String NEWS_LIKE = HOST_URL + "api/like.php";
    public static final String NEWS_CANCEL_LIKE = HOST_URL + "api/like_cancel.php";
    public static final String NEWS_COMMENT = HOST_URL + "api/comment.php";
    public static final String NEWS_COMMENT_LIST = HOST_URL + "api/comment_view.php";

    public static final String FEEDBACK = HOST_URL + "api/feedback.php";
    public static final String CHANNEL_INFO = HOST_URL + "api/channel.php";
    public static final String UPDATE_INFO = HOST_URL + "api/version.php";


    /**
     * As a static final int this is a compile-time constant that gets inlined into callers, so a
     * new value only takes effect in code recompiled against it.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The query ends with an empty day= parameter, so whatever is appended to this string becomes
     * the day value; the city parameter is stored already percent-encoded.
     */
    public static final String WEATHER_INFO = "http://php.weather.sina.com.cn/xml.php?city=%C1%FA%C3%C5&password=YOUR_WEATHER_PASSWORD&day=";
    /**
     * Passed by SmartWeatherActivity to SmartWeatherUrlGovUtils.getWeatherUrl; the same digits
     * also appear inside WEATHER_TODAY's path, which is a separate literal and does not follow
     * this field if it changes.
     */
    public static final String WEATHER_AREA = "101280205";
    public static final String WEATHER_TODAY = "http://www.weather.com.cn/data/cityinfo/101280205.html";
    public static final int CHANNEL_TYPE_ARTICLE = 0;
    public static final int CHANNEL_TYPE_CHILD = 1;
    /**
     * Several CHANNEL_ID_ constants, this one included, hold String URLs rather than int ids, so
     * they cannot be mixed with the numeric ids that follow.
     */
    public static final String CHANNEL_ID_XINHUA_CHINA = "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B";
    public static final String CHANNEL_ID_XINHUA_PUBLISH = HOST_URL+"news/county.php";

    /**
     * The numeric ids have no order or arithmetic between groups: the GOV_OPEN ids run 424 to 429,
     * while the PEOPLE ids are split between 431 to 433 and 281 to 285.
     */
    public static final int CHANNEL_ID_NEWS_BIG = 420; //重大新闻
    public static final int CHANNEL_ID_NEWS_FOCUS = 421; //关注
    public static final int CHANNEL_ID_COURSE = 291;

    public static final int CHANNEL_ID_INDEX = 418; //首页的频道Id
    public static final int CHANNEL_ID_GD = 4;


    public static final int CHANNEL_ID_GOV_ONLINE_TALK = 271; //网上交流
    public static final int CHANNEL_ID_GOV_BUSINESS = 272; //网上办事

    public static final int CHANNEL_ID_GOV_OPEN_NOTICE = 424; //公告公示

    public static final int CHANNEL_ID_GOV_OPEN_DOC = 425;
    public static final int CHANNEL_ID_GOV_OPEN_SUM = 426; //机构简介
    public static final int CHANNEL_ID_GOV_OPEN_FINANCE = 427; //财政预决算
    public static final int CHANNEL_ID_GOV_OPEN_BIG_PROJ = 428; //重大建设项目
    public static final int CHANNEL_ID_GOV_OPEN_DEV_PLAN = 429;


    public static final int CHANNEL_ID_PEOPLE_TRANS = 432; //交通
    public static final int CHANNEL_ID_PEOPLE_JOB = 433; //就业
    public static final int CHANNEL_ID_PEOPLE_PHONE = 431; //通讯


    public static final int CHANNEL_ID_PEOPLE_EDU = 283;
    public static final int CHANNEL_ID_PEOPLE_SANNONG = 285;
    public static final int CHANNEL_ID_PEOPLE_HOSPITAL = 281;

    /**
     * Both hold 0, so they compare equal and cannot serve as separate case labels in one switch.
     */
    public static final int CHANNEL_ID_SIHUI_PAIKE_RANK = 0;
    public static final int CHANNEL_ID_SIHUI_PAIKE_MY = 0;

    public static final int CHANNEL_ID_HUICHENG_CUSTOM = 436;
    public static final int CHANNEL_ID_HUICHENG_CULTURE = 437;
    public static final int CHANNEL_ID_HUICHENG_SUMARY = 435;
    public static final int CHANNEL_ID_PIC = 448; // 图片新闻
    public static final int CHANNEL_ID_HUICHENG_PIC_MIEN = 289;
    public static final int CHANNEL_ID_HUICHENG_PIC_PIC = 287;
    public static final int CHANNEL_ID_HUICHENG_PIC_CUSTOM = 288;
    public static final int CHANNEL_ID_HUICHENG_VIDEO = 296;


    public static final int CHANNEL_ID_HUIYANG_INVEST_IN = 444;
    public static final int CHANNEL_ID_HUIYANG_ENT_WINDOW = 445;

    public static final int CHANNEL_ID_TOPIC = 446;
    public static final int CHANNEL_ID_VOTE = 447;
    public static final int CHANNEL_ID_TRAVEL_SHOP = 302;
    public static final int CHANNEL_ID_TRAVEL_SPOT = 439; // 旅游景点
    public static final int CHANNEL_ID_TRAVEL_TRAVEL = 440; // 推荐游记
    public static final int CHANNEL_ID_TRAVEL_HOTEL = 441; // 饭店酒店
    public static final int CHANNEL_ID_TRAVEL_FOOD = 442; // 名优特产


    public static final String CHANNEL_ID_GOV_NET = "http://forum.county.example/";


    public static final String CHANNEL_ID_GOV_INTERACTIVE = "http://wsbs.sg.gov.cn/website/onlineService/personalbusiness!zmhd.action?hot=5&siteOrgCode=440281";

    //民意征集
    public static final String CHANNEL_ID_GOV_COLLECT = "民意征集";

    //领导信箱
    public static final String CHANNEL_ID_GOV_MAILBOX = "领导信箱";

    //便民办事
    public static final String CHANNEL_ID_PEOPLE_BANSHI = "http://services.county.example/portal/onlineservice/online-service!persionService.action?areacode=440281";

    public static final String CHANNEL_ID_PEOPLE_SHEBAO = "http://www.gdsi.gov.cn/";
    public static final String CHANNEL_ID_PEOPLE_WEIZHANG =  "http://weizhang.cheduo.com/chaxun/";


}
