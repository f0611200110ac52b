// Stand-in for old JavaCV's com.googlecode.javacv.cpp.opencv_imgproc (OpenCV 2.x C API): the
// members camera_bus and effects use, handed on to org.bytedeco's opencv.
package com.googlecode.javacv.cpp;

import org.bytedeco.opencv.opencv_core.CvArr;

public class opencv_imgproc {
  public static final int CV_BGRA2BGR = org.bytedeco.opencv.global.opencv_imgproc.CV_BGRA2BGR;
  public static final int CV_BGR2GRAY = org.bytedeco.opencv.global.opencv_imgproc.CV_BGR2GRAY;
  public static final int CV_GRAY2RGBA = org.bytedeco.opencv.global.opencv_imgproc.CV_GRAY2RGBA;
  public static final int CV_GAUSSIAN = org.bytedeco.opencv.global.opencv_imgproc.CV_GAUSSIAN;
  public static final int CV_MEDIAN = org.bytedeco.opencv.global.opencv_imgproc.CV_MEDIAN;

  public static void cvCvtColor(CvArr src, CvArr dst, int code) {
    org.bytedeco.opencv.global.opencv_imgproc.cvCvtColor(src, dst, code);
  }

  public static void cvSmooth(CvArr src, CvArr dst, int smoothtype, int size1, int size2, double sigma1, double sigma2) {
    org.bytedeco.opencv.global.opencv_imgproc.cvSmooth(src, dst, smoothtype, size1, size2, sigma1, sigma2);
  }

  public static void cvLaplace(CvArr src, CvArr dst, int apertureSize) {
    org.bytedeco.opencv.global.opencv_imgproc.cvLaplace(src, dst, apertureSize);
  }
}
