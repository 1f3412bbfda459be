#!/bin/bash
# Build step run by Maven (pom.xml): unpacks each AAR, puts its classes into target/classes, then makes
# com.midafen.R, each library's R and the resource package with Debian's aapt, and tells Robolectric
# where that package is.
set -e
aars=$1
target=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app keeps its own com.midafen.Manifest.
rm -f "$target/generated-sources/r/com/midafen/Manifest.java"
printf 'android_resource_apk=%s\nandroid_custom_package=com.midafen\n' "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
