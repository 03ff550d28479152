package com.ixleto.ad;

/**
 * Every value in this class is distinct. A new code must take a free number, because the number
 * alone identifies the error.
 */
public class PolarisAdError {
    /**
     * Codes 1 to 23 skip 11 and 21. The small codes 91, 92, 93 and 99 are declared in several
     * places further down.
     */
    public static final int NO_ERROR = 0;
    public static final int INVALID_PARAMETER = 1;
    public static final int VERIFIER_NOT_MATCH = 2;
    public static final int APPLICATION_ID_NOT_FONUD = 3;
    public static final int MOBILE_USER_NOT_EXIST = 4;
    public static final int HTTP_METHOD_NOT_SUPPORTED = 5;
    public static final int NO_MORE_ADS = 6;
    public static final int VIRTUAL_CURRENCY_NOT_FOUND = 7;
    public static final int AVAILABLE_STORE_ID_NOT_FOUND = 8;
    public static final int MARKET_ID_NOT_FOUND = 9;
    public static final int COMPANY_NOT_FOUND = 10;
    public static final int AD_APP_IS_NOT_CALLABLE_THIS_API = 12;
    public static final int REQUEST_MISSING_REWARD = 13;
    public static final int UNAVAILABLE_AD_TYPE = 14;
    public static final int UNAVAILABLE_ACTION_URL = 15;
    public static final int UNAVAILABLE_STORE_URL = 16;
    public static final int UNAVAILABLE_VIDEO_URL = 17;
    public static final int MCC_NOT_FOUND = 18;
    public static final int AD_ID_NOT_FOUND = 19;
    public static final int ACCOUNT_NOT_FOUND = 20;
    public static final int SERVER_REDIRECT = 22;
    public static final int WEB_AGENT_NEED_UPGRADE = 23;

    public static final int BITMAP_DOWNLOAD_FAILED = 92;

    /**
     * From 1000 up, each feature has its own base in the thousands. Detail codes add tens to it,
     * for example BANNER_ERROR 8000 with 8010 to 8030.
     */
    public static final int INITIALIZE_ERROR = 1000;                //광고 초기화 할 때 발생하는 에러
    public static final int DEV_APP_USER_NOT_FOUND = 1020;
    public static final int VIRTUAL_CURRENCY_INITIAL_BALANCE_NOT_FOUND = 1010;     //가상재화 초기 잔액을 찾을 수 없음
    public static final int VIRTUAL_CURRENCY_ERROR = 4000;          //가상재화 기본 에러
    public static final int UNKNWON_NETWORK_ERROR = 99;                     //네트워크 에러


    /**
     * OfferWall 관련 에러 시작
     */
    public static final int OFFERWALL_ERROR = 2000;
    public static final int OFFERWALL_CLICK_ERROR = 3000;


    /**
     * Featured 관련 에러 시작
     */
    public static final int FEATURED_ERROR = 6000;
    /**
     * Featured uses 6000, 9000 and 11000, so the thousands do not run in declaration order.
     */
    public static final int FEATURED_CLICK_ERROR = 11000;
    public static final int FEATURED_VIEW_ERROR = 9000;

    /**
     * Icon 관련 에러 시작
     */
    public static final int ICON_ERROR = 5000;


    /**
     * Video 관련 에러 시작
     */
    public static final int AD_COMPLETE_ERROR = 7000;       //동영상 재생 혹은 광고 웹페이지 오픈 동작에서 발생될 수 있는 에러
    /**
     * These six-digit codes stay clear of the 10000 and 11000 blocks.
     */
    public static final int UNAVAILABLE_AD_ERROR = 100010;   //비디오 광고 자체에서 발생하는 에러
    public static final int UNAVAILABLE_AD_IMAGE = 100020;   //비디오 광고 자체에서 발생하는 에러
    public static final int COMPLETED_AD = 100030;

    public static final int REQUESTED_AD_ID_INVAILED = 7010;       // 광고가 유효하지않음
    public static final int REQUESTED_AD_ID_ALREADY_REWARDED = 7020;  // 이미 보상 받았음
    public static final int REQUESTED_AD_ID_HAS_NO_CLICK_RECORD = 7030;    // 광고가 클릭되지 않음



    /**
     * CPI 관련 에러 시작
     */
    public static final int CPI_AD_ACTION_ERROR = 12000;



    /**
     * Banner 관련 에러 시작
     */
    public static final int BANNER_ERROR = 8000;
    public static final int BANNER_CLICK_ERROR = 10000;

    public static final int BANNER_IMAGE_NOT_FOUND = 8010;     // 배너 이미지 참조가 실패함
    public static final int BANNER_IMAGE_PROCESSING_ERROR = 8020;    // 배너 이미지 처리 중 남은 작업이 있는 경우
    public static final int BANNER_IMAGE_REQUEST_ERROR = 8030;       // 배너 이미지 요청 중 에러가 남





    /**
     * VC관련 에러 시작
     */
    public static final int VIRTUAL_CURRENCY_NOT_AVAILABLE = 3010;         //아직 가상재화가 유효하지 않음

    /**
     * These extend VIRTUAL_CURRENCY_ERROR 4000 in steps of ten. 4010 is declared after 4020.
     */
    public static final int REQUESTED_VC_GREATER_THAN_CURRENT_VC = 4020;   //요청된 가상재화가 해당 계정의 가상재화 보다 크거나 동일함
    public static final int UNKNOWN_ACTION = 4010;                         //확인되지 않는 에러

    public static final int REQUESTED_VC_NOT_MATCH_AWARD_VERIFIER = 4030;  //가상재화의 타입이 동일하지 않는 등 맞지 않는 verifier 파라미터가 기입됨
    public static final int REQUESTED_VC_ALREADY_AWARDED = 4040;           //이미 지급된 가상재화입니다.
    public static final int REQUESTED_VC_NEGATIVE = 4050;                  //지급요청 VC가 음수임.

    /**
     * These sit in the 3000 block, which OFFERWALL_CLICK_ERROR shares, not in the 4000 block.
     */
    public static final int AVAILABLE_MARKET_ID_NOT_FOUND = 3020;
    public static final int AVAILABLE_SOTRE_ID_NOT_FOUND = 3030;


    public static final int POINT_INVALID_ERROR = 91;

    public static final int GIF_ICON_DECODE_FAILED = 93;                      //gif icon decode fail
}
