/*
 * Server base addresses kept in mutable statics; Protocal reads url afresh on every request it
 * builds.
 */
package com.tordero.ggl.setting;

/**
 * 系统设置管理类，静态变量为默认值
 */
public class SettingManager {
	public static String url="http://appserver.example";
	public static String webUrl="http://m.app.example";
}
