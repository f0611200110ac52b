// Stand-in for old JavaCV's com.googlecode.javacv.cpp.opencv_core (OpenCV 2.x C API): the members
// camera_bus and effects use, handed on to org.bytedeco's opencv.
package com.googlecode.javacv.cpp;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.opencv.opencv_core.CvArr;
import org.bytedeco.opencv.opencv_core.CvSize;

public class opencv_core {
  public static final int IPL_DEPTH_8U = org.bytedeco.opencv.global.opencv_core.IPL_DEPTH_8U;
  public static final int IPL_DEPTH_16S = org.bytedeco.opencv.global.opencv_core.IPL_DEPTH_16S;

  public static class IplImage extends org.bytedeco.opencv.opencv_core.IplImage {
    IplImage(Pointer p) { super(p); }
  }

  public static CvSize cvSize(int width, int height) {
    return org.bytedeco.opencv.global.opencv_core.cvSize(width, height);
  }

  public static CvSize cvGetSize(CvArr arr) {
    return org.bytedeco.opencv.global.opencv_core.cvGetSize(arr);
  }

  public static IplImage cvCreateImage(CvSize size, int depth, int channels) {
    return new IplImage(org.bytedeco.opencv.global.opencv_core.cvCreateImage(size, depth, channels));
  }

  public static void cvReleaseImage(IplImage image) {
    org.bytedeco.opencv.global.opencv_core.cvReleaseImage(image);
  }

  public static void cvConvertScale(CvArr src, CvArr dst, double scale, double shift) {
    org.bytedeco.opencv.global.opencv_core.cvConvertScale(src, dst, scale, shift);
  }

  public static void cvConvertScaleAbs(CvArr src, CvArr dst, double scale, double shift) {
    org.bytedeco.opencv.global.opencv_core.cvConvertScaleAbs(src, dst, scale, shift);
  }

  public static void cvSub(CvArr src1, CvArr src2, CvArr dst, CvArr mask) {
    org.bytedeco.opencv.global.opencv_core.cvSub(src1, src2, dst, mask);
  }

  public static void cvMinMaxLoc(CvArr arr, double[] minVal, double[] maxVal, int[] minLoc, int[] maxLoc, CvArr mask) {
    org.bytedeco.opencv.global.opencv_core.cvMinMaxLoc(arr, minVal, maxVal, minLoc, maxLoc, mask);
  }
}
