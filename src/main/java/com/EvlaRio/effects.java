/*
 * Applies photo effects to Android bitmaps kept in static fields of camera_bus, mainly the working
 * image bit_bmy and the source bmimg. seteff reads a settings map and runs its steps in a set
 * order: optional denoise, a white-light blend, a drawable overlay, a lower mask, a per-pixel
 * colour filter (gain and offset, hue or saturation in YUV, gamma tables, contrast and
 * brightness), an upper mask and a median pass. Overlays are found by drawable name and mostly
 * scaled to 600 × 600. They are combined either by Canvas drawing or by the per-channel formulas
 * in getResultWithOne. Methods share instance scratch fields and the static newBitmap, so calls
 * must not overlap, and Clearclass must come last.
 */
package com.EvlaRio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.CyriTia.R;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_imgproc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each instance is tied to one Context, which is used only for resource lookups and the package
 * name. The three record lists start empty, and callers fill them before any lookup by mask or
 * frame index.
 */
public class effects {

    private Context context1=null;
    /**
     * This field is static, so every instance shares this one slot. The composing methods park
     * their result here before moving it into camera_bus.bit_bmy or returning it.
     */
    public static Bitmap newBitmap=null;
    public  Bitmap mBitmapy=null;
    /**
     * Holds the greyscale, blurred copy made by OpencvGussianBlur. blacksf reads it straight after
     * that call, so the two must run in that order.
     */
    public Bitmap bmp=null;
    /**
     * The field has the same name as its type. In expressions such as
     * GetGarma.unsignedCharGamma1R, Java resolves the simple name to this field rather than the
     * class, so the tables are reached through the instance and a null field throws on lookup.
     * This is why the filter methods rebuild both holders whenever they find them null.
     */
    public  GetGarma GetGarma=new GetGarma();
    public  GetGarma2 GetGarma2=new GetGarma2();
    /**
     * The "mask" value of each entry is a drawable name. Bimacompose(int) and Bimacomposebit(int)
     * read the entry at the position they are given.
     */
    public List<Map<String, Object>> recordfram=null;
    /**
     * Entries are matched on their maskzt and maskindex values, both parsed as integers from their
     * text. A matching entry supplies a drawable name under "mask".
     */
    public List<Map<String, Object>>recordmask=null;
    public List<Map<String, Object>>recordtimes=null;
    /**
     * Scratch channels for onRGB2YUV and onYUV2RGB. They hold only the most recently converted
     * pixel and are overwritten by every conversion.
     */
    private int red,green,blue;
     private int lumaY, chromaU, chromaV;
    /**
     * onYUV2RGB leaves its output here, and after filtering these fields hold the final channels
     * that get packed into each pixel. The filter reads them back after every conversion, so they
     * act as state shared across the whole per-pixel loop.
     */
    private int m_pixelR,m_pixelG,m_pixelB;
    private int m_pixelY, m_pixelU, m_pixelV;
    /**
     * Pixel buffers shared by the blend methods. Each method allocates its own buffers and drops
     * them before returning, so two blends on one instance must not run at the same time.
     */
    int[] flbit=null;
    int[] flbit2=null;
    /**
     * Alpha levels passed to getaplth by the overlay steps. A value of 0 skips the step, and any
     * positive value replaces the alpha byte of every pixel.
     */
    private int apl1=0;
    private int apl2=0;
    private int apl3=0;
    private int apl4=0;
    private int apl51=0,apl52=0;
    private int apl7=0;
    /**
     * When this is 1, seteff runs deNoise before the white-light pass.
     */
    private int noise=0;
    private float apl1hpass=0;
    /**
     * Gates for the two blends in hipass. A positive value enables the blend order that belongs to
     * it.
     */
    private float aplhpass1=0,aplhpass2=0;
    /**
     * Saturation factor passed to ColorMatrix.setSaturation in Saturation1.
     */
    private float Saturation= 0.6f;
    /**
     * A drawing surface and a result bitmap that are reused across calls. overylay1 and overylay2
     * return their output and also leave it in bit.
     */
    private Canvas canvas =null;
    private Bitmap bit=null;


    /**
     * Keeps the Context for resource lookups and starts all three record lists empty. Any lookup
     * by index throws until callers have added entries.
     */
    public effects(Context context) {
        this.context1 = context;

        recordfram=new ArrayList<Map<String,Object>>();
        recordmask=new ArrayList<Map<String,Object>>();
        recordtimes=new ArrayList<Map<String,Object>>();
    }

    /**
     * Converts one pixel to limited-range YUV using integer maths. Each coefficient in the comment
     * is scaled by 1024 (0.257 becomes 263), and the +128 added before the shift rounds the
     * result. White (255, 255, 255) gives Y = (224273 >> 10) + 16 = 235 with U = V = 128, and
     * black gives Y = 16. The results are clamped to 0–255 and copied into m_pixelY/U/V for the
     * caller to read.
     */
    private void onRGB2YUV(int r, int g, int b){
        //Y = (0.257 * R) + (0.504 * G) + (0.098 * B) + 16
        //U = (-0.148 * R) - (0.291 * G) + (0.439 * B) + 128
        //V = (0.439 * R) - (0.368 * G) - (0.071 * B) + 128
        red=r;
        green=g;
        blue=b;
        lumaY = (((263 * red  + 516 * green + 100 * blue + 128 ) >> 10) + 16) ;
        chromaU = (((-152 * red - 298 * green + 450 * blue + 128 ) >> 10) + 128) ;
        chromaV = (((450 * red - 377 * green - 73 * blue + 128 ) >> 10) + 128) ;
        if (lumaY < 0) lumaY = 0; else if (lumaY > 255) lumaY = 255;
        if (chromaU < 0) chromaU = 0; else if (chromaU > 255) chromaU = 255;
        if (chromaV < 0) chromaV = 0; else if (chromaV > 255) chromaV = 255;
        m_pixelY = lumaY;
        m_pixelU = chromaU;
        m_pixelV = chromaV;
    }
    /**
     * The inverse of onRGB2YUV in 8.8 fixed point: 1.164 becomes 298, and the shift by 8 divides
     * by 256. Y = 235 with U = V = 128 gives 298 × 219 = 65262, which shifts down to 254 in every
     * channel, so a round trip of white ends one step below 255 because of truncation. Each
     * channel is clamped to 0–255 and left in m_pixelR/G/B.
     */
    private void onYUV2RGB(int y,int u,int v){
        //R = 1.164(Y - 16) + 1.596(V - 128)
        //G = 1.164(Y - 16) - 0.813(V - 128) - 0.391(U - 128)
        //B = 1.164(Y - 16) + 2.018(U - 128)
        int lumaY1 = y - 16;
        int chromaU1 = u - 128;
        int chromaV1 = v - 128;
        red =(( 298 * lumaY1 + 408 * chromaV1) >> 8);
        green = ((298 * lumaY1 - 208 * chromaV1 - 100 * chromaU1) >> 8);
        blue = ((298 * lumaY1 + 516 * chromaU1) >> 8) ;
        if (red < 0) red = 0; else if (red > 255) red = 255;
        if (green < 0) green = 0; else if (green > 255) green = 255;
        if (blue < 0) blue = 0; else if (blue > 255) blue = 255;
        m_pixelR = red;
        m_pixelG = green;
        m_pixelB = blue;
    }

