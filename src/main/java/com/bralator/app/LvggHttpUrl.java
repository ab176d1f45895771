package com.bralator.app;

public interface LvggHttpUrl {

    // 超时时间
    int CONNECT_TIMEOUT = 5000;
    int READ_TIMEOUT = 10000;

    // 通用错误码
    int RETURN_CODE_OK = 0;
    int RETURN_CODE_ERROR = 1;

    /**
     * 2000-2099，通用错误文案，优先用这部分，不知道再看看下面的
     */
    int ERROR_CODE_2000 = 2000;// 网络或服务器错误
    int ERROR_CODE_2001 = 2001;// tokenid过期或者失效
    int ERROR_CODE_2002 = 2002;// 用户资料不全（出现场景：去用户为我打出租车界面，去我的电子银行卡界面未填写资料）
    int ERROR_CODE_2003 = 2003;// 用户资料审核未通过的错误码
    int ERROR_CODE_2004 = 2004;// 用户资料审核中的错误码

    /**
     * 4000-4099,具体页面接口文案
     */

    // 登录
    int ERROR_CODE_4001 = 4001;// 用户资料判断传的状态值只有0和1的错误码
    int ERROR_CODE_4002 = 4002;// 用户名密码错误的错误码
    int ERROR_CODE_4003 = 4003;// 用户短信验证码错误的错误码

    // 注册
    int ERROR_CODE_4004 = 4004;// 手机已存在错误码
    int ERROR_CODE_4005 = 4005;// 微信号已存在错误码
    int ERROR_CODE_4006 = 4006;// 微信第三方授权失败
    int ERROR_CODE_4007 = 4007;// 手机验证码过期/无效

    // 公用退款错误码
    int ERROR_CODE_4008 = 4008;

    // 发布旅游计划
    int ERROR_CODE_4009 = 4009;// 起始时间大于结束时间
    int ERROR_CODE_4010 = 4010;// 计划不能超过3个

    int ERROR_CODE_4011 = 4011;// 请先登录

    // 发布活动
    int ERROR_CODE_4012 = 4012;// 结束时间早于现在时间
    int ERROR_CODE_4013 = 4013;// 截止时间早于现在时间
    int ERROR_CODE_4014 = 4014;// 活动真实人数不能少于0

    // 添加提醒
    int ERROR_CODE_4015 = 4015;// 2个事件提醒时间重复
    int ERROR_CODE_4016 = 4016;// 两个时间段发生冲突

    int ERROR_CODE_4017 = 4017; // 未选择用户
    int ERROR_CODE_4018 = 4018; // 优惠券不存在
    int ERROR_CODE_4019 = 4019; // 优惠券未激活
    int ERROR_CODE_4020 = 4020; // 优惠券未到开始时间
    int ERROR_CODE_4021 = 4021; // 优惠券已过结束时间
    int ERROR_CODE_4022 = 4022; // 单张订单金额不能少于10元

    // 5000-5099 网络判断错误码
    int ERROR_CODE_5000 = 5000;
    int ERROR_CODE_5001 = 5001;
    int ERROR_CODE_5002 = 5002;

    // 请求地址相关
    String BASE_SERVER = "http://203.0.113.18/api.php";

    // 旅游指南
    String ENJOY_List = BASE_SERVER + "/Enjoy/newLists.json";
    // 发现人列表
    String FOUND_LIST = BASE_SERVER + "/Enjoy/found.json";
    /*********用户*********/
    // 登录
    /**
     * 说明 手机号登录 传参 mobile（手机号）,verify（验证码） result
     */
    String LOGIN = BASE_SERVER + "/Auth/login.json";

    // 获取手机短信
    /**
     * 说明 获取手机短信 传参 mobile（手机号） result
     */
    String PHONE_SMS = BASE_SERVER + "/Auth/sendSms.json";

    // 注册
    /**
     * 说明 注册 传参 nickname tel verify result
     */
    String REGISTER = BASE_SERVER + "/Auth/signup.json";

    // 微信平台标识
    String WEI_CHAT = "weichat";

    // 第三方登录
    /**
     * 说明 第三方登录 传参 openid （必填） | wechat（必填） result
     */
    String LOGIN_BY_PLATFORM = BASE_SERVER + "/Auth/otherLogin.json";

    // 第三方注册
    /**
     * 说明 第三方注册 传参 head_photo（必填） | nickname（必填）| openid（必填） |
     * wechat（必填） result
     */
    String QLOGIN = BASE_SERVER + "/Auth/qlogin.json";

