package com.EvlaRio;

import static com.EvlaRio.GetGarma.curve;

/**
 * Colour curves 10 to 21 of the effects, built like those of GetGarma.
 */
public class GetGarma2 {
	// 10 紫调
	public int[] unsignedCharGamma10R = curve(0.92, 0.40, 14, 250);
	public int[] unsignedCharGamma10G = curve(1.10, 0.50, 0, 226);
	public int[] unsignedCharGamma10B = curve(0.85, 0.30, 30, 255);
	// 11 红调浓郁
	public int[] unsignedCharGamma11R = curve(0.80, 0.60, 8, 255);
	public int[] unsignedCharGamma11G = curve(1.10, 0.70, 0, 238);
	public int[] unsignedCharGamma11B = curve(1.15, 0.70, 0, 226);
	// 12 青色阴影，暖色高光
	public int[] unsignedCharGamma12R = curve(1.05, 0.60, 0, 255);
	public int[] unsignedCharGamma12G = curve(0.95, 0.40, 16, 246);
	public int[] unsignedCharGamma12B = curve(0.95, -0.20, 36, 218);
	// 13 金黄
	public int[] unsignedCharGamma13R = curve(0.85, 0.40, 10, 255);
	public int[] unsignedCharGamma13G = curve(0.92, 0.40, 6, 246);
	public int[] unsignedCharGamma13B = curve(1.25, 0.50, 0, 208);
	// 14 彩虹负冲：三色反差各异
	public int[] unsignedCharGamma14R = curve(0.85, 0.90, 0, 255);
	public int[] unsignedCharGamma14G = curve(1.05, 0.30, 10, 245);
	public int[] unsignedCharGamma14B = curve(1.20, -0.50, 50, 215);
	// 15 淡彩
	public int[] unsignedCharGamma15R = curve(0.85, -0.30, 20, 255);
	public int[] unsignedCharGamma15G = curve(0.85, -0.30, 20, 255);
	public int[] unsignedCharGamma15B = curve(0.90, -0.30, 26, 250);
	// 16 夜蓝
	public int[] unsignedCharGamma16R = curve(1.30, 0.50, 0, 220);
	public int[] unsignedCharGamma16G = curve(1.15, 0.50, 4, 236);
	public int[] unsignedCharGamma16B = curve(0.90, 0.40, 28, 255);
	// 17 暗调
	public int[] unsignedCharGamma17R = curve(1.30, 0.60, 0, 248);
	public int[] unsignedCharGamma17G = curve(1.30, 0.60, 0, 244);
	public int[] unsignedCharGamma17B = curve(1.25, 0.60, 0, 240);
	// 18 亮调
	public int[] unsignedCharGamma18R = curve(0.75, 0.30, 8, 255);
	public int[] unsignedCharGamma18G = curve(0.75, 0.30, 8, 255);
	public int[] unsignedCharGamma18B = curve(0.80, 0.30, 10, 250);
	// 19 黄绿
	public int[] unsignedCharGamma19R = curve(0.95, 0.50, 6, 248);
	public int[] unsignedCharGamma19G = curve(0.85, 0.50, 0, 255);
	public int[] unsignedCharGamma19B = curve(1.20, 0.20, 20, 200);
	// 20 桃红
	public int[] unsignedCharGamma20R = curve(0.85, 0.30, 20, 255);
	public int[] unsignedCharGamma20G = curve(1.00, 0.30, 8, 238);
	public int[] unsignedCharGamma20B = curve(0.95, 0.20, 24, 244);
	// 21 冷调负冲
	public int[] unsignedCharGamma21R = curve(1.20, 0.70, 0, 236);
	public int[] unsignedCharGamma21G = curve(0.95, 0.60, 0, 255);
	public int[] unsignedCharGamma21B = curve(0.85, -0.30, 40, 255);
}
