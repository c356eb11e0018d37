#!/bin/sh
# Builds the map3d stand-in (map3d.c beside this script) as libmap3d.so into the directory $1,
# default target/native of the project. Needs gcc and a JDK (JAVA_HOME, else the one of javac).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/native}
if [ -z "${JAVA_HOME:-}" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -fPIC -shared -O2 -Wall -Wextra -pthread \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$out/libmap3d.so" "$here/map3d.c" -lm
