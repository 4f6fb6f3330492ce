/* eraser: the app's native image library (JNI). */
#include <jni.h>
#include <stdlib.h>

#define A(p) (((unsigned)(p) >> 24) & 0xff)
#define CH(p, s) (((unsigned)(p) >> (s)) & 0xff)
#define NL 1021

/* Index of 4-neighbour k (0..3) of pixel i, or -1 if outside the image. */
static int nb(int i, int w, int h, int k)
{
    switch (k) {
    case 0: return i % w ? i - 1 : -1;
    case 1: return i % w < w - 1 ? i + 1 : -1;
    case 2: return i >= w ? i - w : -1;
    default: return i < w * (h - 1) ? i + w : -1;
    }
}

/* Clears the 4-connected region of pixels equal to the value at (x,y). */
static void flood(jint *p, int w, int h, int x, int y)
{
    if (x < 0 || y < 0 || x >= w || y >= h || !p[y * w + x]) return;
    jint v = p[y * w + x];
    int *st = malloc(sizeof(int) * (size_t)w * h), n = 0, i, k, j;
    if (!st) return;
    st[n++] = y * w + x;
    p[y * w + x] = 0;
    while (n)
        for (i = st[--n], k = 0; k < 4; k++)
            if ((j = nb(i, w, h, k)) >= 0 && p[j] == v) p[j] = 0, st[n++] = j;
    free(st);
}

/* Sum of absolute ARGB channel differences (0..1020). */
static int diff(jint a, jint b)
{
    int s = 0, c;
    for (c = 0; c < 32; c += 8) s += abs((int)CH(a, c) - (int)CH(b, c));
    return s;
}

typedef struct { int *e, n, cap, head[NL]; } BQ;

/* Adds pixel i to bucket pr; returns 0 on allocation failure. */
static int push(BQ *q, int i, int pr)
{
    if (q->n == q->cap) {
        int *e = realloc(q->e, sizeof(int) * 4 * (size_t)q->cap);
        if (!e) return 0;
        q->e = e, q->cap *= 2;
    }
    q->e[2 * q->n] = i, q->e[2 * q->n + 1] = q->head[pr], q->head[pr] = q->n++;
    return 1;
}

/* Marker watershed: clears REMOVE-region pixels; 1 done, 0 missing marks/memory. */
static int wshed(jint *img, const jint *mk, int w, int h)
{
    int n = w * h, i, j, k, pr, cur = 0, kb = 0, kr = 0, ok = 1;
    for (i = 0; i < n; i++) kb |= mk[i] == (jint)0xFF0000FF, kr |= mk[i] == (jint)0xFFFF0000;
    if (!kb || !kr) return 0;
    unsigned char *lab = calloc(n, 1);
    unsigned short *best = malloc(sizeof(short) * (size_t)n);
    BQ q = { malloc(sizeof(int) * 2 * ((size_t)n + 16)), 0, n + 16, { 0 } };
    if (!lab || !best || !q.e) ok = 0;
    for (k = 0; k < NL; k++) q.head[k] = -1;
    for (i = 0; ok && i < n; i++) {
        best[i] = 0xFFFF;
        if (mk[i] == (jint)0xFF0000FF || mk[i] == (jint)0xFFFF0000)
            lab[i] = mk[i] == (jint)0xFF0000FF ? 1 : 2, best[i] = 0, ok = push(&q, i, 0);
    }
    while (ok && cur < NL) {
        if ((k = q.head[cur]) < 0) { cur++; continue; }
        i = q.e[2 * k], q.head[cur] = q.e[2 * k + 1];
        if (lab[i] & 4) continue;
        lab[i] |= 4;
        for (k = 0; ok && k < 4; k++) {
            if ((j = nb(i, w, h, k)) < 0 || (lab[j] & 4)) continue;
            if ((pr = diff(img[i], img[j])) < cur) pr = cur;
            if (pr < best[j]) best[j] = pr, lab[j] = lab[i] & 3, ok = push(&q, j, pr);
        }
    }
    for (i = 0; ok && i < n; i++)
        if (lab[i] == 6) img[i] = 0;
    free(lab), free(best), free(q.e);
    return ok;
}

