// Stand-in for old JavaCV's com.googlecode.javacv.cpp.opencv_highgui (OpenCV 2.x C API): the
// member camera_bus uses, handed on to org.bytedeco's opencv.
package com.googlecode.javacv.cpp;

import org.bytedeco.opencv.opencv_core.CvArr;

public class opencv_highgui {
  public static int cvSaveImage(String filename, CvArr image) {
    return org.bytedeco.opencv.global.opencv_imgcodecs.imwrite(filename,
        org.bytedeco.opencv.global.opencv_core.cvarrToMat(image)) ? 1 : 0;
  }
}
