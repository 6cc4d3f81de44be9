/*
 * Collects the app's fixed strings in one place: object storage connection values, a preferences
 * key, a network error message and the server endpoint URLs, grouped into nested static classes by
 * purpose. Every field is a static final String built only from literals and other such constants,
 * so each is a compile-time constant that Java copies into the classes that read it; after
 * changing a value, every class using it must be recompiled. Each endpoint URL is formed by
 * appending a fixed path to HOST.
 */
package com.telradex.http;

public class Constants {

    // oss

    public static final String SCHEMA = "http";

    /**
     * Host name of the object storage service, kept without a scheme; the scheme is held
     * separately in SCHEMA.
     */
    public static final String ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * Bucket name used together with the storage endpoint above.
     */
    public static final String BUCKET = "example-bucket";

    /**
     * 保存个人信息的key
     */
    public static class PrefsKey {
        /**
         * Changing this key means data saved under the old key is no longer found by lookups that
         * use the new one.
         */
        public static final String KEY_USER_INFO = "personal_user_info";
    }

    /**
     * Holds user-facing text for network errors rather than any URL.
     */
    public static class Network {
        /**
         * Message text shown when the network is unavailable.
         */
        public static final String BROKEN = "网络不可用";
    }

    /**
     * Each URL here is HOST plus a fixed path, so pointing the app at another server needs only
     * HOST changed; for example, LOGIN is HOST followed by /user/login. Some constants resolve to
     * the same URL: REGISTER_PHONE and REG, REGISTER_GETCODE and SEND_CODE, and DEL_TRUT and
     * DEL_TRUST, so a path change has to be made in each of them.
     */
    public static class TelradexServerUrl {
        /**
         * 服务器主页
         */
        public static final String HOST = "https://api.appservice.example";

        /**
         * 注册接口
         */
        public static final String REGISTER_PHONE = HOST + "/user/reg";

        /**
         * 获取验证码
         */
        public static final String REGISTER_GETCODE = HOST + "/user/sendMobile";

        /**
         * 登录接口
         */
        public static final String LOGIN = HOST + "/user/login";

        /**
         * 获取验证码
         */
        public static final String SEND_CODE = HOST + "/user/sendMobile";

        /**
         * 注册
         */
        public static final String REG = HOST + "/user/reg";

        /**
         * 找回密码
         */
        public static final String FIND_PWD = HOST + "/user/findPwd";

        /**
         * 查找用户
         */
        public static final String FIND_USER = HOST + "/user/findUser";

        /**
         * 修改密码
         */
        public static final String EDIT_PWD = HOST + "/user/editPwd";

        /**
         * 上传反馈图片
         */
        public static final String FEEDBACK = HOST + "/feedback/upload";

        /**
         * 获取用户资料
         */
        public static final String GET_USER_INFO = HOST + "/user/getUserInfo";

        /**
         * 更新用户信息
         */
        public static final String UPDATE_USER_INFO = HOST + "/user/updateUserInfo";

        /**
         * 获取紧急联系人
         */
        public static final String GET_EMGCONTACT = HOST + "/user/getEmgContact";

        /**
         * 设置紧急联系人
         */
        public static final String UPDATE_EMG_CONTACT = HOST + "/user/updateEmgContact";

        /**
         * 我信任的用户列表
         */
        public static final String GET_ALL_USER_TRUST = HOST + "/trust/getAllUserTrust";

        /**
         * 获得信任我的用户列表
         */
        public static final String GET_ALL_USER_TRUST_ME = HOST + "/trust/getAllUserTrustMe";

        /**
         * 添加信任联系人
         */
        public static final String ADD_NEW_TRUST_USER = HOST + "/trust/addNewTrustUser";

        /**
         * 删除我信任的某个人
         */
        public static final String DEL_TRUT = HOST + "/trust/delTrust";
        /**
         * 删除我信任的某个人
         */
        public static final String DEL_TRUST = HOST + "/trust/delTrust";

        /**
         * 获取用户方圆圈内的圈子
         */
        public static final String MIQUAN = HOST + "/talk/dynamicA";

        /**
         * 获取用户的说说
         */
        public static final String GET_USER_TALKS = HOST + "/talk/getUserTalks";

        /**
         * 关注某个人的圈子详情
         */
        public static final String TALK_DETAILS = HOST + "/talk/talkDetailsA";

        /**
         * 点赞
         */
        public static final String TOUP = HOST + "/talk/toUp";

        /**
         * 取消点赞
         */
        public static final String CANCLE_UP = HOST + "/talk/cancleUp";

        /**
         * 评论
         */
        public static final String TO_COMMENT = HOST + "/talk/toCommentA";

        /**
         * 删除评论
         */
        public static final String DEL_COMMENT = HOST + "/talk/delCommentA";

        /**
         * 云存盘模块
         */
        public static final String UPLOAD_FILE_RESOURCE = HOST + "/phonefile/fileresource";
        /**
         * Part of the same cloud storage module as UPLOAD_FILE_RESOURCE, under the /phonefile
         * path.
         */
        public static final String GET_FILE_RESOURCE = HOST + "/phonefile/getfileresource";
        /**
         * Also under /phonefile, and like every URL in this class it shares HOST.
         */
        public static final String BATCH_DEL_FILES = HOST + "/phonefile/batchDelFiles";

        /**
         * 发布话题
         */
        public static final String PUBLISH_TALK = HOST + "/talk/publishTalk";

        /**
         * 删除说说
         */
        public static final String DEL_TALK = HOST + "/talk/delTalk";

        /**
         * 屏蔽其他人看到说说
         */
        public static final String ADD_SHIELD = HOST + "/shield/addShield";
        /**
         * 屏蔽自己被其他人看到说说
         */
        public static final String ADD_SHIELDED = HOST + "/shield/addShielded";

        /**
         * 是否已经屏蔽其他人看说说
         */
        public static final String IS_SHIELD = HOST + "/shield/isShield";

        /**
         * 是否已经屏蔽自己被其他人看说说
         */
        public static final String IS_SHIELDED = HOST + "/shield/isShielded";

        /**
         * 取消屏蔽其他人被自己看到的权限
         */
        public static final String DEL_SHIELED = HOST + "/shield/delShield";

        /**
         * 取消屏蔽自己被其他人看到的权限
         */
        public static final String DEL_SHIELDED = HOST + "/shield/delShielded";

        /**
         * 天眼
         */
        public static final String USER_LOCATION = HOST + "/location/userLocation";

        /**
         * 刷新位置
         */
        public static final String FLUSH_LOCATION = HOST + "/location/flushLocation";

        /**
         * 查看天眼到的人的位置
         */
        public static final String RELATION_LOCATION = HOST + "/trust/relationLocation";

        /**
         * 支付宝下单接口
         */
        public static final String ALIPAY_CREATE_ORDER = HOST + "/pay/createOrder";

        /**
         * 设置支付宝账号
         */
        public static final String editAlipyAccount = HOST + "/expand/addNewAlipayAccount";

        /**
         * 添加关系
         */
        public static final String addExpandRelationship = HOST + "/expand/addExpandRelationship";

        /**
         * 获取我推广用户的个数，之后提成未提现的部分
         */
        public static final String GETPROFIT = HOST + "/expand/getProfit";

        /**
         * 获得用户的支付宝ID
         */
        public static final String getUserAlipay = HOST + "/expand/getUserAccount";

        /**
         * 用户提现
         */
        public static final String WITHDARW = HOST + "/expand/requestPayMoney";
    }
}
