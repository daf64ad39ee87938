#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/<main|test>, and for main makes R and the
# resource package with Debian's aapt; for test writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
if [ "$1" = main ]; then out=$t/classes; else out=$t/test-classes; fi
mkdir -p "$out"
res=() packages=()
for aar in "$t"/aars/main/*.aar $( [ "$1" = test ] && ls "$t"/aars/test/*.aar ); do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    [ "$1" = test ] && [ -d "$dir" ] && continue
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
if [ "$1" = main ]; then
    rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r" "$t/assets"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
        -S src/main/res "${res[@]}" -A "$t/assets" --extra-packages "$extra" \
        -J "$t/generated-sources/r" -F "$t/resources.ap_"
else
    mkdir -p "$out/com/android/tools"
    base=$(pwd)
    cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/$t/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.synerel.housekeeper.jy
PROPS
fi
