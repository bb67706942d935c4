package com.calvivio.yiwan.try_game;

public class UpdateBeanTry {
	// 安装包大小
	public long apk_size;
	// 当前下载位置
	public long currentPos;
	//下载路径
	public String downloadurl;
    //包名
    public String pkgName;
    //当前速度
    public long speed;
}
