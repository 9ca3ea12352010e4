/*
 * Holds the string names of app pages used in route URLs, the scheme those URLs start with, and
 * two fixed groups of pages. isRootPage and isSecondaryPage check membership in those groups by
 * exact, case-sensitive string match, so an unknown name gives false. Both sets are filled once in
 * static initializers when the class loads. Because they are private and only read afterward,
 * their contents never change at run time. UrlBuilder puts SCHEME followed by "://" in front of
 * each path it builds.
 */
package com.cq.ssjhs.timeplan.router;

import android.support.v4.util.ArraySet;

//页面路由的供给类
public final class PageRoutes {

  public static final String CODE_R = "R";
  public static final String CODE_G = "G";
  public static final String CODE_Z = "Z";
  public static final String CODE_T = "T";
  //已下载页面
  public static final String DOWNLOADED = "downloaded";

  //下载列表页面
  public static final String DOWNLOAD_TASK = "downloadTask";
  //游戏详情页面
  public static final String GAME_DETAIL = "gameDetail";
  //游戏评论发布的页面
  public static final String GAME_COMMENT_POST = "gameCommentPost";

  //游戏评论详情的页面
  public static final String GAME_COMMENT_DETAIL = "gameCommentDetail";

  // 游戏标签
  public static final String GAME_TAG = "gameTag";

  // 全部标签
  public static final String ALL_TAG = "allTag";

  // 活跃标签
  public static final String ACTIVE_TAG = "activetTag";

  //最新作品
  public static final String LATEST_WORKS = "latestWorks";

  //当前最热作品
  public static final String HOTTEST_WORK = "hottestWork";

  //所有评论
  public static final String GAME_COMMENT = "gameComment";

  //游戏作品的详情页面
  public static final String INFORMATION_WORK = "informationWork";

  //派对页面
  public static final String PARTY = "party";

  //游戏评论点赞的页面
  public static final String GAME_COMMENT_GOOD = "gameCommentGood";

  //查看用户的所有作品页面
  public static final String USER_ALL_WORKS = "userAllWorks";

  //关注列表
  public static final String ATTENTION = "attention";

  //消息的点赞
  public static final String NEWS_LIKE = "newsLike";

  //消息的评论
  public static final String NEWS_COMMENT = "newsConmment";

  //他人首页
  public static final String USER_HOME = "userHome";

  //消息的通知
  public static final String NEWS_NOTICE = "newsNotice";

  //我的账号
  public static final String MY_ACCOUNT = "myAccount";

  //1折
  public static final String ONE_ZHE = "1zhe";

  //页面路由协议
  public static final String SCHEME = "lzj3000";

  //动态详情
  public static final String CIRCLE_DETAIL = "circleDetail";

  //时间转化器
  public static final String TIME_CONVERSION = "timeConversion";

  //日程计划
  public static final String CALENDAR = "calendar";

  //游戏信息专栏
  public static final String INFORMATION_LIST = "informationList";

  //星星
  public static final String MY_STAR = "myStar";

  //时间币
  public static final String MY_COIN = "myCoin";

  //邀请好友
  public static final String INVITE_FRIEND = "inviteFriend";

  //签到
  public static final String SIGN_IN = "signIn";

  //游戏列表
  public static final String GAME_LIST = "game_list";

  //我的等级
  public static final String MY_GRADE = "myGrade";

  //个人优惠券
  public static final String MY_COUPON = "myCoupon";

  // 领券中心
  public static final String COUPON_CENTER = "couponCenter";
  public static final String INTENT_PREFIX = "intent://";
  public static final String APP_NAME = "shanyi";
  //intent-filter 的 action
  public static final String ACTION_SCHEME = "com.lzj.shanyi.action.SCHEME";

  //下载更新列表
  public static final String DOWNLOAD_UPDATE_LIST = "downloadUpdateList";

  //游戏圈子
  public static final String CIRCLE_LIST = "circleList";

  //退出
  public static final String QUIT = "quit";

  //菜单
  public static final String MENU = "menu";

  //登陆
  public static final String LOGIN = "login";

  //引导解锁登陆
  public static final String UNLOCK_LOGIN = "unlocklogin";

  //注销
  public static final String LOGOUT = "logout";

  //我的
  public static final String MY = "my";

  //圈子
  public static final String CIRCLE = "circle";

  //主题
  public static final String TOPIC = "topic";

  //首页
  public static final String INDEX = "index";

  //个人资料
  public static final String PROFILE = "profile";

  //充值页面
  public static final String RECHARGE = "recharge";

  //成就
  public static final String ACHIEVEMENT_LIST = "achievementList";

  //我的成就
  public static final String MY_ACHIEVEMENT = "myAchievement";

  //我的军衔
  public static final String MY_BADGE = "myBadge";



  //我的称号
  public static final String MY_TITLE = "myTitle";

  //游戏荣耀
  public static final String HONOR = "honor";

  //游戏记录
  public static final String GAME_RECORD = "gameRecord";

  //游戏收藏
  public static final String GAME_COLLECTING = "gameCollecting";

  //下载管理
  public static final String DOWNLOAD_LIST = "downloadList";

  //游戏排行榜
  public static final String LEADERBOARDS ="leaderboards";

  //二级页面
  private static final ArraySet<String> secondaryPages = new ArraySet<>();

  static {
    // Sixteen pages are grouped as secondary. The sets store the string values, not the constant
    // names, so a route must carry "1zhe" for ONE_ZHE or "newsConmment" for NEWS_COMMENT, spelled
    // exactly as they stand, to match.
    secondaryPages.add(PROFILE);
    secondaryPages.add(GAME_COMMENT_POST);
    secondaryPages.add(NEWS_LIKE);
    secondaryPages.add(NEWS_COMMENT);
    secondaryPages.add(NEWS_NOTICE);
    secondaryPages.add(MY_ACCOUNT);
    secondaryPages.add(ONE_ZHE);
    secondaryPages.add(TIME_CONVERSION);
    secondaryPages.add(MY_STAR);
    secondaryPages.add(MY_COIN);
    secondaryPages.add(INVITE_FRIEND);
    secondaryPages.add(SIGN_IN);
    secondaryPages.add(MY_GRADE);
    secondaryPages.add(MY_COUPON);
    secondaryPages.add(COUPON_CENTER);
    secondaryPages.add(HONOR);
  }

  //一级页面
  private static final ArraySet<String> rootPages = new ArraySet<>(4);

  static {
    // The initial capacity of 4 is smaller than the six names added here. ArraySet grows as
    // needed, so the capacity affects only its first allocation.
    rootPages.add(INDEX);
    rootPages.add(GAME_RECORD);
    rootPages.add(GAME_COLLECTING);
    rootPages.add(CIRCLE);
    rootPages.add(TOPIC);
    rootPages.add(MY);
  }

  /**
   * The private constructor allows no instances; callers use only the constants and static checks.
   */
  private PageRoutes() {

  }

  public static boolean isRootPage(String page) {
    // Matching is exact: "circle" (CIRCLE) is a root page but "circleList" (CIRCLE_LIST) is not,
    // and "Index" fails because case matters.
    return rootPages.contains(page);
  }

  public static boolean isSecondaryPage(String page) {
    // Returns true for the sixteen names added above, such as "signIn". A root page such as "my"
    // returns false because the two sets share no name.
    return secondaryPages.contains(page);
  }

}
