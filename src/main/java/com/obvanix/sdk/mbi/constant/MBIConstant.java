/*
 * Holds constants for the statistics SDK: event ids, manifest metadata keys, log file names,
 * preference keys, endpoint addresses and property keys, grouped into nested static classes. Most
 * are compile-time constants, but the DIR paths are plain static fields built when DIR is first
 * initialized, from MBIServiceManager's context and log directory name, so MBIServiceManager must
 * hold those before any DIR field is read, and later changes are not reflected. Each DIR path
 * extends the one before it, for example the memory files path plus "CMBI", then the log directory
 * name, then "log".
 */
package com.obvanix.sdk.mbi.constant;

import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SDPathUtils;
import com.obvanix.sdk.mbi.util.SystemUtils;

import java.io.File;

/**
 * 提供统计SDK的常量.
 */
public class MBIConstant {

	/**
	 * 统计SDK版本.
	 */
	public static final String CMBI_VER = "v1.4";
	/**
	 * sdk版本.
     */
	public static String SDK_VER = "";
	/**
	 * 手机操作系统名称.
	 */
	public static final String OS = "android";
	/**
	 * 日志默认值.
	 */
	public static final String DEFAULT = "0";

	/**
	 * 可循环次数.
	 */
	public static final int REQUEST_TIMES = 1;

	/**
	 * 事件id常量.
	 */
	public static class EVENTID {
		/**
		 * 初始化sdk.
		 */
		public static final String CMBI_SDK_INIT_SUCCESS_ID = "4";

		/**
		 * SDK API开始登录.
		 */
		public static final String CMBI_SDK_LOGIN_START_ID = "5";

		/**
		 * SDK API登录成功.
		 */
		public static final String CMBI_SDK_LOGIN_SUCCESS_ID = "6";

		/**
		 * 发送token.
		 */
		public static final String CMBI_SDK_SENDTOKEN_ID = "7";
	}

	/**
	 * 获取配置文件中的数据.
	 */
	public static class METADATA {

		/**
		 *cyCh.
		 */
		public static final String CYMG_CHANNEL_ID = "CYMG_CHANNEL_ID";

		/**
		 * appKey.
		 */
		public static final String CMBI_APP_KEY = "CMBI_APP_KEY";

		/**
		 * channleid.
		 */
		public static final String CMBI_CHANNEL_ID = "CMBI_CHANNEL_ID";
	}

	/**
	 * 文件路径.
	 */
	public static class DIR {

		/**
		 * 内存卡目录.
		 */
		public static String MEMORY_DIR =
				SystemUtils.getMemoryFilesPath(MBIServiceManager.getContext());

		/**
		 * SDcard目录.
		 */
		public static String SDCARD_DIR = SDPathUtils.getSDcardPath();

		/**
		 * CMBI统计个目录.
		 */
		public static String MEMORY_CMBI_DIR = MEMORY_DIR + File.separator + "CMBI";

		/**
		 * cmbi总目录.
		 */
		public static String SDCARD_CMBI_DIR = SDCARD_DIR + File.separator + "CMBI";

		/**
		 * cmbi游戏目录.
		 */
		public static String MEMORY_CMBI_GAME_DIR = MEMORY_CMBI_DIR + File.separator +
				MBIServiceManager.getLogDirName();

		/**
		 * sdcard cmbi游戏目录.
		 */
		public static String SDCARD_CMBI_GAME_DIR = SDCARD_CMBI_DIR + File.separator +
				MBIServiceManager.getLogDirName();

		/**
		 * 游戏log目录.
		 */
		public static String MEMORY_CMBI_GAME_LOG_DIR = MEMORY_CMBI_GAME_DIR +
				File.separator + "log";

		/**
		 * sdcard 游戏 log目录.
		 */
		public static String SDCARD_CMBI_GAME_LOG_DIR = SDCARD_CMBI_GAME_DIR +
				File.separator + "log";

		/**
		 * cmbi 缓存数据目录.
		 */
		public static String MEMORY_CMBI_MBICACHE_DIR = MEMORY_CMBI_DIR + File.separator +
				"MBICACHE";

		/**
		 * sdcard cmbi缓存目录.
		 */
		public static String SDCARD_CMBI_MBICACHE_DIR = SDCARD_CMBI_DIR + File.separator +
				"MBICACHE";

		/**
		 * 设备mei目录.
		 */
		public static String MEMORY_CMBI_MBICACHE_DEVICEID_DIR =
				MEMORY_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";

		/**
		 * sdcard 中 设备mei目录.
		 */
		public static String SDCARD_CMBI_MBICACHE_DEVICEID_DIR =
				SDCARD_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
	}

	/**
	 * 日志输出的目录的名称.
	 */
	public static class LOGNAME {

		/**
		 * Suffix constant kept beside the zip name parts below, whose use lies outside this class.
		 */
		public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";

		/**
		 * Prefix paired with ZIP_FILE_ENDS when zip file names are put together elsewhere.
		 */
		public static final String ZIP_FILE_START = "MBI001";

		public static final String ZIP_FILE_ENDS = ".zip";

		/**
		 * Every log file name in LOGNAME is built by appending this suffix, so changing it renames
		 * all of them together, for example "register" becomes "register.log".
		 */
		public static final String LOG_FILE_ENDS = ".log";
		/**
		 * register.
		 */
		public static final String REGISTER = "register" + LOG_FILE_ENDS;

