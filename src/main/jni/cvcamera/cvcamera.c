/* libcvcamera: the natives of com.bravivan.cvcamera.jni.cvcameraJNI that the app calls.
 * Input: ARGB pixels as Bitmap.getPixels gives them (row-major, stride w), w, h.
 * Output: an uncompressed 24-bit BMP of the same w x h, for BitmapFactory.decodeByteArray. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <math.h>

#define FN(name) JNICALL Java_com_bravivan_cvcamera_jni_cvcameraJNI_##name

/* The Processor holds no state: camera_bus keeps calling after delete(), with pointer 0. */
JNIEXPORT jlong FN(new_1Processor)(JNIEnv *e, jclass c) { return (jlong)(intptr_t)calloc(1, 1); }
JNIEXPORT void FN(delete_1Processor)(JNIEnv *e, jclass c, jlong p) { free((void *)(intptr_t)p); }

static void le32(unsigned char *b, int v) { b[0] = v; b[1] = v >> 8; b[2] = v >> 16; b[3] = v >> 24; }

/* Writes the pixels as a bottom-up 24-bit BMP and frees them. */
static jbyteArray tobmp(JNIEnv *e, jint *px, int w, int h)
{
	int row = (w * 3 + 3) & ~3, size = 54 + row * h, x, y;
	unsigned char *b = calloc(size, 1), *q;
	jbyteArray r = (*e)->NewByteArray(e, size);
	b[0] = 'B'; b[1] = 'M'; le32(b + 2, size); le32(b + 10, 54); le32(b + 14, 40);
	le32(b + 18, w); le32(b + 22, h); b[26] = 1; b[28] = 24; le32(b + 34, row * h);
	for (y = 0; y < h; y++)
		for (q = b + 54 + (h - 1 - y) * row, x = 0; x < w; x++, q += 3) {
			jint v = px[y * w + x];
			q[0] = v; q[1] = v >> 8; q[2] = v >> 16;
		}
	if (r) (*e)->SetByteArrayRegion(e, r, 0, size, (jbyte *)b);
	free(b); free(px);
	return r;
}

static jint *getpx(JNIEnv *e, jintArray a, int n)
{
	jint *p = malloc((size_t)n * 4);
	(*e)->GetIntArrayRegion(e, a, 0, n, p);
	if ((*e)->ExceptionCheck(e)) { free(p); return NULL; }
	return p;
}

/* Each pixel becomes the mean of the square of radius rad[i] (or r0 when rad is NULL) around it,
 * read from a summed-area table per channel; radius 0 keeps the pixel. */
static void boxblur(jint *px, int w, int h, const unsigned char *rad, int r0)
{
	int W = w + 1, x, y, c;
	long long *s = calloc((size_t)W * (h + 1) * 3, sizeof(long long));
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			for (c = 0; c < 3; c++) {
				long long *d = s + ((size_t)(y + 1) * W + x + 1) * 3 + c;
				*d = ((px[y * w + x] >> (16 - 8 * c)) & 0xFF) + d[-3] + d[-3 * W] - d[-3 * W - 3];
			}
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			int r = rad ? rad[y * w + x] : r0, v = 0xFF000000;
			int x0 = x - r < 0 ? 0 : x - r, x1 = x + r + 1 > w ? w : x + r + 1;
			int y0 = y - r < 0 ? 0 : y - r, y1 = y + r + 1 > h ? h : y + r + 1;
			long long n = (long long)(x1 - x0) * (y1 - y0);
			if (r == 0) continue;
			for (c = 0; c < 3; c++) {
				long long *a = s + c;
				long long sum = a[((size_t)y1 * W + x1) * 3] - a[((size_t)y0 * W + x1) * 3]
					- a[((size_t)y1 * W + x0) * 3] + a[((size_t)y0 * W + x0) * 3];
				v |= (int)(sum / n) << (16 - 8 * c);
			}
			px[y * w + x] = v;
		}
	free(s);
}

/* Tilt-shift: sharp within range of the line through (x1,y1)-(x2,y2), or of the point when both
 * are the same; farther out the blur radius grows by k per pixel up to filtersize. */
static jbyteArray tiltshift(JNIEnv *e, jintArray buf, int w, int h, int fs,
	double x1, double y1, double x2, double y2, int range, float k)
{
	jint *px = getpx(e, buf, w * h);
	unsigned char *rad;
	double dx = x2 - x1, dy = y2 - y1, len = hypot(dx, dy);
	int x, y;
	if (!px) return NULL;
	rad = malloc((size_t)w * h);
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			double d = len > 0 ? fabs((x - x1) * dy - (y - y1) * dx) / len : hypot(x - x1, y - y1);
			double r = k * (d - range);
			rad[y * w + x] = r <= 0 ? 0 : r >= fs ? fs : (int)(r + 0.5);
		}
	boxblur(px, w, h, rad, 0);
	free(rad);
	return tobmp(e, px, w, h);
}

JNIEXPORT jbyteArray FN(Processor_1filterBlurImageWithImage)(JNIEnv *e, jclass c, jlong p, jobject o,
	jintArray buf, jint w, jint h, jint fs, jint cx, jint cy, jint range, jfloat k)
{
	return tiltshift(e, buf, w, h, fs, cx, cy, cx, cy, range, k);
}

JNIEXPORT jbyteArray FN(Processor_1filterBlurLineWithImage)(JNIEnv *e, jclass c, jlong p, jobject o,
	jintArray buf, jint w, jint h, jint fs, jint cx1, jint cy1, jint cx2, jint cy2, jint range, jfloat k)
{
	return tiltshift(e, buf, w, h, fs, cx1, cy1, cx2, cy2, range, k);
}

/* Pencil sketch: the grey image colour-dodged with its inverse blurred over radius cr, then raised
 * to the power cc so the lines darken: flat areas white, edges dark. */
JNIEXPORT jbyteArray FN(Processor_1getPenDraw)(JNIEnv *e, jclass c, jlong p, jobject o,
	jintArray buf, jint w, jint h, jint cc, jint cr)
{
	jint *px = getpx(e, buf, w * h), *inv;
	int i, n = w * h;
	if (!px) return NULL;
	inv = malloc((size_t)n * 4);
	for (i = 0; i < n; i++) {
		int v = px[i], g = (299 * ((v >> 16) & 0xFF) + 587 * ((v >> 8) & 0xFF) + 114 * (v & 0xFF)) / 1000;
		px[i] = g;
		inv[i] = (255 - g) * 0x010101;
	}
	boxblur(inv, w, h, NULL, cr);
	for (i = 0; i < n; i++) {
		int b = inv[i] & 0xFF, s = b >= 255 ? 255 : px[i] * 255 / (255 - b);
		s = (int)(255 * pow((s > 255 ? 255 : s) / 255.0, cc) + 0.5);
		px[i] = 0xFF000000 | s * 0x010101;
	}
	free(inv);
	return tobmp(e, px, w, h);
}
