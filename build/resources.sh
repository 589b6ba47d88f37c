#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aars: their classes go on the class path
# (target/classes), their res/ joins aapt. aapt then writes R for the app's and the libraries'
# packages and the resource apk that Robolectric loads (target/test-classes/.../test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the R packages that the code imports, besides the manifest's own
PKGS=com.pelvolin.ui:com.pelvolin.aftersales:com.pelvolin.base:com.pelvolin.im:com.pelvolin.lib:com.pelvolin.res:com.pelvolin.score:com.pelvolin.sell
RES=(-S src/main/res)
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
for a in $T/test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar/test-$(basename "$a" .aar)
    unzip -qo "$a" classes.jar -d "$d"
    unzip -qo "$d/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
# the app holds its own Manifest (src/main/java/com/ixrevia/jiukuaiyou/ui/Manifest.java)
rm -f $T/generated-sources/r/com/ixrevia/jiukuaiyou/ui/Manifest.java
P=$(pwd)
case $T in /*) R=$T ;; *) R=$P/$T ;; esac
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$R/resources.ap_
android_merged_assets=$P/src/main/assets
android_custom_package=com.ixrevia.jiukuaiyou.ui
PROPS
