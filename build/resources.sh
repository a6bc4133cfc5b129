#!/usr/bin/env bash
# Links the app's and the AARs' resources with aapt: R.java for every package, and the resource APK for Robolectric.
set -euo pipefail
t=target; rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
args=(); pkgs=()
for a in $t/aars/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # aapt 1 refuses a format on a framework attribute that a library re-declares, and the short <id> tag
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' -e 's/<attr name="android:lStar"\/>//g' \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    # and an id that a layout names before it is declared
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} + 2>/dev/null || true
    # ActionBarSherlock re-declares seven attributes that appcompat and material hold in another format: theirs stand
    [ "${d##*/}" = actionbarsherlock ] && perl -0pi -e 's/<attr name="(background|displayOptions|navigationMode|itemBackground|actionBarSize|windowMinWidthM(?:aj|in)or)"[^>]*?(\/>|>.*?<\/attr>)/<attr name="$1"\/>/gs; s/^ {4}<attr name="background"\/>\n//m' "$d/res/values/values.xml"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # An R class only for a library whose R.txt lists resources: with none, its code reads no R
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
pkgs+=(pt.iol.iolservice2.android)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
# android:lStar (API 31) is not in the API 29 framework that aapt links against: core reads it at lStar's index
find $t/generated-sources/r -name R.java -exec sed -i 's/^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\s*=\s*\([0-9]*\);/&\n\1android_lStar = \3;/' {} +
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=pt.iol.maisfutebol.android
P
