/*
 * Holds fixed configuration strings: object-storage settings, a preference key, a network message
 * and the server endpoint URLs. Every endpoint in TelradexServerUrl is HOST followed by a path.
 * Each is a static final String built only from constants, so the compiler folds it into one
 * literal and copies it into every class that reads it. After changing HOST or a path, the classes
 * that use these fields must be recompiled too.
 */
package com.telradex.module.http;

public class Constants {




    /**
     * BUCKET, ENDPOINT and SCHEMA are separate values; this class never joins them into a URL, so
     * any combining happens where they are read.
     */
    public static final String BUCKET = "your-oss-bucket";

    public static final String ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";

    public static final String SCHEMA = "http";

    /**
     * Key names for stored preferences.
     */
    public static class PrefsKey {
        public static final String KEY_USER_INFO = "personal_user_info";
    }


    /**
     * Message text kept for the case of an unusable network.
     */
    public static class Network {

        public static final String BROKEN = "网络不可用";
    }


    public static class TelradexServerUrl {



        /**
         * Base of every URL below. Each path already starts with a slash, so a trailing slash here
         * would give a double slash in every endpoint.
         */
        public static final String HOST = "https://api.service.example";


        /**
         * User account endpoints: registration, verification code, login, password and profile
         * operations.
         */
        public static final String REG = TelradexServerUrl.HOST + "/user/reg";

        public static final String SEND_CODE = TelradexServerUrl.HOST + "/user/sendMobile";

        public static final String LOGIN = TelradexServerUrl.HOST + "/user/login";

        public static final String EDIT_PWD = TelradexServerUrl.HOST + "/user/editPwd";

        public static final String GET_USER_INFO = TelradexServerUrl.HOST + "/user/getUserInfo";

        public static final String UPDATE_USER_INFO = TelradexServerUrl.HOST + "/user/updateUserInfo";

        public final static String FIND_PWD = TelradexServerUrl.HOST + "/user/findPwd";

        public final static String GET_EMGCONTACT = TelradexServerUrl.HOST + "/user/getEmgContact";

        public final static String UPDATE_EMG_CONTACT = TelradexServerUrl.HOST + "/user/updateEmgContact";

        public final static String FIND_USER = TelradexServerUrl.HOST + "/user/findUser";


        /**
         * Location endpoints; RELATION_LOCATION sits under the trust path, not the location path.
         */
        public final static String FLUSH_LOCATION = TelradexServerUrl.HOST + "/location/flushLocation";

        public final static String USER_LOCATION = TelradexServerUrl.HOST + "/location/userLocation";

        public final static String RELATION_LOCATION = TelradexServerUrl.HOST + "/trust/relationLocation";


        /**
         * Endpoints for talks, their comments and up-votes; the paths are used exactly as written,
         * including the trailing A on some of them.
         */
        public final static String PUBLISH_TALK = TelradexServerUrl.HOST + "/talk/publishTalk";

        public final static String TALK_DETAILS = TelradexServerUrl.HOST + "/talk/talkDetailsA";

        public final static String DEL_TALK = TelradexServerUrl.HOST + "/talk/delTalk";

        public final static String GET_USER_TALKS = TelradexServerUrl.HOST + "/talk/getUserTalks";

        public final static String TO_COMMENT = TelradexServerUrl.HOST + "/talk/toCommentA";

        public final static String DEL_COMMENT = TelradexServerUrl.HOST + "/talk/delCommentA";

        public final static String TOUP = TelradexServerUrl.HOST + "/talk/toUp";

        public final static String CANCLE_UP = TelradexServerUrl.HOST + "/talk/cancleUp";

        public final static String MIQUAN = TelradexServerUrl.HOST + "/talk/dynamicA";



        /**
         * File upload endpoint; the batch delete and fetch endpoints further down share the same
         * phonefile prefix.
         */
        public final static String UPLOAD_FILE_RESOURCE = TelradexServerUrl.HOST + "/phonefile/fileresource";


