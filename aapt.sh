#!/usr/bin/env bash
# Build step that the pom runs at initialize: unpacks the androidx AARs that Maven copied into
# target/aars (test-only ones into target/test-aars), puts their classes on the class paths, and
# has Debian's aapt make R for the app and each library package and the resource apk that
# Robolectric loads. androidx.recyclerview's R is src/main/java/androidx/recyclerview/R.java,
# so aapt does not make that one; res/values/public.xml keeps its ids.
set -euo pipefail
target=$1
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
res=(-S src/main/res)
packages=androidx.lifecycle
unpack() { # AAR file, folder its classes go to
    local dir=$target/aar/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || return 0
    # This aapt takes no <id name="..."/> tag.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    local package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$package" = androidx.recyclerview ] || packages+=":$package"
}
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.evletor.floathead
PROPS
