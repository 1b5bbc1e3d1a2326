package com.solvato.app.hsp.utils;

import com.SYNEFEN.util.Configuration;

/**
 * Shared constants, thread state codes and global flags.
 */
public class ThreadState {

	public static final String VOD = "http://video.healthportal.example";
	public static final String VOD2 = "http://192.168.200.35:8080/healthsearch";
	public static final String XYWY = "http://medinfo.healthportal.example";
	public static final String MAIN_URL = Configuration.BASEURL;
	/**
	 * MYHOME and MAIN_URL are built once, when ThreadState is first initialized, from
	 * Configuration.BASEURL.
	 */
	public static final String MYHOME = Configuration.BASEURL + "/profileOk.html";  //个人中心
	public static final String BP_TEST_CONTENT = "您今天该测量血压了!";
	public static final String BS_TEST_CONTENT = "您今天该测量血糖了!";
	public static final int GET_VOD_INFO = 1;
	/************************************* url参数 ***************************************/
	public static String JKSP = ""; // 健康视频
	public static final String CHAJB = (XYWY + "/diseasePad/pinyinlist.html"); // 查疾病
	public static final String CHAZZ = (XYWY + "/symptomPad/pinyinlist.html"); // 查症状
	public static final String CHAYS = (XYWY + "/doctorPad/list.html"); // 查医生
	public static final String BZ = (VOD + "/jkptjc.swf");
	/**
	 * This path and those in DZJKDA to YSJZJL carry no host, so callers must prefix a base URL.
	 * WDZJSJ_XY is the same path already joined to MAIN_URL.
	 */
	public static final String WDZJSJ = ("/familymedical/sphygmometerlist4MiniPC.html"); // 我的健康数据
	public static final String WDZJSJ_XY = (MAIN_URL + "/familymedical/sphygmometerlist4MiniPC.html"); // 我的血压
	public static final String WDZJSJ_XT =(MAIN_URL + "/familymedical/blucoselist4MiniPC.html"); // 我的血糖
	public static final String DZJKDA =("/healthrecord/recorddzda.html");// "电子健康档案";
	public static final String JKZB =("/healthrecord/recordweek.html");// "健康周报";
	public static final String TJZXBG = ("/healthrecord/recordtjzx.html");//"体检中心报告";
	public static final String YXBG = ("/healthrecord/recordyx.html");// "影像报告";
	public static final String YSJZJL = ("/healthrecord/recordyy.html");// "医生就诊记录";
	public static final String YYGH = "http://203.0.113.10:10110/pyITV/remoteRegister/zsIndex.jsp";// "在线预约挂号";
	/**
	 * Thread state codes 0 to 8, each distinct. Keep them within short range and unique when
	 * adding one.
	 */
	public static final short OUT_OF_MEMORY = 0x0;
	public static final short STARTED = 0x1;
	public static final short FINISHED = 0x2;
	public static final short PROGRESSION_UPDATE = 0x3;
	public static final short UNCATCHABLE_ERROR_OCCURRED = 0x4;
	public static final short CATCHABLE_ERROR_OCCURRED = 0x5;
	public static final short LOAD_PATIENT_FINISH = 0x6;
	public static final short LOAD_STUDY_FINISH = 0x7;
	public static final short NO_SDK = 0x8;
	/*************************************** 主页面信息参数 *****************************************/
	public static final int TYPE_USER_ASK_WORD = 0xc1; // ask a word
	public static final int TYPE_USER_ASK_WORDPIC = 0xc2; // ask a word and a pic
	public static final int TYPE_HAVE_NEW_MESSSAGE = 0xd1; // ask for new messages
	public static final int TYPE_USER_PAD_MODIFYPWD = 0xe9; // modify password,别名:获得电子政务通知
	public static final int TYPE_USER_PAD_GETPHONECODE = 0xe8; // get phone code，别名:获得健康指南通知
	public static final int TYPE_USER_PAD_LOGIN = 0xe6; // user login
	public static final int TYPE_GET_PIC_EHOME = 0xe7; // get pic from server
	public static final int TYPE_CHECK_UPDATE = 0xdc; // versions update
	public static final int TYPE_USER_PAD_UPDATEPERSONALINFOCODE = 0x23; // editgovernment affairs
	public static final int TYPE_ZNZD = 0xe3; //给绑定设备的指定日期数据的一次性上传时间
	public static final int TYPE_GET_PERSON_INFO = 0xe4; //获得指定个人信息
	public static final int TYPE_UPDATE_PERSON_INFO = 0xe5; // update personal info
	public static final int TYPE_UPDATE_PASSWORD = 0xda; //update password
	public static final int TYPE_QUERYDISHBYTIME = 0x11;
	public static final int TYPE_ASK_EVALUATE = 0xde; // ask for evaluate.
	public static final int TYPE_USER_PAD_GETEXAMINATIONLIST = 0x19; //媒体信息 (video and article)
	public static final int TYPE_NOTICE_NORMAL = 0xdf; //通知： 血压，血糖，日期 设置
	public static final int TYPE_NOTICE_XTXY_SELFCHECK = 0xe0; //校验血压 连接，是否打开等信息
	public static final int TYPE_NOTICE_ENDDATE = 0xe1; //开始，结束日期设置
	public static final int TYPE_GET_ALL_NOTICES_NEW = 0xe2; //绑定设备开始，结束日期设置
	public static final int TYPE_FEED_BACK = 0xc5; // feedback.
	public static final int TYPE_USER_GETCONFIG = 0x24;
	public static final int TYPE_USER_PAD_EDITPERSONALINFOCODE = 0x22; // 消息控制
	public static final int TYPE_USER_PAD_LOGIN_XH = 0x106;// 融通逍遥平台通知登录时的请求
	public static final int TYPE_USER_PAD_GETMESSAGETITLE = 0xd5; //个人中心: 获得设备使用统计数据， 24小时内报警数，用户相关信息，
	public static final int TYPE_USER_PAD_REGISTER = 0xd6; // 邀请码
	public static final int TYPE_USER_PAD_GETMESSAGECONTENT = 0xd8; // 具体个人中心统计数据
	public static final int TYPE_USER_PAD_GETADVISORYCODE = 0xd9; // 获取个人中心的设备数据（名称，时间，状态）
	public static final int TYPE_USER_PAD_CONFIRM_NOTICE = 0xd7;// 确定 注册界面的日期开始  几天以上的
	public static final int TYPE_USER_PAD_CONFIRM_CONFIG = 0xdb;
	public static final int TYPE_CONFIG = 0xd4; // confirm edit noitce ,上传血压，血糖的最大，最小值
	public static final int TYPE_REGISTER_GET_VERIFYCODE = 0xea; // 注册码
	public static final int TYPE_REGISTER_NEW = 0xeb; // 新的注册方式
	/**
	 * Mutable process-wide globals: any class may change them at run time, and the defaults here
	 * apply again after each process start.
	 */
	public static boolean hasUploadThread = true; //是否有上传的线程
	public static boolean isAutoStart = true; // 设置 是否 自启动
	public static boolean isAutoConnectBpData = true; //是否自动上传血压数据
	public static boolean isAutoConnectBsData = true; //是否自动上传血糖数据
	/**
	 * UploadData.upload(Handler, String, String) sends this value as the userid field.
	 */
	public static String pid = ""; //用户ID
	public static String realName = ""; //用户姓名
	public static int from_activity = 0; // depend on it, the left menu will display different items //来自哪里
	/**
	 * A compile-time constant, so changing it takes a rebuild. Code guarded by it can be dropped
	 * at compile time.
	 */
	public static final boolean WRITELOG = true; // 控制写日志
	public static boolean SHOW_GRZX_SHORTKEY_FLAG = false; // 个人中心快捷键
	public static boolean SHOW_JKZJ_SHORTKEY_FLAG = false; //健康之家快捷键
	public static boolean SHOW_XYWY_SHORTKEY_FLAG = false; //xywy快捷键
}
