/* Stand-in for GNU libiconv (libiconv.so), which GarvarexApplication loads with
 * System.loadLibrary("iconv"). On this host glibc's iconv does its work; this library only lets
 * the load succeed. */
int iconv_stand_in = 1;
