package com.velnemex.entity;

import android.os.Environment;

import com.velnemex.util.DatabaseHelper;

/**
 * 全局共享的状态和常量。字段都是公开静态的，由各界面和服务直接读写。
 */
public class Constants {
	// 会员ID，由服务器分配
	public static String USER_ID;
	// 请求ID，首次申请会员ID时取当前时间
	public static long REQUEST_ID;
	// 设备IMEI码
	public static String IMEI;
	// 本机号码
	public static String MOBILE_NUMBER;
	// 应用版本名
	public static String APP_VERSION;
	// 应用版本号
	public static int APP_VERSIONCODE;
	// 应用包名
	public static String PG_NAME;
	// 本地数据库
	public static DatabaseHelper helper;
	// 当前区域id
	public static String AREA_ID;
	// 当前城市名称
	public static String CITY_NAME;
	// 过期提醒区间(1-一个月内、2-半个月内、-1-取消)
	public static int LIMITTAG;
	// 纬度
	public static float LAT;
	// 经度
	public static float LNG;
	// 网络是否可用
	public static boolean netAvailable;
	// 屏幕宽度
	public static int SCREEN_WIDTH;
	// 屏幕高度
	public static int SCREEN_HEIGHT;

	// 新浪微博授权信息
	public static long sina_Authorize_time;
	/**
	 * Like the other fields, these hold nothing until assigned at run time.
	 */
	public static String SINA_TOKEN;
	public static String SINA_TOKEN_SECRET;
	public static String SINA_EXPIRES_IN;
	// 腾讯微博授权信息
	public static long t_Authorize_time;
	/**
	 * These start null and are not loaded by this class.
	 */
	public static String TENCENT_TOKEN;
	public static String TENCENT_TOKEN_SECRET;
	public static String TENCENT_EXPIRES_IN;
	public static String TENCENT_OPENID;

	/**
	 * 下载目录，直接位于外部存储下，以分隔符结尾，文件名直接拼接在后面。
	 */
	public static String DOWNLOADPATH = Environment.getExternalStorageDirectory() + "/velnemex/";
	/**
	 * 图片缓存目录，位于下载目录下，以分隔符结尾。
	 */
	public static String CHANNELPATH = DOWNLOADPATH + "channel/";

