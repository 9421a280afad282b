#!/usr/bin/env bash
# Resource step of the build (run by the pom in generate-sources): unpacks the AARs, puts their classes on the
# class path, compiles all resources with Debian's aapt into target/app.ap_, writes R (and R_2) for the app,
# its own packages and each AAR package, and Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}
OWN="com.dalterex.base:com.dalterex.web"
R2="com.dalterex.base com.dalterex.web"
mkdir -p $T/classes $T/test-libs $T/test-config/com/android/tools
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/generated-sources/r
pkgs=$OWN
res=(-S src/main/res)
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  # Kotlin finds the AARs' extension functions (core-ktx, fragment-ktx...) through their module files.
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ]; then python3 build/fixres.py "$d/res"; res+=(-S "$d/res"); fi
done
for aar in $T/test-aars/*.aar; do unzip -q -o -p "$aar" classes.jar > $T/test-libs/monitor.jar; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/app.ap_
for p in $R2; do
  dir=$T/generated-sources/r/${p//.//}
  sed 's/public final class R {/public final class R_2 {/' "$dir/R.java" > "$dir/R_2.java"
done
cat > $T/test-config/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/app.ap_
android_custom_package=com.dalterex.app
EOP