    // 找回密码
    /**
     * 说明 找回密码 传参 mobile（必填） | password（必填） result
     */
    String FIND_PASSWORD = BASE_SERVER + "/Auth/findPassword.json";

    // 首页数据
    /**
     * 说明 获取首页数据 传参 无 result
     */
    String HOME_DATA = BASE_SERVER + "/Base/home.json";
    /**
     * 说明 type = 1 服务目的地 | 2 服务目的地热门 传参 type result
     */
    String DESTINATION_LIST = BASE_SERVER + "/Travel/targetLists.json";

    /**
     * 说明 用词 传参 无 result
     */
    String WORD = BASE_SERVER + "/Base/word.json";
    /**
     * 说明 地区列表 传参 无 result
     */
    String AREA_DATA = BASE_SERVER + "/Base/area.json";

    /**
     * 说明 热门城市 传参 无 result
     */
    String HOT = BASE_SERVER + "/Base/hot.json";
    // 游记列表
    /**
     * 说明 游记列表 传参 listRows | isMine（当前位置为空时） | firstRow | keywords |
     * start_date | end_date | price_min | price_max | country_id | target_id
     * | type_id | lat | lng result
     */
    String TRAVEL_LIST = BASE_SERVER + "/Note/lists.json";
    // 试用精华
    /**
     * 说明 试用精华 传参 listRows result
     */
    String PRACTICAL_INFO_LIST = BASE_SERVER + "/Tool/lists.json";
    // 试用精华详情
    /**
     * 说明 试用精华详情 传参 id result
     */
    String PRACTICAL_INFO_DETAIL = BASE_SERVER + "/Tool/detail.json";
    // 保存已收藏的游记
    /**
     * 说明 保存已收藏的游记详情 传参 note_id | status result
     */
    String TRAVEL_SAVE = BASE_SERVER + "/Note/saveCollection.json";

    // 获取信息
    String WIFI_LIST = BASE_SERVER + "/WiFi/info.json";
    // wifi下单
    String WIFI_ORDER = BASE_SERVER + "/WiFi/order.json";
    // 获取信息
    String WIFI_ENTRY = BASE_SERVER + "/WiFi/detail.json";

    // 提交反馈
    String ADVICE_FEEDBACK = BASE_SERVER + "/Base/complain.json";

    // 举报地址
    String REPORT = "http://203.0.113.18:8080/api/reports/input.do";
    int REPORT_TYPE_ADVERTISEMENT = 1;
    int REPORT_TYPE_IRRIGATION = 2;
    int REPORT_TYPE_VIOLATION = 3;
    int REPORT_TYPE_OTHERS = 4;

    // 读取谁看了我
    String RED_POINT_FANS = BASE_SERVER + "/User/upFansRed.json";
    // 读取以及评价阅读
    String RED_POINT_UNEVALUATED = BASE_SERVER + "/User/upTobeEvaluatedRed.json";
    String RED_POINT_UNPAID = BASE_SERVER + "/User/upTobePaidRed.json";

    // 检查token
    String CHECK_TOKEN = BASE_SERVER + "/User/checkToken.json";
    // 获取个人信息
    String MINE_MAIN = BASE_SERVER + "/User/info.json";
    // 离自己附近
    String NEAR = BASE_SERVER + "/User/near.json";
    // 编辑个人信息
    String EDIT_MINE = BASE_SERVER + "/User/updateInfo.json";
    // 修改密码
    String EDIT_PWD = BASE_SERVER + "/User/updatePassword.json";
    // 我的任务
    String MY_TASK = BASE_SERVER + "/User/myMission.json";
    String COMMING_TASK = BASE_SERVER + "/User/furtherMission.json";
    // 获取此会员的旅游计划
    String PLAN_LIST = BASE_SERVER + "/Travel/detailLists.json";
    // 会员信息（个人主页）
    String MEMBER_DETAIL = BASE_SERVER + "/User/otherInfo.json";
    String ACTIVITY_MEMBERS = BASE_SERVER + "/Activity/entryList.json";
    // 获取用户推送设置
    String GET_PUSH = BASE_SERVER + "/User/pushSeting.json";
    String MY_ACTIVITY = BASE_SERVER + "/User/myActivity.json";
    String MY_TRAVEL = BASE_SERVER + "/User/myTravel.json";
    String MY_JOINT = BASE_SERVER + "/User/myFightTour.json";
    String MY_COLLECTION = BASE_SERVER + "/User/myCollection.json";
    // 获取全部订单
    String MINE_ORDER_LIST = BASE_SERVER + "/User/myOrder.json";
    // 订单详情
    String ORDER_DETAIL = BASE_SERVER + "/User/orderDetail.json";
    // 设置推送
    String SET_PUSH = BASE_SERVER + "/User/setPushSeting.json";
    // 取消订单
    String MINE_ORDER_CANCEL = BASE_SERVER + "/User/orderCancel.json";

