/*
 * Groups the fixed strings and numbers the SDK shares: JSON keys for requests, responses, links
 * and scripts, shared-preference names, API paths, mode flags and protocol names.
 * PolarisAdBaseRequest reads Request.METHOD, URL and ARGUMENT from each request description, and
 * Preference.KEY_DOMAIN and KEY_PORT from shared preferences. It uses the Api paths to build its
 * full URLs, Response.ERROR and CODE to rescale error codes, and Mode.TEST with HTTP and HTTPS to
 * choose its protocol. Every member is a compile-time constant, so code that uses one copies its
 * value when compiled.
 */
package com.ixleto.ad;

public class PolarisAdConstant {

    /**
     * LISTUP_COUNT is the only member here that is not a string.
     */
    public static class RequestParam {
        public static final String LIST_LIMIT = "limit";
        public static final String LIST_START = "start";
        public static final String GUID = "guid";
        public static final String AWARD_VERIFIER = "award_verifier";
        public static final int LISTUP_COUNT = 10;
    }

    /**
     * SHARED_PREFS_NAME names the private preferences file that init opens. KEY_PORT is read there
     * with a default of 443, so a missing port entry never stops a stored domain from taking
     * effect.
     */
    public static class Preference {
        public static final String SHARED_PREFS_NAME = "com.ixleto.ad.preference";
        public static final String KEY_DOMAIN = "preference_domain";
        public static final String KEY_PORT = "preference_port";
        public static final String KEY_LOG_DOMAIN = "preference_log_domain";
        public static final String KEY_LOG_PORT = "preference_log_port";
        public static final String KEY_FEATURED_DAILY_STAMP = "preference_featured_daily_stamp";
        public static final String KEY_ICON_DAILY_STAMP = "preference_icon_daily_stamp";
        public static final String KEY_BANNER_DAILY_STAMP = "preference_banner_daily_stamp";
        public static final String KEY_SESSION_DAILY_STAMP = "preference_session_daily_stamp";
        public static final String KEY_VIRTUAL_CURRENCY = "preference_virtual_currency";
        public static final String KEY_FUNNEL_INDEX = "preference_funnel_index";
    }

    /**
     * Both flags are compile-time false, and TEST chooses HTTPS for PROTOCOL_MODE. Java inlines
     * such constants, so classes that read them must be recompiled after a change.
     */
    public static class Mode {
        public static final boolean TEST = false;
        public static final boolean AGENT = false;
    }

    /**
     * METHOD, URL and ARGUMENT are the three keys init needs in a request description. request
     * compares METHOD_GET and METHOD_POST case-insensitively, alongside the literals PUT and
     * DELETE.
     */
    public static class Request {
        public static final String METHOD = "method";
        public static final String URL = "url";
        public static final String LOG_CONTENT = "logContent";
        public static final String ARGUMENT = "argument";
        public static final String AD_CLICK_LIST = "ad_click_list";
        public static final String AD_COMPLETE_LIST = "ad_complete_list";
        public static final String DAILY_FIRST_AD = "daily_first";
        public static final String IAP_NAME = "iap_name";
        public static final String IAP_PRICE = "iap_price";
        public static final String IAP_RESULT = "iap_result";
        public static final String METHOD_GET = "GET";
        public static final String METHOD_POST = "POST";
    }

    /**
     * OFFERWALL, CALLING, BACK, CLOSE and VIDEO_REPLAY each join SCHEME with a name, so changing
     * SCHEME changes all five.
     */
    public static class Link {
        public static final String LANDING_URL = "landing_url";
        public static final String TYPE = "link_type";
        public static final String SCHEME = "newad://";
        public static final String OFFERWALL = SCHEME + "offerwall";
        public static final String CALLING = SCHEME + "calling";
        public static final String BACK = SCHEME + "back";
        public static final String CLOSE = SCHEME + "close";
        public static final String VIDEO_REPLAY = SCHEME + "video_replay";
        public static final String VIDEO_URL = "video_url";
        public static final String REDIRECTION_URL_CPI = "cpi";
        public static final String REDIRECTION_URL_CPA_ACTION = "cpa_action";
        public static final String REDIRECTION_URL_CPA_INSTALL = "cpa_install";
        public static final String REDIRECTION_URL_CPA_CALLING = "cpa_calling";
        public static final String REDIRECTION_URL_CPA_VIDEO_CALLING = "cpa_video_calling";
        public static final String REDIRECTION_URL_CPV = "cpv";
        public static final String REDIRECT_CONSTANT = "_newad_redirect_";
    }


