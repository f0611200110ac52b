package com.EvlaRio;

/**
 * Colour curves 1 to 9 of the effects (effect key "Gamma"): per channel a 256-entry table from
 * input value to output value, 0..255. Each is computed by curve(): a gamma, an S-curve amount
 * (above 0 adds contrast, below 0 flattens), then the output range black..white, which fades the
 * blacks or dims the whites of one channel to give the colour cast.
 */
public class GetGarma {
	// 1 经典 lomo：强反差，暖调
	public int[] unsignedCharGamma1R = curve(0.90, 0.70, 0, 255);
	public int[] unsignedCharGamma1G = curve(1.00, 0.60, 0, 248);
	public int[] unsignedCharGamma1B = curve(1.15, 0.50, 18, 228);
	// 2 负冲：蓝色阴影压平，高光偏黄
	public int[] unsignedCharGamma2R = curve(0.85, 0.80, 0, 255);
	public int[] unsignedCharGamma2G = curve(0.95, 0.55, 0, 255);
	public int[] unsignedCharGamma2B = curve(1.25, -0.40, 45, 205);
	// 3 褪色暖调
	public int[] unsignedCharGamma3R = curve(0.90, 0.20, 32, 252);
	public int[] unsignedCharGamma3G = curve(1.00, 0.20, 24, 236);
	public int[] unsignedCharGamma3B = curve(1.10, 0.10, 40, 200);
	// 4 冷调蓝
	public int[] unsignedCharGamma4R = curve(1.15, 0.40, 0, 232);
	public int[] unsignedCharGamma4G = curve(1.00, 0.40, 6, 245);
	public int[] unsignedCharGamma4B = curve(0.80, 0.30, 24, 255);
	// 5 绿调负冲
	public int[] unsignedCharGamma5R = curve(1.05, 0.60, 10, 238);
	public int[] unsignedCharGamma5G = curve(0.88, 0.50, 0, 255);
	public int[] unsignedCharGamma5B = curve(1.10, 0.40, 30, 220);
	// 6 高反差
	public int[] unsignedCharGamma6R = curve(1.00, 0.95, 0, 255);
	public int[] unsignedCharGamma6G = curve(1.00, 0.95, 0, 255);
	public int[] unsignedCharGamma6B = curve(1.00, 0.95, 0, 255);
	// 7 哑光
	public int[] unsignedCharGamma7R = curve(0.95, 0.10, 38, 235);
	public int[] unsignedCharGamma7G = curve(1.00, 0.10, 34, 230);
	public int[] unsignedCharGamma7B = curve(1.00, 0.10, 36, 222);
	// 8 品红
	public int[] unsignedCharGamma8R = curve(0.90, 0.40, 12, 255);
	public int[] unsignedCharGamma8G = curve(1.12, 0.50, 0, 232);
	public int[] unsignedCharGamma8B = curve(0.95, 0.40, 16, 250);
	// 9 棕褐
	public int[] unsignedCharGamma9R = curve(0.85, 0.30, 22, 255);
	public int[] unsignedCharGamma9G = curve(0.95, 0.30, 12, 232);
	public int[] unsignedCharGamma9B = curve(1.20, 0.30, 0, 196);

	/**
	 * v = (i/255)^gamma, then v + s * (smoothstep(v) - v), mapped to black..white and rounded.
	 * Rising for s in -1..1.
	 */
	static int[] curve(double gamma, double s, int black, int white) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			double v = Math.pow(i / 255.0, gamma);
			v = v + s * (v * v * (3 - 2 * v) - v);
			t[i] = (int) Math.round(black + v * (white - black));
		}
		return t;
	}
}
