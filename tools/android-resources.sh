#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AAR libraries' classes on the class path,
# runs aapt over the app's and the AARs' resources to make R and the resource apk, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$(pwd)/target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x

# This project's own library packages whose code uses R (libblur and libokhttp hold their own R.java).
own=com.jalrator.libfhcdialog:com.jalrator.libfhcprogress:com.jalrator.libfhcchinaarea:com.jalrator.libfhcimage:com.jalrator.libfhcview

unpack() { # aar, classes destination
  local name; name=$(basename "$1" .aar)
  rm -rf "$t/aar/x/$name"; mkdir -p "$t/aar/x/$name"
  unzip -qo "$1" -d "$t/aar/x/$name"
  if [ -f "$t/aar/x/$name/classes.jar" ]; then
    unzip -qo "$t/aar/x/$name/classes.jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  fi
}

res=(); pkgs=$own
for a in $t/aar/main/*.aar; do
  unpack "$a" $t/classes
  d=$t/aar/x/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
for a in $t/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/hyt.ap_

mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/hyt.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.jalrator.hyt
PROPS
