#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs (and the PullToRefresh apklib) that
# copy-dependencies put in $1, puts their classes into target/classes, runs aapt once over the
# app's res and each library's res (R for the app and every library package), and writes
# Robolectric's test_config.properties.
set -euo pipefail
aars=$1 target=$2 framework=$3
root=$(pwd)
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
res_args=() pkgs=()
for f in "$aars"/*.aar "$aars"/*.apklib; do
  [ -e "$f" ] || continue
  d=${f%.*}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$f")
  fi
  if [ -f "$d/classes.jar" ]; then (cd "$classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*'); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(com.symevik.sticker.sdk)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ObteRa.obtera
EOF
