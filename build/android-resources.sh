#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go to target/classes, their res/ to aapt) and runs
# aapt: the R classes of the app and of each library with resources, and the resource apk that
# Robolectric loads, with the app's assets. Arguments: the build directory and framework-res.apk.
set -euo pipefail
target=$1
framework=$2
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 reads ids only as <item type="id" .../>.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec \
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" "${extra[@]}" -F "$target/resources.ap_"