	/*
	 * 深圳地铁1-5号线。LINEn_STATIONS 为各线站名(按线路顺序)，lpdatan 为同序的站点位置，
	 * 每站一对(x, y)，是地铁图宽和高的比例。换乘站在各条线上位置相同。
	 */
	/** 1号线站名，依次从 罗湖 到 机场东 */
	public static String[] LINE1_STATIONS = {
			"罗湖", "国贸", "老街", "大剧院", "科学馆", "华强路", "岗厦", "会展中心", "购物公园", "香蜜湖",
			"车公庙", "竹子林", "侨城东", "华侨城", "世界之窗", "白石洲", "高新园", "深大", "桃园", "大新",
			"鲤鱼门", "前海湾", "新安", "宝安中心", "宝体", "坪洲", "西乡", "固戍", "后瑞", "机场东"
	};
	/** 2号线站名，依次从 赤湾 到 新秀 */
	public static String[] LINE2_STATIONS = {
			"赤湾", "蛇口港", "海上世界", "水湾", "东角头", "湾厦", "海月", "登良", "后海", "科苑",
			"红树湾", "世界之窗", "侨城北", "深康", "安托山", "侨香", "香蜜", "香梅北", "景田", "莲花西",
			"福田", "市民中心", "岗厦北", "华强北", "燕南", "大剧院", "湖贝", "黄贝岭", "新秀"
	};
	/** 3号线站名，依次从 益田 到 双龙 */
	public static String[] LINE3_STATIONS = {
			"益田", "石厦", "购物公园", "福田", "少年宫", "莲花村", "华新", "通新岭", "红岭", "老街",
			"晒布", "翠竹", "田贝", "水贝", "草埔", "布吉", "木棉湾", "大芬", "丹竹头", "六约",
			"塘坑", "横岗", "永湖", "荷坳", "大运", "爱联", "吉祥", "龙城广场", "南联", "双龙"
	};
	/** 4号线站名，依次从 福田口岸 到 清湖 */
	public static String[] LINE4_STATIONS = {
			"福田口岸", "福民", "会展中心", "市民中心", "少年宫", "莲花北", "上梅林", "民乐", "白石龙", "深圳北站",
			"红山", "上塘", "龙胜", "龙华", "清湖"
	};
	/** 5号线站名，依次从 前海湾 到 黄贝岭 */
	public static String[] LINE5_STATIONS = {
			"前海湾", "临海", "宝华", "宝安中心", "翻身", "灵芝", "洪浪北", "兴东", "留仙洞", "西丽",
			"大学城", "塘朗", "长岭陂", "深圳北站", "民治", "五和", "坂田", "杨美", "上水径", "下水径",
			"长龙", "布吉", "百鸽笼", "布心", "太安", "怡景", "黄贝岭"
	};
	/** 1号线站点位置，每站一对(x, y)，为地图宽高的比例 */
	public static float[] lpdata1 = {
			0.8f, 0.76f, 0.76f, 0.72f, 0.71f, 0.7f, 0.66f, 0.7f, 0.63f, 0.7f, 0.6f, 0.7f,
			0.57f, 0.7f, 0.54f, 0.7f, 0.48f, 0.7f, 0.45f, 0.7f, 0.42f, 0.7f, 0.39f, 0.7f,
			0.36f, 0.7f, 0.33f, 0.7f, 0.3f, 0.7f, 0.267f, 0.7f, 0.234f, 0.7f, 0.202f, 0.7f,
			0.169f, 0.7f, 0.149f, 0.679f, 0.135f, 0.649f, 0.12f, 0.62f, 0.12f, 0.56f, 0.12f, 0.5f,
			0.11f, 0.44f, 0.1f, 0.38f, 0.09f, 0.32f, 0.08f, 0.26f, 0.07f, 0.2f, 0.06f, 0.14f
	};
	/** 2号线站点位置，每站一对(x, y)，为地图宽高的比例 */
	public static float[] lpdata2 = {
			0.06f, 0.92f, 0.102f, 0.92f, 0.144f, 0.92f, 0.18f, 0.915f, 0.18f, 0.873f, 0.18f, 0.831f,
			0.191f, 0.8f, 0.233f, 0.8f, 0.275f, 0.8f, 0.3f, 0.784f, 0.3f, 0.742f, 0.3f, 0.7f,
			0.305f, 0.669f, 0.31f, 0.638f, 0.315f, 0.607f, 0.324f, 0.58f, 0.355f, 0.58f, 0.386f, 0.58f,
			0.417f, 0.58f, 0.449f, 0.58f, 0.48f, 0.58f, 0.54f, 0.58f, 0.595f, 0.58f, 0.642f, 0.591f,
			0.651f, 0.645f, 0.66f, 0.7f, 0.77f, 0.64f, 0.84f, 0.64f, 0.9f, 0.68f
	};
	/** 3号线站点位置，每站一对(x, y)，为地图宽高的比例 */
	public static float[] lpdata3 = {
			0.48f, 0.84f, 0.48f, 0.77f, 0.48f, 0.7f, 0.48f, 0.58f, 0.54f, 0.46f, 0.61f, 0.46f,
			0.651f, 0.498f, 0.671f, 0.566f, 0.69f, 0.633f, 0.71f, 0.7f, 0.732f, 0.643f, 0.753f, 0.587f,
			0.775f, 0.53f, 0.797f, 0.473f, 0.818f, 0.417f, 0.84f, 0.36f, 0.865f, 0.345f, 0.89f, 0.33f,
			0.915f, 0.315f, 0.94f, 0.3f, 0.94f, 0.276f, 0.94f, 0.252f, 0.94f, 0.228f, 0.94f, 0.204f,
			0.94f, 0.18f, 0.94f, 0.156f, 0.94f, 0.132f, 0.94f, 0.108f, 0.94f, 0.084f, 0.94f, 0.06f
	};
	/** 4号线站点位置，每站一对(x, y)，为地图宽高的比例 */
	public static float[] lpdata4 = {
			0.54f, 0.9f, 0.54f, 0.8f, 0.54f, 0.7f, 0.54f, 0.58f, 0.54f, 0.46f, 0.54f, 0.416f,
			0.54f, 0.372f, 0.54f, 0.328f, 0.54f, 0.284f, 0.54f, 0.24f, 0.54f, 0.204f, 0.54f, 0.168f,
			0.54f, 0.132f, 0.54f, 0.096f, 0.54f, 0.06f
	};
	/** 5号线站点位置，每站一对(x, y)，为地图宽高的比例 */
	public static float[] lpdata5 = {
			0.12f, 0.62f, 0.17f, 0.595f, 0.166f, 0.537f, 0.12f, 0.5f, 0.155f, 0.457f, 0.19f, 0.413f,
			0.221f, 0.367f, 0.25f, 0.32f, 0.28f, 0.273f, 0.317f, 0.24f, 0.373f, 0.24f, 0.429f, 0.24f,
			0.484f, 0.24f, 0.54f, 0.24f, 0.587f, 0.24f, 0.634f, 0.24f, 0.68f, 0.24f, 0.727f, 0.24f,
			0.774f, 0.24f, 0.798f, 0.276f, 0.819f, 0.318f, 0.84f, 0.36f, 0.84f, 0.416f, 0.84f, 0.472f,
			0.84f, 0.528f, 0.84f, 0.584f, 0.84f, 0.64f
	};
}
