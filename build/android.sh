#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes),
# makes R with Debian's aapt from src/main/res and each AAR's res, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
here=$(pwd)
{
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$here/src/main/AndroidManifest.xml"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$here/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