/* Clears opaque pixels with at most one opaque 4-neighbour. */
static void spike(const jint *s, jint *d, int w, int h)
{
    int i, k, j, c;
    for (i = 0; i < w * h; i++) {
        if (!A(s[i])) continue;
        for (c = k = 0; k < 4; k++) c += (j = nb(i, w, h, k)) >= 0 && A(s[j]);
        if (c <= 1) d[i] = 0;
    }
}

/* Clears opaque pixels with a transparent 4-neighbour. */
static void clip(const jint *s, jint *d, int w, int h)
{
    int i, k, j;
    for (i = 0; i < w * h; i++)
        for (k = 0; A(s[i]) && k < 4; k++)
            if ((j = nb(i, w, h, k)) >= 0 && !A(s[j])) { d[i] = 0; break; }
}

/* Replaces edge alpha by the 3x3 mean; transparent pixels get the weighted mean RGB. */
static void smooth(const jint *s, jint *d, int w, int h)
{
    int x, y, dx, dy;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            long c = 0, z = 0, sa = 0, r = 0, g = 0, b = 0;
            for (dy = -1; dy <= 1; dy++)
                for (dx = -1; dx <= 1; dx++) {
                    if (x + dx < 0 || x + dx >= w || y + dy < 0 || y + dy >= h) continue;
                    unsigned p = (unsigned)s[(y + dy) * w + x + dx], a = A(p);
                    c++, z += !a, sa += a;
                    r += a * CH(p, 16), g += a * CH(p, 8), b += a * CH(p, 0);
                }
            if (!z || z == c) continue;
            unsigned o = (unsigned)s[y * w + x], na = (unsigned)((sa + c / 2) / c);
            if (!A(o)) o = (unsigned)(r / sa) << 16 | (unsigned)(g / sa) << 8 | (unsigned)(b / sa);
            d[y * w + x] = (jint)(na << 24 | (o & 0xFFFFFF));
        }
}

/* Pins an int array holding at least w*h elements, or returns NULL. */
static jint *get(JNIEnv *e, jintArray a, jint w, jint h)
{
    if (!a || w <= 0 || h <= 0 || (*e)->GetArrayLength(e, a) / w < h) return NULL;
    return (*e)->GetIntArrayElements(e, a, NULL);
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_EraserActivity_nativeFloodFill(
    JNIEnv *e, jobject o, jintArray px, jint w, jint h, jint x, jint y)
{
    jint *p = get(e, px, w, h);
    if (!p) return;
    flood(p, w, h, x, y);
    (*e)->ReleaseIntArrayElements(e, px, p, 0);
}

JNIEXPORT jboolean JNICALL Java_com_ixdator_android_eraser_EraserActivity_nativeWaterShed(
    JNIEnv *e, jobject o, jintArray im, jintArray mk, jint w, jint h)
{
    jint *p = get(e, im, w, h), *m = p ? get(e, mk, w, h) : NULL;
    int r = m && wshed(p, m, w, h);
    if (m) (*e)->ReleaseIntArrayElements(e, mk, m, JNI_ABORT);
    if (p) (*e)->ReleaseIntArrayElements(e, im, p, r ? 0 : JNI_ABORT);
    return r ? JNI_TRUE : JNI_FALSE;
}

/* Runs a feather filter from src into dst. */
static void feat(JNIEnv *e, jintArray sa, jintArray da, jint w, jint h,
                 void (*f)(const jint *, jint *, int, int))
{
    jint *s = get(e, sa, w, h), *d = s ? get(e, da, w, h) : NULL;
    if (d) f(s, d, w, h), (*e)->ReleaseIntArrayElements(e, da, d, 0);
    if (s) (*e)->ReleaseIntArrayElements(e, sa, s, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeRemoveSpike(
    JNIEnv *e, jobject o, jintArray s, jintArray d, jint w, jint h) { feat(e, s, d, w, h, spike); }

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeClip1Px(
    JNIEnv *e, jobject o, jintArray s, jintArray d, jint w, jint h) { feat(e, s, d, w, h, clip); }

JNIEXPORT void JNICALL Java_com_ixdator_android_eraser_FeatherActivity_nativeSmooth(
    JNIEnv *e, jobject o, jintArray s, jintArray d, jint w, jint h) { feat(e, s, d, w, h, smooth); }
