#!/usr/bin/env bash
# Debian's aapt: R for the app and for each library package, and the resource package Robolectric loads.
# usage: build/aapt.sh AAR_DIR BUILD_DIR
set -euo pipefail
aar=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=(); assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for d in "$aar"/x/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$fw" -M src/main/AndroidManifest.xml \
  "${res[@]}" "${assets[@]}" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(realpath "$out/resources.ap_")
android_custom_package=org.pelletix.android.client
P
