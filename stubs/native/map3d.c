/*
 * map3d stand-in.
 *
 * The app's native 3D map renderer and route search library ("map3d", loaded by MapInitTask and
 * MapLayer2D) can't be had. This small JNI library stands in for it: it has every native method
 * that fendelor.map.GLMap and fendelor.map.RouteSearch declare, keeps what it is given in plain C
 * state, returns it where the Java code asks, and draws nothing.
 *
 * GLMap. One renderer at a time, as GLMap drives it; the state is guarded by one mutex, because
 * the GL thread, the UI thread and the tile loaders call in.
 *   nativeInitGL      keeps screen size, density and the names of the Java callbacks (iface[0..9]).
 *   nativeInit3D      starts an empty scene: everything but screen size and callback names is reset.
 *   nativeInitMap/-Atlas keep the map and the atlas parameters.
 *   nativeSetLocationLatLon keeps the location; nativeGetLocationLat/Lon return the last one set
 *                     (0, 0 before any: the app counts latitude 0 as "no position").
 *                     Setting a location asks the Java side, through callHL (iface[4]), about the
 *                     map tile there, as the renderer does for what it shows: that is where the
 *                     app's licence hint comes from.
 *   nativeScale       keeps the zoom steps (the callers pass -1 to zoom out, +1 to zoom in).
 *   nativeGetCameraHeight returns CAMERA_HEIGHT metres, doubled for each step out and halved for
 *                     each step in, steps kept within +-MAX_STEPS. A changed height is reported
 *                     through callSetAltitudeTxt (iface[3]), which shows it on the map screen.
 *   nativeSetMode, nativeSetDateTimeUTC, nativeSetTouch, nativeSetTrack/nativeCloseTrack,
 *   nativeNotifyTile, nativeDrawIteration, nativeResize, nativeOnPause/-Resume keep their values.
 *   nativeOnDestroy   frees everything.
 * For the tests, which can't read it through GLMap: fendelor.map.Map3DStandIn.dateTimeUTC (in the
 * test sources) gives the date and time nativeSetDateTimeUTC kept.
 * No other callback is used: requesting and releasing tiles is drawing work, and nothing is drawn.
 *
 * RouteSearch. A route is the straight legs between the given points.
 *   nativeOpenRouts(dir) keeps the route search folder (a path or a file:// URL); a different
 *                     folder starts a new route.
 *   nativeSearchRouts(lat1, lon1, lat2, lon2, tolerance) adds the leg to the route when its start
 *                     lies within the tolerance (metres) of the route's end, else starts a new route
 *                     with it, and writes the route as the text track <dir>/map/test.trk, the file
 *                     TourSearchListener opens when the search is confirmed.
 */
#define _DEFAULT_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define UNUSED(x) (void)(x)

#define IFACE_SLOTS      10
#define SLOT_ALTITUDE    3    /* callSetAltitudeTxt(int) */
#define SLOT_HIGHLIGHT   4    /* callHL(int, float, float) */
#define MAX_TILES        256  /* notified tiles kept; the oldest entry gives way */
#define MAX_MODES        16
#define CAMERA_HEIGHT    2000 /* metres, at zoom step 0; a step in halves it, a step out doubles it */
#define MAX_STEPS        5

