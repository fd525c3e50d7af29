#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources: unpacks each AAR that Maven copied,
# puts its classes.jar and libs/*.jar into target/classes, and makes R with aapt from the app's
# resources and those of the AARs.
set -euo pipefail
aars=$1
target=$2
classes=$target/classes
unpacked=$target/aars-unpacked
gen=$target/generated-sources/aapt
mkdir -p "$classes" "$unpacked" "$gen"
res=(-S src/main/res)
pkgs=()
for aar in "$aars"/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$gen" -F "$target/resources.ap_"
