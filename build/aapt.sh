#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the unpacked AARs' classes on the class path, links the
# app's and the libraries' resources with Debian's aapt into the resource APK that Robolectric
# loads, writes the libraries' R classes, and tells Robolectric where the APK is.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=(-S res)
packages=()
for archive in "$aars"/*.aar "$aars"/*.apklib; do
  lib=${archive%.*}
  rm -rf "$lib" && unzip -qo "$archive" -d "$lib"
  [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -d "$target/classes"
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -rf "$gen"/*
aapt package -f -m --auto-add-overlay \
  -M AndroidManifest.xml -A assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$target/resources.ap_"
# The app's own R classes are part of its sources and keep their numbers.
rm -f "$gen/il/lanravio/Tehillim/R.java"

top=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/AndroidManifest.xml
android_merged_assets=$top/assets
android_resource_apk=$top/$target/resources.ap_
EOF
