/*
 * Builds every server address the app calls, both API endpoints and image folders, by prefixing
 * one host string. The host comes from the music.host system property, with a built-in default
 * when it is unset. Callers append a type, id or image name to the addresses that end in a slash
 * or an equals sign.
 */
package com.ip.utilse;

/**
 * All fields are computed once, at class initialization, in declaration order, so host must stay
 * first. Reassigning host later does not change the other strings, which keep the value they saw
 * then.
 */
public class IpUtils {
	
	//正式域名
	public static String host = System.getProperty("music.host", "http://www.music-app.example");
	
	/**
	 * 头文件图片
	 */
	public static String ipImage = host+"/image/view/music_types/";
	
	
	// 歌谱分类
	public static String Categories = host+"/api/music_types/listAll";
	// 歌谱列表，路径后接类型
	public static String MusicList = host+"/api/musics/listAll/";
	// 歌谱图片
	public static String MusicListImage = host+"/image/view/music_icons/";
	// 歌谱详情
	public static String MusicDetail = host+"/api/musics/view";
	// 曲谱
	public static String MusicChord = host+"/image/view/chord_imgs/";
	// 课程 - 课程分类接口
	public static String CourseClassify = host+"/api/learn/listLearnTypes";
	// 分类图片路径，路径后接图片名
	public static String CourseipImage = host+"/image/view/learn_types/";
	// 课程列表接口
	public static String CourseDatails = host+"/api/learn/listLearnClasses";
	// 课程列表分类图片路径，路径后接图片名称
	public static String CourseDatailsImage = host+"/image/view/learn_classes/";
	
	//歌谱详情
	public static String SongBookDtatils = host+"/song/index?mId=" ;
	
	
	/**
	* 用户注册
	*/
	public static String UserRegister = host+"/api/user/register";
	// 验证码
	public static String UserVerification = host+"/api/user/sendMobileValidCode";
	// 用户登录
	public static String UserLogin = host+"/api/user/login";
	// 用户忘记密码
	public static String UserForget = host+"/api/user/forgetPassword";
	// 修改用户信息
	public static String UserChange = host+"/api/user/update";
	//歌谱详情收藏与取消收藏
	public static String Collect = host+"/api/musics/setFavorite";
	//歌谱收藏列表
	public static String CollectSongList = host+"/api/musics/listFavorites";
	//乐理收藏列表
	public static String CollectArticleList = host+"/api/articles/listFavorites";
	
	
	// 头文件图片
	public static String ipOldImage = host+"/image/view/article_types/";
	
	/**
	 * A file name is appended directly, since this path already ends with a slash.
	 */
	public static String ipOldListImage = host+"/image/view/articles/";
		
	// 乐器自学头部推荐图片，路径后接图片名称
	public static String ipRecommenImage = host+"/image/view/article_coverimg/";
	
	//乐器自学分类GridList
	public static String OldGridList = host+"/api/article_types/listAll";
	
	//列出所有乐理文章
	public static String OldList = host+"/api/articles/listAll";
    
	//歌谱-分类搜索
	public static String Seek = host+"/api/musics/search";
	
	//乐理-文章收藏
	public static String ArticleCollect = host+"/api/articles/setFavorite";
	
	//乐理-详情收藏
	public static String ArticleFavorite = host+"/api/articles/view";
	
	//获取图片路径
	public static String DemoUrl = host+"/image/view/admin_images/";
	
	//修改密码
	public static String ChangePassword = host+"/api/user/changePassword";

	//用户信息
	public static String UserProfile = host+"/api/user/view";
	
}
