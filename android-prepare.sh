#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the dependency plugin listed
# (target/aars.txt for the app, target/test-aars.txt for the tests) into the class folders, and
# links the app's and the AARs' resources with Debian's aapt into target/resources.ap_ and the
# R classes in target/generated-sources/r. Run by Maven (exec-maven-plugin, generate-sources).
set -euo pipefail
base=${1:-.}
target=$base/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack LIST CLASSDIR: prints each unpacked AAR's folder
unpack() {
    [ -f "$1" ] || return 0
    # the list is ':'-separated with no final newline
    tr ':' '\n' < "$1" | while IFS= read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
        for jar in "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        echo "$dir"
    done
}

appaars=$(unpack "$target/aars.txt" "$target/classes")
unpack "$target/test-aars.txt" "$target/test-classes" > /dev/null
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

resdirs=()
packages=()
for dir in $appaars; do
    if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
    if [ -f "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.ap_"