    String MY_FANS = BASE_SERVER + "/User/myFans.json";
    String MY_CONCERN = BASE_SERVER + "/User/myFollow.json";
    // 请求游记列表
    String SCHEDULE_LIST = BASE_SERVER + "/Travel/newLists.json";
    // 取消关注或关注
    String CONCERN_OR_NOT = BASE_SERVER + "/Fans/follow.json";

    // 任务
    String TASK_LIST = BASE_SERVER + "/Mission/lists.json";
    String TASK_DETAIL = BASE_SERVER + "/Mission/info.json";
    String TASK_REQUIRE = BASE_SERVER + "/Mission/detail.json";
    String TASK_REQUIRE_SUCCESS = BASE_SERVER + "/Mission/detailSuccess.json";
    String TASK_COMPLETE = BASE_SERVER + "/Mission/success.json";

    // 智能助理数据请求接口
    String PRIVATE_GUIDE_LIST = BASE_SERVER + "/Guide/lists.json";
    // 获取个人消息
    String PRIVATE_GUIDE_DETAIL = BASE_SERVER + "/Guide/detail.json";
    // 获取语种
    String PRIVATE_GUIDE_LANGUAGE = BASE_SERVER + "/Guide/lang.json";
    // 获取星座
    String PRIVATE_GUIDE_CONSTELLATION = BASE_SERVER + "/Guide/constellation.json";
    // 获取特色
    String PRIVATE_GUIDE_FEATURE = BASE_SERVER + "/Guide/tags.json";
    // 获取职业
    String PRIVATE_GUIDE_JOB = BASE_SERVER + "/Guide/job.json";
    // 下单
    String PRIVATE_GUIDE_ORDER = BASE_SERVER + "/Guide/order.json";
    // 我的 - 智能向导订单详情
    String PRIVATE_GUIDE_ORDER_INFO = BASE_SERVER + "/Guide/orderInfo.json";

    // mini向导详情
    String MINI_GUIDE_DETAIL = BASE_SERVER + "/Weidao/detail.json";
    // 上传多图
    String MULTIPLE_IMG_UPLOAD = BASE_SERVER + "/Base/imgsUpload.json";
    // 上传单图
    String SINGLE_IMG_UPLOAD = BASE_SERVER + "/Base/imgUpload.json";
    // 我约的单子
    String MINI_GUIDE_ORDER = BASE_SERVER + "/Weidao/order.json";
    // listitem走详情
    String MINI_GUIDE_STATUS = BASE_SERVER + "/Weidao/status.json";
    // mini向导订单详情
    String MINI_GUIDE_ORDER_INFO = BASE_SERVER + "/Weidao/orderInfo.json";

    String TRAVEL_DETAIL = BASE_SERVER + "/Note/detail.json";
    String TRAVEL_COMMENT = BASE_SERVER + "/Note/commentList.json";
    // 评论发布
    String TRAVEL_COMMENT_PUBLISH = BASE_SERVER + "/Note/saveComment.json";
    // 点赞游记
    String TRAVEL_POSI = BASE_SERVER + "/Note/saveAssess.json";
    String JOINT_CHECK = BASE_SERVER + "/FightTour/entry.json";
    // 拼游列表
    String JOINT_LIST = BASE_SERVER + "/FightTour/lists.json";
    // 发布拼游
    String JOINT_PUBLISH = BASE_SERVER + "/FightTour/add.json";
    String JOINT_DETAIL = BASE_SERVER + "/FightTour/detail.json";
    String JOINT_JOIN = BASE_SERVER + "/FightTour/join.json";
    String COMMENT_JOINT = BASE_SERVER + "/FightTour/saveComment.json";
    String GROUP_LIST = BASE_SERVER + "/IM/lists.json";
    String GROUP_DETAIL = BASE_SERVER + "/IM/detail.json";

