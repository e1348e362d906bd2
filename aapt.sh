#!/bin/sh
# Build step (run by Maven in generate-sources): unpacks the AARs copied to target/aar and puts
# their classes into target/classes (Robolectric's, from target/test-aar, into test-classes), makes
# R with Debian's aapt from the app's and the AARs' res, and tells Robolectric where the manifest
# and the resource APK are.
set -e
cd target
mkdir -p classes r test-classes/com/android/tools
res="" pkgs=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
for aar in test-aar/*.aar; do
  unzip -p "$aar" classes.jar > "${aar%.aar}.jar" && unzip -qo "${aar%.aar}.jar" -d test-classes
done
# The first -S wins: stubs/res points the feed settings at the stand-in server.
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../stubs/res -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -J r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=com.zenberen.shayristatus
END
