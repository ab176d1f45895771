#!/usr/bin/env bash
# Packs src/main/AndroidManifest.xml, src/main/res and src/main/assets into an apk with Debian's aapt2.
# Every resource id is pinned to the value that the committed R.java gives it.
# Usage: package-resources.sh FRAMEWORK_RES_APK OUT_APK
set -euo pipefail
cd "$(dirname "$0")/.."
android_jar=$1 out=$2
work=$(dirname "$out")/aapt
rm -rf "$work" "$out"
mkdir -p "$work"
awk '/public static final class /{type=$5} type!="styleable" && /public static final int [A-Za-z_0-9]+ = 0x/{
  sub(";", "", $7); print "com.bralator:" type "/" $5 " = " $7 }' src/main/java/com/bralator/R.java > "$work/ids.txt"
aapt2 compile --dir src/main/res -o "$work/res.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$out" --manifest src/main/AndroidManifest.xml -I "$android_jar" \
  --stable-ids "$work/ids.txt" --auto-add-overlay "${assets[@]}" "$work/res.zip"
[ -f "$out" ] || { echo "aapt2 wrote no $out" >&2; exit 1; }