        public final static String ADD_NEW_TRUST_USER = TelradexServerUrl.HOST + "/trust/addNewTrustUser";

        public final static String GET_ALL_USER_TRUST = TelradexServerUrl.HOST + "/trust/getAllUserTrust";

        public final static String GET_ALL_USER_TRUST_ME = TelradexServerUrl.HOST + "/trust/getAllUserTrustMe";

        /**
         * addShield/delShield and addShielded/delShielded are distinct paths, so the two pairs
         * must not be swapped.
         */
        public final static String ADD_SHIELD = TelradexServerUrl.HOST + "/shield/addShield";

        public final static String DEL_SHIELED = TelradexServerUrl.HOST + "/shield/delShield";

        public final static String ADD_SHIELDED = TelradexServerUrl.HOST + "/shield/addShielded";

        public final static String DEL_SHIELDED = TelradexServerUrl.HOST + "/shield/delShielded";

        public final static String DEL_TRUST = TelradexServerUrl.HOST + "/trust/delTrust";

        /**
         * Resolves to the same URL as DEL_TRUST, so either name reaches the same endpoint.
         */
        public final static String DEL_TRUT = TelradexServerUrl.HOST + "/trust/delTrust";

        public final static String IS_SHIELD = TelradexServerUrl.HOST + "/shield/isShield";

        public final static String IS_SHIELDED = TelradexServerUrl.HOST + "/shield/isShielded";



        /**
         * Phone lock endpoints: lock, status query and unlock.
         */
        public final static String LOCK_PHONE = TelradexServerUrl.HOST + "/phone/lockPhone";

        public final static String LOCK_STATUS = TelradexServerUrl.HOST + "/phone/status";

        public final static String UN_LOCK_PHONE = TelradexServerUrl.HOST + "/phone/unlockPhone";

        public final static String BATCH_DEL_FILES = TelradexServerUrl.HOST + "/phonefile/batchDelFiles";

        public final static String GET_FILE_RESOURCE = TelradexServerUrl.HOST + "/phonefile/getfileresource";

        /**
         * The version check path is fixed to the android platform segment.
         */
        public final static String CHECK_VERSION = TelradexServerUrl.HOST + "/version/appVersion/android";

        public final static String FEEDBACK = TelradexServerUrl.HOST + "/feedback/upload";


        /**
         * Same URLs as REG and SEND_CODE, under other names.
         */
        public final static String REGISTER_PHONE = TelradexServerUrl.HOST + "/user/reg";

        public final static String REGISTER_GETCODE = TelradexServerUrl.HOST + "/user/sendMobile";

        /**
         * Expand and payment endpoints; getDueDate and ALIPAY_CREATE_ORDER use the pay path, and
         * all the others use the expand path.
         */
        public final static String getUserAlipay = TelradexServerUrl.HOST + "/expand/getUserAccount";
        public final static String addExpandRelationship = TelradexServerUrl.HOST + "/expand/addExpandRelationship";
        public final static String GETUNDERLINE = TelradexServerUrl.HOST + "/expand/expandNumber";
        public final static String editAlipyAccount = TelradexServerUrl.HOST + "/expand/editAlipayAccount";
        public final static String GETPROFIT=TelradexServerUrl.HOST + "/expand/getProfit";
        public final static String GETTOTALPROFIT=TelradexServerUrl.HOST + "/expand/totalProfit";
        public final static String GETTODAYPROFIT=TelradexServerUrl.HOST + "/expand/todayProfit";
        public final static String getDueDate=TelradexServerUrl.HOST + "/pay/dueDate";
        public final static String isExist=TelradexServerUrl.HOST + "/expand/isExist";
        public final static String ALIPAY_CREATE_ORDER = TelradexServerUrl.HOST + "/pay/createOrder";

        public final static String WITHDARW = TelradexServerUrl.HOST + "/expand/requestPayMoney";
    }

}