    String ACTIVITY_LIST = BASE_SERVER + "/Activity/lists.json";
    String ACTIVITY_DETAIL = BASE_SERVER + "/Activity/detail.json";
    String ACTIVITY_COMMENT = BASE_SERVER + "/Activity/commentList.json";
    String ACTIVITY_ENTRY = BASE_SERVER + "/Activity/entry.json";
    String ACTIVITY_ORDER = BASE_SERVER + "/Activity/order.json";

    String WIFI_COMMENT = BASE_SERVER + "/WiFi/commentList.json";
    String WIFI_COMMENT_PUBLISH = BASE_SERVER + "/WiFi/saveComment.json";
    String GROUP_MEMBERS = BASE_SERVER + "/IM/users.json";
    String TRAVEL_NAME = "travel_name";
    String PLAN_INFO = BASE_SERVER + "/Travel/newDetail.json";
    String SAVE_PLAN = BASE_SERVER + "/Travel/save.json";
    String DELETE_PLAN = BASE_SERVER + "/Travel/del.json";
    String MINI_GUIDE_COMMENT = BASE_SERVER + "/Weidao/commentList.json";
    String FIGHTOUR_COMMENT = BASE_SERVER + "/FightTour/commentList.json";
    String FIGHTOUR_COMMENT_PUBLISH = BASE_SERVER + "/FightTour/saveComment.json";

    String ENJOY_COMMENT_PUBLISH = BASE_SERVER + "/Enjoy/saveComment.json";
    String MINI_GUIDE_COMMENT_PUBLISH = BASE_SERVER + "/Weidao/saveComment.json";
    String DONKEY_NEWS_LIST = BASE_SERVER + "/TopLine/lists.json";

    String GOODS_COMMENT = BASE_SERVER + "/Enjoy/commentList.json";
    String GOODS_DETAIL = BASE_SERVER + "/Enjoy/newDetail.json";
    String GOODS_ASSESS = BASE_SERVER + "/Enjoy/saveAssess.json";
    String GOODS_GONE = BASE_SERVER + "/Enjoy/saveGone.json";
    String GOODS_COLLECTION = BASE_SERVER + "/Enjoy/saveCollection.json";
    String ORDER_INFO = "http://203.0.113.18/api.php/order/info.php";
    String RELIEF_TERMS = BASE_SERVER + "/Base/clause.json";
    String APPLY_REFUND = BASE_SERVER + "/User/orderBack.json";
    String EVALUATE = BASE_SERVER + "/User/orderAssess.json";
    // 判断token用
    String NULL = "null";

    // 获取职业
    String GET_JOB_LIST = BASE_SERVER + "/Base/job.json";

    String GROUP_ID_CODE = "group_id";

    /********
     * 上传字段相关
     ********/
    // 服务id
    String ID_CODE = "id";
    // id
    String TYPE_ID_CODE = "type_id";
    // 目标id
    String TARGET_ID_CODE = "target_id";
    // id
    String CATEGORY_ID_CODE = "category_id";
    // 当前页
    @Deprecated
    String PAGE_NUM_CODE = "pageNum";
    // 分页大小
    String LIST_ROWS_CODE = "listRows";
    // 排序字段
    String ORDER_FIELD_CODE = "order_field";
    // 排序类型
    String ORDER_TYPE_CODE = "order_type";

    // 纬度
    String LAT_CODE = "lat";
    // 经度
    String LNG_CODE = "lng";

    // 排序类型 asc
    String ORDER_TYPE_ASC = "asc";
    // 排序类型 desc
    String ORDER_TYPE_DESC = "desc";
    // 人数 字段
    String ORDER_FIELD_MEMBERNUM = "memberNum";
    // 所处位子 字段
    String ORDER_FIELD_POSINUM = "posiNum";
    // 收藏 字段
    String ORDER_FIELD_COLLECTNUM = "collectNum";
    // 浏览 字段
    String ORDER_FIELD_BROWSECNT = "browseCnt";
    // 评论 字段
    String ORDER_FIELD_COMMENTNUM = "commentNum";
    // 日期 字段
    String ORDER_FIELD_DATETIME = "dateTime";

    // 日期 字段
    String ORDER_FIELD_DATE = "date";

    // 排序 字段
    String ORDER_FIELD_SORT = "sort";

