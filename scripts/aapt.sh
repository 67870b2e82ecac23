#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar, puts their classes in target/classes, and runs one
# aapt over the app's and the AARs' resources: R for the app, the ad library and every AAR package,
# and target/app.ap_ with the Robolectric config that points at it.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pkgs=com.galtatix.adlib
res=""
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    # aapt v1 does not read <id name=...> in values
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.galtatix.calendar
PROPS
