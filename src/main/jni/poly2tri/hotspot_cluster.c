/*
 * poly2tri: HotspotModel.ClusterHotspots (DelaunayTriangulate has no callers).
 * Hotspots within the radius of each other share a cluster (single linkage); while more than
 * `count` clusters remain, the nearest ones are joined as well. Hotspot positions are lat/lng
 * degrees; the radius is in miles, as the Java parameter name (mileRadius) says.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define EARTH_RADIUS_MILES 3958.8
#define RADIANS_PER_DEGREE (3.14159265358979323846 / 180)

typedef struct {
    int a, b;
    double d;
} pair;

static double distance(double lat1, double lng1, double lat2, double lng2)
{
    double r = RADIANS_PER_DEGREE, dlat = (lat2 - lat1) * r, dlng = (lng2 - lng1) * r;
    double h = sin(dlat / 2) * sin(dlat / 2) + cos(lat1 * r) * cos(lat2 * r) * sin(dlng / 2) * sin(dlng / 2);
    return 2 * EARTH_RADIUS_MILES * asin(sqrt(fmin(1, h)));
}

static int by_distance(const void *x, const void *y)
{
    double d = ((const pair *)x)->d - ((const pair *)y)->d;
    return (d > 0) - (d < 0);
}

static int root(int *parent, int i)
{
    while (parent[i] != i)
        i = parent[i] = parent[parent[i]];
    return i;
}

JNIEXPORT void JNICALL Java_com_garvarex_model_location_HotspotModel_ClusterHotspots(JNIEnv *env, jobject model,
                                                                                    jdouble radius, jint count)
{
    jclass mc = (*env)->GetObjectClass(env, model);
    jmethodID get_count = (*env)->GetMethodID(env, mc, "getHotspotCount", "()I");
    jmethodID get_spot = (*env)->GetMethodID(env, mc, "getHotspot", "(I)Lcom/garvarex/model/location/HotspotModel$Hotspot;");
    jmethodID create = (*env)->GetMethodID(env, mc, "createHotspotCluster", "()Ljava/lang/Object;");
    jmethodID add = (*env)->GetMethodID(env, mc, "addHotspotToCluster",
                                        "(Lcom/garvarex/model/location/HotspotModel$Hotspot;Ljava/lang/Object;)V");
    int n = (*env)->CallIntMethod(env, model, get_count);
    if (n <= 0 || (*env)->EnsureLocalCapacity(env, 2 * n + 4) != 0)
        return;

    jobject *spots = calloc(n, sizeof *spots), *clusters = calloc(n, sizeof *clusters);
    double *lat = calloc(n, sizeof *lat), *lng = calloc(n, sizeof *lng);
    int *parent = calloc(n, sizeof *parent);
    pair *pairs = calloc((size_t)n * (n - 1) / 2 + 1, sizeof *pairs);
    for (int i = 0; i < n; i++) {
        spots[i] = (*env)->CallObjectMethod(env, model, get_spot, i);
        jclass hc = (*env)->GetObjectClass(env, spots[i]);
        lat[i] = (*env)->CallDoubleMethod(env, spots[i], (*env)->GetMethodID(env, hc, "getLat", "()D"));
        lng[i] = (*env)->CallDoubleMethod(env, spots[i], (*env)->GetMethodID(env, hc, "getLng", "()D"));
        (*env)->DeleteLocalRef(env, hc);
        parent[i] = i;
    }

    int npairs = 0, groups = n;
    for (int a = 0; a < n; a++)
        for (int b = a + 1; b < n; b++)
            pairs[npairs++] = (pair){a, b, distance(lat[a], lng[a], lat[b], lng[b])};
    qsort(pairs, npairs, sizeof *pairs, by_distance);
    for (int i = 0; i < npairs && groups > 1; i++) {
        if (pairs[i].d > radius && (count <= 0 || groups <= count))
            break;
        int ra = root(parent, pairs[i].a), rb = root(parent, pairs[i].b);
        if (ra != rb) {
            parent[rb] = ra;
            groups--;
        }
    }

    /* clusters in the order of their first hotspot, hotspots in model order */
    for (int i = 0; i < n; i++) {
        int r = root(parent, i);
        if (!clusters[r])
            clusters[r] = (*env)->CallObjectMethod(env, model, create);
        (*env)->CallVoidMethod(env, model, add, spots[i], clusters[r]);
    }
    free(spots);
    free(clusters);
    free(lat);
    free(lng);
    free(parent);
    free(pairs);
}
