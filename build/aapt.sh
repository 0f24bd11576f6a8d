#!/bin/bash
# Packs src/main/res with the AARs' resources into target/resources.ap_, writes R for the app and
# each AAR package, puts the AARs' classes on the class path, and tells Robolectric where all is.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets
RES=(src/main/res); P=()
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar")
  [ -d "$d/res" ] && RES+=("$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [[ " ${P[*]} " != *" $pkg "* ]] && P+=("$pkg")
done
python3 build/pins.py $T/generated-res/values/pins.xml src/main/java "${RES[@]}"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $(printf -- "-S %s " "${RES[@]}") -S $T/generated-res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${P[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.yahoo.mobile.client.android.ecstore
P
# The compiler's excludes name the app's hand-written R, which would also drop this generated one:
# compile R here, so the main compile finds it on its class path.
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name '*.java') 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
