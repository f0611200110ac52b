/*
 * Loads pictures off the calling thread on a pool of ten workers and caches each result as a soft
 * reference keyed by its request string: a cache hit is returned at once, while a miss returns
 * null and later hands the drawable to the callback on the handler's thread. A request is either
 * an http or https URL, downloaded whole, or a comma-separated local record whose first field is a
 * type and third a file path. Type -1 yields a plain downsampled bitmap; other types are zoomed to
 * 100x100 and stacked on a 144x144 canvas with random default pictures. GetImageChild,
 * GetImageMain and GetRotateImage recycle the bitmap passed in, so callers must not use it after
 * the call.
 */
package com.zalsanix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.CyriTia.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Zalsanix_myphoto_AsyncImageLoader {
    /**
     * Synchronized because pool threads put entries while the caller's thread reads them; soft
     * references let the collector drop drawables under memory pressure, and a cleared entry is
     * then treated as a miss.
     */
    public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Ten worker threads; further requests wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * loader, so callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * GetRotateImage multiplies this by -1 or 1, giving -15 or +15 degrees.
     */
    private int myRotationAngle = 15;//图片旋转角度

    private Integer[] resDefArray = {R.drawable.def_01,
            R.drawable.def_02, R.drawable.def_03,
            R.drawable.def_04, R.drawable.def_05,
            R.drawable.def_06, R.drawable.def_07,
            R.drawable.def_08, R.drawable.def_09,
            R.drawable.def_10};

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable);
    }

    //操作意图:异步加载图片,优先使用缓存
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        // Both the key check and a still-live reference are needed, since the collector may have
        // cleared the drawable while its key remains.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }

        // Each miss submits its own task, so two calls for the same string before the first
        // finishes both load it.
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Drawable drawable = loadImageFromUrl(imageUrl);
                    // loadImageFromUrl returns null on failure, so a reference to null can be
                    // stored; the next call then sees an empty reference and loads again.
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    // Posting moves the callback off the worker onto the handler's thread.
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown inside a submitted task are kept in the Future that submit
                    // returns, which is not held here, so the caller does not see them.
                    throw new RuntimeException(e);
                }
            }
        });

        // Null tells the caller to wait for the callback.
        return null;
    }

    //操作意图:从URL中下载图片,从SD卡中加载图片
    protected Drawable loadImageFromUrl(String imageUrl) {
        Drawable mDrawable = null;
        InputStream stream = null;
        BitmapFactory.Options myOptions = null;

        try {
            myOptions = new BitmapFactory.Options();
            // Remote case: the whole response body is decoded with no downsampling.
            if (URLUtil.isHttpUrl(imageUrl) || URLUtil.isHttpsUrl(imageUrl)) {
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                stream = conn.getInputStream();
                mDrawable = Drawable.createFromStream(stream, "image.png");
                stream.close();
            } else {
                //本地数据格式:第一个字段为类型,第三个字段为本地图片路径
                //类型为-1时直接输出缩略图,其余类型叠加默认图片

                String[] strData = imageUrl.split(",");
                // For example "-1,x,/sdcard/a.jpg" gives type -1 and path /sdcard/a.jpg; fewer
                // than three fields, or a non-numeric first field, throws and is caught below,
                // returning null.
                int intType = Integer.valueOf(strData[0].toString());
                Bitmap bmp = null;

                myOptions.inPurgeable = true;
                // A larger inSampleSize decodes a smaller bitmap, so the type -1 thumbnail keeps
                // more detail than images that are later scaled to 100x100 anyway.
                if (intType < 0 && intType == -1) {
                    myOptions.inSampleSize = 3;
                } else {
                    myOptions.inSampleSize = 6;
                }
                stream = new BufferedInputStream(new FileInputStream(strData[2].toString()));
                bmp = BitmapFactory.decodeStream(stream, null, myOptions);

                if (intType < 0 && intType == -1) {
                    mDrawable = new BitmapDrawable(bmp);
                } else {
                    // The type becomes the layer count in GetImageMain: 0 or 1 gives one picture,
                    // 2 gives two, and anything else, including negatives other than -1, gives
                    // three.
                    mDrawable = GetImageMain(GetZoomImage(bmp, 100, 100), intType);
                }
                stream.close();
            }
        } catch (Exception e) {
            // Any failure ends here, and the method returns null.
            Log.i("Stonej", "zalsanix_myphoto_AsyncImageLoader is Error in loadImageFromUrl!");
        }
        return mDrawable;
    }

    //操作意图:从URL中下载图片,从SD卡中加载图片
    public static Bitmap readBitMap(String strPath) {
        BitmapFactory.Options opt = null;
        Bitmap ReturnBitmap = null;
        InputStream stream = null;

        try {
            opt = new BitmapFactory.Options();
            opt.inPurgeable = true;
            opt.inSampleSize = 2;

            if (URLUtil.isHttpUrl(strPath) || URLUtil.isHttpsUrl(strPath)) {
                URL url = new URL(strPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                stream = conn.getInputStream();
                ReturnBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } else {
                stream = new BufferedInputStream(new FileInputStream(strPath));
                ReturnBitmap = BitmapFactory.decodeStream(stream, null, opt);
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReturnBitmap = null;
        }
        return ReturnBitmap;
    }

    //操作意图:旋转角度左右,负数50%左旋转,正数50%右旋转
    public int getRandom() {
        // Math.random() lies in [0, 1), so the product truncates to 0 or 1, each about half the
        // time, selecting -1 or 1.
        int plusOrMinus = (int) (Math.random() * 2.0);
        int[] numArray = {-1, 1};
        int a = numArray[plusOrMinus];
        return a;
    }

    //操作意图:从默认图片中随机取一张
    private Bitmap GetResBitmap() {
        Bitmap ReturnBitmap = null;
        InputStream inputstream = null;
        try {
            // For example 0.37 * 10 truncates to 3, selecting def_04; the index stays within 0 to
            // 9. The caller owns the returned bitmap, which is null on failure.
            int i = (int) (Math.random() * resDefArray.length);
            int ResID = resDefArray[i];

            inputstream = zalsanix_main.group.getResources().openRawResource(ResID);
            ReturnBitmap = BitmapFactory.decodeStream(inputstream);
        } catch (Exception e) {
            Log.i("Stonej", "GetResBitmap is Error!");
            ReturnBitmap = null;
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Exception e) {
                }
            }
        }

        return ReturnBitmap;
    }

    //操作意图：从图片中获取一张缩略图
    public Drawable GetImageChild(Bitmap newBitmap) {
        Bitmap clipBitmap = null;
        Drawable ReturnDrawable = null;

        try {
            Paint paint = new Paint();
            // With SRC_OVER, each later draw covers earlier ones where it is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Bitmap ReturnBitmap = Bitmap.createBitmap(220, 250, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ReturnBitmap);

            if (getRandom() < 0) {
                clipBitmap = BitmapFactory.decodeResource(zalsanix_main.group.getResources(), R.drawable.zalsanix_myphoto_photoclip1);
            } else {
                clipBitmap = BitmapFactory.decodeResource(zalsanix_main.group.getResources(), R.drawable.zalsanix_myphoto_photoclip2);
            }
            canvas.drawBitmap(newBitmap, 10, 40, paint);
            canvas.drawBitmap(clipBitmap, 90, 0, paint);

            ReturnDrawable = new BitmapDrawable(ReturnBitmap);

        } catch (Exception e) {
            Log.e("Stonej", "zalsanix_myphoto_AsyncTask Error in GetImageChild!");
            ReturnDrawable = null;
        } finally {
            // The input is recycled on success too, so the caller must not draw it again.
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();

            }
            if (clipBitmap != null && !clipBitmap.isRecycled()) {
                clipBitmap.recycle();
                clipBitmap = null;
            }
        }
        return ReturnDrawable;
    }

    //操作意图：根据传入的图片进行递加边框
    public Drawable GetImageMain(Bitmap newBitmap, int intCount) {
        Bitmap defBitmap1 = null;
        Bitmap defBitmap2 = null;
        Drawable ReturnDrawable = null;

        // Offsets derive from this 22-pixel unit: Width / 2 = 11, Width * 3 / 2 = 33, Height / 2 =
        // 11.
        int Width = 22;
        int Height = 22;

        try {
            // A 100x100 photo at x = 33 ends at 133, inside the 144-pixel width.
            Bitmap ReturnBitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Canvas canvas = new Canvas(ReturnBitmap);

            switch (intCount) {
                case 0:
                case 1:
                    // One picture, rotated 15 degrees either way at random, drawn at (11, 0).
                    canvas.drawBitmap(GetRotateImage(newBitmap, getRandom()), Width / 2, 0, paint);
                    break;

                case 2:
                    // A default picture tilted -15 degrees at (11, 0), then the photo unrotated on
                    // top at (33, 11). If GetResBitmap gave null, GetRotateImage returns null,
                    // drawBitmap throws, and the method returns null.
                    defBitmap1 = GetResBitmap();
                    canvas.drawBitmap(GetRotateImage(defBitmap1, -1), Width / 2, 0, paint);
                    canvas.drawBitmap(newBitmap, Width * 3 / 2, Height / 2, paint);
                    break;

                default:
                    // Three layers: a left-tilted default at (0, 0), a second default at (22, 11),
                    // then the photo tilted +15 degrees on top at (22, 0).
                    defBitmap1 = GetResBitmap();
                    defBitmap2 = GetResBitmap();
                    canvas.drawBitmap(GetRotateImage(defBitmap1, -1), 0, 0, paint);
                    canvas.drawBitmap(defBitmap2, Width, Height / 2, paint);
                    canvas.drawBitmap(GetRotateImage(newBitmap, 1), Width, 0, paint);

                    break;
            }

            ReturnDrawable = new BitmapDrawable(ReturnBitmap);
        } catch (Exception e) {
            Log.e("Stonej", "zalsanix_myphoto_AsyncTask Error in GetImageMain!");
            ReturnDrawable = null;
        } finally {
            // GetRotateImage has already recycled some of these inputs; the isRecycled checks keep
            // each from being recycled twice.
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }

            if (defBitmap1 != null && !defBitmap1.isRecycled()) {
                defBitmap1.recycle();
            }

            if (defBitmap2 != null && !defBitmap2.isRecycled()) {
                defBitmap2.recycle();
            }
        }

        return ReturnDrawable;
    }

    //操作意图:旋转统一图片
    public Bitmap GetRotateImage(Bitmap bitmap, int intX) {
        Bitmap ReturnBitmap = null;
        float Angel = myRotationAngle * intX;

        try {
            int Width = bitmap.getWidth();
            int Height = bitmap.getHeight();

            //旋转图片 动作
            Matrix matrix = new Matrix();
            matrix.postRotate(Angel, Width / 2.0F, Height * 1.0F);
            ReturnBitmap = Bitmap.createBitmap(bitmap, 0, 0, Width, Height, matrix, true);
        } catch (Exception e) {
            Log.e("Stonej", "zalsanix_myphoto_AsyncTask Error in GetRotateImage!");
            ReturnBitmap = null;

        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return ReturnBitmap;
    }

    //操作意图:图片缩放
    public Bitmap GetZoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        Bitmap ReturnBitmap = null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            matrix.postScale(scaleWidth, scaleHeight);

            ReturnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            Log.e("Stonej", "zalsanix_myphoto_AsyncTask is Error in GetZoomImage!");
        }

        return ReturnBitmap; // 返回缩放后的bitmap
    }
}
