#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes, merges their assets with src/main/assets,
# copies the machine's DejaVu fonts in under the names of the fonts the app loads, links the app's and the AARs' resources with Debian's aapt (R classes into
# target/generated-sources/r, the resource APK into target/app.apk) and writes the config that
# Robolectric reads from the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/merged-assets"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/merged-assets" "$t/classes" "$t/test-classes/com/android/tools"
cp -r src/main/assets/. "$t/merged-assets/"
mkdir -p "$t/merged-assets/fonts"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$t/merged-assets/fonts/Roboto-Regular.ttf"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf "$t/merged-assets/fonts/RobotoCondensed-Bold.ttf"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/merged-assets/"
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/merged-assets" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/merged-assets
android_resource_apk=$t/app.apk
android_custom_package=com.ralvadex
CONF