 /**
  * Applies the colour filter in place to camera_bus.bit_bmy. All pixels are copied into an int
  * array, and each one goes through gain and offset, then a hue rotation or saturation scale in
  * YUV, then an optional gamma table, then contrast and brightness. The array is written back with
  * setPixels. The float settings are converted to fixed-point integers first, so a contrast, gain
  * or saturation of 1.0 becomes 256 and a shift by 8 undoes it.
  */
 public void z_Test_onImageFilterWithContrast(
         float m_fContrast,
         float m_fBrightness,
         float m_fCoeffHue,
         float m_fCoeffSaturation,
         int m_iGammaNumber,
         float m_fOffsetR,
         float m_fOffsetG,
         float m_fOffsetB,
         float m_fGainR,
         float m_fGainG,
         float m_fGainB,
         int pos)
 {
    int    m_iImageWidth = camera_bus.bit_bmy.getWidth();
    int    m_iImageHeight = camera_bus.bit_bmy.getHeight();
    // The previous run leaves both holders null, and without rebuilding them here the gamma switch
    // below would throw.
    if (GetGarma == null) GetGarma = new GetGarma();
    if (GetGarma2 == null) GetGarma2 = new GetGarma2();
    boolean  m_bFirstTimeUseFilter = true;
     int uintPreviousFilterR=0;
     int uintPreviousFilterG=0;
     int uintPreviousFilterB=0;
    // Contrast in 8.8 fixed point. For example, 1.25 becomes 320, and (v × 320) >> 8 scales a
    // channel by 1.25, turning 200 into 250.
    int    m_iContrast = (int)(m_fContrast * 256);
    int    m_iBrightness = (int)m_fBrightness;
     float  m_fCosH1=0;
     float  m_fCosH2Div2=0;
     float  m_fCosH3Div6=0;
    // This value serves only as a switch. Hue values with magnitude under 1/16 truncate to 0 (0.05
    // × 16 = 0.8 becomes 0), so those pixels take the saturation branch instead of the rotation.
    int    m_iCoeffHue = (int)(m_fCoeffHue * 16);
    // The hue angle in radians, plus the Taylor terms used for the rotation: cos h is taken as 1 −
    // h²/2 and sin h as h − h³/6. For 10 degrees, h = 0.1745, which gives cos ≈ 0.9848 and sin ≈
    // 0.1736.
    float  m_fH1 = (float)(m_fCoeffHue * 3.14159 /  180.0);
              m_fCosH1 = m_fH1;
              m_fCosH2Div2 = m_fH1*m_fH1 / 2;
              m_fCosH3Div6 = m_fH1*m_fH1*m_fH1 / 6;
     // Saturation in 8.8 fixed point. For example, 0.5 becomes 128, which halves each chroma
     // offset.
     int    m_iCoeffSaturation = (int)(m_fCoeffSaturation * 256);
     // Offsets are added after the gain, in whole channel units, and the cast drops any fraction.
     int    m_iOffsetR = (int)m_fOffsetR;
     int    m_iOffsetG = (int)m_fOffsetG;
     int    m_iOffsetB = (int)m_fOffsetB;
     // Gains in 8.8 fixed point. A red gain of 1.5 becomes 384, so a red value of 100 gives (100 ×
     // 384) >> 8 = 150 before the offset is added.
     int    m_iGainR = (int)(m_fGainR * 256);
     int    m_iGainG = (int)(m_fGainG * 256);
     int    m_iGainB = (int)(m_fGainB * 256);
    int    uintR;
    int    uintG;
    int    uintB;
    int    uintPreviousR;
    int    uintPreviousG;
    int    uintPreviousB;
    // Holds one int per pixel in the packed ARGB form that Bitmap.getPixels fills, written with a
    // stride equal to the width.
    int []	zFilterBuffer=new int[m_iImageWidth*m_iImageHeight];
    int uintLineBuffer1;
    int uintLineBuffer2;
    int  uintLineBuffer3;
    int  iR,iG,iB,iGammaIndexR,iGammaIndexG,iGammaIndexB,iFilterR,iFilterG,iFilterB;
     camera_bus.bit_bmy.getPixels(zFilterBuffer, 0, m_iImageWidth, 0, 0, m_iImageWidth, m_iImageHeight);
     int iRow;
     int iColumn;
   for (iRow = 1; iRow < m_iImageWidth; iRow++)
   {
     for	(iColumn = 1; iColumn < m_iImageHeight; iColumn++)
      {
                uintPreviousR = 256;
                uintPreviousG = 256;
                uintPreviousB = 256;

                // Unpacks the red, green and blue bytes of the packed colour. The alpha byte is
                // dropped here, and 0xFF replaces it when the pixel is written back.
                uintLineBuffer1 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >> 16) & 0xff);
                uintLineBuffer2 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >>  8) & 0xff);
                uintLineBuffer3 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >>  0) & 0xff);

                if (m_bFirstTimeUseFilter)
                {
                        uintR = uintLineBuffer1;
                        uintG = uintLineBuffer2;
                        uintB = uintLineBuffer3;
                }
                else
                {
                        uintR = uintLineBuffer3;
                        uintG = uintLineBuffer2;
                        uintB = uintLineBuffer1;
                }

                if (uintPreviousR == uintR && uintPreviousG == uintG && uintPreviousB == uintB)
                 {
                               zFilterBuffer[iRow * m_iImageHeight + iColumn] = 0xFF << 24 | uintPreviousFilterR << 16 | uintPreviousFilterG << 8 | uintPreviousFilterB;
                }
                else
                 {
                                   if ((m_iOffsetR == -1 ) || (m_iOffsetG == 0) || (m_iOffsetB == 0) || (m_iOffsetG != 0) || (m_iOffsetB != 0) || (m_iGainR != 256) || (m_iGainG != 256) || (m_iGainB != 256))
                                   {
                                                   // Applies gain and then offset to each channel. The
                                                   // >> 8 removes the 256 scale of the fixed-point
                                                   // gain.
                                                   iR = (uintR * m_iGainR);
                                                   iR = (iR >> 8) + m_iOffsetR;
                                                   if (iR == Integer.MIN_VALUE)         //clip to zero
                                                        iR = (0);
                                                   else if (iR == 0x7FFFFF00)						            //clip to MAX
                                                         iR = (255);
                                                   iG = (uintG * m_iGainG);
                                                   iG = (iG >> 8) + m_iOffsetG;
                                                   if (iG == Integer.MIN_VALUE)
                                                                iG = (0);
                                                   else if (iG == 0x7FFFFF00)
                                                        iG = (255);
                                                   iB = (uintB * m_iGainB);
                                                   iB = (iB >> 8) + m_iOffsetB;
                                                   if (iB == Integer.MIN_VALUE)
                                                             iB = (0);
                                                   else if (iB == 0x7FFFFF00)
                                                              iB = (255);

                                                    uintR = (iR);
                                                   uintG = (iG);
                                                   uintB = (iB);
                                  if ((m_iCoeffSaturation != 1) || (m_iCoeffHue != 0))
                                  {
                                    	 // Converts the adjusted pixel to YUV. Y is taken back
                                    	 // unchanged, while U and V are edited below and then
                                    	 // passed to onYUV2RGB.
                                    	 onRGB2YUV(uintR, uintG, uintB);
                                        int    iU = m_pixelU;
                                        int    iV = m_pixelV;
                                        if (m_iCoeffHue != 0) //Hue
                                        {
                                                double a,b;
                                                double c;
                                                double  iAbsoluteUV = 0.0f;
                                                    // Centres chroma on zero, then takes the vector
                                                    // length and its unit direction (b along U, a along
                                                    // V) and rotates that direction by h with the series
                                                    // terms: new V = a·cos + b·sin and new U = b·cos −
                                                    // a·sin. With U = 40, V = 30 and 10 degrees, the
                                                    // length is 50 and the result is about U = 34, V =
                                                    // 36. For a grey pixel the length is 0 and the
                                                    // divisions give NaN, but the int casts turn NaN
                                                    // into 0, so U and V stay at 128.
                                                    iU -= 128;
                                                    iV -= 128;
                                                  iAbsoluteUV = Math.sqrt(iU*iU + iV*iV);
                                                    a = iV / iAbsoluteUV;
                                                    b = iU / iAbsoluteUV;
                                                    c = (m_fCosH1 * b + a - m_fCosH2Div2 * a -m_fCosH3Div6 * b);
                                                    a = b - m_fCosH1 * a - m_fCosH2Div2 * b + m_fCosH3Div6 * a;
                                                   iU = (int)(iAbsoluteUV * a);
                                                    iV = (int)(iAbsoluteUV * c);
                                        }
                                        else
                                        {   //Saturation
                                                   // Scales each chroma offset from 128 by the
                                                   // fixed-point saturation and clamps it to −128…127
                                                   // before re-centring. With U = 200 and saturation
                                                   // 0.5 (128), (72 × 128) >> 8 = 36, so U becomes 164.
                                                   iU = (((iU - 128) * m_iCoeffSaturation) >> 8);
                                                    if (iU > 127) iU = 127;
                                                    else if (iU < -128) iU = -128;
                                                   iV = (((iV - 128) * m_iCoeffSaturation) >>8);
                                                    if (iV > 127) iV = 127;
                                                    else if (iV < -128) iV = -128;
                                        }
                                        // Both the rotation and the scaling leave signed offsets,
                                        // so 128 is added back here. onYUV2RGB then clamps the
                                        // resulting RGB.
                                        m_pixelU = iU + 128;
                                        m_pixelV = iV + 128;
                                        onYUV2RGB(m_pixelY, m_pixelU, m_pixelV);
                                        iFilterR =m_pixelR;
                                        iFilterG =m_pixelG;
                                        iFilterB =m_pixelB;
                                        // A gamma number of 0 skips the lookup. Numbers 1 to 9
                                        // read tables in GetGarma and higher numbers read
                                        // GetGarma2. The index is the clamped 0–255 channel from
                                        // onYUV2RGB, and any number without a case leaves the
                                        // channels unchanged.
                                        if (m_iGammaNumber != 0)
                                            {
                                          iGammaIndexR = iFilterR;
                                           iGammaIndexG = iFilterG;
                                          iGammaIndexB = iFilterB;
                                          switch (m_iGammaNumber)
                                                {
                                                  case 1:
                                                                iFilterR = GetGarma.unsignedCharGamma1R[iGammaIndexR];
                                                                iFilterG = GetGarma.unsignedCharGamma1G[iGammaIndexG];
                                                                iFilterB = GetGarma.unsignedCharGamma1B[iGammaIndexB];
                                                                break;
                                                         case 2:
                                                                iFilterR = GetGarma.unsignedCharGamma2R[iGammaIndexR];
                                                                iFilterG = GetGarma.unsignedCharGamma2G[iGammaIndexG];
                                                                iFilterB = GetGarma.unsignedCharGamma2B[iGammaIndexB];
                                                                break;
                                                         case 3:
                                                                iFilterR = GetGarma.unsignedCharGamma3R[iGammaIndexR];
                                                                iFilterG = GetGarma.unsignedCharGamma3G[iGammaIndexG];
                                                                iFilterB = GetGarma.unsignedCharGamma3B[iGammaIndexB];
                                                                break;
                                                         case 4:
                                                                 iFilterR = GetGarma.unsignedCharGamma4R[iGammaIndexR];
                                                                iFilterG = GetGarma.unsignedCharGamma4G[iGammaIndexG];
                                                                iFilterB = GetGarma.unsignedCharGamma4B[iGammaIndexB];
                                                                break;
                                                        case 5:
                                                                 iFilterR = GetGarma.unsignedCharGamma5R[iGammaIndexR];
                                                                 iFilterG = GetGarma.unsignedCharGamma5G[iGammaIndexG];
                                                                 iFilterB = GetGarma.unsignedCharGamma5B[iGammaIndexB];
                                                                 break;
                                                         case 6:
                                                                 iFilterR = GetGarma.unsignedCharGamma6R[iGammaIndexR];
                                                                 iFilterG = GetGarma.unsignedCharGamma6G[iGammaIndexG];
                                                                 iFilterB = GetGarma.unsignedCharGamma6B[iGammaIndexB];
                                                                 break;
                                                         case 7:
                                                                 iFilterR = GetGarma.unsignedCharGamma7R[iGammaIndexR];
                                                                 iFilterG = GetGarma.unsignedCharGamma7G[iGammaIndexG];
                                                                 iFilterB = GetGarma.unsignedCharGamma7B[iGammaIndexB];
                                                                 break;
                                                        case 8:
                                                                 iFilterR = GetGarma.unsignedCharGamma8R[iGammaIndexR];
                                                                 iFilterG = GetGarma.unsignedCharGamma8G[iGammaIndexG];
                                                                 iFilterB = GetGarma.unsignedCharGamma8B[iGammaIndexB];
                                                                 break;
                                                         case 9:
                                                                 iFilterR = GetGarma.unsignedCharGamma9R[iGammaIndexR];
                                                                 iFilterG = GetGarma.unsignedCharGamma9G[iGammaIndexG];
                                                                 iFilterB = GetGarma.unsignedCharGamma9B[iGammaIndexB];
                                                                 break;
                                                          case 10:
                                                                  iFilterR = GetGarma2.unsignedCharGamma10R[iGammaIndexR];
                                                                  iFilterG = GetGarma2.unsignedCharGamma10G[iGammaIndexG];
                                                                  iFilterB = GetGarma2.unsignedCharGamma10B[iGammaIndexB];
                                                                  break;
                                                           case 11:
                                                                    iFilterR = GetGarma2.unsignedCharGamma11R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma11G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma11B[iGammaIndexB];
                                                                    break;
                                                            case 12:
                                                                    iFilterR = GetGarma2.unsignedCharGamma12R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma12G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma12B[iGammaIndexB];
                                                                    break;
                                                            case 13:
                                                                    iFilterR = GetGarma2.unsignedCharGamma13R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma13G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma13B[iGammaIndexB];
                                                                    break;
                                                            case 14:
                                                                    iFilterR = GetGarma2.unsignedCharGamma14R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma14G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma14B[iGammaIndexB];
                                                                    break;
                                                            case 15:
                                                                    iFilterR = GetGarma2.unsignedCharGamma15R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma15G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma15B[iGammaIndexB];
                                                                    break;
                                                            case 16:
                                                                    iFilterR = GetGarma2.unsignedCharGamma16R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma16G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma16B[iGammaIndexB];
                                                                    break;
                                                            case 17:
                                                                    iFilterR = GetGarma2.unsignedCharGamma17R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma17G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma17B[iGammaIndexB];
                                                                    break;
                                                            case 18:
                                                                    iFilterR = GetGarma2.unsignedCharGamma18R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma18G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma18B[iGammaIndexB];
                                                                    break;
                                                            case 19:
                                                                    iFilterR = GetGarma2.unsignedCharGamma19R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma19G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma19B[iGammaIndexB];
                                                                    break;
                                                            case 20:
                                                                    iFilterR = GetGarma2.unsignedCharGamma20R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma20G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma20B[iGammaIndexB];
                                                                    break;
                                                            case 21:
                                                                    iFilterR = GetGarma2.unsignedCharGamma21R[iGammaIndexR];
                                                                    iFilterG = GetGarma2.unsignedCharGamma21G[iGammaIndexG];
                                                                    iFilterB = GetGarma2.unsignedCharGamma21B[iGammaIndexB];
                                                                   break;
                                                }
                                              }
                                             // Contrast scales each channel, and brightness is
                                             // then added only if it is non-zero and strictly
                                             // between −255 and 255. A brightness of 255 or more
                                             // is therefore ignored in this step.
                                             iFilterR = ((iFilterR * m_iContrast) >> 8);
                                            if (m_iBrightness != 0)
                                              {
                                                     if (m_iBrightness < 255 && m_iBrightness > -255)
                                                                            iFilterR = iFilterR + m_iBrightness;
                                             }
                                             iFilterG = ((iFilterG * m_iContrast) >> 8);
                                               if (m_iBrightness != 0)
                                              {
                                                     if (m_iBrightness <255&& m_iBrightness >-255)
                                                                    iFilterG = iFilterG + m_iBrightness;
                                                }
                                             iFilterB = ((iFilterB * m_iContrast) >> 8);
                                             if (m_iBrightness != 0)
                                             {
                                                     if (m_iBrightness <255&& m_iBrightness >-255)
                                                                    iFilterB = iFilterB + m_iBrightness;
                                             }
                                              // Clamps each channel to the byte range before it is
                                              // stored for packing.
                                              if (iFilterR >255.0)iFilterR=255;
                                              if (iFilterG >255.0)iFilterG=255;
                                             if (iFilterB >255.0)iFilterB=255;
                                              if (iFilterR <0)iFilterR=0;
                                              if (iFilterG <0)iFilterG=0;
                                              if (iFilterB <0)iFilterB=0;
                                              m_pixelB =iFilterB;
                                                m_pixelR =iFilterR;
                                               m_pixelG =iFilterG;
                                              iFilterR = ((iFilterR * m_iContrast)  >> 8) + m_iBrightness;
                                              iFilterG = ((iFilterG * m_iContrast)  >> 8) + m_iBrightness;
                                              iFilterB = ((iFilterB * m_iContrast)  >> 8) + m_iBrightness;

                                              if (iFilterR >255.0)iFilterR=255;
                                              if (iFilterG >255.0)iFilterG=255;
                                              if (iFilterB >255.0)iFilterB=255;
                                              if (iFilterR <0)iFilterR=0;
                                              if (iFilterG <0)iFilterG=0;
                                              if (iFilterB <0)iFilterB=0;
                                             m_pixelB =iFilterB;
                                             m_pixelR =iFilterR;
                                             m_pixelG =iFilterG;
                             }
                                    }
                  }
                // Packs the channels with alpha forced to 0xFF, writing to the same index the
                // pixel was read from.
                zFilterBuffer[iRow * m_iImageHeight + iColumn] = 0xFF << 24 | m_pixelR << 16 | m_pixelG << 8 | m_pixelB;
                }
              }
      // Writes the filtered array back over the same bitmap, so camera_bus.bit_bmy must be mutable
      // or setPixels throws IllegalStateException.
      camera_bus.bit_bmy.setPixels(zFilterBuffer, 0, m_iImageWidth, 0, 0, m_iImageWidth, m_iImageHeight);
             zFilterBuffer=null;
              // The gamma tables are released after one run and are loaded again at the start of
              // the next call.
              GetGarma=null;
             GetGarma2=null;
    }

    /**
     * Runs the same colour filter as z_Test_onImageFilterWithContrast but only reads
     * camera_bus.bit_bmy. The result goes into a new ARGB_8888 bitmap of the same size, which is
     * returned, so the source may be immutable. Its gamma switch covers numbers 1 to 20, and any
     * other number leaves the channels unchanged.
     */
    public Bitmap z_Test_onImageFilterWithContrast1(
            float m_fContrast,
            float m_fBrightness,
            float m_fCoeffHue,
            float m_fCoeffSaturation,
            int m_iGammaNumber,
            float m_fOffsetR,
            float m_fOffsetG,
            float m_fOffsetB,
            float m_fGainR,
            float m_fGainG,
            float m_fGainB,
            int pos)
    {
        // Requests a collection before allocating a pixel array the size of the whole image.
        System.gc();

        int    m_iImageWidth = camera_bus.bit_bmy.getWidth();
        int    m_iImageHeight = camera_bus.bit_bmy.getHeight();
        if (GetGarma == null) GetGarma = new GetGarma();
        if (GetGarma2 == null) GetGarma2 = new GetGarma2();
        boolean  m_bFirstTimeUseFilter = true;


        int uintPreviousFilterR=0;
        int uintPreviousFilterG=0;
        int uintPreviousFilterB=0;


        int    m_iContrast = (int)(m_fContrast * 256);
        // Brightness is truncated to a whole number, so 12.9 becomes 12.
        int    m_iBrightness = (int)m_fBrightness;
        float  m_fCosH1=0;
        float  m_fCosH2Div2=0;
        float  m_fCosH3Div6=0;
        int    m_iCoeffHue = (int)(m_fCoeffHue * 16);
        float  m_fH1 = (float)(m_fCoeffHue * 3.14159 /  180.0);
        m_fCosH1 = m_fH1;
        m_fCosH2Div2 = m_fH1*m_fH1 / 2;
        m_fCosH3Div6 = m_fH1*m_fH1*m_fH1 / 6;
        int    m_iCoeffSaturation = (int)(m_fCoeffSaturation * 256);
        // Offsets truncate toward zero, so −3.7 becomes −3.
        int    m_iOffsetR = (int)m_fOffsetR;
        int    m_iOffsetG = (int)m_fOffsetG;
        int    m_iOffsetB = (int)m_fOffsetB;
        // A gain of 0.75 becomes 192, so a channel of 200 maps to (200 × 192) >> 8 = 150.
        int    m_iGainR = (int)(m_fGainR * 256);
        int    m_iGainG = (int)(m_fGainG * 256);
        int    m_iGainB = (int)(m_fGainB * 256);

        int    uintR;
        int    uintG;
        int    uintB;
        int    uintPreviousR;
        int    uintPreviousG;
        int    uintPreviousB;
        int []	zFilterBuffer=new int[m_iImageWidth*m_iImageHeight];
        int uintLineBuffer1;
        int uintLineBuffer2;
        int  uintLineBuffer3;
        int  iR,iG,iB,iGammaIndexR,iGammaIndexG,iGammaIndexB,iFilterR,iFilterG,iFilterB;



        camera_bus.bit_bmy.getPixels(zFilterBuffer, 0, m_iImageWidth, 0, 0, m_iImageWidth, m_iImageHeight);
        int iRow;
        int iColumn;
        for (iRow = 1; iRow < m_iImageWidth; iRow++)
        {
            for	(iColumn = 1; iColumn < m_iImageHeight; iColumn++)
            {
                uintPreviousR = 256;
                uintPreviousG = 256;
                uintPreviousB = 256;

                uintLineBuffer1 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >> 16) & 0xff);
                uintLineBuffer2 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >>  8) & 0xff);
                uintLineBuffer3 = (int)((zFilterBuffer[iRow * m_iImageHeight + iColumn] >>  0) & 0xff);

                if (m_bFirstTimeUseFilter)
                {
                    uintR = uintLineBuffer1;
                    uintG = uintLineBuffer2;
                    uintB = uintLineBuffer3;
                }
                else
                {
                    uintR = uintLineBuffer3;
                    uintG = uintLineBuffer2;
                    uintB = uintLineBuffer1;
                }

                if (uintPreviousR == uintR && uintPreviousG == uintG && uintPreviousB == uintB)
                {
                    zFilterBuffer[iRow * m_iImageHeight + iColumn] = 0xFF << 24 | uintPreviousFilterR << 16 | uintPreviousFilterG << 8 | uintPreviousFilterB;
                }
                else
                {
                    if ((m_iOffsetR == -1 ) || (m_iOffsetG == 0) || (m_iOffsetB == 0) || (m_iOffsetG != 0) || (m_iOffsetB != 0) || (m_iGainR != 256) || (m_iGainG != 256) || (m_iGainB != 256))
                    {
                        iR = (uintR * m_iGainR);
                        iR = (iR >> 8) + m_iOffsetR;
                        if (iR == Integer.MIN_VALUE)         //clip to zero
                            iR = (0);
                        else if (iR == 0x7FFFFF00)						            //clip to MAX
                            iR = (255);
                        iG = (uintG * m_iGainG);
                        iG = (iG >> 8) + m_iOffsetG;
                        if (iG == Integer.MIN_VALUE)
                            iG = (0);
                        else if (iG == 0x7FFFFF00)
                            iG = (255);
                        iB = (uintB * m_iGainB);
                        iB = (iB >> 8) + m_iOffsetB;
                        if (iB == Integer.MIN_VALUE)
                            iB = (0);
                        else if (iB == 0x7FFFFF00)
                            iB = (255);

                        uintR = (iR);
                        uintG = (iG);
                        uintB = (iB);

                    if ((m_iCoeffSaturation != 1) || (m_iCoeffHue != 0))
                    {
                        onRGB2YUV(uintR, uintG, uintB);
                        int    iU = m_pixelU;
                        int    iV = m_pixelV;
                        if (m_iCoeffHue != 0) //Hue
                        {
                            double a,b;
                            double c;
                            double  iAbsoluteUV = 0.0f;

                            iU -= 128;
                            iV -= 128;
                            iAbsoluteUV = Math.sqrt(iU*iU + iV*iV);
                            a = iV / iAbsoluteUV;
                            b = iU / iAbsoluteUV;
                            c = (m_fCosH1 * b + a - m_fCosH2Div2 * a -m_fCosH3Div6 * b);
                            a = b - m_fCosH1 * a - m_fCosH2Div2 * b + m_fCosH3Div6 * a;

                            iU = (int)(iAbsoluteUV * a);
                            iV = (int)(iAbsoluteUV * c);

                        }
                        else
                        {   //Saturation
                            // A saturation of 0 sends every chroma offset to 0, so U and V return
                            // to 128 and the pixel turns grey at its own luma.
                            iU = (((iU - 128) * m_iCoeffSaturation) >>8);
                            if (iU > 127) iU = 127;
                            else if (iU < -128) iU = -128;
                            iV = (((iV - 128) * m_iCoeffSaturation) >>8);
                            if (iV > 127) iV = 127;
                            else if (iV < -128) iV = -128;
                        }
                        m_pixelU = iU + 128;
                        m_pixelV = iV + 128;
                        // Y is still the value onRGB2YUV computed, so only the chroma edits change
                        // the colour here.
                        onYUV2RGB(m_pixelY, m_pixelU, m_pixelV);
                        iFilterR =m_pixelR;
                        iFilterG =m_pixelG;
                        iFilterB =m_pixelB;

                        // In this variant, gamma numbers 1 to 9 use GetGarma and 10 to 20 use
                        // GetGarma2.
                        if (m_iGammaNumber != 0)
                        {
                            iGammaIndexR = iFilterR;
                            iGammaIndexG = iFilterG;
                            iGammaIndexB = iFilterB;
                            switch (m_iGammaNumber)
                            {
                                case 1:
                                    iFilterR = GetGarma.unsignedCharGamma1R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma1G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma1B[iGammaIndexB];
                                    break;
                                case 2:
                                    iFilterR = GetGarma.unsignedCharGamma2R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma2G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma2B[iGammaIndexB];
                                    break;
                                case 3:
                                    iFilterR = GetGarma.unsignedCharGamma3R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma3G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma3B[iGammaIndexB];
                                    break;
                                case 4:
                                    iFilterR = GetGarma.unsignedCharGamma4R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma4G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma4B[iGammaIndexB];
                                    break;
                                case 5:
                                    iFilterR = GetGarma.unsignedCharGamma5R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma5G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma5B[iGammaIndexB];
                                    break;
                                case 6:
                                    iFilterR = GetGarma.unsignedCharGamma6R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma6G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma6B[iGammaIndexB];
                                    break;
                                case 7:
                                    iFilterR = GetGarma.unsignedCharGamma7R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma7G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma7B[iGammaIndexB];
                                    break;
                                case 8:
                                    iFilterR = GetGarma.unsignedCharGamma8R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma8G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma8B[iGammaIndexB];
                                    break;
                                case 9:
                                    iFilterR = GetGarma.unsignedCharGamma9R[iGammaIndexR];
                                    iFilterG = GetGarma.unsignedCharGamma9G[iGammaIndexG];
                                    iFilterB = GetGarma.unsignedCharGamma9B[iGammaIndexB];
                                    break;
                                case 10:
                                    iFilterR = GetGarma2.unsignedCharGamma10R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma10G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma10B[iGammaIndexB];
                                    break;
                                case 11:
                                    iFilterR = GetGarma2.unsignedCharGamma11R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma11G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma11B[iGammaIndexB];
                                    break;
                                case 12:
                                    iFilterR = GetGarma2.unsignedCharGamma12R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma12G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma12B[iGammaIndexB];
                                    break;
                                case 13:
                                    iFilterR = GetGarma2.unsignedCharGamma13R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma13G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma13B[iGammaIndexB];
                                    break;
                                case 14:
                                    iFilterR = GetGarma2.unsignedCharGamma14R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma14G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma14B[iGammaIndexB];
                                    break;
                                case 15:
                                    iFilterR = GetGarma2.unsignedCharGamma15R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma15G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma15B[iGammaIndexB];
                                    break;
                                case 16:
                                    iFilterR = GetGarma2.unsignedCharGamma16R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma16G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma16B[iGammaIndexB];
                                    break;
                                case 17:
                                    iFilterR = GetGarma2.unsignedCharGamma17R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma17G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma17B[iGammaIndexB];
                                    break;
                                case 18:
                                    iFilterR = GetGarma2.unsignedCharGamma18R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma18G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma18B[iGammaIndexB];
                                    break;
                                case 19:
                                    iFilterR = GetGarma2.unsignedCharGamma19R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma19G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma19B[iGammaIndexB];
                                    break;
                                case 20:
                                    iFilterR = GetGarma2.unsignedCharGamma20R[iGammaIndexR];
                                    iFilterG = GetGarma2.unsignedCharGamma20G[iGammaIndexG];
                                    iFilterB = GetGarma2.unsignedCharGamma20B[iGammaIndexB];
                                    break;
                            }

                        }
                        // A contrast below 1.0 (under 256) pulls channels toward 0 rather than
                        // toward mid-grey. With 0.5, a channel of 200 becomes 100.
                        iFilterR = ((iFilterR * m_iContrast) >> 8);
                        if (m_iBrightness != 0)
                        {
                            if (m_iBrightness < 255 && m_iBrightness > -255)
                                iFilterR = iFilterR + m_iBrightness;
                        }
                        iFilterG = ((iFilterG * m_iContrast) >> 8);
                        if (m_iBrightness != 0)
                        {
                            if (m_iBrightness <255&& m_iBrightness >-255)
                                iFilterG = iFilterG + m_iBrightness;
                        }
                        iFilterB = ((iFilterB * m_iContrast) >> 8);
                        if (m_iBrightness != 0)
                        {
                            if (m_iBrightness <255&& m_iBrightness >-255)
                                iFilterB = iFilterB + m_iBrightness;
                        }
                        if (iFilterR >255.0)iFilterR=255;
                        if (iFilterG >255.0)iFilterG=255;
                        if (iFilterB >255.0)iFilterB=255;
                        if (iFilterR <0)iFilterR=0;
                        if (iFilterG <0)iFilterG=0;
                        if (iFilterB <0)iFilterB=0;
                        m_pixelB =iFilterB;
                        m_pixelR =iFilterR;
                        m_pixelG =iFilterG;
                        iFilterR = ((iFilterR * m_iContrast)  >> 8) + m_iBrightness;
                        iFilterG = ((iFilterG * m_iContrast)  >> 8) + m_iBrightness;
                        iFilterB = ((iFilterB * m_iContrast)  >> 8) + m_iBrightness;

                        if (iFilterR >255.0)iFilterR=255;
                        if (iFilterG >255.0)iFilterG=255;
                        if (iFilterB >255.0)iFilterB=255;
                        if (iFilterR <0)iFilterR=0;
                        if (iFilterG <0)iFilterG=0;
                        if (iFilterB <0)iFilterB=0;
                        m_pixelB =iFilterB;
                        m_pixelR =iFilterR;
                        m_pixelG =iFilterG;
                    }
                    }
                }
                zFilterBuffer[iRow * m_iImageHeight + iColumn] = 0xFF << 24 | m_pixelR << 16 | m_pixelG << 8 | m_pixelB;
          }
        }


        // A fresh mutable bitmap receives the pixels, which leaves camera_bus.bit_bmy unchanged.
        Bitmap bmpcl= Bitmap.createBitmap(m_iImageWidth, m_iImageHeight, Bitmap.Config.ARGB_8888);
        bmpcl.setPixels(zFilterBuffer, 0, m_iImageWidth, 0, 0, m_iImageWidth, m_iImageHeight);
        zFilterBuffer=null;
        GetGarma=null;
        GetGarma2=null;
        return bmpcl;

    }
   /**
    * Draws the overlay named by recordfram entry m over the working image. getIdentifier turns
    * "package:drawable/name" into a resource id, and the drawable is decoded, stretched to 600 ×
    * 600 and drawn at the origin with SRC_OVER, so its transparent parts keep the photo. The
    * overlay is then recycled, and the composite replaces camera_bus.bit_bmy.
    */
   public void Bimacompose(int m)
    {
        System.gc();
        String strframname=recordfram.get(m).get("mask").toString();
        String ss=":drawable/"+strframname;
        // getIdentifier returns 0 when no drawable has that name.
        int x=context1.getResources().getIdentifier(context1.getPackageName()+ss, null, null);
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(),x);
        markImg=zoomImage(markImg,600f,600f);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        if(camera_bus.bit_bmy==null)
        {
            // A mutable ARGB_8888 copy is needed because Canvas can only draw into a mutable
            // bitmap. If camera_bus.bit_bmy is null, the copy comes from camera_bus.bmimg instead.
            newBitmap=camera_bus.bmimg.copy(Bitmap.Config.ARGB_8888, true);
        }
        else
        {
            newBitmap=camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        }
       canvas=new Canvas(newBitmap);
       canvas.drawBitmap(markImg,0,0,paint);
       canvas.save();
       canvas.restore();
       canvas=null;
       // Recycling frees the decoded overlay's pixels at once, and nothing reads markImg after
       // this point.
       if(!markImg.isRecycled())
       {
         markImg.recycle();
         System.gc();
       }
        camera_bus.bit_bmy=newBitmap;
        newBitmap=null;
    }
    /**
     * Builds the same composite as Bimacompose(int), but the drawable name is passed in directly
     * instead of being looked up in recordfram.
     */
    public void Bimacompose(String strframname)
    {
        System.gc();
        String ss=":drawable/"+strframname;
        int x=context1.getResources().getIdentifier(context1.getPackageName()+ss, null, null);
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(),x);
        markImg=zoomImage(markImg,600f,600f);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        if(camera_bus.bit_bmy==null)
        {
            newBitmap=camera_bus.bmimg.copy(Bitmap.Config.ARGB_8888, true);
        }
        else
        {
            newBitmap=camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        }
        canvas=new Canvas(newBitmap);
        canvas.drawBitmap(markImg,0,0,paint);
        canvas.save();
        canvas.restore();
        if(!markImg.isRecycled())
        {
            markImg.recycle();
            System.gc();
        }
        camera_bus.bit_bmy=newBitmap;
        newBitmap=null;
    }
    /**
     * Builds the same composite as Bimacompose(int) but returns it instead of storing it in
     * camera_bus.bit_bmy. The static newBitmap still points at the returned bitmap afterwards.
     */
    public Bitmap Bimacomposebit(int m)
    {
        System.gc();
        String strframname=recordfram.get(m).get("mask").toString();
        String ss=":drawable/"+strframname;
        int x=context1.getResources().getIdentifier(context1.getPackageName()+ss, null, null);
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(),x);
        markImg=zoomImage(markImg,600f,600f);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        if(camera_bus.bit_bmy==null)
        {
            newBitmap=camera_bus.bmimg.copy(Bitmap.Config.ARGB_8888, true);
        }
        else
        {
            newBitmap=camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        }
        canvas=new Canvas(newBitmap);
        canvas.drawBitmap(markImg,0,0,paint);
        canvas.save();
        canvas.restore();
        if(!markImg.isRecycled())
        {
            markImg.recycle();
            System.gc();
        }
        return newBitmap;
    }
   /**
    * Finds the first recordmask entry whose maskzt equals zt and whose maskindex equals m, loads
    * its drawable at 600 × 600, and blends it into camera_bus.bit_bmy with overylay. In that blend
    * the photo steers the mode 2 formula and the mask supplies the base values. seteff passes zt 0
    * for the layer under the colour filter and 1 for the layer over it. If no entry matches, the
    * name stays empty.
    */
   public void maskset(int m,int zt)
    {
        System.gc();
        String strframname="";
        for(int i=0;i<recordmask.size();i++) {
            // Both keys are parsed from their text, so every entry scanned must hold integer text
            // under maskzt and maskindex, or Integer.valueOf throws NumberFormatException.
            if (Integer.valueOf(recordmask.get(i).get("maskzt").toString()).intValue() == zt && Integer.valueOf(recordmask.get(i).get("maskindex").toString()).intValue() == m) {
                strframname = recordmask.get(i).get("mask").toString();
                break;
            }
        }
        String ss=":drawable/"+strframname;
        int x=context1.getResources().getIdentifier(context1.getPackageName()+ss, null, null);
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(),x);
        markImg=zoomImage(markImg,600f,600f);
        try {
            // An IOException is only logged, and camera_bus.bit_bmy keeps its previous bitmap.
            camera_bus.bit_bmy=overylay(camera_bus.bit_bmy, markImg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Blends two fixed drawables into the working image one after the other with overylay, each
     * scaled to 600 × 600, so the second applies on top of the first result. When apl51 is
     * positive, the alpha byte of every pixel in the result is then set to apl51.
     */
    public void maskset1()
    {
            System.gc();
            String ss=":drawable/blacktree_1";
            int x=context1.getResources().getIdentifier(context1.getPackageName()+ss, null, null);
            Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(),x);
            markImg=zoomImage(markImg,600f,600f);
            try {
                camera_bus.bit_bmy=overylay(camera_bus.bit_bmy, markImg);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String ss2 = ":drawable/blacktree_2";
            int x2=context1.getResources().getIdentifier(context1.getPackageName()+ss2, null, null);
            markImg= BitmapFactory.decodeResource(context1.getResources(),x2);
            markImg=zoomImage(markImg,600f,600f);
            try {
                camera_bus.bit_bmy=overylay(camera_bus.bit_bmy, markImg);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(apl2>0)
            {
                getaplth(markImg, apl2);
            }
            if(apl51>0) {
                camera_bus.bit_bmy=getaplth(camera_bus.bit_bmy,apl51);
            }
    }
    /**
     * Blends the light_white drawable with the working image using mode 3 in overylay1. The
     * argument order makes the light image the steering value and the photo the base. A light
     * value of 127.5 leaves the photo as it is, while brighter or darker light pushes it up or
     * down, most strongly at mid-tones. A positive apl4 first sets the light image's alpha, and a
     * positive apl52 first sets the photo's alpha.
     */
    public void maskwhite()
    {
        System.gc();
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(), R.drawable.light_white);
        markImg=zoomImage(markImg,600f,600f);
        if(apl4>0)
        {
            markImg=getaplth(markImg,apl4);
        }
        if(apl52>0) {
           camera_bus.bit_bmy=getaplth(camera_bus.bit_bmy,apl52);
        }
     try {
            // overylay1 returns a new 600 × 600 bitmap, which is also kept in the field bit.
            camera_bus.bit_bmy=overylay1(markImg, camera_bus.bit_bmy);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
   /**
    * Calls overylay with the arguments swapped, so Bit2 steers the mode 2 blend and bit1 supplies
    * the base values. The result is a new bitmap.
    */
   public Bitmap masksettimes(Bitmap bit1,Bitmap Bit2) throws IOException {
      Bitmap b=overylay(Bit2,bit1);
      return b;
   }
    /**
     * Draws the anjiao016 drawable over the working image with SRC_OVER at its decoded size,
     * without the 600 × 600 scaling the other overlays get. A positive apl3 sets the overlay's
     * alpha first, and a positive apl1 sets the photo's alpha first. The overlay is then recycled,
     * and the mutable composite replaces camera_bus.bit_bmy.
     */
    public void anjiaoset()
    {
        System.gc();
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(), R.drawable.anjiao016);
        if(apl3>0) {
            // getaplth returns an immutable bitmap. That is enough here because the overlay is
            // only drawn from, never drawn into.
            markImg=getaplth(markImg, apl3);
        }
        if(apl1>0) {
            camera_bus.bit_bmy=getaplth(camera_bus.bit_bmy, apl1);
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        // The copy is taken after the optional alpha step, so the composite starts from the photo
        // with its new alpha.
        newBitmap = camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(newBitmap);
        canvas.drawBitmap(markImg, 0, 0, paint);
        canvas.save();
        canvas.restore();
        canvas=null;
        if(!markImg.isRecycled())
        {
            markImg.recycle();
            System.gc();
        }
        camera_bus.bit_bmy = newBitmap;
        newBitmap=null;
    }
    /**
     * Identical to anjiaoset except that it draws anjiao020. seteff picks this method for one
     * specific FilterName value.
     */
    public void anjiaoset1()
    {
        System.gc();
        Bitmap markImg= BitmapFactory.decodeResource(context1.getResources(), R.drawable.anjiao020);
        if(apl3>0) {
            markImg=getaplth(markImg, apl3);
        }
        if(apl1>0) {
            camera_bus.bit_bmy=getaplth(camera_bus.bit_bmy, apl1);
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        newBitmap = camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(newBitmap);
        canvas.drawBitmap(markImg, 0, 0, paint);
        canvas.save();
        canvas.restore();
        canvas=null;
        if(!markImg.isRecycled())
        {
          markImg.recycle();
          System.gc();
        }
        camera_bus.bit_bmy = newBitmap;
        newBitmap=null;
    }
    /**
     * Stretches bgimage to about newWidth × newHeight by building a scale matrix and letting
     * Bitmap.createBitmap apply it with filtering, so the aspect ratio is not kept. A 300 × 200
     * source scaled to 600 × 600 gets factors of 2.0 and 3.0. The parameters are boxed Float, so
     * passing null throws on unboxing. The source bitmap is not recycled here.
     */
    public Bitmap zoomImage(Bitmap bgimage, Float newWidth, Float newHeight){

        // 获取这个图片的宽和高

        float width = bgimage.getWidth();

        float height = bgimage.getHeight();

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 计算宽高缩放率

        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;

        // 缩放图片动作

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);

        return bitmap;

    }
    /**
     * Applies the same scaling to camera_bus.bmimg and replaces that field with the scaled bitmap.
     * Going from 1200 × 900 to 600 × 600 uses factors of 0.5 and about 0.667.
     */
    public void zoomImage(float newWidth, float newHeight){

        // 获取这个图片的宽和高

        int width = camera_bus.bmimg.getWidth();

        int height = camera_bus.bmimg.getHeight();

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 计算宽高缩放率

        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;

        // 缩放图片动作

        matrix.postScale(scaleWidth, scaleHeight);

        camera_bus.bmimg = Bitmap.createBitmap(camera_bus.bmimg, 0, 0, width, height, matrix, true);


    }
    /**
     * Crops camera_bus.bmimg into a square RGB_565 bitmap whose side is 85% of Bitheight, so 1000
     * gives 850. The image is drawn through a BitmapDrawable whose bounds extend past the canvas
     * by Bitwidth × m_w1 on each side horizontally and Bitheight × m_h1 vertically, so the output
     * shows the inner part of the stretched image. With Bitwidth 800, m_w1 0.1, Bitheight 1000 and
     * m_h1 0.05, the bounds run from (−80, −50) to (930, 900).
     */
    public void drawFrame(int Bitwidth,int Bitheight,float m_w1,float m_w2,float m_h1,float m_h2)
    {
        float binxp=Bitwidth;
        float biny=Bitheight;
        float m_width=binxp*m_w1;
        float m_height=biny*m_h1;
        int cma_width= (int) (Bitheight*0.85);
        try {
            // The drawable is created before the field is cleared, so it still holds the source
            // bitmap for drawing after camera_bus.bmimg is set to null.
            Drawable ReturnDrawable=new BitmapDrawable(camera_bus.bmimg);
            if(camera_bus.bmimg!=null)
            {
               new MemoryManager();
               MemoryManager.getuseweadrefference( camera_bus.bmimg);
                camera_bus.bmimg=null;
                System.gc();
            }

            Bitmap newBitmap1 = Bitmap .createBitmap(cma_width,cma_width, Bitmap.Config.RGB_565);
            canvas=new Canvas(newBitmap1);
                ReturnDrawable.setBounds(-(int)m_width,-(int)m_height, (int)m_width+cma_width, (int)m_height+cma_width);
                ReturnDrawable.draw(canvas);
                // The cropped square becomes the new camera_bus.bmimg.
                camera_bus.bmimg=newBitmap1;
               if(newBitmap1!=null&&!newBitmap1.isRecycled())
               {
                 new MemoryManager();
                 MemoryManager.getuseweadrefference(newBitmap1);
               }
                new MemoryManager();
                MemoryManager.getuseweadrefference(ReturnDrawable);
                new MemoryManager();
                MemoryManager.getuseweadrefference(canvas);
                canvas=null;
                System.gc();

        }
        catch (OutOfMemoryError e)
        {
            // On OutOfMemoryError the method logs, waits two seconds and calls
            // camera_bus.setloadcamera. If the failure came after the field was cleared,
            // camera_bus.bmimg may already be null at that point.
            System.gc();
            e.printStackTrace();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            camera_bus.setloadcamera();
        }
    }


    /**
     * Rotates both camera_bus.bit_bmy and camera_bus.bmimg by rr degrees. createBitmap sizes each
     * result to the rotated bounds, so 90 degrees swaps width and height and other angles make the
     * bitmap larger. Both fields must be non-null.
     */
    public void getrotate(float rr){
        Matrix matrix = new Matrix();

        matrix.postRotate(rr);

        camera_bus.bit_bmy = Bitmap.createBitmap(camera_bus.bit_bmy, 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight(), matrix, true);

        camera_bus.bmimg = Bitmap.createBitmap(camera_bus.bmimg, 0, 0, camera_bus.bmimg.getWidth(), camera_bus.bmimg.getHeight(), matrix, true);
    }
    /**
     * Returns a rotated copy of bit, or returns null unchanged when bit is null.
     */
    public Bitmap getrotate1(Bitmap bit,float rr){
        Matrix matrix = new Matrix();
        matrix.postRotate(rr);
        if (bit != null) {
            bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }
        return bit;
    }

    public void colseres() {
    }
    /**
     * Runs one filter preset described by celist on the working image. An IsOriginal of "1" does
     * nothing. A NotUseVignet of "0" only replaces camera_bus.bit_bmy with camera_bus.bmimg
     * blended with itself. Otherwise the steps run in this order: denoise (when noise is 1), white
     * light, the anjiao overlay (only when NotUseVignet is "1"), the lower mask, the colour
     * filter, the upper mask and a final deNoise. Whenever IsOriginal is not "1", a FrameIndex
     * other than -1 is stored in camera_bus.Int_framindex, whichever branch ran.
     */
    public void  seteff(Map<String, Object> celist)
    {

          // Each value is read through toString, so every key used here must be present and
          // non-null. Numeric values must be parseable text, or Float.valueOf and Integer.valueOf
          // throw.
          if(celist.get("IsOriginal").toString().equals("1"))
          {

          }
          else
          {
              if(celist.get("NotUseVignet").toString().equals("0"))
              {
                  try {
                      // Both arguments are the same bitmap, so overylay's mode 2 uses each channel
                      // both as the steering value and as the base. A channel of 200 gives 200 +
                      // 55 × (72.5 / 127.5) ≈ 231.27, stored as 231, and a channel of 64 gives 64
                      // × 64 / 127.5 ≈ 32.1, stored as 32.
                      camera_bus. bit_bmy=overylay(camera_bus.bmimg,camera_bus.bmimg);
                  } catch (IOException e) {
                        e.printStackTrace();
                     }
              }
              else
              {

                  if(noise==1)
                  {
                      camera_bus.bit_bmy=deNoise(camera_bus.bit_bmy);
                  }
                  if(!celist.get("NotUserWhiteLight").toString().equals("1"))
                  {
                      maskwhite();
                  }

                  if(celist.get("NotUseVignet").toString().equals("1"))
                  {
                      // FilterName is compared with equals on the stored object rather than its
                      // toString, so the value must be stored as a String for a match to succeed.
                      if(celist.get("FilterName").equals("月光爵士"))
                      {

                          anjiaoset1();
                      }
                      else
                              anjiaoset();
                  }

                  // A MaskBelowIndex of -1 means there is no lower mask. Otherwise that mask is
                  // blended in before the colour filter, so the filter also changes it.
                  if(celist.get("MaskBelowIndex").toString().equals("-1"))
                  {
                      // Settings are read by key in this order: Contrast, Brightness, Hue and
                      // Saturation, then Gamma as an integer, the three offsets and the three
                      // gains (Red, Green, Blue). The last argument, 1, goes to pos.
                      z_Test_onImageFilterWithContrast(
                              Float.valueOf(  celist.get("Contrast").toString()).floatValue(),
                              Float.valueOf( celist.get("Brightness").toString()).floatValue(),
                              Float.valueOf(celist.get("Hue").toString()).floatValue(),
                              Float.valueOf(celist.get("Saturation").toString()).floatValue(),
                              Integer.valueOf(celist.get("Gamma").toString()).intValue(),
                              (float)Float.valueOf(celist.get("RedOffset").toString()),
                              (float)Float.valueOf(celist.get("GreenOffset").toString()),
                              (float)Float.valueOf(celist.get("BlueOffset").toString()),
                              Float.valueOf(celist.get("Red").toString()).floatValue(),
                              Float.valueOf(celist.get("Green").toString()).floatValue(),
                              Float.valueOf(celist.get("Blue").toString()).floatValue(),1);
                  }
                  else
                  {
                      maskset(Integer.valueOf(celist.get("MaskBelowIndex").toString()), 0);
                      z_Test_onImageFilterWithContrast(
                              Float.valueOf(  celist.get("Contrast").toString()).floatValue(),
                              Float.valueOf( celist.get("Brightness").toString()).floatValue(),
                              Float.valueOf(celist.get("Hue").toString()).floatValue(),
                              Float.valueOf(celist.get("Saturation").toString()).floatValue(),
                              Integer.valueOf(celist.get("Gamma").toString()).intValue(),
                              (float)Float.valueOf(celist.get("RedOffset").toString()),
                              (float)Float.valueOf(celist.get("GreenOffset").toString()),
                              (float)Float.valueOf(celist.get("BlueOffset").toString()),
                              Float.valueOf(celist.get("Red").toString()).floatValue(),
                              Float.valueOf(celist.get("Green").toString()).floatValue(),
                              Float.valueOf(celist.get("Blue").toString()).floatValue(),1);
                  }
                  // The upper mask is applied after the filter, so it keeps its own colours.
                  if(!celist.get("MaskAboveIndex").toString().equals("-1"))
                  maskset(Integer.valueOf(celist.get("MaskAboveIndex").toString()), 1);
                  camera_bus.bit_bmy=deNoise(camera_bus.bit_bmy);

              }

              if(!celist.get("FrameIndex").toString().equals("-1"))
              {
                  camera_bus.Int_framindex=Integer.valueOf(celist.get("FrameIndex").toString());
              }
          }
    }
    /**
     * Makes a blurred greyscale copy of the working image into bmp, then blends it in with
     * overylay. In that blend the photo steers mode 2 and the blurred copy is the base.
     */
    public void blacksf(Map<String, Object> celist) throws IOException {
        OpencvGussianBlur(21);
        camera_bus.bit_bmy=overylay(camera_bus.bit_bmy,bmp);
    }
    /**
     * Blends two 0–255 values for one channel, where one is the steering layer, result is the base
     * and andBlendMode picks the formula. Any mode without a case returns result unchanged. The
     * results are floats and callers truncate them to int, so 100.4 becomes 100.
     */
    private float getResultWithOne(float one,float result,int andBlendMode)
    {
        switch(andBlendMode)
        {
            case 0:{
                // Mode 0 multiplies: one = 128 and result = 200 give 25600 / 255 ≈ 100.4.
                result = one*result / 255;
            }
            break;
            case 1:
            {
                // Mode 1 is a screen: one = 128 and result = 200 give 328 − 100.4 ≈ 227.6.
                result = (one+result - one*result / 255);
            }
            break;

            case 2:{//SOFT_LIGHT_BLEND
                // Above the midpoint, one pulls result toward 255 by the fraction (one − 127.5) /
                // 127.5. At or below the midpoint, result is scaled down by one / 127.5. So one =
                // 255 gives 255, one = 127.5 keeps result and one = 0 gives 0. Result 100 with one
                // 191.25 gives 100 + 155 × 0.5 = 177.5.
                if (one > 127.5)
                {
                    result = (float) (result + (255-result)*((one - 127.5)/127.5));
                }
                else
                {
                    result = (float) (result*one / 127.5);
                }
            }
            break;
            case 3:{//SOFT_LIGHT_BLEND
                // Mode 3 applies the same push as mode 2, weighted by 0.5 − |result − 127.5| /
                // 255. The weight is 0.5 at result 127.5 and 0 at 0 or 255, so mid-tones move most
                // and the extremes stay put. One = 255 with result = 127.5 gives 127.5 + 127.5 ×
                // 0.5 = 191.25.
                if (one > 127.5)
                {
                    result = (float) (result + (255-result)*((one - 127.5)/127.5) *(0.5-Math.abs(result-127.5)/255.0));
                }
                else
                {
                    result = (float) (result-result*((127.5 - one)/127.5) *(0.5-Math.abs(result-127.5)/255.0));
                }
            }
            break;
            case 4:{
                // Mode 4 switches on result. Below 128 it doubles the product, so one = 200 and
                // result = 64 give 2 × 200 × 64 / 255 ≈ 100.4. From 128 up it doubles the inverted
                // product and inverts it back.
                if (result < 128.0)
                {
                    result = 2.0f*one*result / 255;
                } else {
                    result = 255 -  2.0f * (255.0f - one) * (255.0f - result) / 255.0f;
                }
            }
            break;
            case 5:{
                // Mode 5 divides result scaled by 256 by the room left above one, capped at 255:
                // result 50 and one 155 give 12800 / 100 = 128. The case one == 255 is handled
                // first because 255 − one would be zero.
                if (one == 255)
                {
                    result = one;
                }
                else {
                    // The cast applies before the shift, so the fractional part of result is
                    // dropped.
                    result = (int) result << 8;
                    result = (result / (255-one));
                    result = Math.min(255, result);
                }

            }

            break;
            case 6:{
                // Mode 6 keeps the larger of the two values.
                result = Math.max(one, result);
            }

            break;
            case 7:
            {
                // Mode 7 caps result at 2 × one when one is below 128, and at 2 × (one − 128) from
                // 128 up, so one = 200 caps result at 144.
                if (one < 128)
                {
                    result = Math.min(result, 2 * one);
                }
                else
                {
                    result = Math.min(result , (2 * (one -128)));
                }
            }
            break;

        }
        return result;
    }



    /**
     * Blends camera_bus.bit_bmy into bmpGrayscale with three mode 2 passes per channel. First the
     * photo steers the grey base, then that result steers the photo, then the second result steers
     * the grey again. The last result is written into bmpGrayscale, which must be mutable. The
     * fixed 600 × 600 buffers and the index height × j + k, read with a stride equal to the width,
     * match the pixel layout only for square images, so both bitmaps are expected to be 600 × 600.
     */
    public Bitmap getbuffer(Bitmap bmpGrayscale)
    {
        flbit=new int[600*600];
        flbit2=new int[600*600];
        bmpGrayscale.getPixels(flbit, 0, camera_bus.bit_bmy.getWidth(), 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight());
        camera_bus.bit_bmy.getPixels(flbit2, 0, bmpGrayscale.getWidth(), 0, 0, bmpGrayscale.getWidth(), bmpGrayscale.getHeight());
        for (int j = 0; j < bmpGrayscale.getWidth(); j++) {
            for (int k = 0; k < bmpGrayscale.getHeight(); k++) {
                int i=k;
                int pColor = flbit[bmpGrayscale.getHeight()* j + i];
                int pAlpha1 = (pColor >> 24) & 0xFF;
                int pR1 = (pColor >> 16) & 0xFF;
                int pG1 = (pColor >> 8) & 0xFF;
                int pB1 = (pColor) & 0xFF;

                pColor = flbit2[bmpGrayscale.getHeight() * j + i];
                int pAlpha = (pColor >> 24) & 0xFF;
                int pR = (pColor >> 16) & 0xFF;
                int pG = (pColor >> 8) & 0xFF;
                int pB = (pColor) & 0xFF;

                int pAlphaResult = (int) getResultWithOne((float) pAlpha, (float) pAlpha1, 2);
                int pRResult = (int) getResultWithOne((float) pR, (float) pR1, 2);
                int pGResult = (int) getResultWithOne((float) pG, (float) pG1, 2);
                int pBResult = (int) getResultWithOne((float) pB, (float) pB1, 2);

                pAlphaResult = (int) getResultWithOne((float) pAlphaResult, (float) pAlpha, 2);
                pRResult = (int) getResultWithOne((float) pRResult, (float) pR, 2);
                pGResult = (int) getResultWithOne((float) pGResult, (float) pG, 2);
                pBResult = (int) getResultWithOne((float) pBResult, (float) pB, 2);

                pAlphaResult = (int) getResultWithOne((float) pAlphaResult, (float) pAlpha1, 2);
                pRResult = (int) getResultWithOne((float) pRResult, (float) pR1, 2);
                pGResult = (int) getResultWithOne((float) pGResult, (float) pG1, 2);
                pBResult = (int) getResultWithOne((float) pBResult, (float) pB1, 2);


                flbit2[ bmpGrayscale.getHeight() * j + i] = pAlphaResult << 24 | pRResult << 16 | pGResult << 8 | pBResult;
            }
        }
        bmpGrayscale.setPixels(flbit2, 0, camera_bus.bit_bmy.getWidth(), 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight());
        return bmpGrayscale;
    }
    /**
     * Blends markImg into img1 with mode 4, with img1's channel as the steering value and
     * markImg's channel as the base the formula switches on. The result is written into img1,
     * which must be mutable, and img1 is also returned. Like getbuffer, it relies on 600 × 600
     * buffers and on strides taken from camera_bus.bit_bmy.
     */
    public Bitmap Bimacomposebit(Bitmap img1, Bitmap markImg) throws IOException {
        {

            flbit = new int[600 * 600];
            flbit2 = new int[600 * 600];
            int[] flbit3 = new int[600 * 600];
            markImg.getPixels(flbit, 0, img1.getWidth(), 0, 0, img1.getWidth(), img1.getHeight());
            img1.getPixels(flbit2, 0, markImg.getWidth(), 0, 0, markImg.getWidth(), markImg.getHeight());
            camera_bus.bit_bmy.getPixels(flbit3, 0, camera_bus.bit_bmy.getWidth(), 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight());
            for (int j = 0; j < img1.getWidth(); j++) {
                for (int k = 0; k < img1.getHeight(); k++) {
                    int i = k;
                    int pColor = flbit[img1.getHeight() * j + i];
                    int pAlpha1 = (pColor >> 24) & 0xFF;
                    int pR1 = (pColor >> 16) & 0xFF;
                    int pG1 = (pColor >> 8) & 0xFF;
                    int pB1 = pColor & 0xFF;
                    pColor = flbit2[img1.getHeight()* j + i];
                    int pAlpha = (pColor >> 24) & 0xFF;
                    int pR = (pColor >> 16) & 0xFF;
                    int pG = (pColor >> 8) & 0xFF;
                    int pB = (pColor) & 0xFF;

                    int pAlphaResult = (int) getResultWithOne((float) pAlpha, (float) pAlpha1, 4);
                    int pRResult = (int) getResultWithOne((float) pR, (float) pR1, 4);
                    int pGResult = (int) getResultWithOne((float) pG, (float) pG1, 4);
                    int pBResult = (int) getResultWithOne((float) pB, (float) pB1, 4);

                    flbit2[img1.getHeight() * j + i] = pAlphaResult << 24 | pRResult << 16 | pGResult << 8 | pBResult;
                }
            }
            img1.setPixels(flbit2, 0, camera_bus.bit_bmy.getWidth(), 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight());
            flbit = null;
            flbit2 = null;
            flbit3=null;
            return img1;

        }
    }

    /**
     * Blends two images channel by channel, alpha included, with mode 2: img1 steers and markImg
     * is the base. It returns a new ARGB_8888 bitmap and leaves both inputs unchanged. The output
     * is square with a side equal to markImg's width, and its pixels are written with
     * camera_bus.bit_bmy's width as the stride, so img1, markImg and the working image are
     * expected to share one square size of at most 600 × 600.
     */
    public Bitmap overylay(Bitmap img1, Bitmap markImg) throws IOException {
        {


            // flbit is sized from img1 but filled from markImg, so markImg must be at least as
            // large as img1 or getPixels throws.
            flbit=new int[img1.getWidth()*img1.getHeight()];
            markImg.getPixels(flbit, 0, img1.getWidth(), 0, 0, img1.getWidth(), img1.getHeight());
            flbit2 = new int[600*600];
            img1.getPixels(flbit2, 0, markImg.getWidth(), 0, 0, markImg.getWidth(), markImg.getHeight());
            for(int j = 0; j<img1.getWidth() ; j++)
            {
                for(int k=0;k<img1.getHeight();k++)
                {
                    int i=k;
                    int pColor = flbit[img1.getHeight()* j + i];
                    int pAlpha1 = (pColor >> 24) & 0xFF;
                    int pR1 = (pColor >> 16) & 0xFF;
                    int pG1 = (pColor >> 8) & 0xFF;
                    int pB1 = (pColor) & 0xFF;

                    pColor = flbit2[img1.getHeight() * j + i];
                    int pAlpha = (pColor >> 24) & 0xFF;
                    int pR = (pColor >> 16) & 0xFF;
                    int pG = (pColor >> 8) & 0xFF;
                    int pB = (pColor) & 0xFF;

                    int pAlphaResult= (int) getResultWithOne((float) pAlpha, (float) pAlpha1, 2);
                    int pRResult = (int) getResultWithOne((float) pR, (float) pR1, 2);
                    int pGResult = (int) getResultWithOne((float) pG, (float) pG1, 2);
                    int pBResult = (int) getResultWithOne((float) pB, (float) pB1, 2);

                    flbit2[img1.getHeight()* j + i] = pAlphaResult<< 24 | pRResult << 16 | pGResult << 8 | pBResult;
                }
            }
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit);
            flbit=null;
            Bitmap.Config bitmap_cong = Bitmap.Config.ARGB_8888;
            Bitmap bimt = Bitmap.createBitmap(markImg.getWidth(), markImg.getWidth(), bitmap_cong);
            bimt.setPixels(flbit2, 0, camera_bus.bit_bmy.getWidth(), 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight());
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit2);
            flbit2=null;
            System.gc();
            return bimt;

        }
    }
    /**
     * Runs a mode 2 blend of a packed pixel array against markImg, with the array steering and
     * markImg as the base, using markImg's own width and height throughout. The parameter flbit2
     * hides the field of the same name, so the caller's array is overwritten with the blended
     * pixels and the field is left untouched. The array must hold at least width × height entries.
     */
    public Bitmap overylays(int[] flbit2,Bitmap markImg) throws IOException {
        {
            int overwith=markImg.getWidth();
            int overheight=markImg.getHeight();
            flbit=new int[overwith*overheight];
            markImg.getPixels(flbit, 0, overwith, 0, 0, overwith, overheight);
            for(int j = 0; j<overwith ; j++)
            {
                for(int k=0;k<overheight;k++)
                {
                    int i=k;
                    int pColor = flbit[j*overheight+ i];
                    int pAlpha1 = (pColor >> 24) & 0xFF;
                    int pR1 = (pColor >> 16) & 0xFF;
                    int pG1 = (pColor >> 8) & 0xFF;
                    int pB1 = (pColor) & 0xFF;

                    pColor = flbit2[j* overheight+ i];
                    int pAlpha = (pColor >> 24) & 0xFF;
                    int pR = (pColor >> 16) & 0xFF;
                    int pG = (pColor >> 8) & 0xFF;
                    int pB = (pColor) & 0xFF;

                    int pAlphaResult= (int) getResultWithOne((float) pAlpha, (float) pAlpha1, 2);
                    int pRResult = (int) getResultWithOne((float) pR, (float) pR1, 2);
                    int pGResult = (int) getResultWithOne((float) pG, (float) pG1, 2);
                    int pBResult = (int) getResultWithOne((float) pB, (float) pB1, 2);

                    flbit2[j*overheight+ i] = pAlphaResult<< 24 | pRResult << 16 | pGResult << 8 | pBResult;
                }
            }
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit);
            flbit=null;
            Bitmap.Config bitmap_cong = Bitmap.Config.ARGB_8888;
            Bitmap bimt = Bitmap.createBitmap(overwith, overheight, bitmap_cong);
            bimt.setPixels(flbit2, 0, overwith, 0, 0, overwith, overheight);
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit2);
            flbit2=null;
            System.gc();
            return bimt;

        }
    }
    /**
     * Runs a mode 3 blend with img1 steering and markImg as the base, writing into a fresh 600 ×
     * 600 bitmap that is stored in the field bit and returned. The buffers are sized from img1, so
     * markImg must be at least that large.
     */
    public Bitmap overylay1(Bitmap img1, Bitmap markImg) throws IOException {
        {

            flbit=new int[img1.getWidth()*img1.getHeight()];
            flbit2=new int[img1.getWidth()*img1.getHeight()];;
            markImg.getPixels(flbit, 0, img1.getWidth(), 0, 0, img1.getWidth(), img1.getHeight());
            img1.getPixels(flbit2, 0, markImg.getWidth(), 0, 0, markImg.getWidth(), markImg.getHeight());
            for(int j = 0; j<img1.getWidth() ; j++)
            {
                for(int k=0;k<img1.getHeight();k++)
                {
                    int i=k;
                    int pColor = flbit[img1.getHeight()* j + i];
                    int pAlpha1 = (pColor >> 24) & 0xFF;
                    int pR1 = (pColor >> 16) & 0xFF;
                    int pG1 = (pColor >> 8) & 0xFF;
                    int pB1 = (pColor) & 0xFF;

                    pColor = flbit2[img1.getHeight() * j + i];
                    int pAlpha = (pColor >> 24) & 0xFF;
                    int pR = (pColor >> 16) & 0xFF;
                    int pG = (pColor >> 8) & 0xFF;
                    int pB = (pColor) & 0xFF;

                    int pAlphaResult= (int) getResultWithOne((float) pAlpha, (float) pAlpha1, 3);
                    int pRResult = (int) getResultWithOne((float) pR, (float) pR1, 3);
                    int pGResult = (int) getResultWithOne((float) pG, (float) pG1, 3);
                    int pBResult = (int) getResultWithOne((float) pB, (float) pB1, 3);

                    flbit2[img1.getHeight()* j + i] = pAlphaResult<< 24 | pRResult << 16 | pGResult << 8 | pBResult;
                }
            }
            flbit=null;
            Bitmap.Config bitmap_cong = Bitmap.Config.ARGB_8888;
            bit = Bitmap.createBitmap(600, 600, bitmap_cong);
            bit.setPixels(flbit2, 0, img1.getWidth(), 0, 0,  img1.getWidth(), img1.getHeight());
            flbit2=null;
            return bit;

        }
    }
    /**
     * Blends a caller-supplied array against markImg with whichever mode indexblend picks,
     * overwriting the caller's array as overylays does. Alpha is blended against a fixed base of
     * 255 instead of markImg's alpha. In mode 0 that keeps the array's alpha, and in mode 2 an
     * alpha of 60 becomes 120 while anything above 127.5 becomes 255. The output is square with a
     * side equal to markImg's height and is also kept in bit.
     */
    public Bitmap overylay2(int[] flbit2,Bitmap markImg,int indexblend) throws IOException {
        {
            int overwidth=markImg.getWidth();
            int overheight=markImg.getHeight();
            flbit=new int[overwidth*overheight];
            markImg.getPixels(flbit, 0, overwidth, 0, 0, overwidth, overheight);
            for(int j = 0; j<overwidth ; j++)
            {
                for(int k=0;k<overheight;k++)
                {
                    int i=k;
                    int pColor = flbit[j* overheight+ i];
                    int pAlpha1 = (pColor >> 24) & 0xFF;
                    int pR1 = (pColor >> 16) & 0xFF;
                    int pG1 = (pColor >> 8) & 0xFF;
                    int pB1 = (pColor) & 0xFF;

                    pColor = flbit2[j * overheight+ i];
                    int pAlpha = (pColor >> 24) & 0xFF;
                    int pR = (pColor >> 16) & 0xFF;
                    int pG = (pColor >> 8) & 0xFF;
                    int pB = (pColor) & 0xFF;

                    int pAlphaResult= (int) getResultWithOne((float) pAlpha, (float)255, indexblend);
                    int pRResult = (int) getResultWithOne((float) pR, (float) pR1, indexblend);
                    int pGResult = (int) getResultWithOne((float) pG, (float) pG1, indexblend);
                    int pBResult = (int) getResultWithOne((float) pB, (float) pB1, indexblend);

                    flbit2[j * overheight + i] = pAlphaResult<< 24 | pRResult << 16 | pGResult << 8 | pBResult;
                }
            }
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit);
            flbit=null;
            Bitmap.Config bitmap_cong = Bitmap.Config.ARGB_8888;
            bit = Bitmap.createBitmap(overheight, overheight, bitmap_cong);
            bit.setPixels(flbit2, 0, overwidth, 0, 0,  overwidth, overheight);
            new MemoryManager();
            MemoryManager.getuseweadrefference(flbit2);
            flbit2=null;
            System.gc();
            return bit;

        }
    }
    /**
     * Draws camera_bus.bit_bmy through a zero-saturation ColorMatrix to get a grey copy, then
     * smooths it with a 25 × 25 Gaussian in a native 600 × 600, 4-channel, 8-bit IplImage and
     * stores the result in bmp. The pixel bytes are copied into the native image and back out raw,
     * so the bitmap must be 600 × 600 ARGB_8888 for the byte counts to match. With sigma set to 0,
     * OpenCV derives the spread from the kernel size.
     */
    public void OpencvGussianBlur(int iParam)
    {
        // The mutable copy is used only as the drawing source, so camera_bus.bit_bmy itself is not
        // changed.
        Bitmap bim =camera_bus.bit_bmy.copy( Bitmap.Config.ARGB_8888, true);
        int h = camera_bus.bit_bmy.getHeight();
        int w = camera_bus.bit_bmy. getWidth();
        Bitmap bmpGrayscale= Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bim, 0, 0, paint);
        opencv_core.IplImage dst = opencv_core.cvCreateImage(opencv_core.cvSize(600, 600), 8, 4);
        bmpGrayscale.copyPixelsToBuffer(dst.getByteBuffer());
        opencv_imgproc.cvSmooth(dst, dst, opencv_imgproc.CV_GAUSSIAN, 25, 25, 0, 0);
        bmpGrayscale.copyPixelsFromBuffer(dst.getByteBuffer());
        // Native images are not garbage collected, so the buffer is released explicitly once its
        // pixels have been copied back.
        opencv_core.cvReleaseImage(dst);
        bmp=bmpGrayscale;
    }
    /**
     * Returns a new 600 × 600 ARGB_8888 bitmap holding a greyscale, edge-sharpened copy of the
     * working image. The pixels go into a 4-channel native image, drop to 3 channels and then to
     * one grey channel, and the Laplacian with aperture 1 is subtracted from the grey values. The
     * difference is stretched to 0–255 and expanded back to four channels. Every native image
     * created here is released before the method returns.
     */
    public Bitmap opencvEdgeDetect() {
        Bitmap bitnew = camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        opencv_core.IplImage ret = opencv_core.cvCreateImage(opencv_core.cvSize(600, 600), 8, 4);
        bitnew.copyPixelsToBuffer(ret.getByteBuffer());
        opencv_core.IplImage img_color = opencv_core.cvCreateImage(opencv_core.cvGetSize(ret), 8, 3);
        //转色彩空间，ret原图，img_color保存转换后图片，转换方式为CV_BGRA2BGR
        opencv_imgproc.cvCvtColor(ret, img_color, opencv_imgproc.CV_BGRA2BGR);
        opencv_core.IplImage imggray = opencv_core.cvCreateImage(opencv_core.cvGetSize(img_color), 8, 1);
        //灰度化
        opencv_imgproc.cvCvtColor(img_color, imggray, opencv_imgproc.CV_BGR2GRAY);
        opencv_core.cvReleaseImage(img_color);
        opencv_core.IplImage imglaplacec = opencv_core.cvCreateImage(opencv_core.cvGetSize(imggray), opencv_core.IPL_DEPTH_16S, 1);
        // Copies the grey values into 16-bit signed form so the subtraction below can go negative
        // before rescaling.
        opencv_core.cvConvertScale(imggray,imglaplacec,1,0);;
        opencv_core.IplImage imglaplace = opencv_core.cvCreateImage(opencv_core.cvGetSize(imggray),opencv_core.IPL_DEPTH_16S,1);
        //拉普拉斯
        opencv_imgproc.cvLaplace(imggray, imglaplace, 1);
        // Subtracting the Laplacian from the grey image raises contrast at edges. The difference
        // is written over the Laplacian image.
        opencv_core.cvSub(imglaplacec,imglaplace,imglaplace,null);
        opencv_core.cvReleaseImage(imglaplacec);
        //转换到8比特，CV_8U(CV_8UC1)

        double []m = new double[1];
        double []M = new double[1];
        // Finds the lowest and highest difference and maps that range linearly onto 0–255. With a
        // minimum of −100 and a maximum of 300, a value of 100 becomes 200 × 255 / 400 = 127.5,
        // which cvConvertScaleAbs rounds to about 128.
        opencv_core.cvMinMaxLoc(imglaplace, m, M, null, null, null);
        opencv_core.cvConvertScaleAbs(imglaplace, imggray, 255.0/(M[0]-m[0]) , 255.0*(-m[0])/(M[0]-m[0]));

        opencv_core.cvReleaseImage(imglaplace);
        //转rgbA
        opencv_core.IplImage imgend2=opencv_core.cvCreateImage(opencv_core.cvSize(600,600),8,4);
        opencv_imgproc.cvCvtColor(imggray, imgend2, opencv_imgproc.CV_GRAY2RGBA);
        Bitmap ui_image1 = Bitmap.createBitmap(imgend2.width(), imgend2.height(), Bitmap.Config.ARGB_8888);
        // 把数据拷贝到刚才建立好的Bitmap中
        ui_image1.copyPixelsFromBuffer(imgend2.getByteBuffer());

        opencv_core.cvReleaseImage(imgend2);
        opencv_core.cvReleaseImage(imggray);
        opencv_core.cvReleaseImage(ret);
        return ui_image1;
    }
    /**
     * Builds the edge image with opencvEdgeDetect. When aplhpass1 is positive, it blends that
     * image into the working image with the edge image steering mode 2. When aplhpass2 is
     * positive, it blends again with the roles swapped: the photo steers and the edge image is the
     * base.
     */
    private void hipass()
    {
        Bitmap bitnew=opencvEdgeDetect();
        if(aplhpass1>0)
        {
             Paint paint1=new Paint();
             newBitmap=Bitmap.createBitmap(600,600, Bitmap.Config.ARGB_8888);
             newBitmap=bitnew.copy(Bitmap.Config.ARGB_8888, true);
            paint1.setAlpha((int)aplhpass1*255);
             canvas=new Canvas();
             canvas.drawBitmap(newBitmap,600,600,paint1);
             canvas.save();
               canvas.restore();
               canvas=null;
            try {
                camera_bus.bit_bmy=overylay(newBitmap,camera_bus.bit_bmy);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(aplhpass2>0)
        {
            Paint paint1=new Paint();
            newBitmap=Bitmap.createBitmap(600,600, Bitmap.Config.ARGB_8888);
            newBitmap=bitnew.copy(Bitmap.Config.ARGB_8888, true);
            paint1.setAlpha((int)aplhpass1*255);
            canvas=new Canvas();
            canvas.drawBitmap(newBitmap,600,600,paint1);
            canvas.save();
            canvas.restore();
            canvas=null;
            try {
                camera_bus.bit_bmy=overylay(camera_bus.bit_bmy,newBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns a new bitmap with the same colours and every pixel's alpha byte set to num, so with
     * num = 128 the pixel 0xFF336699 becomes 0x80336699. Only 0–255 fits in the byte: higher bits
     * shift out of the int, so 256 gives alpha 0. The bitmap comes from createBitmap with a colour
     * array, which Android makes immutable.
     */
    public Bitmap getaplth(Bitmap markImg,int num)
    {

        Bitmap newImg = Bitmap.createBitmap(markImg.getWidth(), markImg.getHeight(), Bitmap.Config.ARGB_8888);
        int[] argb = new int[markImg.getWidth() * markImg.getHeight()];
        markImg.getPixels(argb, 0, markImg.getWidth(), 0, 0, markImg.getWidth(), markImg.getHeight());
        for (int i = 0, len = argb.length; i < len; i++)
            argb[i] = (num << 24) | (argb[i] & 0x00ffffff);
        return Bitmap.createBitmap(argb, markImg.getWidth(), markImg.getHeight(), Bitmap.Config.ARGB_8888);
    }
    /**
     * Returns the working image multiplied with itself with PorterDuff MULTIPLY, after a copy of
     * it has been given alpha ap1. That copy is the drawing target, and the working image is drawn
     * over it. The extra mutable copy is needed because getaplth returns an immutable bitmap and
     * Canvas cannot draw into one. The intermediate bitmap also stays in the static newBitmap.
     */
    public Bitmap getmulit(int ap1)
    {
        newBitmap= camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, true);
        newBitmap=getaplth(newBitmap,ap1);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setStyle(Paint.Style.FILL);
        Bitmap newBitmap1 = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(newBitmap1);
        canvas.drawBitmap(camera_bus.bit_bmy, 0, 0, paint);
        canvas.save();
        canvas.restore();
        canvas=null;
        return newBitmap1;
    }
    /**
     * Runs an OpenCV median smooth over bim through a native 4-channel, 8-bit image of the same
     * size, then copies the pixels back into bim. It returns bim itself rather than a copy, and
     * bim needs 4 bytes per pixel for the byte counts to match.
     */
    public Bitmap deNoise(Bitmap bim) {
        opencv_core.IplImage img2 = opencv_core.cvCreateImage(opencv_core.cvSize(bim.getWidth(), bim.getHeight()), 8, 4);
        bim.copyPixelsToBuffer(img2.getByteBuffer());
        opencv_imgproc.cvSmooth(img2, img2, opencv_imgproc.CV_MEDIAN, 1,1,0,0);
        bim.copyPixelsFromBuffer(img2.getByteBuffer());
        opencv_core.cvReleaseImage(img2);

        return bim;
    }
    /**
     * Returns a new bitmap the size of the working image, drawn through a ColorMatrix with the
     * saturation held in the field Saturation. At the starting value of 0.6, colour differences
     * from grey shrink to 60 percent.
     */
    private Bitmap Saturation1()
    {
        Bitmap bmpGrayscale= Bitmap.createBitmap(camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(Saturation);  //饱和度：0为全灰，1与原图一样。
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(camera_bus.bit_bmy, 0, 0, paint);
        return bmpGrayscale;
    }
    /**
     * Drops every reference the instance holds, first passing bitmaps that are not yet recycled,
     * and the table and list objects, to MemoryManager. Afterwards context1 and the record lists
     * are null, so the resource-loading and mask methods on this instance throw
     * NullPointerException, which is why this method must come last. newBitmap is static, so
     * clearing it here also clears it for every other instance.
     */
    public  void Clearclass()
    {
        if(context1!=null)
        {
            context1=null;
        }
        if(mBitmapy!=null&&!mBitmapy.isRecycled())
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(mBitmapy);
            mBitmapy=null;
        }
        if(newBitmap!=null&&!newBitmap.isRecycled())
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(newBitmap);
            newBitmap=null;
        }
        if(bmp!=null&&!bmp.isRecycled())
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(bmp);
            bmp=null;
        }
        if(GetGarma!=null)
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(GetGarma);
            GetGarma=null;
        }
        if(GetGarma2!=null)
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(GetGarma2);
            GetGarma2=null;
        }

        if(recordfram!=null)
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(recordfram);
            recordfram=null;
        }
        if(recordmask!=null)
        {

            new MemoryManager();
            MemoryManager.getuseweadrefference(recordmask);
            recordmask=null;
        }
        if(recordtimes!=null)
        {
           new MemoryManager();
           MemoryManager.getuseweadrefference(recordtimes);
            recordtimes=null;
        }
        if(bit!=null&&!bit.isRecycled())
        {
            new MemoryManager();
            MemoryManager.getuseweadrefference(bit);
            bit=null;
        }
        System.gc();
    }
}
