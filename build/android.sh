#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied (AARs, the apklib), puts their classes in the
# build's class folders, and links the app's resources with theirs: R classes and resources.ap_.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update && apt-get install -y aapt android-framework-res
fi

unpack() { # $1: folder of copied libraries, $2: class folder
    mkdir -p "$2"
    for lib in "$1"/*.aar "$1"/*.apklib; do
        [ -e "$lib" ] || continue
        dir=${lib%.*}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
        rm -f "$dir/libs/android-support-v4.jar"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/libs/main" "$target/classes"
unpack "$target/libs/test" "$target/libs/test-classes"

res=()
packages=()
for dir in "$target"/libs/main/*/; do
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