    // 点赞 字段
    String ORDER_FIELD_GOOD_CNT = "good_cnt";
    // 浏览量 字段
    String ORDER_FIELD_VIEW_CNT = "view_cnt";

    int PAGE_SIZE = 10;

    // 状态
    int JOINT_TYPE_PUBLISHED = 1;
    // 状态
    int JOINT_TYPE_SIGNED = 2;

    // 开始时间
    String START_TIME_CODE = "start_time";
    String STATUS_CODE = "status";
    String IS_MOBILE_CODE = "is_mobile";// 用户是否起始可查看手机号 1 允许 2 不允许

    // 结束时间
    String END_DATE_CODE = "end_date";
    String TYPE_CODE = "type";

    String ADDRESS_CODE = "address";

    /** 上午 */
    String DURATION_AM = "am";
    // 下午
    String DURATION_PM = "pm";
    // 晚上
    String DURATION_NIGHT = "night";
    // 天数
    String DAYS_CODE = "days";
    // 行程名称
    String TRAVEL_NAME_CODE = "travel_name";
    // 内容
    String CONTENT_CODE = "content";
    // 国家code
    String COUNTRY_ID_CODE = "country_id";
    // 交通方式
    String WAY_CODE = "way";
    // 返回地点
    String ALSO_PLACE_CODE = "back_place";
    // 天ID
    String DAY_ID_CODE = "day_id";
    // 每天明细ID
    String DETAIL_ID_CODE = "detail_id";
    // 标签ID
    String TAGS_ID_CODE = "tags_id";
    // 图片
    String IMG_CODE = "img";

    // 图组
    String IMGS_CODE = "imgs";

    // 用户名
    String USER_NAME_CODE = "user_name";
    // 微信号
    String WECHAT_CODE = "wechat";
    // 关键字
    String KEYWORDS_CODE = "keywords";
    // 地区id
    String AREA_ID_CODE = "area_id";
    // 手机号
    String MOBILE_CODE = "mobile";
    // 出发地点
    String TAKE_PLACE_CODE = "take_place";

    // 开始日期
    String BEGIN_DATE_CODE = "begin_date";
    // 职业
    String JOB_ID_CODE = "job_id";

    // 人数
    String QTY_CODE = "qty";

    // 车辆
    String HAVE_CAR_CODE = "have_car";
    int HAVE_CAR_YES = 1;
    int HAVE_CAR_NO = 2;
    // 车辆数
    String CAR_QTY_CODE = "car_qty";
    // 备注
    String REMARK_CODE = "remark";
    // 原因
    String REASON_CODE = "reason";
    // token
    String TOKEN_CODE = "token";
    // 名称
    String NAME_CODE = "name";
    // 电话
    String TEL_CODE = "tel";
    // 值
    String VALUE_CODE = "value";

    // tid
    String TID_CODE = "tid";

    // 开放平台id
    String OPEN_ID_CODE = "openid";
    // 密码
    String PASSWORD_CODE = "password";
    // 验证码
    String SMSCODE_CODE = "smscode";
    // 新密码
    String NEW_PASSWORD_CODE = "new_password";
    // 生日
    String BIRTHDAY_CODE = "birthday";
    // 性别
    String SEX_CODE = "sex";

    // 昵称
    String NICKNAME_CODE = "nickname";
    // 年龄
    String AGE_CODE = "age";
    // 星座
    String CONSTELLATION_ID_CODE = "constellation_id";
    // 头像
    String HEAD_PHOTO_CODE = "head_photo";
    // 平台
    String PLATFORM_CODE = "platform";

    // 消息
    String MSG_CODE = "msg";

    // 标识
    String TYPE_DATA_CODE = "dataType";
    // 当前是否可以去谈（仅显示地点链接）
    String IS_CHECK_CODE = "is_check";

    // 分页当前页
    String FIRST_ROW_CODE = "firstRow";
    // 好评/差评
    int GOOD_OR_BAD_GOOD = 1;
    int GOOD_OR_BAD_BAD = 2;
    String GOOD_OR_BAD_CODE = "good_or_bad";
    // 数据
    String DATA_CODE = "data";

    // 时间类
    int TYPE_CODE_BEFORE = 1;
    int TYPE_CODE_DURING = 2;

    String QUEUE_NAME_DONKEY_GUIDE = "fuwu";
    String QUEUE_NAME_CUSTOM_SERVER = "kefu";
    String QUEUE_NAME = "queueName";

}
