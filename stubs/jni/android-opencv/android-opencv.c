/* Stand-in for OpenCV's old Android helper library libandroid-opencv: the natives of
 * com.opencv.jni.opencvJNI that image_pool calls, an image pool keeping image pointers by index. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_opencv_jni_opencvJNI_##name

typedef struct { jlong *img; int n; } pool;

JNIEXPORT jlong FN(new_1image_1pool)(JNIEnv *e, jclass c) { return (jlong)(intptr_t)calloc(1, sizeof(pool)); }

JNIEXPORT void FN(delete_1image_1pool)(JNIEnv *e, jclass c, jlong p)
{
	free(((pool *)(intptr_t)p)->img);
	free((void *)(intptr_t)p);
}

JNIEXPORT jlong FN(image_1pool_1getImage)(JNIEnv *e, jclass c, jlong p, jobject o, jint idx)
{
	pool *q = (pool *)(intptr_t)p;
	return idx >= 0 && idx < q->n ? q->img[idx] : 0;
}

JNIEXPORT void FN(image_1pool_1addImage)(JNIEnv *e, jclass c, jlong p, jobject o, jint idx, jlong mat, jobject m)
{
	pool *q = (pool *)(intptr_t)p;
	if (idx < 0) return;
	if (idx >= q->n) {
		q->img = realloc(q->img, (idx + 1) * sizeof(jlong));
		memset(q->img + q->n, 0, (idx + 1 - q->n) * sizeof(jlong));
		q->n = idx + 1;
	}
	q->img[idx] = mat;
}
