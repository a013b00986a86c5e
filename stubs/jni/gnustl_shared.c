/* Stand-in for the Android NDK's C++ runtime libgnustl_shared.so, which GarvarexApplication loads
 * with System.loadLibrary("gnustl_shared"). On this host libstdc++ does its work; this library only
 * lets the load succeed. */
int gnustl_shared_stand_in = 1;
