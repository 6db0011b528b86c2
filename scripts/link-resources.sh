#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and links the app's resources with aapt,
# giving R for the app package and the packages the code imports R from (ads, app).
set -euo pipefail
target=${1:-target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
manifest=src/main/AndroidManifest.xml
aar_dir=$target/aars
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=ads:app
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$work/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    # aapt v1 rejects the short <id name="x"/> form that newer AARs use.
    if [ -d "$out/res" ]; then
      find "$out/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$target/classes"
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done
aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath "$manifest")
android_custom_package=com.bramerel.effect.collection
PROPS