struct area {             /* a map (nativeInitMap) or an atlas (nativeInitAtlas) */
	char  *name;
	int    base_x, base_y, tiles_x, tiles_y;
	double factor;        /* map: pixel scale range high; atlas: height factor (1.0 = 100 %) */
	double lat1, lon1, lat2, lon2;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* GL: nativeInitGL, nativeResize, nativeOnPause/-Resume */
static int   screen_w, screen_h, density, paused;
static char *iface[IFACE_SLOTS];

/* scene: everything below is reset by nativeInit3D */
static struct area map, atlas;
static int   atlas_tile_scale, atlas_auflg, atlas_use_store;
static char *atlas_store;

static struct { char *name, *action; } tiles[MAX_TILES];
static int   tile_count, tile_next;

static double offset[3];  /* nativeDrawIteration: sensor offsets x, y, zoom */
static int    rotation, texture[4] = { -1, -1, -1, -1 }; /* last texture: id, l, c, z */
static long   frames;

static float *track;      /* lat, lon pairs */
static int    track_len;
static float *waypoints;  /* lat, lon pairs */
static int    waypoint_len;
static char **waypoint_names;
static int    waypoint_name_len;

static float  loc_lat, loc_lon;
static int    scale_steps;
static int    modes[MAX_MODES], last_mode[2];
static int    date_time[5];   /* year, month, day, hour, minute (UTC) */
static int    touch[4] = { -1, -1, -1, -1 }, touch_action = -1; /* x1, y1, x2, y2 (-1: none) */
static float  touch_offset[2];
static long   touch_count;

/* route search */
static char   *route_dir;
static double *route;     /* lat, lon pairs */
static int     route_len, route_cap;

static char *dup_string(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;

	if (s == NULL) return NULL;
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	if (utf == NULL) return NULL;
	copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

static void replace(char **slot, char *value)
{
	free(*slot);
	*slot = value;
}

static float *dup_floats(JNIEnv *env, jfloatArray a, int *len)
{
	float *copy;

	*len = a != NULL ? (*env)->GetArrayLength(env, a) : 0;
	if (*len == 0) return NULL;
	copy = malloc(sizeof(float) * (size_t)*len);
	if (copy == NULL) { *len = 0; return NULL; }
	(*env)->GetFloatArrayRegion(env, a, 0, *len, copy);
	return copy;
}

static void free_track(void)
{
	int i;

	for (i = 0; i < waypoint_name_len; i++) free(waypoint_names[i]);
	free(waypoint_names); free(waypoints); free(track);
	waypoint_names = NULL; waypoints = NULL; track = NULL;
	waypoint_name_len = waypoint_len = track_len = 0;
}

static void free_area(struct area *a)
{
	free(a->name);
	memset(a, 0, sizeof(*a));
}

static void reset_scene(void)
{
	int i;

	free_area(&map); free_area(&atlas); replace(&atlas_store, NULL);
	atlas_tile_scale = atlas_auflg = atlas_use_store = 0;
	for (i = 0; i < tile_count; i++) { free(tiles[i].name); free(tiles[i].action); }
	tile_count = tile_next = 0;
	offset[0] = offset[1] = offset[2] = 0; rotation = 0; frames = 0;
	texture[0] = texture[1] = texture[2] = texture[3] = -1;
	free_track();
	loc_lat = loc_lon = 0; scale_steps = 0;
	memset(modes, 0, sizeof(modes)); last_mode[0] = last_mode[1] = 0;
	memset(date_time, 0, sizeof(date_time));
	touch[0] = touch[1] = touch[2] = touch[3] = -1; touch_action = -1;
	touch_offset[0] = touch_offset[1] = 0; touch_count = 0;
}

static int camera_height(void)
{
	return scale_steps >= 0 ? CAMERA_HEIGHT >> scale_steps : CAMERA_HEIGHT << -scale_steps;
}

/*
 * Looks up the Java callback of the given slot by the name nativeInitGL was given. Returns 0 when
 * the slot has no name or the method is not there.
 */
static jmethodID callback(JNIEnv *env, jobject thiz, int slot, const char *sig)
{
	char name[128] = "";
	jmethodID id;

	pthread_mutex_lock(&lock);
	if (iface[slot] != NULL) snprintf(name, sizeof(name), "%s", iface[slot]);
	pthread_mutex_unlock(&lock);
	if (name[0] == '\0') return 0;
	id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, sig);
	if (id == 0) (*env)->ExceptionClear(env);
	return id;
}

/* ---- fendelor.map.GLMap ---- */

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeInitGL(JNIEnv *env, jobject thiz,
		jint sizex, jint sizey, jint dens, jobjectArray names)
{
	char *copy[IFACE_SLOTS] = { NULL };
	int i, n;

	UNUSED(thiz);
	n = names != NULL ? (*env)->GetArrayLength(env, names) : 0;
	for (i = 0; i < n && i < IFACE_SLOTS; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, names, i);
		copy[i] = dup_string(env, s);
		if (s != NULL) (*env)->DeleteLocalRef(env, s);
	}
	pthread_mutex_lock(&lock);
	screen_w = sizex; screen_h = sizey; density = dens; paused = 0;
	for (i = 0; i < IFACE_SLOTS; i++) replace(&iface[i], copy[i]);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeInit3D(JNIEnv *env, jobject thiz)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	reset_scene();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeInitMap(JNIEnv *env, jobject thiz,
		jstring bitsource, jint base_x, jint base_y, jint numtiles_x, jint numtiles_y,
		jdouble pix_scale_range_high, jdouble ldx, jdouble ldy, jdouble rdx, jdouble rdy)
{
	char *name = dup_string(env, bitsource);

	UNUSED(thiz);
	pthread_mutex_lock(&lock);
	replace(&map.name, name);
	map.base_x = base_x; map.base_y = base_y; map.tiles_x = numtiles_x; map.tiles_y = numtiles_y;
	map.factor = pix_scale_range_high;
	map.lat1 = ldx; map.lon1 = ldy; map.lat2 = rdx; map.lon2 = rdy;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeInitAtlas(JNIEnv *env, jobject thiz,
		jstring zip_name, jint base_x, jint base_y, jint grid_x, jint grid_y, jdouble heightfactor,
		jdouble slat1, jdouble slon1, jdouble slat2, jdouble slon2, jint tile_scale, jint auflg,
		jboolean use_tile_store, jstring path_to_fs)
{
	char *name = dup_string(env, zip_name), *store = dup_string(env, path_to_fs);

	UNUSED(thiz);
	pthread_mutex_lock(&lock);
	replace(&atlas.name, name); replace(&atlas_store, store);
	atlas.base_x = base_x; atlas.base_y = base_y; atlas.tiles_x = grid_x; atlas.tiles_y = grid_y;
	atlas.factor = heightfactor;
	atlas.lat1 = slat1; atlas.lon1 = slon1; atlas.lat2 = slat2; atlas.lon2 = slon2;
	atlas_tile_scale = tile_scale; atlas_auflg = auflg; atlas_use_store = use_tile_store;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeResize(JNIEnv *env, jobject thiz,
		jint width, jint height)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	screen_w = width; screen_h = height;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeDrawIteration(JNIEnv *env, jobject thiz,
		jdouble offs_x, jdouble offs_y, jdouble offs_zoom, jint rotate, jint texture_id,
		jint l, jint c, jint z)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	offset[0] = offs_x; offset[1] = offs_y; offset[2] = offs_zoom; rotation = rotate;
	if (texture_id != -1) { texture[0] = texture_id; texture[1] = l; texture[2] = c; texture[3] = z; }
	frames++;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeNotifyTile(JNIEnv *env, jobject thiz,
		jstring name, jstring action)
{
	char *n = dup_string(env, name), *a = dup_string(env, action);
	int i;

	UNUSED(thiz);
	pthread_mutex_lock(&lock);
	for (i = 0; i < tile_count; i++) {
		if (n != NULL && tiles[i].name != NULL && strcmp(tiles[i].name, n) == 0) break;
	}
	if (i == tile_count) {
		if (tile_count < MAX_TILES) i = tile_count++;
		else { i = tile_next; tile_next = (tile_next + 1) % MAX_TILES; }
		replace(&tiles[i].name, n);
	} else {
		free(n);
	}
	replace(&tiles[i].action, a);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeSetTrack(JNIEnv *env, jobject thiz,
		jfloatArray points, jfloatArray waypoint_points, jobjectArray names)
{
	int tn, wn, nn, i;
	float *t = dup_floats(env, points, &tn), *w = dup_floats(env, waypoint_points, &wn);
	char **copy;

	UNUSED(thiz);
	nn = names != NULL ? (*env)->GetArrayLength(env, names) : 0;
	copy = nn > 0 ? calloc((size_t)nn, sizeof(char *)) : NULL;
	if (copy == NULL) nn = 0;
	for (i = 0; i < nn; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, names, i);
		copy[i] = dup_string(env, s);
		if (s != NULL) (*env)->DeleteLocalRef(env, s);
	}
	pthread_mutex_lock(&lock);
	free_track();
	track = t; track_len = tn / 2;
	waypoints = w; waypoint_len = wn / 2;
	waypoint_names = copy; waypoint_name_len = nn;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeCloseTrack(JNIEnv *env, jobject thiz)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	free_track();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeSetLocationLatLon(JNIEnv *env, jobject thiz,
		jfloat lat, jfloat lon)
{
	jmethodID hl;
	jvalue args[3];

	pthread_mutex_lock(&lock);
	loc_lat = lat; loc_lon = lon;
	pthread_mutex_unlock(&lock);
	/* the tile under the shown location: the Java side checks it and shows its hint */
	hl = callback(env, thiz, SLOT_HIGHLIGHT, "(IFF)Z");
	if (hl != 0) {
		args[0].i = 0; args[1].f = lat; args[2].f = lon;
		(*env)->CallBooleanMethodA(env, thiz, hl, args);
	}
}

JNIEXPORT jfloat JNICALL Java_fendelor_map_GLMap_nativeGetLocationLat(JNIEnv *env, jobject thiz)
{
	jfloat v;

	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	v = loc_lat;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT jfloat JNICALL Java_fendelor_map_GLMap_nativeGetLocationLon(JNIEnv *env, jobject thiz)
{
	jfloat v;

	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	v = loc_lon;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeScale(JNIEnv *env, jobject thiz,
		jint value)
{
	int before, after;
	long steps;
	jmethodID alt;
	jvalue arg;

	pthread_mutex_lock(&lock);
	before = camera_height();
	steps = (long)scale_steps + value;
	scale_steps = steps > MAX_STEPS ? MAX_STEPS : steps < -MAX_STEPS ? -MAX_STEPS : (int)steps;
	after = camera_height();
	pthread_mutex_unlock(&lock);
	if (after != before && (alt = callback(env, thiz, SLOT_ALTITUDE, "(I)V")) != 0) {
		arg.i = after;
		(*env)->CallVoidMethodA(env, thiz, alt, &arg);
	}
}

JNIEXPORT jint JNICALL Java_fendelor_map_GLMap_nativeGetCameraHeight(JNIEnv *env, jobject thiz)
{
	jint v;

	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	v = camera_height();
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeSetMode(JNIEnv *env, jobject thiz,
		jint mode, jint value)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	if (mode >= 0 && mode < MAX_MODES) modes[mode] = value;
	last_mode[0] = mode; last_mode[1] = value;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeSetDateTimeUTC(JNIEnv *env, jobject thiz,
		jint year, jint month, jint date, jint hour, jint minute)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	date_time[0] = year; date_time[1] = month; date_time[2] = date;
	date_time[3] = hour; date_time[4] = minute;
	pthread_mutex_unlock(&lock);
}

/* The tests' reading of what nativeSetDateTimeUTC kept: year, month, day, hour, minute. */
JNIEXPORT jintArray JNICALL Java_fendelor_map_Map3DStandIn_dateTimeUTC(JNIEnv *env, jclass cls)
{
	jintArray a = (*env)->NewIntArray(env, 5);

	UNUSED(cls);
	pthread_mutex_lock(&lock);
	if (a != NULL) (*env)->SetIntArrayRegion(env, a, 0, 5, date_time);
	pthread_mutex_unlock(&lock);
	return a;
}

/* Map3DView passes (x1, y1, x2, y2, offset x, offset y, action 0 down / 1 up / 2 move). */
JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeSetTouch(JNIEnv *env, jobject thiz,
		jint pointer, jint action, jint x, jint y, jfloat z, jfloat velocity, jint id)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	touch[0] = pointer; touch[1] = action; touch[2] = x; touch[3] = y;
	touch_offset[0] = z; touch_offset[1] = velocity; touch_action = id;
	touch_count++;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeOnPause(JNIEnv *env, jobject thiz)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	paused = 1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeOnResume(JNIEnv *env, jobject thiz)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	paused = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_GLMap_nativeOnDestroy(JNIEnv *env, jobject thiz)
{
	int i;

	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	reset_scene();
	for (i = 0; i < IFACE_SLOTS; i++) replace(&iface[i], NULL);
	screen_w = screen_h = density = paused = 0;
	pthread_mutex_unlock(&lock);
}

/* ---- fendelor.map.RouteSearch ---- */

static double distance_m(double lat1, double lon1, double lat2, double lon2)
{
	const double rad = M_PI / 180.0;
	double x = (lon2 - lon1) * rad * cos((lat1 + lat2) / 2 * rad), y = (lat2 - lat1) * rad;

	return sqrt(x * x + y * y) * 6371000.0;
}

static int route_add(double lat, double lon)
{
	if (route_len == route_cap) {
		int cap = route_cap ? route_cap * 2 : 16;
		double *grown = realloc(route, sizeof(double) * 2 * (size_t)cap);
		if (grown == NULL) return 0;
		route = grown; route_cap = cap;
	}
	route[2 * route_len] = lat; route[2 * route_len + 1] = lon;
	route_len++;
	return 1;
}

/* degrees with 7 decimals, whatever the process locale */
static void put_degrees(FILE *f, double v)
{
	long long u = llround(fabs(v) * 1e7);

	fprintf(f, "%s%lld.%07lld", v < 0 && u != 0 ? "-" : "", u / 10000000, u % 10000000);
}

static void put_point(FILE *f, double lat, double lon)
{
	fputc('(', f); put_degrees(f, lat); fputc(',', f); put_degrees(f, lon); fputs(")\r\n", f);
}

/* Writes the route as a text track: format line, south-west and north-east corners, points. */
static void route_write(void)
{
	char *path;
	const char *dir = route_dir;
	double s = 90, w = 180, n = -90, e = -180;
	size_t len;
	FILE *f;
	int i;

	if (dir == NULL || dir[0] == '\0' || route_len == 0) return;
	/* as the app reads its file URLs: file:///a and file://a are both /a */
	if (strncmp(dir, "file:///", 8) == 0) dir += 7;
	else if (strncmp(dir, "file://", 7) == 0) dir += 6;
	else if (strncmp(dir, "file:", 5) == 0) dir += 5;
	len = strlen(dir);
	path = malloc(len + sizeof("/map/test.trk"));
	if (path == NULL) return;
	memcpy(path, dir, len + 1);
	mkdir(path, 0777);
	memcpy(path + len, "/map", sizeof("/map"));
	mkdir(path, 0777);
	memcpy(path + len, "/map/test.trk", sizeof("/map/test.trk"));
	f = fopen(path, "wb");
	free(path);
	if (f == NULL) return;
	for (i = 0; i < route_len; i++) {
		s = fmin(s, route[2 * i]); n = fmax(n, route[2 * i]);
		w = fmin(w, route[2 * i + 1]); e = fmax(e, route[2 * i + 1]);
	}
	fputs("[track]\r\n", f);
	put_point(f, s, w);
	put_point(f, n, e);
	fputs("--start--\r\n", f);
	for (i = 0; i < route_len; i++) put_point(f, route[2 * i], route[2 * i + 1]);
	fclose(f);
}

JNIEXPORT void JNICALL Java_fendelor_map_RouteSearch_nativeOpenRouts(JNIEnv *env, jobject thiz,
		jstring routs)
{
	char *dir = dup_string(env, routs);

	UNUSED(thiz);
	pthread_mutex_lock(&lock);
	if (dir == NULL || route_dir == NULL || strcmp(dir, route_dir) != 0) route_len = 0;
	replace(&route_dir, dir);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_fendelor_map_RouteSearch_nativeSearchRouts(JNIEnv *env, jobject thiz,
		jdouble x1, jdouble y1, jdouble x2, jdouble y2, jdouble tolerance_m)
{
	UNUSED(env); UNUSED(thiz);
	pthread_mutex_lock(&lock);
	/* x is the latitude and y the longitude, as RouteSearch.searchRoute passes them */
	if (route_len == 0 || distance_m(route[2 * route_len - 2], route[2 * route_len - 1], x1, y1)
			> tolerance_m) {
		route_len = 0;
		route_add(x1, y1);
	}
	route_add(x2, y2);
	route_write();
	pthread_mutex_unlock(&lock);
}
