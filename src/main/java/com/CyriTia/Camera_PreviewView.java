package com.CyriTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.EvlaRio.camera_bus;

import java.util.List;

/**
 * Live preview of Camera_mainActivity on android.hardware.Camera. The camera opens with the
 * surface and is released with it, so hiding and showing the view restarts the preview. A taken
 * picture goes to camera_bus.bmimg, then the screen slides to the result and camera_bus crops it
 * to the 600x600 working photo.
 */
public class Camera_PreviewView extends SurfaceView implements SurfaceHolder.Callback {
	public Camera camera = null;
	private Context context1 = null;

	public Camera_PreviewView(Context context) {
		super(context);
		context1 = context;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			CloseCamera();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		CloseCamera();
	}

	public void CloseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 对焦完成：对焦框动画由 Camera_MyImageView 自己计时
	public Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera1) {
		}
	};

	// 拍照结果：JPEG 交给 camera_bus
	public Camera.PictureCallback mPictureCallBack = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera1) {
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 没有图片数据时等待相机
			if (bm == null) return;
			camera_bus.bmimg = bm;
			camera_bus.takecartonstart();
			camera_bus.gettakepic1();
		}
	};

	public void gettakepic() {
		camera.takePicture(null, null, mPictureCallBack);
	}

	/**
	 * Sets the flash from the flash label of the screen (camera_main_off/on/auto) before a
	 * picture, where the camera supports that mode.
	 */
	public void resetcamera(String strflash) {
		String mode = null;
		if (strflash.equals(context1.getString(R.string.camera_main_off))) mode = Camera.Parameters.FLASH_MODE_OFF;
		if (strflash.equals(context1.getString(R.string.camera_main_on))) mode = Camera.Parameters.FLASH_MODE_ON;
		if (strflash.equals(context1.getString(R.string.camera_main_auto))) mode = Camera.Parameters.FLASH_MODE_AUTO;
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** Zoom from the bar's progress 0..100 to the camera's 0..getMaxZoom(). */
	public void setzoom(int progress) {
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(progress * parameters.getMaxZoom() / 100);
			camera.setParameters(parameters);
		}
	}
}
