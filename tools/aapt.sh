#!/bin/bash
# Unpacks each AAR (its classes into the folder that pom.xml puts on the class path), then links res/ with the AARs' resources and
# writes R for the app and every library package.
# Usage: aapt.sh <aar dir> <classes dir> <java out dir> <resources.ap_>
set -e
aars=$1 classes=$2 out=$3 apk=$4
args=() pkgs=()
mkdir -p "$classes" "$out"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -f "$d/AndroidManifest.xml" ] || (mkdir -p "$d" && cd "$d" && jar xf "$f")
  if [ ! -f "$classes/.${d##*/}" ]; then
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
    touch "$classes/.${d##*/}"
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  $([ -d assets ] && echo -A assets) -J "$out" -F "$apk"
