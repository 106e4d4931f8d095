#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied to <target>/aar: their classes go into
# <target>/classes, and Debian's aapt compiles the app's resources with theirs into the R sources
# (<target>/generated-sources/r) and the resource package that Robolectric loads (<target>/resources.ap_).
set -euo pipefail
target=${1:-target}
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=(com.dorvano.gallerylibrary com.deepsgamestudios.commonlibrary com.github.paolorotolo.appintro)
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no <id name="x"/> shorthand
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" "${res[@]}" --extra-packages "$extra"
