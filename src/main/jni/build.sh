#!/bin/sh
# Builds the app's native libraries: build.sh <outdir> <java.home>
# Each src/main/jni/<lib>/*.c becomes <outdir>/lib<lib>.so, and each stubs/jni/<name>.c becomes
# <outdir>/lib<name>.so (the stand-in runtime libraries). Always a full rebuild.
set -e
out=$1
jdk=$2
[ -d "$jdk/include" ] || jdk=$jdk/..   # a JRE's java.home sits inside the JDK
jni=$(cd "$(dirname "$0")" && pwd)
stubs=$jni/../../../stubs/jni
mkdir -p "$out"

build() { # build <library> <sources and -l flags...>
    lib=$1
    shift
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$@"
}

for dir in "$jni"/*/; do
    lib=$(basename "$dir")
    case $lib in
        cachestore) flags=-lsqlite3 ;;
        streaming) flags="-lcurl -lpthread" ;;
        poly2tri) flags=-lm ;;
        *) flags= ;;
    esac
    build "$lib" "$dir"*.c $flags
done

for src in "$stubs"/*.c; do
    [ -e "$src" ] || continue
    build "$(basename "$src" .c)" "$src"
done
