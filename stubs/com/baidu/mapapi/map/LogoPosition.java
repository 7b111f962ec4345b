// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

public enum LogoPosition { logoPostionleftBottom }
