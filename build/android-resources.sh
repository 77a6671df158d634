#!/bin/sh
# Unpacks the support library AARs (and the ViewPagerIndicator apklib) that Maven copied to target/aar,
# puts their classes on the class paths and compiles all resources with aapt into R.java and the
# resource apk that Robolectric reads.
# $1: the JDK's jar tool.
set -e
JAR="$1"
T="$(pwd)/target"
U="$T/aar/unpacked"
rm -rf "$U" "$T/aar/apklib" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=""
PKGS=""
unpack() { # $1: archive, $2: folder, $3: where its classes go
    mkdir -p "$2"
    (cd "$2" && "$JAR" xf "$1")
    for j in "$2/classes.jar" "$2"/libs/*.jar; do
        [ -n "$3" ] && [ -f "$j" ] && (cd "$3" && "$JAR" xf "$j" && rm -rf META-INF)
    done
    if [ -d "$2/res" ] && [ -n "$(ls "$2/res")" ]; then
        RES="$RES -S $2/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2/AndroidManifest.xml" | head -n 1)"
    fi
}
for a in "$T"/aar/main/*.aar; do
    unpack "$a" "$U/$(basename "$a" .aar)" "$T/classes"
done
for a in "$T"/aar/test/*.aar; do
    [ -f "$a" ] && unpack "$a" "$U/$(basename "$a" .aar)" "$T/test-classes"
done
# The apklib's sources build with the app; its old support jar stays out.
for a in "$T"/aar/main/*.apklib; do
    unpack "$a" "$T/aar/apklib" ""
done
# Only the circle indicator is used; the other indicators don't compile against the current platform.
find "$T/aar/apklib/src" -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -exec rm {} +
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $RES \
    --extra-packages "${PKGS#:}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.master.keywifi
PROPS