    /**
     * convertErrorCode looks for an ERROR object that holds an integer CODE.
     */
    public static class Response {
        public static final String RESULT = "result";
        public static final String CODE = "code";
        public static final String RESULT_MESSAGE = "result_msg";
        public static final String AD_LIST_RESULT = "ad_list_result";
        public static final String DOMAIN = "domain";
        public static final String PORT = "port";
        public static final String SESSION_ID = "session_id";
        public static final String TYPE = "type";
        public static final String ICON_URL = "icon_url";
        public static final String BANNER_URL = "banner_url";
        public static final String VIRTUAL_CURRENCY_NAME = "name";
        public static final String GET_OFFERWALL_AD_COUNT = "count";
        public static final String ERROR = "error";
        public static final String MESSAGE = "msg";
        public static final String LOCATION = "location";
    }

    /**
     * INSTALL_CHECK_RESULT has the same value, result, as Response.RESULT.
     */
    public static class Javascript {
        public static final String CALLBACK = "callback";
        public static final String METHOD = "method";
        public static final String PARAM = "param";
        public static final String INSTALL_CHECK = "installCheck";
        public static final String INSTALL_CHECK_RESULT = "result";
        public static final String INSTALL_OPT_DATA = "opt_data";
        public static final String INSTALL_PACKAGE_NAME = "packageName";
    }

    /**
     * Each path starts with a slash because it is appended directly after the host-and-port
     * prefix. INIT_URL and GET_OFFERWALL_AD_COUNT form the two full URLs that excute allows before
     * SDK initialization.
     */
    public static class Api {
        public static final String INIT_URL = "/api/initialize";
        public static final String SESSION_INIT = "/api/session_init";
        public static final String BANNER_URL = "/api/banner";
        public static final String BANNER_CLICK_URL = "/api/banner_click";
        public static final String OFFERWALL_URL = "/api/offerwall";
        public static final String AMA_FEATURED_AD_URL = "/api/ama_featured_ad";
        public static final String FEATURED_AD_URL = "/api/featured_ad";
        public static final String FEATURED_VIEW_URL = "/api/featured_view";
        public static final String ICON_URL = "/api/icon";
        public static final String LOG_URL = "/gameLog";
        public static final String CP_AD_CLICK = "/api/cp_ad_click";
        public static final String AD_COMPLEATE = "/api/ad_complete";
        public static final String GET_VC_URL = "/api/virtual_currency/get";
        public static final String SPEND_VC_URL = "/api/virtual_currency/spend";
        public static final String VIDEO_COMPLETE_VIEW = "/api/video_complete_view";
        public static final String FUNNEL_COMPLETE = "/api/funnel_complete";
        public static final String CPA_CALLING_VIDEO_COMPLETE_VIEW = "/api/cpa_calling_video_complete_view";
        public static final String IAP_LOG = "/api/iap_log";
        public static final String NOSDK_CPI_COMPLETE = "/api/nosdk_cpi_complete";
        public static final String GET_NOTICE_AD_LIST = "/crosspromotion/get_notice_ad_list";
        public static final String GET_OFFERWALL_AD_COUNT = "/api/get_offerwall_ad_count";
    }


    /**
     * VIDEO_URL here has the same value as Link.VIDEO_URL.
     */
    public static class Common {
        public static final String AD_ID = "ad_id";
        public static final String AD_ID_LIST = "ad_id_list";
        public static final String CPI = "CPI";
        public static final String CPA = "CPA";
        public static final String CPV = "CPV";
        public static final String VIDEO_URL = "video_url";
        public static final String TEL_NUM = "tel_num";
        public static final String VIRTUAL_CURRENTY = "vc";
        public static final String STORE_URL = "store_url";
        public static final String STORE_TYPE = "store_type";
        public static final String FUNNEL_INDEX = "funnel_index";
        public static final String ICON_CLICK = "icon_click";
        public static final String CALL_TIME = "call_time";
    }

    public static class Error {
        public static final String HTTP_ERROR_CODE = "http error code:";
    }

    // Ad type constants.
    public static final String SESSION       = "SESSION";
    public static final String ICON          = "ICON";
    public static final String BANNER        = "BANNER";
    public static final String FEATURED      = "FEATURED";

    // Protocol constants.
    public static final String HTTP          = "http";
    /**
     * PROTOCOL_MODE is compared with HTTPS through equals, so both values are lowercase scheme
     * names without the :// part.
     */
    public static final String HTTPS         = "https";

    public static final long EMPTY_VIRTUAL_CURRENCY = -9876;
}
