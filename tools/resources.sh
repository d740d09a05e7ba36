#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources):
# puts the classes of every unpacked AAR on the class path, runs Debian's aapt over the app's
# resources and the AARs' resources, writes R.java for the app and each library package, the
# resource APK, and the test_config.properties through which Robolectric loads them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-classes" "$target/test-classes/com/android/tools" "$gen"

mkdir -p "$aars"
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  dest=$target/aar-classes
  case $name in monitor-*|espresso-*) dest=$target/test-classes ;; esac
  stamp=$dir/.classes-unpacked
  if [ ! -e "$stamp" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    touch "$stamp"
  fi
  case $name in monitor-*|espresso-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# every build starts from the AARs' classes alone, so no class of an earlier build hides a missing one
rm -rf "$target/classes" "$target/kotlin-classes"
mkdir -p "$target/classes"
cp -r "$target/aar-classes/." "$target/classes/"

# packages of the project's own modules whose R the code reads (not the two hand-written ones)
packages+=(com.cydetec.sdk.chatui com.renrevio.walletsdk)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --debug-mode --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.lorletec.matrixgs
PROPS