		/**
		 * sdk_start.
		 */
		public static final String SDK_START = "sdkstart" + LOG_FILE_ENDS;

		/**
		 * login.
		 */
		public static final String LOGIN = "login" + LOG_FILE_ENDS;

		/**
		 * loginbut.
		 */
		public static final String LOGINBUT = "loginbut" + LOG_FILE_ENDS;

		/**
		 * registerbut.
		 */
		public static final String REGISTERBUT = "registerbut" + LOG_FILE_ENDS;

		/**
		 * rechargebut.
		 */
		public static final String RECHANGEBUT = "rechargebut" + LOG_FILE_ENDS;

		/**
		 * active.
		 */
		public static final String ACTIVE = "active" + LOG_FILE_ENDS;

		/**
		 * online.
		 */
		public static final String ONLINE = "online" + LOG_FILE_ENDS;

		/**
		 * 记录start时间.
		 */
		public static final String START = "start" + LOG_FILE_ENDS;

		/**
		 * Like the names above, this resolves to "event.log"; the three below resolve to
		 * "adhttp.log", "gameevent.log" and "gabriel.log".
		 */
		public static final String EVENT = "event" + LOG_FILE_ENDS;

		public static final String ADHttpLog = "adhttp" + LOG_FILE_ENDS;

		public static final String GAMG_EVENT = "gameevent" + LOG_FILE_ENDS;

		public static final String GABRIEL = "gabriel" + LOG_FILE_ENDS;
	}

	/**
	 * sp 数据常量.
	 */
	public static class SP {

		/**
		 * Name of the preferences file that holds the keys in this class.
		 */
		public static final String SP_FILENAME = "mbi_sp";

		public static final String SP_KEY_UUID = "uuid";

		public static final String SP_KEY_CREATEDIR = "create_dir";

		/**
		 * Stored value compared against, not a key.
		 */
		public static final String SP_VALUE_SUCCEED = "succeed";

		/**
		 * 游戏退到后台的的时间.
		 */
		public static final String SP_KEY_BACKGROUNDTIME = "background_time";

		/**
		 * Its string is "active", the same text as the LOGNAME.ACTIVE base name before the suffix,
		 * but it lives in a different namespace.
		 */
		public static final String SP_KEY_ACTIVE = "active";

	}

	/**
	 * 激活url.
	 */
	public static class TARGETURL {

		/**
		 * 激活url.
		 */
		public static final String TARGETURL_ACTIVE =
				"http://ad.sdk-vendor.example:20104/adapi_cps/activate";


		/**
		 * Fixed address with no port, unlike TARGETURL_ACTIVE, which carries an explicit port.
		 */
		public static final String TARGETURL_AD_ACTIVE =
				"http://ad.sdk-vendor.example/adapi/activate";

		/**
		 * Same string as the non-"th" branch of getUploadDomain, so this constant matches
		 * getUploadDomain's result for every area except "th".
		 */
		public static final String TARGETURL_NEWMBI =
				"http://bi-tw.sdk-vendor.example:9080/pd-bi-log-service/UploadFileServlet";

		/**
		 * Picks the upload endpoint from MBIServiceManager's domain area, checked on every call
		 * rather than cached. For example, "TH" or "Th" lowercases to "th" and selects the first
		 * address, while "tw" or an empty string falls through to the second.
		 */
		public static String getUploadDomain() {
			// toLowerCase is called directly on getDomainArea's result, so that result must not be
			// null here; it also uses the default locale.
			if (MBIServiceManager.getDomainArea().toLowerCase().
					equals("th")) {
				return "http://bi-sgp.sdk-partner.example:9080/pd-bi-log-service/UploadFileServlet";
			} else {
				return "http://bi-tw.sdk-vendor.example:9080/pd-bi-log-service/UploadFileServlet";
			}
		}
	}

	/**
	 *属性字段常量.
	 */
	public static class Properties {

		/**
		 * Name of the properties file in which the keys below are looked up.
		 */
		public static final String COMMON_PRO_NAME = "common.properties";

		public static final String PD_CPS_ID = "pd_cps_id";

		public static final String CMBI_APP_KEY = "cmbi_app_key";

		public static final String CMBI_CHANNEL_ID = "cmbi_channel_id";

		public static final String CMBI_EX_CHANNEL_ID = "ecid";

		public static final String APP_KEY = "app_key";

		public static final String APP_SECRET = "app_secret";

		public static final String CHANNLE_ID = "channel_id";

		public static final String SERVERID = "serverid";

		/**
		 * Unlike the other keys in this class, this one is upper case, so lookups must match that
		 * case exactly.
		 */
		public static final String PD_AREA_CODE = "PD_DOMAIN_AREA";

		/**
		 * Keys for third-party app ids, keys and secrets, read from the same properties source as
		 * the entries above.
		 */
		public static final String QQ_APP_ID = "qq_app_id";
		public static final String SINA_APP_KEY = "sina_app_key";
		public static final String SINA_APP_SECRET = "sina_app_secret";
		public static final String WEIXIN_APP_ID = "weixin_app_id";
		public static final String WEIXIN_APP_KEY = "weixin_app_key";
		public static final String WEIXIN_APP_SECRET = "weixin_app_secret";

	}

}
