/*
 * Holds the network locations the app uses as compile-time string constants: absolute addresses
 * for web pages, images, the chart page and the token endpoint, base addresses for the main and
 * test API hosts, and many relative endpoint paths grouped by feature. The relative paths are
 * meant to be joined to the production base by url(), the only function here. The absolute ones
 * are used as they stand or with an id appended. Every member lives in the companion of an
 * interface, so callers reach them as NetAddress.NAME without creating anything, and nothing here
 * holds mutable state.
 */
package com.elraria.android.app.net.api

/**
 * Declares no abstract members and is never meant to be implemented for behavior; it only gives
 * the companion's constants a shared qualifying name.
 */
interface NetAddress {
    /**
     * Because these are const val, each string is inlined into the code that reads it, so a
     * changed value only takes effect once that code is recompiled.
     */
    companion object {

        //h5页面
        const val WEB_URL = "http://wap.fitness-app.example"
        //图片
        const val URL_RES = "http://img.fitness-app.example/"

        //图表接口
        const val CHART = "http://wap.fitness-app.example/html/chartTotal.html?userId="

        /**
         * Ends with a slash while the relative paths below begin without one, so the plain
         * concatenation in url() yields a well-formed address with exactly one separator.
         */
        const val BASE_URL = "https://api.fitness-app.example/"
        /**
         * Ends in "api/", so the same relative paths could be appended to it. url() never reads
         * this constant, though, so pointing requests at this host means changing url() or
         * building the address at the call site.
         */
        const val BASE_URL_TEST = "http://192.168.199.84:8080/api/"

        /**
         * Joins by string concatenation with no checks. For example, url(CHECK_PHONE) gives
         * BASE_URL followed by v1/user/checkPhone. An empty argument returns BASE_URL unchanged,
         * and an argument that starts with a slash would leave two slashes after the host.
         */
        fun url(url: String): String {
            // Always uses BASE_URL, so absolute constants such as LOGIN_WITH_PWD, CHART or
            // FAT_WEB_URL must not be passed here, or the result would contain two hosts.
            return "$BASE_URL$url"
        }

        //登录
        const val LOGIN_WITH_PWD = "https://authz.fitness-app.example/oauth/token"
        /**
         * Test counterpart of LOGIN_WITH_PWD: a complete token address on a different port from
         * BASE_URL_TEST, so it is used directly rather than built with url().
         */
        const val LOGIN_WITH_PWD_TEST = "http://192.168.199.84:8081/authz/oauth/token"
        /**
         * Root of that same test login host, ending in a slash so relative paths can be appended
         * without adding a separator.
         */
        const val BASE_LOGIN = "http://192.168.199.84:8081/"

        //登录注册手机号登录
        const val LOGIN = "login"
        /**
         * Most relative paths from here on begin with either v1/ or a/. url() keeps that prefix
         * exactly as written, so it has to match the server route; LOGIN just above has no prefix
         * at all.
         */
        const val CHECK_PHONE = "v1/user/checkPhone"
        const val CHECK_UPDATE = "v1/sysApp/app"
        // 第一次登录注册
        const val REGISTER_ID = "v1/user/register"
        /**
         * Sits under the a/ prefix while REGISTER_ID, used in the same first-login flow, sits
         * under v1/, so the prefix cannot be inferred from the feature group.
         */
        const val ID_BIND = "a/user/bindUser"
        //设置跑步目标
        const val SET_RUN_TARGET = "a/user/runTarget"
        //获取用户跑步目标列表
        const val EXERCISE_STARGET = "a/user/targetList"


        //微信
        const val WX_LOGIN = "v1/wx/wxLogin"
        const val WX_BIND = "v1/wx/bindWx"

        //首页
        const val HOME_WEEK = "a/user/infoAndWeek"

        //首页和计步页面 跑步记录
        const val RUNEND_LIST = "a/runend/list"
        /**
         * RUNEND_LAST, COUNT_WEEK and RANKING share the a/runend/ prefix with RUNEND_LIST, as does
         * GET_RUN_DATA_MONTH further down.
         */
        const val RUNEND_LAST = "a/runend/getLast"
        const val COUNT_WEEK = "a/runend/countWeek"
        const val RANKING = "a/runend/rankings"

        /**
         * The version marker is a segment inside the path itself, so url() needs no versioned
         * variant to reach it.
         */
        const val NEW_HOME_DATA = "a/user/V2/index"
        //订阅直播
        const val SUBSCRIBE_LIVE = "a/liveBook/save"

        // 跑步仪器设置速度
        const val SET_TREADMILL_SPEED = "a/treadmillSpeed/set"
        const val TREADMILL_SPEED_LIST = "a/treadmillSpeed/list"


        //勋章
        const val UPDATE_MDEAL = "a/vitalityMedal/listInfo"
        const val MEDAL_LIST = "a/vitalityMedal/list"


        //搜索好友
        const val SEARCH_FRIEND = "a/appUserFriend/search"


        //活动点赞列表
        const val ACTIVITY_BONUS_LIST = "a/shareLaud/list"


        //体脂
        const val FAT_DATA = "a/fat/getByDate"
        const val FAT_LAST = "a/fat/getLast"
        const val FAT_LIST = "a/fat/getListPage"
        /**
         * Absolute page address ending in "fatId=", so the caller appends the id directly: with id
         * 42 the address ends in "?fatId=42". Like CHART, which ends in "userId=", it must bypass
         * url().
         */
        const val FAT_WEB_URL = "http://wap.fitness-app.example/html/reportBFRDetail.html?fatId="


        //视频课程
        const val BASIC_COURSE = "a/basicsVideo/videoList"
        //视频分类
        const val BASIC_COURSR = "a/basicsVideo/list"
        //视频列表
        const val BASIC_COURSE_VIDEO = "a/basicsVideo/videoListByType"
        // 视频详情
        const val VIDEO_INFO = "a/basicsVideo/view"

       //主页直播课程
        const val HOME_COURSE_DATA = "a/liveBook/list"

        //点赞
        const val LIKE = "a/liveRoom/praise"
        //进入直播间
        const val ROOM_IN = "a/liveRoom/roomIn"
        //直播间排行榜
        const val LIVE_RANKS_LIST = "a/liveRoom/liveRanks"
        //我的收藏
        //收藏列表
        const val COLLECT = "a/liveCollect/list"
        //收藏视频
        const val COLLECT_VIDEO = "a/liveCollect/video"
        // 收藏房间
        const val COLLECT_LIVE = "a/liveCollect/room"
        //取消收藏房间
        const val COLLECT_REMOVE_LIVE = "a/liveCollect/removeRoom"
        //取消收藏视频
        const val COLLECT_REMOVE_VIDEO = "a/liveCollect/removeVideo"


        //关注
        //获取关注列表
        const val ATTENTION_LIST = "a/appUserFans/attentionList"
        //获取粉丝列表
        const val FANS_LIST = "a/appUserFans/fansList"
        //关注用户
        const val ATTENTION_USER = "a/appUserFans/save"
        //取消关注用户
        const val CANCEL_ATTENTION_USER = "a/appUserFans/remove"
        //关注专家
        const val ATTENTION_SPECIAL = "a/liveAttention/saveSpecial"
        //取消关注专家
        const val CANCEL_ATTENTION_SPECIAL = "a/liveAttention/removeSpecial"
        //推荐专家列表
        const val ATTENTION_SPECIAL_LIST = "a/liveAttention/specialList"
        //取消关注教练
        const val ATTENTION_REMOVE_COACH = "a/liveAttention/remove"
        //关注教练
        const val ATTENTION_COACH = "a/liveAttention/coach"
        //获取关注教练列表
        const val ATTENTION_COACH_LIST = "a/liveAttention/coachList"
        //进入直播间查询关注教练列表
        const val ATTENTIONCOACH_LIST = "a/liveAttention/coachRoomList"


        //好友
        //通讯录
        const val CONTACT_LIST = "a/appUserFriend/friendList"
        //新好友列表
        const val NEW_CONTACT_LIST = "a/appUserFriend/newFriendList"
        //添加好友
        const val ADD_FRIEND = "a/appUserFriend/add"
        //同意加好友
        const val AGREED_ADD = "a/appUserFriend/agreed"
        //获取好友用户信息
        const val NEW_USER_INDEX = "a/appUserFriend/userInfo"
        //删除好友
        const val DELETE_FRIEND = "a/appUserFriend/del"
        // 教练视频列表
        const val COACH_VIDEO_LIST = "a/coach/coachVideoList"



        //获取VIP相关
        // VIP 价格列表
        const val VIP_PRICE_LIST = "a/vip/list"
        // 监测跑步机使用时间
        const val CHECK_STATUS = "a/cost/checkStatus"
        // 余额购买VIP
        const val BALANCE_TO_VIP = "a/vip/buyVip"
        // 一年vip兑换
        const val FREE_TO_GET_VIP = "a/vip/exchange"
        // 月卡列表
        const val MONTH_CARD = "a/appMonthcart/list"
        // 购买月卡
        const val BALANCE_CARD = "a/appMonthcart/buy"

        //vip记录
        const val VIP_TASK_LIST = "a/vitalityMission/list"
        const val VIP_MISSION_LIST = "a/sysVipMission/list"

        //获取实体跑步跑量
        const val GET_RUN_DATA_MONTH = "a/runend/getRunDateMonth"
        //首页跑步机点
        const val HOME_POINT = "a/treadmillPoint/localTreadmill"

        //获取图片
        const val USER_PICTURE = "a/appUserPicture/list"
        // 上传图片
        const val UPLOAD_USER_PIC = "a/appUserPicture/upload"
        // 修改封面
        const val UPDATE_USER_PIC = "a/appUserPicture/update"
        //删除图片
        const val DELETE_USER_PIC = "a/appUserPicture/del"


        //生成支付订单
        const val ORDERIN_TOPAY = "a/orderIn/toPay"


        //验证码重置密码
        const val RESET_PWD = "v1/user/resetPasswd"


        //数据中心
        const val DATA_CENTER = "a/user/dataCentre"
       //充值列表
        const val RECHARGE_LIST = "a/recharge/list"
        //充值记录
        const val RECHARGE_RECORD = "a/orderIn/queryPage"

        //获取提现金额
        const val WITHDRAW_MONEY = "a/redPacket/withdrawableMoney"
        //提现接口
        const val REDPACKET_WITHDRAW = "a/redPacket/withdraw"
        //提现记录
        const val RED_WITHDRAW_DETAIL = "a/redPacket/withdrawQuery"
        //获取红包记录
        const val RAD_LIST = "a/redPacket/query"


        //红包兑换
        const val RAD_TO_BALANCE = "a/redPacket/convert"


        //活动列表
        const val ARTICLE_LIST = "v1/article/list"
        /**
         * Holds the same path as ARTICLE_LIST. HOME_WEEK and USER_DATA, and HOME_COURSE_DATA and
         * LIVE_LIST, are likewise pairs of names with one value. These are independent constants,
         * so moving a route means updating every name that holds it.
         */
        const val SUBJECT_LIST = "v1/article/list"
        const val SUBJECT_CONTENT = "v1/article/view"
        //按照类型查找活动
        const val HOME_SUBJECT = "v1/article/index"


        //未使用红包获取
        const val NOT_USE_RAD = "a/redPacket/getRedPacket"


        //获取对应跑步机型时间
        const val DEFAULT_ESTATE_TIME = "a/duration/getDefault"
        //查询跑步机耗材时间列表
        const val DURATION_LIST = "a/duration/list"


        //功能接口
        //获取用户信息
        const val USER_INDEX = "a/user/getUserIndex"

        //跑步机记录接口
        //停止计步
        const val STOP_COST = "a/cost/stop"
        //开始计步
        const val START_COST = "a/cost/start"
        // 消耗计录
        const val COST_RECORD = "a/cost/query"

        //跑步机获取
        //获取附近跑步机点
        const val GET_POINT = "v1/treadmillPoint/getPoint"
        // 通过类型查跑步机点(跑步，单车）
        const val GET_TREADMILLS = "v1/treadmillPoint/getTreadmills"
        // 通过关键字模糊搜索跑步机店
        const val SEARCHE_POINT = "v1/treadmillPoint/searche"
        //判断是否是商家机型
        const val CHECK_TREADMILL = "v1/treadmillPoint/check"
        // 获取跑步机常见问题
        const val PROBLEM_LIST = "a/treadmillProblem/list"


        //绑定跑步机（&查询绑定列表）
        const val BIND_TREADMILL = "a/treadmillBind/bind"
        /**
         * Pairs with BIND_TREADMILL: one path binds a treadmill, this one lists the user's
         * bindings. That matches the combined group comment above them.
         */
        const val USER_TREADMILL_BIND = "a/treadmillBind/list"

        //获取绑定用户列表
        const val BIND_LIST = "a/user/bindList"
        //登录跑步机
        const val LOGIN_TREADMILLPOINT = "a/treadmillPoint/loginTreadmill"


        //创建家庭组
        const val ADD_FAMILY = "a/treadmillFamily/add"
        //删除家庭组
        const val REMOVE_FAMILY = "a/treadmillFamily/remove"
        //查询家庭组信息
        const val FAMILY_GROUP_LIST = "a/treadmillFamily/getFamily"


        ///动态url
        // 私有动态
        const val PRIVATE_DYNAMIC = "a/dynamic/priList"

        // 公共动态
        const val PUBLIC_DYNAMIC = "a/dynamic/pubList"
        // 发布动态
        const val DYNAMIC_PUBLISH = "a/dynamic/send"
        //点赞动态
        const val DYNAMIC_PRAISE = "a/dynamic/dynamicPraise"
       //获取个人动态
        const val GET_USER_DYNAMIC = "a/dynamic/getUserDynamic"
        //查询标签
        const val DYNAMIC_TAG = "a/dynamic/tag"
        //发布评论
        const val DYNAMIC_ADD_MESSAGE = "a/dynamic/addMessage"
        //删除动态评论
        const val DYNAMIC_DELETE_MESSAGE = "a/dynamic/delMessage"
        //根据动态Id查看动态
        const val VIEW_DYNAMIC = "a/dynamic/viewDynamic"
        //删除动态
        const val DELETE_DYNAMIC = "a/dynamic/delDynamic"


        //直播
        ///  直播列表
        const val LIVE_LIST = "a/liveBook/list"

        // 直播回放类型列表
        const val PLAYBACK_TYPE = "a/liveType/list"
        // 回放视频列表
        const val LIVE_PLAYBACK = "a/liveRecord/list"
        // 根据id查询回放详情
        const val PLAYBACK_VIDEO = "a/liveRecord/view"
        // 查询教练回放视频
        const val PLAYBACK_VIDEO_LIST = "a/liveRecord/coachRecordList"


        // 用户信息和周数据
        const val USER_DATA = "a/user/infoAndWeek"
        // 意见反馈
        const val FEEDBACK = "a/feedback/save"
        // 修改用户信息
        const val MODIFY_USER = "a/user/modifyUser"
        // 查询用户信息
        const val GET_USER_INFO = "a/user/getUserInfo"


        // 黑名单
        const val ADD_BLACK_LIST = "a/appUserBlack/save"
        /**
         * ADD_BLACK_LIST, REMOVE_BLACK_LIST and GET_BLACK_LIST all share the a/appUserBlack/
         * prefix, so the whole block moves together if that route prefix changes.
         */
        const val REMOVE_BLACK_LIST = "a/appUserBlack/remove"
        const val GET_BLACK_LIST = "a/appUserBlack/list"



        //消息
        const val MESSAGE_LIST = "a/appMessage/query"
        /**
         * MESSAGE_LIST and MESSAGE_DETAIL stay under a/appMessage/. The activity message paths
         * below use a/appUserMessage/, except APPLY_ACT, which returns to a/appMessage/.
         */
        const val MESSAGE_DETAIL = "a/appMessage/view"
        //获取用户活动消息
        const val MESSAGE_ACT = "a/appUserMessage/list"
        const val MY_MESSAGE_DETAIL = "a/appUserMessage/view"
        const val APPLY_ACT = "a/appMessage/enroll"



        // 所有发现的课程
        const val DISCOVERY_PLAN_ALL_COURSE = "v1/articleClass/recommend"

        // 系统消息
        const val NEW_MESSAGE_TYPE = "a/spMessage/list"


        ////系统课程计划
        const val ALL_SPECIAL = "v1/articleSpecial/list"
        /**
         * Each of the plan and special paths through PLAY_PLAN_VIDEO uses the v1/ prefix. They
         * differ only in their final segment, which selects the list, join, finish, remove or view
         * action.
         */
        const val ALL_PLAN = "v1/articlePlan/list"
        const val MY_ALL_PLAN = "v1/articlePlan/myPlan"
        const val JOIN_PLAN = "v1/articlePlan/savePlan"
        const val FINISH_PLAN = "v1/articlePlan/finishPlan"
        const val CANCEL_PLAN = "v1/articlePlan/removePlan"
        const val PLAY_PLAN_VIDEO = "v1/articlePlan/planView"


        //图片上传的接口服务
        const val UP_IMAGE = "v1/file/uploadFile"

        ///获取广告接口
        const val AD = "v1/appFocus/list"


        //兑换码兑换
        const val EXCHANGE_CODE = "a/coupon/convert"

    }
}
